/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry here): only the members the app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** Common settings of chart parts: shown or not, label typeface and text size. */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected Typeface typeface;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public void setTextSize(float size) { textSize = size; }
}
