package pl.cysavo.pda.android.shared.data;

import android.graphics.Bitmap;

import app.filter.Matchable;

/**
 * Grid entry with a bitmap that sorts by id and then by alternativeId. It never matches any filter
 * text.
 */
public class StaggeredGridItem implements Matchable, Comparable {
    public Bitmap bitmap;
    public long id;
    public long alternativeId;

    @Override
    public int compareTo(Object o) {
        // Comparing with an object of another type throws ClassCastException.
        StaggeredGridItem temp = (StaggeredGridItem)o;

        if (getId() == temp.getId()) {
            if (getAlternativeId() == temp.getAlternativeId()) {
                return 0;
            }

            // Items with equal ids are ordered by alternativeId; for example (5, 2) sorts after
            // (5, 1).
            return (getAlternativeId() > temp.getAlternativeId()) ? 1 : -1;
        }

        return (getId() > temp.getId()) ? 1 : -1;
    }

    public long getAlternativeId() {
        return alternativeId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean meetsCondition(CharSequence cs) {
        // Always false, so a text filter hides every item.
        return false;
    }
}
