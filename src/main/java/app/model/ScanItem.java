package app.model;

import android.graphics.Bitmap;

public class ScanItem {
	public String title;
    public String label;
    public String path;
    public String date;
    public String type;
    /**
     * Two-element size array, defaulting to 1000 by 1000.
     */
    public int[] size = {1000, 1000};
    public Bitmap thumbnail;
    public boolean selected = false;
    public int count = 0;
    public int index = 0;
    public int position = 0;
}
