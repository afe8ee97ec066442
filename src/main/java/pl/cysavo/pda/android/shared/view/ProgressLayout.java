/*
 * Frame layout that, while progress is active, takes every touch gesture away from its children so
 * they cannot be used during loading.
 */
package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ProgressLayout extends FrameLayout {

    private boolean progressActive = false;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void showProgress() {
        progressActive = true;
    }

    public void hideProgress() {
        progressActive = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the gesture to this layout instead of the children, which block
        // touches until hideProgress is called.
        return progressActive || super.onInterceptTouchEvent(ev);
    }

}
