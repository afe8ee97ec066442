/*
 * Describes one menu entry by image, title and details resource ids plus a view. For the filter
 * interface its id is the image resource id, and meetsCondition returns false for every filter.
 */
package pl.cysavo.pda.android.shared.data;

import android.view.View;

import app.filter.Matchable;

public class MenuData implements Matchable {

    public int titleResId, detailsResId, imageResId;
    public View view;

    public MenuData(int imageResId, int titleResId, int detailsResId, View view)
    {
        this.imageResId = imageResId;
        this.titleResId = titleResId;
        this.detailsResId = detailsResId;
        this.view = view;
    }

    @Override
    public long getId() {
        return imageResId;
    }

    @Override
    public boolean meetsCondition(CharSequence filter) {
        return false;
    }
}
