/*
 * Binds a list of tracks, where each row is either a trace (an item whose
 * clientTrackData.isTrace() is true) or a stop between traces, and pages each item's events into
 * an embedded alarm list. The adapter supplies one row layout and a TrackItemHolder per row. Each
 * holder finds its views once in its constructor, and bindContent then sets the selection look,
 * icon, bar and connector-line colors, texts and visibilities for each item it is given. Static
 * maps shared by all holders pass a trace's color to the stop rows that meet it through matching
 * record ids, so the order in which rows bind affects which lines are colored at once and which
 * wait. A holder built with a FragmentManager also hosts an AlarmRecyclerFragment and shows events
 * 100 at a time through prev and next buttons.
 */
package app.driving.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import app.cache.DrawableCache;
import app.util.DateUtils;
import app.util.FragmentTransactions;
import app.util.NumberFormats;
import app.util.ResourceUtils;
import app.util.TimeUtils;
import app.util.UnitValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.fragments.AlarmRecyclerFragment;
import pl.cysavo.pda.android.shared.view.FlowLayout;
import pl.cysavo.pda.android.shared.view.LockableScrollView;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;

import res.ids.AttrIds;
import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import res.ids.ViewIds;

/**
 * Adds no state of its own; it only fixes the row layout and the holder configuration that
 * UndoableAdapter uses.
 */
public class TrackListAdapter extends UndoableAdapter<ClientTrackDataExtended> {

