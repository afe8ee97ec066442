/*
 * Shows an overlay view while at least one named action is pending, and removes it when the last
 * one stops. startOverlay adds a name and, 500 ms later, attaches the overlay if any name is still
 * pending; stopOverlay removes the name. The view is inflated once and reused.
 */
package pl.cysavo.pda.android.shared.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import res.ids.ConstRes;
import app.util.HandlerUtils;

import java.util.ArrayList;

import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public abstract class BaseOverlayActivity extends BaseCarControlActivity{

    protected View overlayView;
    private ArrayList<String> pendingOverlayActions = new ArrayList<>();

    private boolean isOverlayAttached() {
        return overlayView != null && overlayView.getParent() != null;
    }

    /**
     * Stopping an unknown name still removes the overlay when nothing is pending.
     */
    public void stopOverlay(String actionName) {
        pendingOverlayActions.remove(actionName);
        if (pendingOverlayActions.isEmpty())
            removeOverlay();
    }

    protected abstract FrameLayout getOverlayContainer();

    protected void removeOverlay() {
        if (overlayView != null && getOverlayContainer() != null)
            getOverlayContainer().removeView(overlayView);
    }

    /**
     * Removing and re-adding makes the overlay the container's last child, drawn above views added
     * since.
     */
    protected void restoreOverlay() {
        if (isOverlayAttached() && pendingOverlayActions.size() > 0) {
            removeOverlay();
            addOverlay();
        }
    }

    /**
     * Duplicate names are ignored, so each name needs only one stop.
     */
    public void startOverlay(String actionName) {
        if (!pendingOverlayActions.contains(actionName)) {
            pendingOverlayActions.add(actionName);
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    if (pendingOverlayActions.size() > 0)
                        addOverlay();
                }
            }, 500);
        }
    }

    protected void addOverlay(){
        if (overlayView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            overlayView = inflater.inflate(ConstRes.overlayLayout, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Placed at the bottom on wide screens and at the top otherwise.
            params.gravity = (DisplayUtils.isWideScreen(this) ? Gravity.BOTTOM : Gravity.TOP);
            overlayView.setLayoutParams(params);
        }
        if (overlayView.getParent() == null && getOverlayContainer() != null)
            getOverlayContainer().addView(overlayView);
    }
}
