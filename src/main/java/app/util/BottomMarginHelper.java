/*
 * Sets a frame's bottom margin and, when a callback is given, reports once after the next global
 * layout pass that the change has settled. One static listener slot is shared by every call, so a
 * new call with a callback replaces the one still pending. listenerCount tracks how many listeners
 * are registered.
 */
package app.util;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BottomMarginHelper
{
	private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private static int listenerCount = 0;

	public static void applyBottomMargin(Context context, FrameLayout frame, int margin, BottomMarginCallback callback)
	{
		// The cast requires the frame's layout params to be FrameLayout.LayoutParams, or it throws
		// ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
		params.bottomMargin = margin;
		frame.setLayoutParams(params);

		if (callback != null)
		{
			if (BottomMarginHelper.layoutListener != null)
			{
				frame.getViewTreeObserver().removeOnGlobalLayoutListener(BottomMarginHelper.layoutListener);
				BottomMarginHelper.listenerCount -= 1;
			}

			// One-shot listener: notifies the callback after the next layout pass
			BottomMarginHelper.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					BottomMarginHelper.listenerCount -= 1;

					// Clear the shared slot only if a newer call has not already put its own
					// listener there.
					if (BottomMarginHelper.layoutListener == this)
					{
						BottomMarginHelper.layoutListener = null;
					}
					callback.onSettled();
				}
			};

			frame.getViewTreeObserver().addOnGlobalLayoutListener(BottomMarginHelper.layoutListener);
			BottomMarginHelper.listenerCount += 1;
		}

		frame.invalidate();
	}

	public interface BottomMarginCallback
	{
		void onSettled();
	}
}
