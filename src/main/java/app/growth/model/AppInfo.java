/*
 * Plain holder pairing an app's package name, icon and label with a selection flag.
 */
package app.growth.model;

import android.graphics.drawable.Drawable;

public class AppInfo {

    public String packageName;
    public Drawable icon;
    public String label;
    public boolean selected;

}
