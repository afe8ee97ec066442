/*
 * Frame layout that passes every touch event dispatched to it to one listener, naming the stored
 * target view as the source. It then dispatches the event normally, whatever the listener returns.
 */
package ui.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TouchInterceptLayout extends FrameLayout {
    private View target;
    private OnTouchListener touchListener;

    public TouchInterceptLayout(Context context, View target) {
        super(context);
        this.target = target;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.touchListener != null) {
            touchListener.onTouch(target, event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        // Stored here rather than given to View, so the listener runs only from
        // dispatchTouchEvent.
        this.touchListener = touchListener;
    }
}
