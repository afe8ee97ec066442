/*
 * Inflates a layout into a full-screen PopupWindow, wires its close controls and dismissal
 * callbacks, and returns the window with its view. The window is not shown here, so the caller
 * must display it. When the host is a DrawerToolbarActivity, the window is registered with it and
 * unregistered on dismissal. Dismissal can come from a tap on the content, from the close control
 * or, when not modal, from an outside touch; each path runs the same dismiss listener.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import res.ids.StyleIds;
import pl.cysavo.pda.android.shared.activities.DrawerToolbarActivity;

public class PopupHelper {
    public interface ViewClickCallback {
        public void onViewClicked(View view);
    }

    public interface DismissCallback {
        public void onDismissed();
    }

    /**
     * Shows a PopupWindow with a close FloatingActionButton or Button
     *
     * @param closeOnTouch If true, whole screen will trigger dismissing
     * @param modal        If true, the popup is not focusable and has outside touch turned off
     */
    public static Pair<PopupWindow, View> showPopup(Activity host, int layoutId, int infoCloseId,
                                                    boolean closeOnTouch,
                                                    boolean modal,
                                                    ViewClickCallback viewClickCallback,
                                                    DismissCallback dismissCallback) {
        // A null parent means the layout's root layout params are not applied; the window size
        // comes from the PopupWindow constructor instead.
        LayoutInflater inflater = (LayoutInflater) host.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(layoutId, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Close on outside touch unless modal
        popupWindow.setFocusable(!modal);
        // A focusable popup also takes key input, which lets the back key dismiss it.
        popupWindow.setOutsideTouchable(!modal);

        popupWindow.setAnimationStyle(StyleIds.popupAnimation);

        // Runs for every dismissal path, so clearing the host's reference and notifying the caller
        // happen on each dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (host instanceof DrawerToolbarActivity) {
                    ((DrawerToolbarActivity) host).setPopupWindow(null);
                }

                if (dismissCallback != null)
                    dismissCallback.onDismissed();
            }
        });

        if (closeOnTouch) {
            // A click on the root view dismisses without calling viewClickCallback; clicks
            // consumed by child views do not reach this listener.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }

        // The close control may be a FloatingActionButton or a Button; any other view type, or an
        // id not found, gets no listener.
        View infoCloseButton = popupView.findViewById(infoCloseId);
        if (infoCloseButton instanceof FloatingActionButton) {
            FloatingActionButton fab = (FloatingActionButton) infoCloseButton;
            if (fab != null) {
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewClickCallback != null) {
                            // The callback receives the popup's root view, not the clicked
                            // control, and runs before dismiss.
                            viewClickCallback.onViewClicked(popupView);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        } else if (infoCloseButton instanceof Button){
            Button button = (Button) infoCloseButton;
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewClickCallback != null) {
                            viewClickCallback.onViewClicked(popupView);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        }

        // Registered after all listeners are set; the dismiss listener clears it again.
        if (host instanceof DrawerToolbarActivity) {
            ((DrawerToolbarActivity) host).setPopupWindow(popupWindow);
        }

        // The window is needed to show it, and the inflated view to fill its content.
        return new Pair<>(popupWindow, popupView);
    }
}
