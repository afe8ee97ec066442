/*
 * Shows one object's shipment as a card: title, status icon and line, route distance and arrival
 * time, or a realization summary table. setObjData and setDirectionsResult store their input and,
 * once object data is present, rerun updateInfo, which reads the shipment item and summary from
 * the object data, calls refreshDisplay to pick the layout mode, then writes the status line from
 * the shipment status and the latest route. The navigate button asks for confirmation, clears the
 * shipment through SessionManager under a progress indicator and then reports the shipment to the
 * listener. The close button only forwards a close request.
 */
package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import res.ids.ViewIds;

import app.contracts.SessionManager;
import app.util.DateUtils;
import app.util.DialogUtils;

import pl.cysavo.pda.android.shared.activities.BaseProgressActivity;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRouteExtended;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;
import pl.garbevio.m.comboclientmobile.model.ShipmentItemRealizationSummary;

public class ObjShipmentView extends FrameLayout {

    /**
     * Callbacks to the hosting screen: onCloseRequested comes from the close button, and
     * onItemSelected comes after a confirmed clear, carrying the shipment shown at confirmation
     * time.
     */
    public interface ShipmentListener {
        void onCloseRequested();

        void onItemSelected(ShipmentItem item);
    }

    private ShipmentListener listener;

    private ImageView statusImage;

    private TextView titleText;

    private TextView statusText;

    private TextView trackDistanceText;

    private TextView trackTimeText;

    private TextView optimalDistanceText;

    private TextView optimalTimeText;

    private LinearLayout infoLayout;

    private TableLayout trackTable;

    private TableLayout summaryTable;

    private ImageButton navigateButton;

    private ImageButton closeButton;

    /**
     * Remembered so that updateInfo can put the navigate button back to this value for a shipment
     * that is still under way, after hiding it for a finished one.
     */
    private int buttonsVisibility = View.VISIBLE;

    private ClientObjDataExtended objData;

    /**
     * Kept between calls so that a later setObjData redraws with the last route received.
     */
    private ClientMapPointNavigationRouteExtended directionsResult;

    private ShipmentItem shipmentItem;

    private ShipmentItemRealizationSummary realizationSummary;

    public ObjShipmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A realized shipment gets the stopped icon; every other status gets the active icon.
     */
    private int statusIconRes(ShipmentItem item) {
        return item.Status == ShipmentItem.IsRealized
                ? DrawableIds.shipment_stopped : DrawableIds.shipment_active;
    }

