/*
 * A NestedScrollView whose touch scrolling can be switched off. It also tells a listener when the
 * scroll position reaches the top or the bottom of its content.
 */
package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class LockableScrollView extends NestedScrollView {

    private boolean scrollingEnabled = true;
    private OnScrollToTopBottomListener scrollListener;

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, touches are never intercepted, so child views still receive them.
        if (!scrollingEnabled) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // Expects at least one child while a listener is set. The bottom counts as reached
            // when the last child's bottom equals the visible bottom: child bottom 1500, height
            // 500 and scroll 1000 give diff 0.
            View view = getChildAt(getChildCount() - 1);
            int diff = (view.getBottom() - (getHeight() + getScrollY()));

            if (diff == 0) {
                scrollListener.onScrollToBottom();
            }

            // Both callbacks can fire on one change when the content is no taller than the view.
            if (getScrollY() == 0) {
                scrollListener.onScrollToTop();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing ACTION_DOWN while locked keeps the view from taking the gesture; all other
        // actions reach the superclass unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return scrollingEnabled && super.onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }

    public void setOnScrollToTopBottomListener(OnScrollToTopBottomListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public interface OnScrollToTopBottomListener {
        void onScrollToTop();
        void onScrollToBottom();
    }
}
