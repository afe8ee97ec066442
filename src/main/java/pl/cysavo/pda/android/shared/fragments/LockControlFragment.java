/*
 * Shows lock controls for one device and runs commands through a popup. A click on open, close or
 * signal checks the user's rights and the connection, records the command's texts and icons, and
 * shows a popup with a confirmation panel. The popup's action button sends the ServerTasks
 * request, starts a background loop that animates a gauge on the main thread, and slides from the
 * confirmation overlay to the progress panel. Results come back through onIndexed, keyed by index,
 * and stop the loop, set the status, vibrate and update the lock state. Whether open or close is
 * shown follows hasLockInput, which comes from the device's active inputs except within 15 seconds
 * after a successful command.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.analytics.ServerTasks;
import app.cache.DrawableCache;
import app.contracts.SessionManager;
import app.util.PopupHelper;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.garbevio.comboclientmobile.engine.IndexedCallback;
import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.pawelkleczkowski.customgauge.CustomGauge;

public class LockControlFragment extends ProgressFragment implements View.OnClickListener, IndexedCallback {

    enum LockCommand {
        OPEN_LOCKS,
        OPEN_LOCKS_AND_STARTER_LOCK_OFF,
        STARTER_LOCK_OFF,
        CLOSE_LOCKS,
        SIGNAL
    }


    ImageButton starterButton = null;

    ImageButton openButton = null;

    ImageButton closeButton = null;

    ImageButton signalButton = null;

    ImageButton infoButton = null;

    ViewGroup panelView = null;

    FrameLayout overlayView = null;

    TextView messageView = null;

    Button actionButton = null;

    Button dismissButton = null;

    /**
     * True when the active inputs contain 74; true shows the close button and false shows the open
     * button.
     */
    boolean hasLockInput;

    boolean hasStarterInput;

    TextView statusText = null;

    CustomGauge gauge = null;

    ImageView icon1 = null;

    ImageView icon2 = null;

    Button cancelButton = null;

    /**
     * Volatile because the polling thread reads it while the main thread writes it; while it is
     * false, onIndexed drops results.
     */
    volatile boolean running = true;

    /**
     * Gauge increment per tick, set as maxValue / divisor, which is 100/15 = 6 by integer
     * division.
     */
    int step = 0;

    int maxValue = 100;

    int divisor = 15;

    int iconRes = -1;

    int iconResOff = -1;

    /**
     * Chosen by the last button clicked, then read when the action button is pressed and again
     * when a result arrives.
     */
    LockCommand command = LockCommand.CLOSE_LOCKS;

    String pendingText = "";

    String successText = "";

    String failText = "";

    String detailText = "";

    String buttonText = "Tak";

    private ClientObjDataExtended device;

    View rootView;

    /**
     * Until this time, setDevice leaves the input flags alone; null means inputs are always
     * applied.
     */
    Date nextRefresh = null;

    /**
     * Holds the popup window and its content view; the dismiss callback sets it back to null.
     */
    private Pair<android.widget.PopupWindow, View> popup = null;

    /**
     * Bound to the main looper so the polling thread can post gauge updates to the UI.
     */
    Handler handler = null;

    public LockControlFragment() {

    }

    /**
     * A null list sets both flags to false, which shows the open button.
     */
    private void applyInputs(ArrayList<Integer> inputs){
        int idx = -1;
        if(inputs != null){
            idx = inputs.indexOf(13);
        }
        hasLockInput = (inputs != null && inputs.indexOf(74) > -1);
        hasStarterInput = (inputs != null && inputs.indexOf(5) > -1);
        refreshButtons();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        this.handler = new Handler (Looper.getMainLooper());
        rootView = inflater.inflate(ConstRes.F, container, false);

        openButton = rootView.findViewById(ViewIds.c4);
        closeButton = rootView.findViewById(ViewIds.b4);
        signalButton = rootView.findViewById(ViewIds.H6);
        infoButton = rootView.findViewById(ViewIds.o7);
        TextView infoText = rootView.findViewById(ViewIds.J1);

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        signalButton.setOnClickListener(this);
        // Resets the flags first, so a device without a last sample still gets a defined button
        // state.
        applyInputs(null);
        if(device != null) {
            final ClientRecData lastRec = device.LastSampleRec;
            if (lastRec != null) {
                applyInputs(lastRec.ActiveInputs);
            }
        }
        return rootView;
    }

    private void setGaugeVisible(boolean isVisible){
        if(isUiUnavailable()){
            return;
        }
        gauge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * While running, the thread posts tickGauge about once a second. The loop checks the flag only
     * after each sleep, so it can post one more tick after stopPolling. The cancel button is
     * hidden while the loop runs.
     */
    private void startPolling() {
        cancelButton.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(running){
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tickGauge();
                            }
                        });
                        Thread.sleep(1000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Ends the loop and shows the cancel button again.
     */
    private void stopPolling() {
        running = false;
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay slides right by its own width and fades out, then becomes GONE. The panel is
     * moved one width to the left at start and slides in to 0 as it fades in.
     */
    private void animatePanels(){

        overlayView.animate()
                .translationX(overlayView.getWidth())
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        overlayView.setVisibility(View.GONE);
                    }
                });

        panelView.setAlpha(0);
        panelView.animate()
                .translationX(0)
                .alpha(1)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        panelView.setTranslationX(0 - panelView.getWidth());
                        panelView.setVisibility(View.VISIBLE);
                    }
                });


    }

    /**
     * Only alpha is scaled, e.g. an opaque colour (255) at 0.1 gives round(25.5) = 26.
     */
    private int fadeColor(int color, float percent){
        final int alpha = Color.alpha(color);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(Math.round((float)alpha * percent),red,green,blue);
    }

    /**
     * Wraps before overflowing: with step 6, a value of 96 would reach 102 > 100, so it restarts
     * at 0 and becomes 6. Values then cycle 6, 12, …, 96.
     */
    private void tickGauge(){
        if(isUiUnavailable()){
            return;
        }
        int newVal = gauge.getValue();

        if((newVal + step) > maxValue){
            newVal = 0;
        }
        newVal += step;

        gauge.setValue(newVal);
    }

    /**
     * Only raises the value and never lowers it, so a success can fill the gauge to 100.
     */
    private void ensureGaugeAtLeast(int test){
        if(isUiUnavailable()){
            return;
        }
        int v =  gauge.getValue();
        if(v < test){
            gauge.setValue(test);
        }
    }

    private void setStatus(String newText){
        if(isUiUnavailable()){
            return;
        }
        statusText.setText(newText);
    }

    private void refreshButtons(){
        if(isUiUnavailable()){
            return;
        }
        // The buttons exist only after onCreateView, so earlier calls change nothing.
        if(openButton == null || closeButton == null || signalButton == null || infoButton == null){
            return;
        }
        if(getActivity() != null ) {
            final ClientObjDataExtended clientObjDataExtended = device;
            if (clientObjDataExtended != null && clientObjDataExtended.isConnected()) {
                final ClientObjData objData = device;
                final ClientRecData lastRec = objData.LastSampleRec;
                if (lastRec != null) {
                    if (lastRec.ActiveInputs != null) {
                        if (!hasStarterInput && objData.ObjExtName != null) {

                        }
                    }
                }
            }
        }
        // Every call re-enables all four buttons, then shows exactly one of open or close.
        openButton.setEnabled(true);
        closeButton.setEnabled(true);
        signalButton.setEnabled(true);
        infoButton.setEnabled(true);
        if(hasLockInput){
            openButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
        }
    }

    private void setIcon(int iconRes){
        if(isUiUnavailable()){
            return;
        }
        icon1.setImageResource(iconRes);
    }

    /**
     * Ignored for a null device or when the fragment is not attached. The progress container's
     * visibility follows hasIBeacon, and the null check covers a root view that is not yet
     * created.
     */
    public void setDevice(ClientObjDataExtended d){
        if(d == null || getActivity() == null){
            return;
        }
        if (getProgressContainer() != null) {
            getProgressContainer().setVisibility(d.hasIBeacon() ? View.VISIBLE : View.GONE);
        }
        device = d;
        if (device != null) {
            // For example, within 15 seconds after a successful open, a new sample does not switch
            // the button back to open.
            if (device.LastSampleRec != null && (nextRefresh == null || nextRefresh.getTime() < new Date().getTime())) {
                applyInputs(device.LastSampleRec.ActiveInputs);
            }
        }
    }

    @Override
    protected FrameLayout getProgressContainer() {
        return (FrameLayout)rootView;
    }

    /**
     * Results are dispatched by index. 81 carries a string, where non-null means success. 87 and
     * 90 carry a string that starts a follow-up open or closed check, and polling continues. 86
     * (non-null), 82 and 84 carry a Boolean, where null counts as failure. 76 only refreshes the
     * buttons.
     */
    @Override
    public void onIndexed(Object data, Integer index) {
        if(isUiUnavailable() || !running){
            return;
        }
        if(index == Integer.valueOf(81)){
            final String response = (String)data;
            if(response != null){
                stopPolling();
                setIcon(iconResOff);
                ensureGaugeAtLeast(100);
                setGaugeVisible(false);
                setStatus(successText);
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            } else {
                setStatus(failText);
                setGaugeVisible(false);
                stopPolling();
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
                vibrator.vibrate(750);
            }

        } else if(data != null && index == 76){
            Boolean response = (Boolean) data;
            refreshButtons();
        } else if(index == 87) {
            final String response = (String) data;
            if(response != null) {
                ServerTasks.isObjLocksOpenedAsync(response, this);
                setStatus(getResources().getString(StringRes.m0));
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            } else {
                setStatus(failText);
                setGaugeVisible(false);
                stopPolling();
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
                vibrator.vibrate(750);
            }
        }  else if(index == 90) {
            final String response = (String) data;
            if(response != null) {
                ServerTasks.isObjLocksClosedAsync(response, this);
                setStatus(getResources().getString(StringRes.m0));
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            } else {
                setStatus(failText);
                setGaugeVisible(false);
                stopPolling();
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
                vibrator.vibrate(750);
            }
        } else if((data != null && index == 86) || index == 82 || index == 84){
            // A null value at index 82 or 84 is treated as false, not cast.
            final boolean response = data != null && (Boolean) data;
            if(response){
                stopPolling();
                setIcon(iconResOff);
                ensureGaugeAtLeast(100);
                setGaugeVisible(false);
                setStatus(successText);
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                // After a success, the two open commands set the flag to true, so close is shown
                // next; any other command sets it to false.
                hasLockInput = command == LockCommand.OPEN_LOCKS_AND_STARTER_LOCK_OFF || command == LockCommand.OPEN_LOCKS;
                if(command == LockCommand.CLOSE_LOCKS){
                    hasLockInput = false;
                }
                refreshButtons();
                Calendar cal = Calendar.getInstance();
                // Dates at or before this time let setDevice apply inputs again.
                cal.add(Calendar.SECOND, 15); // ignore device inputs for the next 15 seconds
                this.nextRefresh = cal.getTime();
            } else {
                setStatus(failText);
                setGaugeVisible(false);
                stopPolling();
                Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
                vibrator.vibrate(750);
            }
        }
    }



    @Override
    public void onClick(View v) {

        // Checked before the rights and connection checks, so cancel works even when offline or
        // without rights.
        if(v == cancelButton){
            stopPolling();
            popup.first.dismiss();
            return;
        }

        // Without command rights, only an informational alert is shown, and its button just closes
        // it.
        if(!SessionManager.getInstance().getUserData().hasRightsToSendCommands()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(StringRes.U1);
            builder.setMessage(StringRes.h1);
            builder.setPositiveButton(StringRes.i2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        // When the session is offline, the same kind of alert is shown and nothing is sent.
        if(!SessionManager.getInstance().isConnected()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(StringRes.s0);
            builder.setMessage(StringRes.h1);
            builder.setPositiveButton(StringRes.i2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        if(this.device == null){
            return;
        }

        final String objName = device.ObjName;

        boolean showPopup = false;

        // Each branch records the command and its texts and icons, then sets showPopup; nothing is
        // sent until the action button is pressed.
        if(v == starterButton){

            command = LockCommand.STARTER_LOCK_OFF;

            pendingText = getResources().getString(StringRes.q3);
            successText = getResources().getString(StringRes.t3);
            failText = getResources().getString(StringRes.p3);

            iconRes = DrawableIds.W;
            iconResOff = DrawableIds.W;
            detailText = getResources().getString(StringRes.s3);

            buttonText = getResources().getString(StringRes.r3);

            showPopup = true;
        } else if(v == closeButton){

            command = LockCommand.CLOSE_LOCKS;

            pendingText = getResources().getString(StringRes.Y);
            successText = getResources().getString(StringRes.b0);
            failText = getResources().getString(StringRes.X);

            iconRes = DrawableIds.T0;
            iconResOff = DrawableIds.a1;
            detailText = getResources().getString(StringRes.a0);

            buttonText = getResources().getString(StringRes.Z);

            showPopup = true;
        } else if(v == openButton){

            command = LockCommand.OPEN_LOCKS_AND_STARTER_LOCK_OFF;

            pendingText = getResources().getString(StringRes.d0);
            successText = getResources().getString(StringRes.g0);
            failText = getResources().getString(StringRes.c0);

            iconRes = DrawableIds.W0;
            iconResOff = DrawableIds.V0;
            detailText = getResources().getString(StringRes.f0);

            buttonText = getResources().getString(StringRes.e0);

            showPopup = true;
        } else if(v == signalButton){

            command = LockCommand.SIGNAL;

            pendingText = getResources().getString(StringRes.i0);
            successText = getResources().getString(StringRes.l0);
            failText = getResources().getString(StringRes.h0);

            iconRes = DrawableIds.i1;
            iconResOff = DrawableIds.h1;
            detailText = getResources().getString(StringRes.k0);

            buttonText = getResources().getString(StringRes.j0);

            showPopup = true;
        } else if(v == actionButton){
            setStatus(pendingText);
            setIcon(iconRes);
            setGaugeVisible(true);
            // Must be true before startPolling, or the loop exits at once; it also re-enables
            // result handling in onIndexed.
            running = true;
            if(command == LockCommand.OPEN_LOCKS_AND_STARTER_LOCK_OFF) {
                ServerTasks.getOpenLocksAndStarterLockOffAsync(device.ObjId, this);
            } else if(command == LockCommand.CLOSE_LOCKS) {
                ServerTasks.getStarterLockOnAsync(device.ObjId,this);
            } else if(command == LockCommand.SIGNAL) {
                ServerTasks.getSignalObjAsync(device.ObjId, this);
            }
            startPolling();
            animatePanels();
        } else if(v == dismissButton){
            stopPolling();
            popup.first.dismiss();
        }

        // Views are looked up again in each new popup, so the fields always point at the newest
        // popup.
        if(showPopup) {

            popup = PopupHelper.showPopup(getActivity(), ConstRes.b0,  -1, false, true, null, new PopupHelper.DismissCallback() {
                @Override
                public void onDismissed() {
                    popup = null;

                }
            });

            TextView deviceText = popup.second.findViewById(ViewIds.K2);
            deviceText.setText(objName);

            statusText = popup.second.findViewById(ViewIds.s1);
            gauge = popup.second.findViewById(ViewIds.u6);
            icon1 = popup.second.findViewById(ViewIds.t3);
            icon2 = popup.second.findViewById(ViewIds.u3);
            TextView mainText = popup.second.findViewById(ViewIds.A7);
            cancelButton = popup.second.findViewById(ViewIds.j5);

            overlayView = popup.second.findViewById(ViewIds.Q);
            messageView = popup.second.findViewById(ViewIds.R);
            actionButton = popup.second.findViewById(ViewIds.N);
            dismissButton = popup.second.findViewById(ViewIds.M);

            dismissButton.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            panelView = popup.second.findViewById(ViewIds.B5);

            // Gives 6 with the default fields.
            step = maxValue / divisor;

            if(gauge != null) {
                gauge.setPointStartColor(DrawableCache.getColor(getActivity(), ColorRes.i));
                gauge.setPointEndColor(DrawableCache.getColor(getActivity(), ColorRes.i));

                // The stroke uses the same colour at 10% alpha, behind the full-colour pointer.
                gauge.setStrokeColor(fadeColor(DrawableCache.getColor(getActivity(), ColorRes.i), 0.1f));

            }
            icon1.setImageResource(iconRes);
            icon2.setImageResource(iconRes);
            actionButton.setText(buttonText);
            messageView.setText(detailText);

            // Anchored to the root view; the popup is not shown while the activity is finishing.
            if (!getActivity().isFinishing()) {
                popup.first.showAtLocation(getProgressContainer(), Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
}
