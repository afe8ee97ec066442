/*
 * Shows one object's entry with its route history, built by BindableFragment through createBinder,
 * which makes an ObjViewHolder. Settings that can arrive before the holder exists (follow,
 * listeners, scrolling, address display, route) are kept in fields and copied into the holder when
 * it is created. Each setter also forwards its value to a live holder. Methods that use the holder
 * or the scroll container without a check need createBinder to have run.
 */
package pl.cysavo.pda.android.online.fragments;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import app.driving.list.ObjListAdapter;
import app.driving.list.UndoableAdapter;
import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.fragments.BindableFragment;
import pl.cysavo.pda.android.shared.view.LockableScrollView;
import pl.cysavo.pda.android.shared.view.ObjShipmentView;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRouteExtended;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;

public class RouteHistoryFragment extends BindableFragment<ClientObjDataExtended> {

    private boolean followEnabled = true;
    private int listLayoutId = LayoutRes.fragmentRouteHistory;
    private ObjListAdapter.ObjViewHolder holder;
    private UndoableAdapter.ItemChangeListener<HistoryDayData> historyListener;
    private ObjShipmentView.ShipmentListener shipmentListener;
    private boolean scrollEnabled = true;
    private boolean pointsVisible = false;
    private ClientMapPointNavigationRouteExtended route;
    private View scrollContainer;

    /**
     * Applies the holder's night theme; holder is null before createBinder.
     */
    public void resetMapState() {
        holder.applyNightTheme();
    }

    /**
     * Checks getBinder rather than the holder field and casts, since createBinder here returns the
     * ObjViewHolder.
     */
    public void setHistoryListener(UndoableAdapter.ItemChangeListener<HistoryDayData> listener) {
        historyListener = listener;
        if (getBinder() != null) {
            ((ObjListAdapter.ObjViewHolder)getBinder()).setHistoryListener(listener);
        }
    }

    /**
     * Kept for a holder created later, as the history listener is.
     */
    public void setShipmentListener(ObjShipmentView.ShipmentListener listener) {
        shipmentListener = listener;
        if (holder != null) {
            holder.setShipmentListener(listener);
        }
    }

    /**
     * Changes the scroll lock only when the holder has a scroll view; otherwise the stored value
     * waits for the next holder.
     */
    public void setScrollEnabled(boolean scrollable) {
        scrollEnabled = scrollable;
        if (holder != null && holder.getScrollView() != null) {
            holder.getScrollView().setScrollingEnabled(scrollable);
        }
    }

    /**
     * Sets the height only when it differs, so repeated equal calls skip a layout pass; needs
     * scrollContainer from createBinder.
     */
    public void setScrollHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollContainer.getLayoutParams();
        if (layoutParams.height != height) {
            layoutParams.height = height;
            scrollContainer.setLayoutParams(layoutParams);
        }
    }

    public void setPointsVisible(boolean visible) {
        pointsVisible = visible;
        if (holder != null) {
            holder.setShowAddress(visible);
        }
    }

    @Override
    protected UndoableAdapter.UndoableViewHolder<ClientObjDataExtended>
            createBinder(Context context, FragmentManager fm, View view,
                            UndoableAdapter.ItemClickListener<ClientObjDataExtended> listener) {
        // Kept in its own field so the setters can reach it without casting.
        holder = new ObjListAdapter.ObjViewHolder(context, fm, view, false, Boolean.TRUE, 0L, listener);
        holder.setTitleVisible(followEnabled);
        holder.setHistoryListener(historyListener);
        holder.setShipmentListener(shipmentListener);
        if (holder.getScrollView() != null) {
            holder.getScrollView().setScrollingEnabled(scrollEnabled);
        }
        holder.setShowAddress(pointsVisible);
        holder.setDirectionsResult(route);
        // Looked up from the fragment view rather than the holder; setScrollHeight resizes it.
        scrollContainer = view.findViewById(ViewIds.historyScrollContainer);
        return holder;
    }

    @Override
    protected int getLayoutRes() {
        return listLayoutId;
    }

    public View getMapView() {
        return holder.getRootView();
    }

    public LockableScrollView getScrollView() {
        if (holder != null) {
            return holder.getScrollView();
        }
        return null;
    }

    /**
     * Applies the holder's day theme and, like resetMapState, needs the holder.
     */
    public void recenterMap() {
        holder.applyDayTheme();
    }

    public void setRoute(ClientMapPointNavigationRouteExtended route) {
        this.route = route;
        if (holder != null) {
            holder.setDirectionsResult(route);
        }
    }

    /**
     * Controls whether the holder's title is shown, now and for a holder created later.
     */
    public void setFollowEnabled(boolean followEnabled) {
        this.followEnabled = followEnabled;
        if (holder != null) {
            holder.setTitleVisible(followEnabled);
        }
    }
}
