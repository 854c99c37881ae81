/*
 * Holder that pairs a title and package name with an icon drawable.
 */
package app.codes.model;

import android.graphics.drawable.Drawable;

public class CodeTypeEntry {
    public String title;
    public String packageName;
    public Drawable icon;
}