    /**
     * Called from the constructor, before any setter can run.
     */
    private void init() {
        View v = FrameLayout.inflate(getContext(), ConstRes.obj_shipment_view, null);

        trackTable = v.findViewById(ViewIds.track_table);
        summaryTable = v.findViewById(ViewIds.summary_table);
        infoLayout = v.findViewById(ViewIds.info_layout);

        // The summary table starts hidden; setSummaryMode swaps it with the track table and info
        // layout.
        summaryTable.setVisibility(View.GONE);

        trackTimeText = v.findViewById(ViewIds.track_time_text);
        trackDistanceText = v.findViewById(ViewIds.track_distance_text);

        optimalTimeText = v.findViewById(ViewIds.optimal_time_text);
        optimalDistanceText = v.findViewById(ViewIds.optimal_distance_text);

        statusImage = v.findViewById(ViewIds.status_image);
        titleText = v.findViewById(ViewIds.shipment_title_text);
        statusText = v.findViewById(ViewIds.status_text);

        navigateButton = v.findViewById(ViewIds.navigate_button);
        navigateButton.setVisibility(buttonsVisibility);
        navigateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on a negative answer; only a positive answer starts the clear
                // request.
                DialogUtils.showMessageDialogById(getContext(),
                        StringRes.shipment_clear_question, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onPositive() {
                                // Copied before the asynchronous call, so the listener gets the
                                // shipment shown when the user confirmed even if shipmentItem is
                                // replaced meanwhile.
                                ShipmentItem shipment = shipmentItem;
                                ((BaseProgressActivity) getContext()).startDefaultProgress();
                                // Needs objData and its LastSampleRec to be non-null at
                                // confirmation time, or this line throws.
                                SessionManager.getInstance().clearShipmentItem(objData.ObjId,
                                        objData.LastSampleRec.ShipmentId,
                                        new SessionManager.ShipmentCallback() {
                                            @Override
                                            public void onDone() {
                                                ((BaseProgressActivity) getContext()).stopDefaultProgress();
                                            }

                                            @Override
                                            public void onShipmentResult(Boolean cleared) {
                                                // The listener is told whatever the value of cleared
                                                // is.
                                                if (listener != null) {
                                                    listener.onItemSelected(shipment);
                                                }
                                            }

                                            @Override
                                            public void onError(int errorId, Exception e) {
                                            }
                                        });

                            }

                            @Override
                            public void onNegative() {

                            }
                        });

            }
        });

        closeButton = v.findViewById(ViewIds.close_button);
        closeButton.setVisibility(buttonsVisibility);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseRequested();
                }
            }
        });

        if (v != null && objData != null) {
            updateInfo(objData, directionsResult);
        }

        addView(v);
    }

    /**
     * Requires a BaseProgressActivity context and a non-null objData, and stops any running
     * progress indicator first. The status line depends on the status: a realized shipment shows
     * its stop time, one that is not realized shows the current time, and any other status shows
     * route details.
     */
    private void updateInfo(ClientObjDataExtended objData,
            ClientMapPointNavigationRouteExtended result) {

        ((BaseProgressActivity) getContext()).stopDefaultProgress();
        this.shipmentItem = objData.getShipmentItem();
        this.realizationSummary = objData.getShipmentItemRealizationSummary();
        // Without a shipment item this clears the title and status shown before.
        refreshDisplay();

        if (shipmentItem != null) {
            if (shipmentItem.Status == ShipmentItem.IsRealized) {
                statusText.setText(getContext().getString(StringRes.shipment_stopped_label) + " \u2022 "
                        + DateUtils.formatTimeJoda(shipmentItem.StopTime));
                navigateButton.setVisibility(View.GONE);
            } else if (shipmentItem.Status == ShipmentItem.IsNotRealized) {
                statusText.setText(getContext().getString(StringRes.shipment_closed_label) + " \u2022 "
                        + DateUtils.formatTime(DateUtils
                                .now()));
                navigateButton.setVisibility(View.GONE);
            } else {

                // The distance uses integer division, so a Length of 2500 shows as 2 km. The
                // arrival time is now plus the travel time in seconds, so 600 s gives now plus ten
                // minutes. Without a route the line reads "no route" if the object has a position,
                // and is cleared otherwise.
                statusText.setText((result != null ? (result.Length.intValue() / 1000) + getContext().getString(StringRes.km_unit) + " \u2022 "
                        + DateUtils
                                .formatTime(DateUtils.addSeconds(DateUtils.now(),
                                        (int) (result.getFinalTravelTime())))
                        : (objData.hasPosition()
                                ? getContext().getString(StringRes.no_route) : null)));
                // Restores the caller's chosen visibility after the finished-status branches hid
                // the button.
                navigateButton.setVisibility(buttonsVisibility);
            }
        }
    }

    /**
     * true shows only the summary table; false shows the track table and info layout and hides the
     * summary.
     */
    private void setSummaryMode(boolean enable) {
        if (enable) {
            trackTable.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            summaryTable.setVisibility(View.VISIBLE);
        } else {
            trackTable.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            summaryTable.setVisibility(View.GONE);
        }
    }

    /**
     * The title is written only in the non-summary mode, while the status icon is set in both
     * modes.
     */
    private void refreshDisplay() {
        if (shipmentItem != null) {
            // The summary is shown only when it belongs to the current shipment item.
            if (realizationSummary == null || realizationSummary.ShipmentItemId != shipmentItem.ShipmentItemId) {
                setSummaryMode(false);
                titleText.setText(shipmentItem.Title);
            } else {
                setSummaryMode(true);

                // Two decimals in the default locale, so a distance of 12.345 shows as "12.35 km".
                trackDistanceText.setText(
                        String.format("%.2f", realizationSummary.TotalDistanceFromTrack) + " km");
                // The times are shown in their own toString form.
                trackTimeText.setText("" + realizationSummary.TotalTimeFromTrack.toString());

                optimalDistanceText.setText(String.format("%.2f",
                        realizationSummary.TotalDistanceFromOptimalRoute) + " km");
                optimalTimeText.setText("" + realizationSummary.TotalTimeFromOptimalRoute.toString());
            }

            statusImage.setImageResource(statusIconRes(shipmentItem));
        } else {
            titleText.setText(null);
            statusText.setText(null);
        }
    }

    /**
     * Sets the text from the resource id; the next updateInfo overwrites it.
     */
    public void showNoRoute() {
        statusText.setText(StringRes.no_route);
    }

    public ClientMapPointNavigationRouteExtended getDirectionsResult() {
        return directionsResult;
    }

    /**
     * Drops the route shown so far, while a new one is fetched for a changed destination.
     */
    public void resetDirections() {
        setDirectionsResult(null);
    }

    /**
     * The buttons are updated straight away and the value is stored for later updateInfo calls.
     */
    public void setButtonsVisibility(int visibility) {
        this.buttonsVisibility = visibility;

        if (navigateButton != null) {
            navigateButton.setVisibility(visibility);
        }

        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }

    /**
     * Passing null makes updateInfo fall back to the "no route" or empty status line.
     */
    public void setDirectionsResult(
            ClientMapPointNavigationRouteExtended directionsResult) {
        this.directionsResult = directionsResult;
        if (objData != null) {
            updateInfo(objData, directionsResult);
        }
    }

    public void setListener(ShipmentListener listener) {
        this.listener = listener;
    }

    /**
     * null only clears the field and leaves the current display as it is.
     */
    public void setObjData(ClientObjDataExtended objData) {
        this.objData = objData;
        if (objData != null) {
            updateInfo(objData, directionsResult);
        }
    }

}