    public TrackListAdapter(Context context, List<ClientTrackDataExtended> items, boolean clickable,
                            ItemChangeListener<ClientTrackDataExtended> listener) {
        super(context, items, clickable, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every view type shares the same row layout, so viewType is ignored here.
        return ConstRes.trackListRow;
    }

    @Override
    protected UndoableViewHolder<ClientTrackDataExtended> createViewHolder(Context context, View root, ItemClickListener<ClientTrackDataExtended> clickListener, int viewType) {
        // Passes no FragmentManager and no event listener, so these holders have no alarm fragment
        // and skip all event paging. The arguments set clickable true, undo time 100, scrolling
        // off, expandable on and compact off.
        return new TrackItemHolder(context, null, root, true,100, false, true, false, clickListener, null);
    }

    /**
     * Holds the views of one track row and rebinds them for each item it is recycled onto,
     * coordinating with other holders through the static caches below.
     */
    public static class TrackItemHolder extends UndoableViewHolder<ClientTrackDataExtended> {

        /**
         * Shown only when the row is clickable and its item is selected; it is INVISIBLE rather
         * than GONE otherwise, so the row layout does not shift.
         */
        private View selectionMarker;

        private LinearLayout rowContainer;

        private LinearLayout distanceRow;
        private FlowLayout flowInfo;
        private ImageView secondaryIcon;

        private ImageView iconView;
        private TextView startNameText;
        private TextView endNameText;
        private TextView distanceText;
        private TextView optimalText;

        private TextView startTimeText;
        private TextView stopTimeText;

        private Button prevPageButton, nextPageButton;

        private LinearLayout eventsRow, exceedsRow;
        private LinearLayout traceEventsRow, traceExceedsRow;
        private TextView eventsCountText, exceedsCountText;
        private TextView traceEventsCountText, traceExceedsCountText;

        private ImageButton expandButton, collapseButton;

        /**
         * Maps a trace's StartRecId to its line drawable, so a stop whose StopRecId equals that id
         * can color its stop line with it.
         */
        private static HashMap<Long, Drawable> startIconCache = new HashMap<>();
        /**
         * Maps a trace's StopRecId to its line drawable, read by the stop whose StartRecId equals
         * that id to color its start line.
         */
        private static HashMap<Long, Drawable> stopIconCache = new HashMap<>();
        /**
         * Stop lines that are waiting for a trace: a stop bound before its following trace stores
         * its stopLine here under its StopRecId, and the trace fills in the color when it binds.
         */
        private static HashMap<Long, View> startViewCache = new HashMap<>();

        // Accumulated time spent binding rows
        public static long totalTimeMs = 0L;
        /**
         * One stopwatch shared by all holders; each bind resets and restarts it and adds its
         * elapsed time to totalTimeMs at the end, while a null item returns before it starts.
         */
        private static org.apache.commons.lang3.time.StopWatch timer = new org.apache.commons.lang3.time.StopWatch();

        /**
         * When false, both expand and collapse buttons are hidden once in the constructor and
         * bindContent leaves them alone.
         */
        private boolean expandable;
        /**
         * Compact rows show the trace icon and hide the secondary icon.
         */
        private boolean compact;

        private View startLine, stopLine;
        private View leftBar, rightBar;

        /**
         * Kept only so it can be forwarded to the alarm fragment; see setEventListener.
         */
        private ItemChangeListener<ClientSimpleEventData> eventListener;

        /**
         * Index of the first event on the current page; it is reset to 0 on each bind and moves in
         * steps of 100.
         */
        private int eventOffset = 0;

        private LockableScrollView scrollView;
        /**
         * Null when the holder was built without a FragmentManager; every use in bindContent
         * checks for that.
         */
        private AlarmRecyclerFragment alarmFragment;

        /**
         * Builds the holder, wires the buttons and, when a FragmentManager is given, attaches or
         * reuses the alarm fragment.
         */
        public TrackItemHolder(Context context, FragmentManager fragmentManager, View root, boolean clickable, long undoTime, boolean scrollable, boolean expandable, boolean compact, ItemClickListener<ClientTrackDataExtended> clickListener, ItemChangeListener<ClientSimpleEventData> eventListener) {
            super(context, root, clickable, undoTime, clickListener);

            this.expandable = expandable;
            this.compact = compact;

            scrollView = root.findViewById(ViewIds.trackScrollView);
            // Safe to call before the other views are looked up, because setScrollingEnabled
            // checks for a missing scroll view.
            setScrollingEnabled(scrollable);

            selectionMarker = root.findViewById(ViewIds.selectionMarker);

            rowContainer = root.findViewById(ViewIds.rowContainer);

            distanceRow = root.findViewById(ViewIds.distanceRow);
            flowInfo = root.findViewById(ViewIds.flowInfo);
            secondaryIcon = root.findViewById(ViewIds.secondaryIcon);

            LinearLayout iconContainer = root.findViewById(ViewIds.iconContainer);
            iconView = root.findViewById(ViewIds.trackIcon);
            startNameText = root.findViewById(ViewIds.startNameText);
            endNameText = root.findViewById(ViewIds.endNameText);
            distanceText = root.findViewById(ViewIds.distanceText);
            optimalText = root.findViewById(ViewIds.optimalText);

            startTimeText = root.findViewById(ViewIds.startTimeText);
            stopTimeText = root.findViewById(ViewIds.stopTimeText);

            prevPageButton = root.findViewById(ViewIds.prevPageButton);
            // The paging buttons are optional in the layout, so listeners are only attached when
            // they exist.
            if(prevPageButton != null){
                prevPageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEventPage(false);
                    }
                });
            }

