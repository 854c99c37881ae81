/*
 * Holds one code's content, colors, logo, output size and selected list positions, with defaults
 * set where the fields are declared.
 */
package app.model;

import android.graphics.Bitmap;

public class ScanItem {
	public String content;
    public String eye2Color;
    public String foregroundColor;
    public String eye1Color;
    public String backgroundColor;
    public int[] size = {1000, 1000};
    public Bitmap logoBitmap;
    public boolean openEyesColor = false;
    public int stylePosition = 0;
    public int partPosition = 0;
    public int contentPosition = 0;
}
