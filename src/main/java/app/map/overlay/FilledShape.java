/*
 * Extends a line shape with a fill colour and a flag for whether its outline is drawn.
 */
package app.map.overlay;

import android.content.Context;

public interface FilledShape
extends LineShape {
    public int getFillColor(Context context);

    public boolean useStroke();
}
