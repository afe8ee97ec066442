/*
 * Shows one ClientSimpleEventData item through the event-list row holder, placed in this
 * fragment's own layout. Five display flags choose which parts of the event the holder shows. The
 * flags are read when a binder is created.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.view.View;

import res.ids.ConstRes;
import app.driving.list.UndoableAdapter;
import app.driving.list.EventListAdapter.EventItemViewHolder;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public class SimpleEventFragment extends BindableFragment<ClientSimpleEventData> {
    @Override
    protected int getLayoutRes() {
        return ConstRes.simpleEventFragment;
    }

    /**
     * All five flags default to true, so every part is shown unless setDisplayOptions is called
     * first.
     */
    private boolean showTitle = true;
    private boolean showDate = true;
    private boolean showTime = true;
    private boolean showLocation = true;
    private boolean showStatus = true;

    @Override
    protected UndoableAdapter.UndoableViewHolder<ClientSimpleEventData> createBinder(Context context, androidx.fragment.app.FragmentManager fragmentManager, View staticView, UndoableAdapter.ItemClickListener<ClientSimpleEventData> clickListener)
    {
        // The flags are read only here, so a binder created earlier keeps the options it was built
        // with.
        return new EventItemViewHolder(context, staticView, clickListener, showTitle, showDate, showTime, showLocation, false, showStatus, 0);
    }

    /**
     * Call this before the binder is created; otherwise the new values reach only binders created
     * afterwards.
     */
    public void setDisplayOptions(boolean showTitle, boolean showDate, boolean showTime, boolean showLocation, boolean showStatus) {
        this.showTitle = showTitle;
        this.showDate = showDate;
        this.showTime = showTime;
        this.showLocation = showLocation;
        this.showStatus = showStatus;
    }
}