            nextPageButton = (Button)root.findViewById(ViewIds.nextPageButton);
            if(nextPageButton != null){
                nextPageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEventPage(true);
                    }
                });
            }

            eventsRow = root.findViewById(ViewIds.eventsRow);
            exceedsRow = (LinearLayout)root.findViewById(ViewIds.exceedsRow);

            traceEventsRow = root.findViewById(ViewIds.traceEventsRow);
            traceExceedsRow = (LinearLayout)root.findViewById(ViewIds.traceExceedsRow);

            eventsCountText = root.findViewById(ViewIds.eventsCountText);
            exceedsCountText = (TextView)root.findViewById(ViewIds.exceedsCountText);

            traceEventsCountText = root.findViewById(ViewIds.traceEventsCountText);
            traceExceedsCountText = (TextView)root.findViewById(ViewIds.traceExceedsCountText);

            expandButton = root.findViewById(ViewIds.expandButton);
            collapseButton = (ImageButton)root.findViewById(ViewIds.collapseButton);

            // Unlike the paging buttons, these two are used without a null check, so an expandable
            // holder needs both in its layout.
            if (expandable) {
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding marks this item and reports action code 1 with the item
                        // itself.
                        item.isExpanded = true;
                        if (clickListener != null)
                            clickListener.onItemAction(TrackItemHolder.this, item, 1);
                    }
                });

                collapseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The collapse button only shows on a parent's first subtrack (see
                        // bindContent), so item.parent is set here; collapsing clears the parent's
                        // flag and reports action code 2 with the parent.
                        item.parent.isExpanded = false;
                        if (clickListener != null)
                            clickListener.onItemAction(TrackItemHolder.this, item.parent, 2);
                    }
                });
            }
            else {
                expandButton.setVisibility(View.GONE);
                collapseButton.setVisibility(View.GONE);
            }

            ViewGroup lineContainer = root.findViewById(ViewIds.lineContainer);

            startLine = root.findViewById(ViewIds.startLine);
            stopLine = root.findViewById(ViewIds.stopLine);

            leftBar = root.findViewById(ViewIds.leftBar);
            rightBar = root.findViewById(ViewIds.rightBar);

            if(fragmentManager != null) {
                // Reuses a fragment already in the container, so building another holder on the
                // same FragmentManager does not add a second alarm list.
                alarmFragment = (AlarmRecyclerFragment)fragmentManager.findFragmentById(ViewIds.alarmFragmentContainer);

                if (alarmFragment == null) {
                    alarmFragment = new AlarmRecyclerFragment();

                    // The embedded list is display-only: no header, no pull-to-refresh and no
                    // selection.
                    alarmFragment.setHeaderVisible(false);
                    alarmFragment.setRefreshEnabled(false);
                    alarmFragment.setSelectable(false);
                    FragmentTransactions.addFragment(fragmentManager, ViewIds.alarmFragmentContainer, alarmFragment, false);
                }

                // Only reached with a FragmentManager; without one the eventListener argument is
                // never stored.
                setEventListener(eventListener);
            }
        }

        /**
         * When no shipment item qualifies, falls back in this order: StartPosNameParts[0],
         * StartPosName, StopPosNameParts[0], then StopPosName. Each is taken only if the previous
         * ones are empty, so StartPosNameParts and StopPosNameParts must be non-null arrays with
         * at least one element.
         */
        private String getStartName(ClientTrackDataExtended extItem) {
            // The first shipment item without the 0x40 type flag supplies the title
            ShipmentItem firstShipmentItem = null;
            boolean hasStartShipmentItem = false;
            // Shipment items are only looked at for shipment-item realizations with a non-empty
            // list; otherwise the position names are used.
            if(extItem.clientTrackData.IsShipmentItemRealization && extItem.shipmentItems != null && extItem.shipmentItems.size() > 0) {
                for(ShipmentItem shipmentItem : extItem.shipmentItems)
                    if((shipmentItem.TypeMask & 0x40) == 0) {
                        hasStartShipmentItem = true;
                        firstShipmentItem = shipmentItem;
                        break;
                    }
            }

            if(hasStartShipmentItem)
                return getShipmentItemTitlePart(firstShipmentItem, 0);
            else
                return !TextUtils.isEmpty(extItem.clientTrackData.StartPosNameParts[0]) ?
                        extItem.clientTrackData.StartPosNameParts[0] :
                        !TextUtils.isEmpty(extItem.clientTrackData.StartPosName) ?
                                extItem.clientTrackData.StartPosName :
                                !TextUtils.isEmpty(extItem.clientTrackData.StopPosNameParts[0]) ?
                                        extItem.clientTrackData.StopPosNameParts[0] : extItem.clientTrackData.StopPosName;
        }

        /**
         * Returns the part of the shipment item's title after its comma. Without a qualifying item
         * it returns StartPosNameParts[1], which needs that array to have two elements and may be
         * null or empty; bindContent hides the view in that case.
         */
        private String getEndName(ClientTrackDataExtended extItem) {
            ShipmentItem lastShipmentItem = null;
            boolean hasEndShipmentItem = false;
            if(extItem.clientTrackData.IsShipmentItemRealization && extItem.shipmentItems != null && extItem.shipmentItems.size() > 0) {
                // This test matches the one in getStartName, so both names come from the same
                // item. The first match is used, not the last.
                for(ShipmentItem shipmentItem : extItem.shipmentItems)
                    if((shipmentItem.TypeMask & 0x40) == 0) {
                        hasEndShipmentItem = true;
                        lastShipmentItem = shipmentItem;
                        break;
                    }
            }

            if(hasEndShipmentItem)
                return getShipmentItemTitlePart(lastShipmentItem, 1);
            else
                return extItem.clientTrackData.StartPosNameParts[1];
        }

        /**
         * Splits the title at its first comma. Part 0 is the text before it; any other part skips
         * the comma and one more character. For "Depot A, Gate 3", part 0 is "Depot A" and part 1
         * is "Gate 3". A comma at index 0 does not count, so ",X" gives the whole title for part 0
         * and null for part 1. A null or empty title gives the no-title string for either part.
         */
        private String getShipmentItemTitlePart(ShipmentItem shipmentItem, int part) {
            String startTitle = shipmentItem.Title;
            if(startTitle == null || startTitle.length() == 0)
                return context.getString(StringRes.shipmentItemNoTitle);

            if(part == 0)
                return shipmentItem.Title.indexOf(',') > 0 ? shipmentItem.Title.substring(0, shipmentItem.Title.indexOf(',')) : shipmentItem.Title;
            else
                return shipmentItem.Title.indexOf(',') > 0 ? shipmentItem.Title.substring(Math.min(shipmentItem.Title.indexOf(',') + 2, shipmentItem.Title.length()), shipmentItem.Title.length()) : null;
        }

        /**
         * Copies events[from, to) and clips the range to the list size, so from 200 to 300 over
         * 250 events yields 50 items, and a null list yields an empty one. The initial capacity to
         * - from must not be negative; every caller passes a range of 100.
         */
        private ArrayList<ClientSimpleEventData> sublistOfEvents(ArrayList<ClientSimpleEventData> events, int from, int to) {
            ArrayList<ClientSimpleEventData> sublist = new ArrayList<>(to - from);

            int startFrom = from;
            while(events != null && startFrom < to && startFrom < events.size()) {
                sublist.add(events.get(startFrom));
                startFrom++;
            }

            return sublist;
        }

        /**
         * Java evaluates arguments left to right, so eventOffset is updated before eventOffset +
         * 100 is computed: from offset 0, next asks for [100, 200). With 250 events, next from 0
         * keeps next visible (200 < 250), and next again moves to 200 and hides it (300 >= 250).
         * Prev from 200 goes back to 100 and keeps prev visible. It is reached only through the
         * buttons, which assume a non-null alarm fragment and event list.
         */
        private void showEventPage(boolean next) {
            if(next) {
                alarmFragment.setItems(sublistOfEvents(item.eventsAndExceeds, eventOffset += 100, eventOffset + 100));
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility((eventOffset + 100) < item.eventsAndExceeds.size() ? View.VISIBLE : View.GONE);
                // Returns to the top so the new page is seen from its first event.
                getScrollView().scrollTo(0, 0);
            }
            else {
                alarmFragment.setItems(sublistOfEvents(item.eventsAndExceeds, eventOffset -= 100, eventOffset + 100));
                nextPageButton.setVisibility(View.VISIBLE);
                prevPageButton.setVisibility(eventOffset > 0 ? View.VISIBLE : View.GONE);
                getScrollView().scrollTo(0, 0);
            }
        }

        @Override
        protected void bindContent(ClientTrackDataExtended item) {
            // A null item only clears the alarm list and returns before the timer or any view is
            // touched.
            if(item == null) {
                if(alarmFragment != null)
                    alarmFragment.setItems(null);
                return;
            }

            timer.reset();

            timer.start();

            // A recycled holder may still have its stopLine waiting under another item's record
            // id; dropping one mapping with this value keeps a later trace bind from recoloring
            // this row for the wrong item.
            startViewCache.values().remove(stopLine);

            if(clickable && item.isSelected){
                selectionMarker.setVisibility(View.VISIBLE);
                rowContainer.setBackgroundColor(DrawableCache.getColor(context, ColorRes.selectedRow));
            }
            else {
                selectionMarker.setVisibility(View.INVISIBLE);
                rowContainer.setBackgroundResource(ResourceUtils.getThemeAttrResourceId(context, AttrIds.rowBackground));
            }

            Drawable iconDrawable;
            boolean isTrace = item.clientTrackData.isTrace();
            boolean isPrivate = item.clientTrackData.IsPrivate;
            boolean isCompany = item.clientTrackData.IsCompany;
            boolean isShipmentItemWithTrace = item.isPartOfShipmentTrace();

            if(isTrace) {
                iconView.setImageResource(DrawableIds.traceIcon);
                // INVISIBLE keeps the icon's space in non-compact rows, so trace and stop rows
                // stay aligned.
                iconView.setVisibility(compact ? View.VISIBLE : View.INVISIBLE);

                leftBar.setVisibility(View.GONE);
                rightBar.setVisibility(View.GONE);

                // Precedence: hidden input data, then private, then company, then shipment trace,
                // then regular. A private company trace therefore gets the private color.
                if(item.clientTrackData.IsInputPrivateDataHidden)
                    iconDrawable = DrawableCache.getDrawable(context, DrawableIds.hiddenDataBackground);
                else if(isPrivate)
                    iconDrawable = DrawableCache.getColorDrawableRes(context, ColorRes.privateTrack);
                else if(isCompany)
                    iconDrawable = DrawableCache.getColorDrawableRes(context, ColorRes.companyTrack);
                else if(isShipmentItemWithTrace) {
                    iconDrawable = DrawableCache.getColorDrawableRes(context, ColorRes.shipmentTrack);
                }
                else
                    iconDrawable = DrawableCache.getColorDrawableRes(context, ColorRes.regularTrack);

                // Published under both ends so stops bound after this trace can take its color
                // from either side.
                startIconCache.put(item.clientTrackData.StartRecId, iconDrawable);
                stopIconCache.put(item.clientTrackData.StopRecId, iconDrawable);

                startLine.setBackground(iconDrawable);
                stopLine.setBackground(iconDrawable);

                // A stop bound before this trace left its stopLine under this StartRecId; it is
                // colored now, and removing the entry stops it from being reused after that stop
                // row is recycled.
                View waitingLine = startViewCache.remove(item.clientTrackData.StartRecId);
                if(waitingLine != null)
                    waitingLine.setBackground(iconDrawable);
            }
            else {
                iconView.setVisibility(View.VISIBLE);

                leftBar.setVisibility(View.VISIBLE);
                rightBar.setVisibility(View.VISIBLE);

                if(isShipmentItemWithTrace) {
                    // The mid/last check comes first, so an item that is both mid and first gets
                    // the mid icon; only items that are neither first, mid nor last reach the fuel
                    // and plain stop icons.
                    if(item.clientTrackData.isShipmentItemMid(true) || item.clientTrackData.isShipmentItemLast())
                        iconView.setImageResource(DrawableIds.shipmentMidIcon);
                    else if(item.clientTrackData.isShipmentItemFirst())
                        iconView.setImageResource(DrawableIds.shipmentFirstIcon);
                    else {
                        if (item.clientTrackData.IsFuelEmpting)
                            iconView.setImageResource(DrawableIds.fuelEmptyingIcon);
                        else if (item.clientTrackData.IsFuelFilling)
                            iconView.setImageResource(DrawableIds.shipmentFuelFillingIcon);
                        else {
                            iconView.setImageResource(DrawableIds.shipmentStopIcon);
                        }
                    }

                    // Private and company stops use one color on both bars; other shipment stops
                    // use shipmentStopBar on the left and shipmentTrack on the right.
                    int color = isPrivate ? ColorRes.privateTrack : isCompany ? ColorRes.companyTrack : ColorRes.shipmentStopBar;
                    int colorAlt = isPrivate ? color : isCompany ? color : ColorRes.shipmentTrack;

                    ((GradientDrawable)leftBar.getBackground()).setColor(DrawableCache.getColor(context, color));

                    ((GradientDrawable)rightBar.getBackground()).setColor(DrawableCache.getColor(context, colorAlt));

                    // A top-level stop that is not a mid item takes its stop-line color from the
                    // following trace. If that trace has not been bound yet, the line is parked in
                    // startViewCache and colored when the trace binds.
                    if(item.parent == null && ! item.clientTrackData.isShipmentItemMid(true)) {
                        if (startIconCache.get(item.clientTrackData.StopRecId) != null)
                            stopLine.setBackground(startIconCache.get(item.clientTrackData.StopRecId));
                        else
                            startViewCache.put(item.clientTrackData.StopRecId, stopLine);
                    }
                    else
                        stopLine.setBackground(DrawableCache.getColorDrawableRes(context, colorAlt));

                    // Takes the color of the preceding trace, whose StopRecId equals this
                    // StartRecId. No waiting entry is made here, so if that trace has not been
                    // bound yet the lookup is null and the line gets no background.
                    if(item.parent == null && ! item.clientTrackData.isShipmentItemMid(false))
                        startLine.setBackground(stopIconCache.get(item.clientTrackData.StartRecId));
                    else
                        startLine.setBackground(DrawableCache.getColorDrawableRes(context, colorAlt));
                }
                else {
                    // Ordinary stops always use fixed colors and do not touch the static caches.
                    if (item.clientTrackData.IsFuelEmpting)
                        iconView.setImageResource(DrawableIds.fuelEmptyingIcon);
                    else if (item.clientTrackData.IsFuelFilling)
                        iconView.setImageResource(DrawableIds.fuelFillingIcon);
                    else
                        iconView.setImageResource(DrawableIds.stopIcon);

                    ((GradientDrawable)leftBar.getBackground()).setColor(DrawableCache.getColor(context, ColorRes.stopBar));
                    ((GradientDrawable)rightBar.getBackground()).setColor(DrawableCache.getColor(context, ColorRes.regularTrack));

                    startLine.setBackground(DrawableCache.getColorDrawableRes(context, ColorRes.regularTrack));
                    stopLine.setBackground(DrawableCache.getColorDrawableRes(context, ColorRes.regularTrack));
                }
            }

            // Trace rows always show both connector lines; stop rows hide the line above the first
            // item and the line below the last. INVISIBLE keeps the row height the same.
            startLine.setVisibility((! isTrace && item.isFirst()) ? View.INVISIBLE : View.VISIBLE);
            stopLine.setVisibility(isTrace || ! item.isLast() ? View.VISIBLE : View.INVISIBLE);

            // Traces show the flow info and hide the distance row, end name and times; stops do
            // the reverse.
            distanceRow.setVisibility(isTrace ? View.GONE : View.VISIBLE);
            endNameText.setVisibility(isTrace ? View.GONE : View.VISIBLE);
            flowInfo.setVisibility(isTrace ? View.VISIBLE : View.GONE);
            secondaryIcon.setVisibility(compact ? View.GONE : View.VISIBLE);

            // Shown only for traces with both an optimal distance and an optimal time above zero;
            // the text is set further down.
            optimalText.setVisibility((isTrace && item.optimalDistanceInMeters > 0 && item.optimalTimeInSeconds > 0) ? View.VISIBLE : View.GONE);

            startTimeText.setVisibility(isTrace ? View.GONE : View.VISIBLE);
            stopTimeText.setVisibility(isTrace ? View.GONE : View.VISIBLE);

            if(isTrace) {
                // The working time is added in parentheses only when WorkingTime is present;
                // otherwise the distance stands alone.
                distanceText.setText(NumberFormats.TWO_DECIMAL.format(item.clientTrackData.Distance) + " " + context.getString(StringRes.distanceUnit)
                        + (item.clientTrackData.WorkingTime != null ? " (" + TimeUtils.formatDuration((long) item.clientTrackData.WorkingTime.TotalMilliseconds, false) + ")" : ""));

                traceEventsRow.setVisibility(item.getEventsCount() > 0 ? View.VISIBLE : View.GONE);
                traceExceedsRow.setVisibility(item.getExceedsCount() > 0 ? View.VISIBLE : View.GONE);

                traceEventsCountText.setText(Integer.toString(item.getEventsCount()));
                traceExceedsCountText.setText(Integer.toString(item.getExceedsCount()));

                // Converts meters to kilometers and seconds to milliseconds, so 15250 m and 1800 s
                // give 15.25 km and a duration of 1,800,000 ms.
                optimalText.setText(item.optimalDistanceInMeters > 0 && item.optimalTimeInSeconds > 0 ? NumberFormats.TWO_DECIMAL.format((item.optimalDistanceInMeters) / 1000.0) + context.getString(StringRes.distanceUnit) + " (" + TimeUtils.formatDuration((long)(item.optimalTimeInSeconds * 1000.0), false) + ")" : null);

                if (expandable) {
                    // Expand appears only for more than one subtrack. Collapse appears only on the
                    // row that is, by identity, its parent's first subtrack, which is what the
                    // collapse listener relies on.
                    expandButton.setVisibility(item.hasSubTracks() && item.subTracks.size() > 1 ? View.VISIBLE : View.GONE);
                    collapseButton.setVisibility(item.parent != null && item.parent.subTracks.get(0) == item ? View.VISIBLE : View.GONE);
                }
            }
            else {
                // Each counts row is hidden at zero, but its text is set anyway.
                eventsRow.setVisibility(item.getEventsCount() > 0 ? View.VISIBLE : View.GONE);
                eventsCountText.setText(Integer.toString(item.getEventsCount()));

                exceedsRow.setVisibility(item.getExceedsCount() > 0 ? View.VISIBLE : View.GONE);
                exceedsCountText.setText(Integer.toString(item.getExceedsCount()));

                startNameText.setText(getStartName(item));

                endNameText.setText(getEndName(item));
                // getEndName can return null or an empty string; either one hides the end name.
                endNameText.setVisibility(endNameText.getText() != null && endNameText.getText().length() > 0 ? View.VISIBLE : View.GONE);

                startTimeText.setText(DateUtils.formatTimeJoda(item.clientTrackData.StartTime));

                // Fuel stops show the fuel amount in the stop-time slot, with emptying prefixed by
                // "-". Both times keep the VISIBLE state set above because the midnight checks
                // below are skipped.
                if(item.clientTrackData.IsFuelEmpting) {
                    stopTimeText.setText("-" + UnitValueFormatter.DEFAULT_FORMATTER.formatValue((float) item.clientTrackData.FuelEmptings) + context.getString(StringRes.fuelUnit));
                } else if(item.clientTrackData.IsFuelFilling) {
                    stopTimeText.setText(UnitValueFormatter.DEFAULT_FORMATTER.formatValue((float) item.clientTrackData.FuelFillings) + context.getString(StringRes.fuelUnit));
                } else {
                    stopTimeText.setText(DateUtils.formatTimeJoda(item.clientTrackData.StopTime));

                    // A start time exactly at the start of its day is hidden. The stop time is
                    // hidden for the same reason, or when it equals the start time.
                    startTimeText.setVisibility(item.clientTrackData.StartTime.toDate().compareTo(DateUtils.getStartOfDay(item.clientTrackData.StartTime.toDate())) == 0 ? View.GONE : View.VISIBLE);
                    stopTimeText.setVisibility(item.clientTrackData.StopTime.toDate().compareTo(DateUtils.getStartOfDay(item.clientTrackData.StopTime.toDate())) == 0 || item.clientTrackData.StopTime.compareTo(item.clientTrackData.StartTime) == 0 ? View.GONE : View.VISIBLE);
                }

                // Stop rows never expand, so both buttons are hidden even in expandable holders.
                if (expandable) {
                    expandButton.setVisibility(View.GONE);
                    collapseButton.setVisibility(View.GONE);
                }
            }

            // Paging always restarts at the first page: prev is hidden, and next appears only when
            // there are more than 100 events.
            if(prevPageButton != null)
                prevPageButton.setVisibility(View.GONE);

            if(nextPageButton != null)
                nextPageButton.setVisibility(item.eventsAndExceeds == null || item.eventsAndExceeds.size() <= 100 ? View.GONE : View.VISIBLE);

            // Each bind starts from the first page of events.
            eventOffset = 0;
            // Loads events [0, 100), or fewer if the list is shorter.
            if(alarmFragment != null)
                alarmFragment.setItems(sublistOfEvents(item.eventsAndExceeds, eventOffset, eventOffset + 100));

            // Adds this bind's duration to the shared total; because the stopwatch is static, it
            // is restarted at the next bind.
            timer.stop();
            totalTimeMs += timer.getTime();
        }

        /**
         * Fills a small block showing an event count, the total of exceeds and optional icon and
         * labels, found within a given view.
         */
        public static class CountsHolder {

            private View root;
            private ImageView icon;
            private FrameLayout iconFrame;

            private TextView countText;
            private TextView exceedsText;

            private TextView label1;
            private TextView label2;

            public CountsHolder(View root) {
                // The constructor parameter hides the field, so the field stores the countsRoot
                // child while the other lookups search the whole passed view.
                this.root = root.findViewById(ViewIds.countsRoot);

                icon = root.findViewById(ViewIds.countsIcon);
                iconFrame = root.findViewById(ViewIds.countsIconFrame);

                countText = root.findViewById(ViewIds.countsText);
                exceedsText = root.findViewById(ViewIds.countsExceedsText);

                label1 = root.findViewById(ViewIds.countsLabel1);
                label2 = root.findViewById(ViewIds.countsLabel2);
            }

            public View getRoot() {
                return root;
            }

            public void bindCounts(int count, int exceeds, int totalEvents, int totalExceeds, boolean mainForm) {
                // The badge shows events plus exceeds capped at "99+": 80 and 25 give "99+", and
                // 40 and 10 give "50". The second text shows totalExceeds, not the exceeds
                // argument.
                countText.setText(count + exceeds > 99 ? "99+" : Integer.toString(count + exceeds));
                exceedsText.setText(Integer.toString(totalExceeds));

                // mainForm switches the icon, its frame and both labels together.
                icon.setVisibility(mainForm ? View.VISIBLE : View.GONE);
                iconFrame.setVisibility(mainForm ? View.VISIBLE : View.GONE);
                label1.setVisibility(mainForm ? View.VISIBLE : View.GONE);
                label2.setVisibility(mainForm ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Null when the layout has no trackScrollView, which setScrollingEnabled allows.
         */
        public NestedScrollView getScrollView() {
            return scrollView;
        }

        @Override
        protected String getTransitionNameFor(ClientTrackDataExtended item) {
            // Uses the TrackId so that the same track gets the same transition name in both views;
            // a null item has none.
            return item != null ? Long.toString(item.clientTrackData.TrackId) : null;
        }

        @Override
        public View getUndoView() {
            // The whole row container is the view used both for undo and for the transition.
            return rowContainer;
        }

        @Override
        public View getTransitionView() {
            return rowContainer;
        }

        @Override
        public UndoMode getUndoMode() {
            // Every row reports NoUndo, whatever undo time the constructor received.
            return UndoMode.NoUndo;
        }

        /**
         * Can be called after construction to replace the listener; without an alarm fragment it
         * is only stored.
         */
        public void setEventListener(ItemChangeListener<ClientSimpleEventData> listener) {
            eventListener = listener;
            if (alarmFragment != null)
                alarmFragment.setSelectionListener(listener);
        }

        public void setScrollingEnabled(boolean enabled) {
            // The scroll view is optional in the layout, so a missing one makes this a no-op.
            if (scrollView != null)
                scrollView.setScrollingEnabled(enabled);
        }
    }
}
