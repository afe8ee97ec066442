/*
 * Shows client objects as rows of one fixed layout, with ObjViewHolder binding each row. The
 * holder looks up its views once in the constructor. Only when it is given a fragment manager does
 * it attach or reuse lock-control, vehicle-status and history fragments. bindContent fills the row
 * in a fixed order: sections, fragment data, history, selection background, icon, time and
 * address, then the hide rules. applyDayTheme and applyNightTheme set colorActive, which later
 * binds read to pick colors. History loads go through requestHistory, which remembers requested
 * ranges in pendingRanges and counts running requests in loadCount to drive the progress bar.
 */
package app.driving.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import res.ids.AttrIds;
import res.ids.ColorRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.cache.DrawableCache;
import app.contracts.SessionManager;
import app.util.DateUtils;
import app.util.FragmentTransactions;
import app.util.ResourceUtils;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.fragments.HistoryDayRecyclerFragment;
import pl.cysavo.pda.android.shared.fragments.LockControlFragment;
import pl.cysavo.pda.android.shared.fragments.VehicleStatusFragment;
import pl.cysavo.pda.android.shared.view.LockableScrollView;
import pl.cysavo.pda.android.shared.view.ObjImageView;
import pl.cysavo.pda.android.shared.view.ObjShipmentView;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRouteExtended;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.VehicleType;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public class ObjListAdapter extends UndoableAdapter<ClientObjDataExtended>
{
    /**
     * Layout resource id taken from the constructor and used for every row.
     */
    private int viewType;

    /**
     * The type argument is kept as the layout id, so all rows share one layout.
     */
    public ObjListAdapter(FragmentActivity owner, List<ClientObjDataExtended> items, int type, ItemChangeListener listener)
    {
        super(owner, items, false, listener);
        viewType = type;
    }

    @Override
    protected int getLayoutId(int i_position)
    {
        // The position is ignored, so every row inflates the same layout.
        return viewType;
    }

    /**
     * Rows are created clickable with an undo threshold of 100, and with showActions set to false,
     * so the icon and image click handlers are never installed for rows from this adapter.
     */
    @Override
    protected UndoableViewHolder<ClientObjDataExtended> createViewHolder(Context context, View view, ItemClickListener<ClientObjDataExtended> listener, int i_position)
    {
        // no fragment manager: the detail fragments are not attached for list rows
        return new ObjViewHolder(context, null, view, true, Boolean.FALSE, 100, listener);
    }

    /**
     * Row holder that binds one ClientObjDataExtended into its views and, when fragments are
     * attached, into the lock-control, status and history fragments.
     */
    public static class ObjViewHolder extends UndoableViewHolder<ClientObjDataExtended>
    {
        private View selectedMark;
        private LinearLayout root;
        private LockableScrollView scrollView;
        private View noIconView;
        private View iconBgA;
        private View iconBgB;
        private ImageButton iconButton;
        private ObjImageView objImage;
        private FrameLayout eventsFrame;
        private TextView eventsText;
        private FrameLayout rightFrame;
        private Button actionButton;
        private ProgressBar progressBar;
        private TextView titleText;
        private TextView timeText;
        private TextView addressText;
        private TextView speedText;
        private ViewGroup infoGroup;

        // tinted icons, keyed by resource id and then by color
        private static HashMap<Integer, HashMap<Integer, Drawable>> drawableCache = new HashMap<>();

        /**
         * Read in the constructor, where it is still true, and again by every bindVisibility call,
         * so a value set through setTitleVisible survives rebinding.
         */
        private boolean titleVisible = true;
        /**
         * True means night colors and false means day colors; it starts true, matching the night
         * background given to infoGroup in the constructor.
         */
        private boolean colorActive = true;
        /**
         * Chooses street and city lines over name and short address; see bindAddress.
         */
        private boolean showAddress = false;

        // history ranges already requested, start -> end
        private HashMap<org.joda.time.DateTime, org.joda.time.DateTime> pendingRanges = new HashMap<>();

        private ViewGroup contactGroup;
        private View expandGroup;
        private View detailsLayout;
        private View shipmentDetails;
        private ObjShipmentView shipmentView;
        private LockControlFragment mapFragment;
        private VehicleStatusFragment detailFragment;
        private HistoryDayRecyclerFragment historyFragment;

        // number of history requests still running
        int loadCount = 0;

        /**
         * showActions is a Boolean that is unboxed at the if below, so it must not be null. All
         * views except actionButton are dereferenced here, so the layout must contain them.
         */
        public ObjViewHolder(Context context, FragmentManager fragmentManager, View view, boolean ifClickable,
                             Boolean showActions, long undoThreshold, ItemClickListener<ClientObjDataExtended> listener)
        {
            super(context, view, ifClickable, undoThreshold, listener);

            selectedMark = view.findViewById(ViewIds.selectedMark);

            root = view.findViewById(ViewIds.root);
            scrollView = view.findViewById(ViewIds.scrollView);

            noIconView = view.findViewById(ViewIds.noIconView);
            iconBgA = view.findViewById(ViewIds.iconBgA);
            iconBgB = view.findViewById(ViewIds.iconBgB);

            iconButton = (ImageButton) view.findViewById(ViewIds.iconButton);
            objImage = view.findViewById(ViewIds.objImage);

            if (showActions)
            {
                iconButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Action code 2 is reported for both the icon button and the object image;
                        // item is read when the click happens, so it is whichever item is bound at
                        // that moment.
                        if (listener != null) listener.onItemAction(ObjViewHolder.this, item, 2);
                    }
                });
                objImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (listener != null) listener.onItemAction(ObjViewHolder.this, item, 2);
                    }
                });
            }

            eventsFrame = view.findViewById(ViewIds.eventsFrame);
            eventsText = view.findViewById(ViewIds.eventsText);

            rightFrame = view.findViewById(ViewIds.rightFrame);
            actionButton = view.findViewById(ViewIds.actionButton);
            // The action button is optional in the layout, so it gets a listener only when found;
            // it reports action code 1.
            if (actionButton != null)
                actionButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (listener != null) listener.onItemAction(ObjViewHolder.this, item, 1);
                    }
                });

            progressBar = view.findViewById(ViewIds.progressBar);
            titleText = view.findViewById(ViewIds.titleText);
            // titleVisible still holds its initial true here, so the title starts visible.
            titleText.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
            timeText = view.findViewById(ViewIds.timeText);
            addressText = view.findViewById(ViewIds.addressText);
            speedText = view.findViewById(ViewIds.speedText);
            infoGroup = view.findViewById(ViewIds.infoGroup);
            // Starts with the night background because colorActive starts true; applyDayTheme
            // replaces it.
            infoGroup.setBackground(DrawableCache.getColorDrawableRes(context, ColorRes.secondaryNight));

            contactGroup = (ViewGroup) view.findViewById(ViewIds.sectionsContainer);
            // The second assignment is the one kept, so contactGroup is the lock control
            // container. bindContent copies its visibility to detailsLayout.
            contactGroup = (ViewGroup) view.findViewById(ViewIds.lockControlContainer);

            ViewGroup detailGroup = view.findViewById(ViewIds.vehicleStatusContainer);
            ViewGroup historyGroup = view.findViewById(ViewIds.historyContainer);

            expandGroup = view.findViewById(ViewIds.expandGroup);
            detailsLayout = view.findViewById(ViewIds.detailsLayout);

            shipmentDetails = view.findViewById(ViewIds.shipmentDetails);
            view.findViewById(ViewIds.detailsSeparator);

            shipmentView = view.findViewById(ViewIds.shipmentView);

            // reuse fragments already attached to the containers, otherwise add new ones
            if (fragmentManager != null)
            {
                // Fragments are looked up by container id first, so a holder built again over
                // views whose containers already hold fragments reuses them instead of stacking
                // duplicates.
                mapFragment = (LockControlFragment) fragmentManager.findFragmentById(ViewIds.lockControlContainer);

                // The new fragment is assigned to mapFragment inside the call, so the field is set
                // whichever branch runs.
                if (mapFragment == null) FragmentTransactions.addFragment(fragmentManager, ViewIds.lockControlContainer, mapFragment = new LockControlFragment(), false);

                detailFragment = (VehicleStatusFragment) fragmentManager.findFragmentById(ViewIds.vehicleStatusContainer);

                if (detailFragment == null) FragmentTransactions.addFragment(fragmentManager, ViewIds.vehicleStatusContainer, detailFragment = new VehicleStatusFragment(), false);

                historyFragment = (HistoryDayRecyclerFragment) fragmentManager.findFragmentById(ViewIds.historyContainer);

                if (historyFragment == null)
                {
                    historyFragment = new HistoryDayRecyclerFragment();

                    // Smooth scrolling is switched off before the fragment is added.
                    historyFragment.setSmoothScrolling(false);
                    FragmentTransactions.addFragment(fragmentManager, ViewIds.historyContainer, historyFragment, false);
                }


            }


        }

        /**
         * Shows the progress bar only on the move from 0 to 1, so overlapping requests do not
         * toggle it. For example, the two requests from onItemChanged take the count to 1 (shown)
         * and then 2.
         */
        private void incrementLoading()
        {
            loadCount++;

            if (loadCount == 1)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * For night colors, a record that has a location but no valid GPS fix gets the
         * gpsInvalidNight color; otherwise, and also when data is null, it gets secondaryNight.
         * Day colors are secondaryDay in both cases, so the difference shows only at night.
         */
        private void applyAddressColor(ClientRecData data, boolean colorActive)
        {
            if (data != null && data.hasLocation() && !data.isGpsValid())
                addressText.setTextColor(colorActive ? DrawableCache.getColor(context, ColorRes.gpsInvalidNight) : DrawableCache.getColor(context, ColorRes.secondaryDay));
            else
                addressText.setTextColor(colorActive ? DrawableCache.getColor(context, ColorRes.secondaryNight) : DrawableCache.getColor(context, ColorRes.secondaryDay));
        }

        /**
         * With showAddress the title is the street and the second line is the city, plus ", " and
         * the zip code only when the zip is non-null and non-empty; without it the title is the
         * name and the second line is the record's short address.
         */
        private void bindAddress(ClientObjDataExtended item, boolean showAddress)
        {
            if (item == null)
                return;

            titleText.setText(showAddress ? item.getStreet() : item.getName(context));

            if (item.getClientRecData() != null)
            {
                // either "city, zip code" or the short address of the last record
                String location = showAddress
                        ? (item.getCity() + ((item.getZipCode() != null && !item.getZipCode().isEmpty()) ? ", " + item.getZipCode() : ""))
                        : item.getClientRecData().getShortAddress();

                // A null or empty location falls back to the noAddress string.
                if (location != null && location.length() > 0)
                    addressText.setText(location);
                else
                    addressText.setText(StringRes.noAddress);

                // Speed is shown only when DateUtils.isRecent accepts the last record; otherwise
                // "-" is shown, followed by a space and the unit.
                speedText.setText(((item.getClientRecData() != null && DateUtils.isRecent(item.getClientRecData())) ? item.getClientRecData().Speed : "-") + " " + context.getResources().getString(StringRes.speedUnit));

                infoGroup.setVisibility(View.VISIBLE);
            } else
            {
                // Without record data there is no address, the speed text is cleared and the whole
                // info group is hidden.
                addressText.setText(StringRes.noAddress);
                speedText.setText(null);

                infoGroup.setVisibility(View.GONE);
            }
        }

        /**
         * Called from bindVisibility after bindContent has set the contact group, so for bikes
         * this overrides the own-object rule.
         */
        private void hideBikeGroup(ClientObjDataExtended item)
        {
            if (contactGroup != null) contactGroup.setVisibility(View.GONE);
        }

        /**
         * Buildings lose both the contact group and the shipment view, overriding the visibility
         * chosen earlier in bindContent.
         */
        private void hideBuildingGroups(ClientObjDataExtended item)
        {
            if (contactGroup != null) contactGroup.setVisibility(View.GONE);

            if (shipmentView != null) shipmentView.setVisibility(View.GONE);
        }

        /**
         * An item with a custom icon shows the object image and zeroes the right margins of the
         * right and events frames. Otherwise it colors the two icon backgrounds from the last
         * record's status, sets a tinted icon and gives both frames an 8 dp right margin.
         */
        private void bindIcon(ClientObjDataExtended item, boolean colorActive)
        {
            if (item == null)
                return;

            if (item.hasCustomIcon())
            {
                objImage.setVisibility(View.VISIBLE);
                noIconView.setVisibility(View.GONE);

                objImage.setObj(item);

                FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) rightFrame.getLayoutParams();
                rightParams.rightMargin = 0;
                rightFrame.setLayoutParams(rightParams);

                FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) eventsFrame.getLayoutParams();
                leftParams.rightMargin = 0;
                eventsFrame.setLayoutParams(leftParams);
            } else
            {

                noIconView.setVisibility(View.VISIBLE);
                objImage.setVisibility(View.GONE);

                ((GradientDrawable) iconBgA.getBackground()).setColor(ClientRecordViewHolder.plainStatusColor(context, item != null ? item.LastSampleRec : null, true));
                ((GradientDrawable) iconBgB.getBackground()).setColor(ClientRecordViewHolder.statusColor(context, item.LastSampleRec, true));

                // The list icon resource is tinted with the sensor color of the last record and
                // taken from the shared cache.
                Drawable drawable = getIconDrawable(item.getListImageResourceId(context), ClientRecordViewHolder.sensorColor(context, item != null ? item.LastSampleRec : null, true));
                iconButton.setImageDrawable(drawable);

                FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) rightFrame.getLayoutParams();

                // The margin is written only while it is still 0, so a rebind of a row that
                // already has it does not call setLayoutParams again; the same holds for the
                // events frame below.
                if (rightParams.rightMargin == 0)
                {
                    rightParams.rightMargin = (int) DisplayUtils.dpToPx(8, context);
                    rightFrame.setLayoutParams(rightParams);
                }

                FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) eventsFrame.getLayoutParams();

                if (leftParams.rightMargin == 0)
                {
                    leftParams.rightMargin = (int) DisplayUtils.dpToPx(8, context);
                    eventsFrame.setLayoutParams(leftParams);
                }
            }
        }

        /**
         * Resets the row views to visible, the info group only with record data, then hides by
         * object kind. bindContent calls it last so
         * these hide rules override earlier visibility choices.
         */
        private void bindVisibility(ClientObjDataExtended item)
        {
            titleText.setVisibility(titleVisible ? View.VISIBLE : View.GONE);

            timeText.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
            infoGroup.setVisibility(item.getClientRecData() != null ? View.VISIBLE : View.GONE);

            // for sim card objects we hide the speed info
            if (item.IsSIMCard) hideSimInfo(item);

            // for buildings we hide the contact group and the shipment view
            if (item.ObjType == VehicleType.Building.getValue())
            {
                hideBuildingGroups(item);
            }

            // for bicycles we hide only the contact group
            if (item.ObjType == VehicleType.Bike.getValue())
            {
                hideBikeGroup(item);
            }
        }

        /**
         * Hides the speed and the whole info group, overriding the reset at the top of
         * bindVisibility.
         */
        private void hideSimInfo(ClientObjDataExtended item)
        {
            speedText.setVisibility(View.GONE);
            infoGroup.setVisibility(View.GONE);
        }


        /**
         * Two-level cache lookup: it creates the per-resource map on first use, and on a miss for
         * the color it builds and stores a tinted drawable. The cache is static, so every holder
         * asking for the same resource and color gets the same Drawable instance.
         */
        private Drawable getIconDrawable(int resId, int color)
        {
            HashMap<Integer, Drawable> iconColors = drawableCache.get(resId);

            if (iconColors == null)
            {
                iconColors = new HashMap<Integer, Drawable>();
                drawableCache.put(resId, iconColors);
            }

            Drawable drawable = iconColors.get(color);

            if (drawable == null)
            {
                // newDrawable().mutate() gives this drawable its own state, so the color filter
                // does not tint other drawables loaded from the same resource.
                drawable = context.getResources().getDrawable(resId).getConstantState().newDrawable().mutate();
                // MULTIPLY multiplies the icon's pixels by the color.
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                iconColors.put(color, drawable.getCurrent());
            }

            return drawable;
        }

        /**
         * A valid GPS fix gives the theme's secondary color, chosen by colorActive. A null item,
         * missing record data or an invalid fix all give the fixed opaque color below.
         */
        private int gpsColor(ClientObjDataExtended item)
        {
            if (item != null && item.getClientRecData() != null && item.getClientRecData().isGpsValid())
                return colorActive ? DrawableCache.getColor(context, ColorRes.secondaryNight) : DrawableCache.getColor(context, ColorRes.secondaryDay);
            else
                return Color.argb(0xFF, 0xE3, 0x2F, 0x2F);
        }

        /**
         * The root layout serves as both the undo view and the transition view.
         */
        @Override
        public View getUndoView()
        {
            return root;
        }

        @Override
        public View getTransitionView()
        {
            return root;
        }

        @Override
        public UndoMode getUndoMode()
        {
            return UndoableViewHolder.UndoMode.Standard;
        }

        @Override
        protected int getUndoTextResId()
        {
            return StringRes.undoText;
        }

        /**
         * Hides the progress bar when the last running request finishes; it is called only from
         * the request callback's onDone.
         */
        private void decrementLoading()
        {
            loadCount--;

            if (loadCount == 0)
            {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Ranges are remembered by start time. A request with the same start and an equal end
         * returns at once, while a different end replaces the stored end and loads again. Entries
         * are never removed on completion, so a range loads once until onItemChanged clears
         * pendingRanges.
         */
        private void requestHistory(final ClientObjDataExtended item, org.joda.time.DateTime rangeStart, org.joda.time.DateTime rangeEnd)
        {
            // skip a range that was already requested
            if (pendingRanges.containsKey(rangeStart))
            {
                org.joda.time.DateTime compareEnd = pendingRanges.get(rangeStart);
                if (compareEnd.compareTo(rangeEnd) == 0) return;
            }

            pendingRanges.put(rangeStart, rangeEnd);

            incrementLoading();

            // The callback runs against whatever item the holder shows when it fires, which may
            // differ from the item passed here.
            SessionManager.getInstance().loadHistoryDays(item.getObjId(), rangeStart, rangeEnd, false,
                    new SessionManager.HistoryDaysCallback()
                    {
                        @Override
                        public void onDays(final ArrayList<HistoryDayData> days)
                        {
                            // ignore results for an object this holder no longer shows
                            if (days.get(0).ObjId != ObjViewHolder.this.item.getObjId()) return;

                            ArrayList<HistoryDayData> allItems;

                            if (historyFragment.getData() != null)
                            {
                                // Works on a copy so the fragment's current list is not altered
                                // before setItems.
                                allItems = new ArrayList<>(historyFragment.getData());
                            } else
                            {
                                allItems = new ArrayList<>();
                            }

                            ArrayList<HistoryDayData> toRemove = new ArrayList<>();

                            // replace days that were loaded again
                            for (HistoryDayData d : allItems)
                            {
                                // For each existing day, any new day with an equal Date marks it
                                // for removal. For example, existing days D1, D2, D3 and new days
                                // D3', D4 end as D1, D2, D3', D4 after the add and sort.
                                for (HistoryDayData newDay : days)
                                {
                                    if (d.Date.compareTo(newDay.Date) == 0)
                                    {
                                        toRemove.add(d);
                                    }
                                }
                            }

                            allItems.removeAll(toRemove);
                            allItems.addAll(days);

                            // The merged list is put back into the order of
                            // HistoryDayData.COMPARATOR, since new days are appended at the end.
                            Collections.sort(allItems, HistoryDayData.COMPARATOR);

                            historyFragment.setItems(allItems);
                        }

                        @Override
                        public void onError(int error, Exception e)
                        {
                            // The error code is passed as a string resource id for the toast text.
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPeriod(org.joda.time.DateTime rangeStart, org.joda.time.DateTime rangeEnd)
                        {

                        }

                        @Override
                        public void onDone()
                        {
                            decrementLoading();
                        }
                    });
        }

        /**
         * colorActive is cleared first because bindIcon, applyAddressColor and later bindContent
         * calls read it. The root takes the tertiary theme color, and expandGroup becomes
         * INVISIBLE, which keeps its space in the layout.
         */
        public void applyDayTheme()
        {
            colorActive = false;

            root.setBackground(DrawableCache.getColorDrawable(ResourceUtils.getThemeAttrData(context, AttrIds.attrTertiary)));
            titleText.setTextColor(DrawableCache.getColor(context, ColorRes.titleDay));
            speedText.setTextColor(DrawableCache.getColor(context, ColorRes.titleDay));

            addressText.setTextColor(DrawableCache.getColor(context, ColorRes.secondaryDay));
            timeText.setTextColor(DrawableCache.getColor(context, ColorRes.secondaryDay));

            infoGroup.setBackground(DrawableCache.getColorDrawable(DrawableCache.getColor(context, ColorRes.secondaryDay)));

            bindIcon(item, colorActive);
            // Runs only with record data; in day colors it yields the same secondaryDay as the
            // line above.
            if (item != null && item.getClientRecData() != null)
                applyAddressColor(item.getClientRecData(), colorActive);

            expandGroup.setVisibility(View.INVISIBLE);
        }

        public void setDirectionsResult(ClientMapPointNavigationRouteExtended result)
        {
            if (shipmentView != null) shipmentView.setDirectionsResult(result);
        }

        /**
         * Applies at once, and is also stored so that bindVisibility keeps it on the next bind.
         */
        public void setTitleVisible(boolean value)
        {
            titleVisible = value;

            if (titleText != null) titleText.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }

        /**
         * colorActive is set before timeText is colored because gpsColor reads it: a valid fix
         * gives secondaryNight, and anything else gives the fixed color. The root takes the
         * quaternary theme resource, and expandGroup becomes visible again.
         */
        public void applyNightTheme()
        {
            colorActive = true;

            root.setBackgroundResource(ResourceUtils.getThemeAttrResourceId(context, AttrIds.attrQuaternary));

            titleText.setTextColor(DrawableCache.getColor(context, ColorRes.titleNight));
            speedText.setTextColor(DrawableCache.getColor(context, ColorRes.titleNight));

            addressText.setTextColor(DrawableCache.getColor(context, ColorRes.secondaryNight));
            timeText.setTextColor(gpsColor(item));

            infoGroup.setBackground(DrawableCache.getColorDrawableRes(context, ColorRes.secondaryNight));

            bindIcon(item, colorActive);
            if (item != null && item.getClientRecData() != null)
                applyAddressColor(item.getClientRecData(), colorActive);

            expandGroup.setVisibility(View.VISIBLE);
        }

        /**
         * Has an effect only when the history fragment exists, which needs a fragment manager at
         * construction; rows from ObjListAdapter have none.
         */
        public void setHistoryListener(ItemChangeListener<HistoryDayData> listener)
        {
            if (historyFragment != null) historyFragment.setSelectionListener(listener);
        }

        public void setShipmentListener(ObjShipmentView.ShipmentListener listener)
        {
            if (shipmentView != null) shipmentView.setListener(listener);
        }

        /**
         * Stores the choice for later binds and rebinds the address of the current item right
         * away; bindAddress returns early for a null item.
         */
        public void setShowAddress(boolean showAddress)
        {
            this.showAddress = showAddress;

            bindAddress(item, showAddress);
        }

        /**
         * The order matters: visibility rules come last so they can override the choices made
         * above, and the icon and address use colorActive as set by the latest theme call.
         */
        @Override
        protected void bindContent(ClientObjDataExtended item)
        {
            if (item == null)
                return;

            // the contact group is shown only for own objects
            if (contactGroup != null)
            {
                contactGroup.setVisibility(item.isMyObj() ? View.VISIBLE : View.GONE);

                // detailsLayout takes whatever visibility the contact group was just given.
                detailsLayout.setVisibility(contactGroup.getVisibility());
            }

            if (shipmentView != null)
            {
                // The shipment view shows only when the last record carries a positive
                // ShipmentItemId, and shipmentDetails follows it.
                shipmentView.setVisibility(item.LastSampleRec != null && item.LastSampleRec.ShipmentItemId > 0 ? View.VISIBLE : View.GONE);

                shipmentDetails.setVisibility(shipmentView.getVisibility());
            }

            if (mapFragment != null) mapFragment.setDevice(item);

            if (shipmentView != null) shipmentView.setObjData(item);

            if (detailFragment != null) detailFragment.setData(item);

            if (historyFragment != null && item.LastSampleRec != null)
            {
                /*
                reload today's history if no days are loaded yet, the first day has no stop time
                or the last record is newer than it, and the last record is from today
                 */
                if (historyFragment.getData() == null
                        || historyFragment.getData().size() == 0
                        || historyFragment.getData().get(0).StopTime == null
                        || item.LastSampleRec.RecTime.isAfter(historyFragment.getData().get(0).StopTime))
                {
                    // Loads only when the last record is later than the start of today. If today's
                    // range is already in pendingRanges, requestHistory returns without a new
                    // load.
                    if (DateUtils.getStartOfToday().getTime() < item.LastSampleRec.RecTime.toDate().getTime())

                        requestHistory(item, org.joda.time.DateTime.now().withTimeAtStartOfDay(), org.joda.time.DateTime.now().withTimeAtStartOfDay().plusDays(1));

                   }
            }

            eventsText.setText(item.getUnconfirmedEventsString());
            // The events badge shows only for a positive count of unconfirmed events.
            eventsFrame.setVisibility(item.UnconfirmedEventsCount > 0 ? View.VISIBLE : View.GONE);

            // Selection styling applies only to clickable holders; a selected row gets the mark
            // and the selectedRow color.
            if (clickable)
            {
                if (item.isSelected())
                {
                    selectedMark.setVisibility(View.VISIBLE);
                    root.setBackgroundColor(DrawableCache.getColor(context, ColorRes.selectedRow));
                } else
                {
                    selectedMark.setVisibility(View.INVISIBLE);
                    // Deselected rows get the background of the current theme back.
                    if (colorActive)
                        root.setBackgroundResource(ResourceUtils.getThemeAttrResourceId(context, AttrIds.attrQuaternary));
                    else
                        root.setBackground(DrawableCache.getColorDrawable(ResourceUtils.getThemeAttrData(context, AttrIds.attrTertiary)));
                }
            }

            bindIcon(item, colorActive);
            // The right frame, which holds the action button, is shown only for the user's own
            // objects.
            rightFrame.setVisibility(item.isMyObj() ? View.VISIBLE : View.GONE);

            if (item.getDate() != null)
            {
                timeText.setText(DateUtils.formatRelativeShort(context, item.getDate().toDate(), false));
                // Night colors use gpsColor, so an invalid fix colors the time; day colors always
                // use secondaryDay.
                timeText.setTextColor(colorActive ? gpsColor(item) : DrawableCache.getColor(context, ColorRes.secondaryDay));
            } else
            {
                // Only the text is cleared; the last text color stays.
                timeText.setText(null);
            }

            bindAddress(item, showAddress);
            // Null record data gives the normal address color here.
            applyAddressColor(item.getClientRecData(), colorActive);
            bindVisibility(item);
        }

        @Override
        protected String getTransitionNameFor(ClientObjDataExtended item)
        {
            // The object id as a string names the transition; a null item gives null.
            return (item != null) ? Integer.toString(item.ObjId) : null;
        }

        public View getRootView()
        {
            return root;
        }

        public LockableScrollView getScrollView()
        {
            return scrollView;
        }

        /**
         * Clearing pendingRanges lets ranges requested for the previous object load again. The two
         * requests cover today 00:00 to tomorrow 00:00 and two days ago 00:00 to today 00:00,
         * which is three days in all and takes loadCount up by 2.
         */
        @Override
        protected void onItemChanged(ClientObjDataExtended oldData, ClientObjDataExtended newData)
        {
            // clear the history and load today and the two days before
            if (historyFragment != null)
            {
                historyFragment.setItems(new ArrayList<HistoryDayData>());

                pendingRanges.clear();

                if (item != null)
                {
                    requestHistory(item, org.joda.time.DateTime.now().withTimeAtStartOfDay(), org.joda.time.DateTime.now().withTimeAtStartOfDay().plusDays(1));
                    requestHistory(item, org.joda.time.DateTime.now().withTimeAtStartOfDay().minusDays(2), org.joda.time.DateTime.now().withTimeAtStartOfDay());
                }
            }

            if (getScrollView() != null)
            {
                // A new item is always shown from the top of the scroll view.
                getScrollView().scrollTo(0, 0);
            }
        }
    }


}
