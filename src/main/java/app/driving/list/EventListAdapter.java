/*
 * Shows a list of simple events as rows that support undo, each bound by EventItemViewHolder. The
 * adapter passes its two flags into every holder it creates. The holder looks up its views once in
 * the constructor, tints the map, edit and delete buttons, and wires their clicks to an
 * EventItemActionListener when one is given. On each bind it derives a name and a detail line from
 * the event's type, picks an icon bitmap from RuleData, and sets weight, colour and time text from
 * the event's checked state and the holder's flags.
 */
package app.driving.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.cache.DrawableCache;
import app.contracts.SessionManager;
import app.util.DateUtils;
import app.util.ResourceUtils;

import res.ids.AttrIds;
import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import res.ids.ViewIds;

import pl.cysavo.pda.android.shared.data.RuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public class EventListAdapter extends UndoableAdapter<ClientSimpleEventData> {
    /**
     * Passed to each holder as its showObjectName flag, which moves the object name into the title
     * line.
     */
    private boolean showDetails;
    /**
     * Passed to each holder as its showSeconds flag, which picks the relative time format over the
     * plain time format.
     */
    private boolean showIcons;

    public EventListAdapter(Context context, List<ClientSimpleEventData> list, boolean showDetails, boolean showIcons, ItemChangeListener<ClientSimpleEventData> listener) {
        super(context, list, false, listener);
        this.showDetails = showDetails;
        this.showIcons = showIcons;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every view type uses the same row layout, so viewType is ignored.
        return ConstRes.r;
    }

    @Override
    protected UndoableViewHolder<ClientSimpleEventData> createViewHolder(Context context, View root, ItemClickListener listener, int viewType) {
        // Arguments go by position: fullDates true, showExtra false, showDetails as
        // showObjectName, showIcons as showSeconds, clickable, no delete button, timeoutMs 100.
        return new EventItemViewHolder(context, root, listener, true, false, showDetails, showIcons, true, false, 100);
    }

    /**
     * Row holder for one event. The flags set in the constructor stay fixed for the holder's life,
     * while the bound event changes with each bindContent call.
     */
    public static class EventItemViewHolder extends UndoableViewHolder<ClientSimpleEventData> {
        private boolean showObjectName;
        private boolean showSeconds;
        private boolean fullDates;
        private LinearLayout primaryContainer;
        private LinearLayout secondaryContainer;
        private View speedIcon;
        private View exceedIcon;
        private TextView timeView;
        private TextView detailView;
        private TextView nameView;
        private View extraView;
        private TextView startTimeView;
        private TextView stopTimeView;
        private Button mapButton;
        private ViewGroup groupView;
        private Button deleteButton;
        private Button editButton;
        private View selectionIndicator;
        private TextView actionTextView;
        private ImageView actionImage;
        private View placeholderView;
        private ImageView exceedImage;

        /**
         * Views are looked up by id once here. The extra view, the map, edit and delete buttons,
         * and the group view are null-checked before use because a row layout may not contain
         * them.
         */
        public EventItemViewHolder(Context context, View root, ItemClickListener listener, boolean fullDates, boolean showExtra, boolean showObjectName, boolean showSeconds, boolean isClickable, boolean showDeleteButton, long timeoutMs) {
            super(context, root, isClickable, timeoutMs, listener);
            this.fullDates = fullDates;
            this.showObjectName = showObjectName;
            this.showSeconds = showSeconds;
            this.selectionIndicator = root.findViewById(ViewIds.r6);
            FrameLayout frameContainer = root.findViewById(ViewIds.x);
            primaryContainer = root.findViewById(ViewIds.U);
            secondaryContainer = root.findViewById(ViewIds.k);


            speedIcon = root.findViewById(ViewIds.u);
            exceedIcon = root.findViewById(ViewIds.q);
            actionImage = root.findViewById(ViewIds.v);
            exceedImage = root.findViewById(ViewIds.n2);
            placeholderView = root.findViewById(ViewIds.D);
            View iconContainer = root.findViewById(ViewIds.C);
            View titleContainer = root.findViewById(ViewIds.E);
            nameView = root.findViewById(ViewIds.J);
            timeView = root.findViewById(ViewIds.F);
            detailView = root.findViewById(ViewIds.o);


            View divider = root.findViewById(ViewIds.w6);



            View dateContainer = root.findViewById(ViewIds.w);

            extraView = root.findViewById(ViewIds.l);
            // showExtra only sets this view's visibility here and is not stored.
            if (extraView != null)
                extraView.setVisibility(showExtra ? View.VISIBLE : View.GONE);
            TextView startTextView = root.findViewById(ViewIds.s);
            TextView stopTextView = root.findViewById(ViewIds.B);
            TextView actionLabelTextView = root.findViewById(ViewIds.I);
            startTimeView = root.findViewById(ViewIds.r);
            stopTimeView = root.findViewById(ViewIds.A);
            actionTextView = root.findViewById(ViewIds.H);
            mapButton = root.findViewById(ViewIds.t);

            if (mapButton != null) {
                Drawable mapDrawable = DrawableCache.getDrawable(context, DrawableIds.e1);
                // The icon is multiplied by the theme's secondary attribute value so it takes that
                // colour. The edit and delete icons below are tinted the same way.
                mapDrawable.setColorFilter(ResourceUtils.getThemeAttrData(context, AttrIds.attrSecondary), PorterDuff.Mode.MULTIPLY);
                mapButton.setCompoundDrawablesWithIntrinsicBounds(null, mapDrawable, null, null);
            }

            groupView = root.findViewById(ViewIds.n);
            editButton = root.findViewById(ViewIds.m);
            if (editButton != null) {
                Drawable editDrawable = DrawableCache.getDrawable(context, DrawableIds.l0);
                editDrawable.setColorFilter(ResourceUtils.getThemeAttrData(context, AttrIds.attrSecondary), PorterDuff.Mode.MULTIPLY);
                editButton.setCompoundDrawablesWithIntrinsicBounds(null, editDrawable, null, null);
            }
            deleteButton = root.findViewById(ViewIds.G);
            if (deleteButton != null) {
                // With showDeleteButton false the button is GONE and never gets an icon, though
                // setClickListener still attaches a handler to it.
                if (showDeleteButton) {
                    deleteButton.setVisibility(View.VISIBLE);
                    Drawable deleteDrawable = DrawableCache.getDrawable(context, DrawableIds.c1);
                    deleteDrawable.setColorFilter(ResourceUtils.getThemeAttrData(context, AttrIds.attrSecondary), PorterDuff.Mode.MULTIPLY);
                    deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, deleteDrawable, null, null);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }


            }

            // Called last so that the map, edit and delete buttons are already found. Calling it
            // earlier would leave those fields null and skip their handlers.
            setClickListener(listener);
        }

        /**
         * Maps the event's Action code to the label shown in actionTextView. None, Alarm, Warning
         * and Virtual each have their own label, and any other value falls back to StringRes.L3.
         */
        private int getActionLabelRes(ClientSimpleEventData event) {
            if (event.Action == ClientRuleAction.None.getValue())
                return StringRes.V1;
            if (event.Action == ClientRuleAction.Alarm.getValue()) return StringRes.f;
            if (event.Action == ClientRuleAction.Warning.getValue()) return StringRes.S3;
            if (event.Action == ClientRuleAction.Virtual.getValue()) return StringRes.R3;
            return StringRes.L3;
        }

        /**
         * Builds the second line from the event type, checked in this order: area, parking,
         * speeding or speed, rota. A null DisplayedEventName gives an empty string for every type,
         * and so does a type outside these branches. For example, a speed event with GpsSpeed 87
         * gives "87 " followed by the StringRes.m1 unit string.
         */
        private String buildDetailText(Context context, ClientSimpleEventData evt) {
            String result = "";
            if (evt.DisplayedEventName == null) return result;
            if (evt.isAreaEvent()) {
                result = evt.DisplayedEventName;
                // Only the first corridor marker found is removed, m before n. The detail keeps
                // the rest of the displayed name, while buildDisplayName shows the marker itself.
                if (result.contains(context.getString(StringRes.m)))
                    result = evt.DisplayedEventName.replace(context.getString(StringRes.m), "");
                else if (result.contains(context.getString(StringRes.n)))
                    result = evt.DisplayedEventName.replace(context.getString(StringRes.n), "");
                if (result != null) {
                    result = result.trim();
                }
            } else if (evt.isParking()) {
                // PosName may be null here; bindContent treats a null detail the same as an empty
                // one.
                result = evt.PosName;
            } else if (evt.isSpeedingEvent()
                    || evt.isSpeedEvent()
                    || evt.isSpeedingExceed()) {
                result = evt.GpsSpeed + " " + context.getString(StringRes.m1);
            } else if (evt.isRotaEvent() || evt.isRotaExceed()) {
                result = evt.StartSensorRota + " " + context.getString(StringRes.N2);
            }
            return result;
        }

        /**
         * For area events the title is the trimmed corridor string chosen by IsCorridorInside, not
         * the event name. Other events use DisplayedEventName as it is, and a null
         * DisplayedEventName gives an empty title.
         */
        private String buildDisplayName(ClientSimpleEventData evt) {
            String result = "";
            if (evt.DisplayedEventName == null) return result;
            if (evt.isAreaEvent()) {
                result = evt.IsCorridorInside ? context.getString(StringRes.m).trim()
                        : context.getString(StringRes.n).trim();
            } else {
                result = evt.DisplayedEventName;
            }

            return result;
        }

        /**
         * The undo overlay and the shared-element transition both use the primary container.
         */
        @Override
        public View getUndoView() {
            return primaryContainer;
        }

        @Override
        public View getTransitionView() {
            return primaryContainer;
        }

        @Override
        public UndoMode getUndoMode() {
            return UndoMode.Standard;
        }

        @Override
        protected int getUndoTextResId() {
            return StringRes.i;
        }

        /**
         * Besides the base wiring, attaches button handlers only when the listener is an
         * EventItemActionListener. A null or plain listener leaves the buttons with whatever
         * handlers they already had.
         */
        @Override
        public void setClickListener(ItemClickListener<ClientSimpleEventData> listener) {
            super.setClickListener(listener);
            if (listener == null || !(listener instanceof EventItemActionListener)) return;
            if (mapButton != null) {
                mapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((EventItemActionListener) listener).onMapClick(EventItemViewHolder.this, item);
                    }
                });
            }

            if (editButton != null) {
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((EventItemActionListener) listener).onEditClick(EventItemViewHolder.this, item);
                    }
                });
            }

            if (deleteButton != null) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((EventItemActionListener) listener).onDeleteClick(EventItemViewHolder.this, item);
                    }
                });
            }
        }

        public View getSecondaryContainer() {
            return secondaryContainer;
        }

        public View getPrimaryContainer() {
            return primaryContainer;
        }

        @Override
        protected String getTransitionNameFor(ClientSimpleEventData clientEvent) {
            // Uses the event's record id as a decimal string, so id 1502 gives "1502". A null
            // event has no transition name.
            return clientEvent != null ? Long.toString(clientEvent.NewEventRecId) : null;
        }

        /**
         * Listener that also receives the row's map, edit and delete clicks, together with the
         * holder and its current event.
         */
        public interface EventItemActionListener extends ItemClickListener<ClientSimpleEventData> {
            void onMapClick(EventItemViewHolder itemHolder, ClientSimpleEventData event);

            void onDeleteClick(EventItemViewHolder itemHolder, ClientSimpleEventData event);

            void onEditClick(EventItemViewHolder itemHolder, ClientSimpleEventData event);
        }

        @Override
        protected void bindContent(ClientSimpleEventData data) {
            // The container is made visible on every bind, including a null bind.
            primaryContainer.setVisibility(View.VISIBLE);

            if (data != null) {
                String name = buildDisplayName(data);
                String detailText = buildDetailText(context, data);

                // Selection is shown only for clickable rows. The indicator goes INVISIBLE rather
                // than GONE, so it still takes its space in the row.
                if (clickable && data.IsSelected) {
                    selectionIndicator.setVisibility(View.VISIBLE);
                    primaryContainer.setBackgroundColor(DrawableCache.getColor(context, ColorRes.n));
                } else {
                    selectionIndicator.setVisibility(View.INVISIBLE);
                    primaryContainer.setBackgroundResource(ResourceUtils.getThemeAttrResourceId(context, AttrIds.attrQuaternary));
                }

                if(showObjectName) {
                    // With showObjectName, the title is the session object's name, or "?" when
                    // SessionManager has no object for ObjId. The event name then moves into the
                    // detail line: name N and detail D give N, a newline and D, and an empty
                    // detail leaves just N.
                    nameView.setText(SessionManager.getInstance().getObj(data.ObjId) != null ? SessionManager.getInstance().getObj(data.ObjId).getName(context) : "?");
                    detailView.setText(name + ((detailText != null && !detailText.equals("")) ? "\n" + detailText : ""));
                    detailView.setVisibility(View.VISIBLE);

                } else {
                    nameView.setText(name);
                    if (detailText != null && !detailText.equals("")) {
                        detailView.setText(detailText);
                        detailView.setVisibility(View.VISIBLE);
                    } else {
                        detailView.setVisibility(View.GONE);
                    }
                }
                // Unchecked events are drawn bold with black detail text; checked ones use normal
                // weight with gray detail text.
                nameView.setTypeface(null, data.IsChecked ? Typeface.NORMAL : Typeface.BOLD);
                detailView.setTypeface(null, data.IsChecked ? Typeface.NORMAL : Typeface.BOLD);
                detailView.setTextColor(data.IsChecked ? Color.GRAY : Color.BLACK);

                // showSeconds selects DateUtils.formatRelativeShort on the start time; otherwise
                // formatTimeJoda formats the Joda StartTime directly.
                if (showSeconds)
                    timeView.setText(DateUtils.formatRelativeShort(context, data.StartTime.toDate(), true));
                else
                    timeView.setText(DateUtils.formatTimeJoda(data.StartTime));
                timeView.setTypeface(null, data.IsChecked ? Typeface.NORMAL : Typeface.BOLD);

                // Exceed events show the exceed icon with a bitmap built from the event types and
                // road speed limit; all other events show the action icon. The placeholder is
                // hidden in both cases.
                if (data.isExceed()) {
                    placeholderView.setVisibility(View.GONE);
                    speedIcon.setVisibility(View.GONE);
                    exceedIcon.setVisibility(View.VISIBLE);
                    exceedImage.setImageBitmap(RuleData.getBitmap(
                            context,
                            data.EventTypes,
                            data.RoadSpeedLimit, true
                    ));
                } else {
                    placeholderView.setVisibility(View.GONE);
                    exceedIcon.setVisibility(View.GONE);
                    speedIcon.setVisibility(View.VISIBLE);
                    // Speeding events pass the road speed limit to the icon; other events pass
                    // their own event speed.
                    actionImage.setImageBitmap(RuleData.getBitmap(
                            context,
                            data.Action,
                            data.RuleType,
                            data.AnalogConditionValueRelation,
                            data.isSpeedingEvent() ? data.RoadSpeedLimit : data.EventSpeed,
                            data.IsCorridorInside,
                            true
                    ));
                }

                // startTimeView stands for the whole detail block. When it exists, stopTimeView
                // and actionTextView are used without their own null checks.
                if (startTimeView != null) {
                    startTimeView.setText(fullDates
                            ? DateUtils.formatDateAndTime(context, data.StartTime.toDate())
                            : DateUtils.formatDateAndTimeCompact(context, data.StartTime.toDate()));
                    // A null StopTime shows the StringRes.d1 text. Otherwise the stop time uses
                    // the same full or compact format as the start time.
                    stopTimeView.setText(data.StopTime != null
                            ? (fullDates
                            ? DateUtils.formatDateAndTime(context, data.StopTime.toDate())
                            : DateUtils.formatDateAndTimeCompact(context, data.StopTime.toDate()))
                            : context.getString(StringRes.d1));

                    actionTextView.setText(context.getString(getActionLabelRes(data)));
                }
                // The group view is shown only for area events whose Owner is 7.
                if (groupView != null)
                    groupView.setVisibility(data.isAreaEvent() && data.Owner == 7 ? View.VISIBLE :
                            View.GONE);
            } else {
                // A null event clears only the three text views. Icons, selection and the detail
                // block keep what the previous bind set.
                nameView.setText(null);
                detailView.setText(null);
                timeView.setText(null);
            }
        }
    }
}
