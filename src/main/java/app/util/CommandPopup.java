/*
 * Shows a popup that sends one command for an object and reports its progress and outcome.
 * configure picks messages, icons, hint and button text from the action code and opens the popup.
 * With autoSend it goes straight to the progress view and calls the send callable; otherwise it
 * shows a hint and a send button, whose click does the same after rights and access checks. While
 * a command is pending, a background thread advances a gauge once a second on the main thread. The
 * caller then calls showSuccess, showFailure or showBusy; the first two stop the gauge and reveal
 * an action button that closes the popup and runs the stored callable.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.cache.DrawableCache;
import app.contracts.SessionManager;
import app.monitor.log.Logger2;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.pawelkleczkowski.customgauge.CustomGauge;

public class CommandPopup implements View.OnClickListener {
    /**
     * Holds the popup window and its inflated view. It is cleared on dismiss, so later showMessage
     * calls do not show it again.
     */
    private Pair<PopupWindow, View> popupPair = null;
    private Activity activity = null;
    private ClientObjDataExtended objData;
    ViewGroup contentLayout = null;
    FrameLayout infoLayout = null;
    TextView hintView = null;
    Button sendButton = null;
    Button cancelButton = null;
    TextView messageView = null;
    CustomGauge gauge = null;
    ImageView iconImage = null;
    ImageView secondIconImage = null;
    Button actionButton = null;
    /**
     * Stored by showSuccess or showFailure and run when the action button is pressed.
     */
    Callable<Void> successCallable;
    /**
     * Supplied by configure and called each time a send starts.
     */
    Callable<Void> sendCallable;
    Callable<Void> cancelCallable;
    Handler handler = null;
    Vibrator vibrator = null;
    boolean autoCloseOnFailure = false;
    boolean autoCloseOnSuccess = false;

    /**
     * Loop flag for the ticker thread. stopTicker clears it, and the loop ends after its current
     * sleep.
     */
    boolean ticking = true;
    int gaugeStep = 0; // gauge step at a time
    /**
     * With 15 divisions, showPopup sets the step to 100/15 = 6 by integer division.
     */
    int gaugeMax = 100;
    int gaugeDivisions = 15; // number of divisions to show in gauge


    /**
     * These stay at -1 or empty until configure matches an action code; an unmatched code leaves
     * icons and texts at these defaults.
     */
    int defaultIconRes = -1;
    int failureIconRes = -1;
    int successIconRes = -1;
    String initialMessage = "";
    String failureMessage = "";
    String successMessage = "";
    String hintText = "";
    String sendButtonText = "";

    /**
     * Uses a handler on the main looper, so posts from the ticker thread and delayed failures
     * update views on the UI thread.
     */
    public CommandPopup(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Scales only the alpha channel and rounds it, leaving RGB unchanged. Example: alpha 255 with
     * factor 0.1 gives 26.
     */
    private int scaleColorAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns the root view of the activity's window, used as the anchor for showAtLocation. It is
     * null when the activity or its content view is missing.
     */
    private View findContentRoot(Activity activity)
    {
        if( activity == null || activity.findViewById(android.R.id.content) == null ) return null;
        return activity.findViewById(android.R.id.content).getRootView();
    }

    /**
     * Wraps instead of exceeding the max. With step 6, a value of 96 would become 102, which is
     * over 100, so it restarts from 0 and becomes 6.
     */
    private void advanceGauge() {
        if(isActivityGone()) return;
        int value = gauge.getValue();
        if( (value + gaugeStep) > gaugeMax ) value = 0;
        gauge.setValue(value + gaugeStep);
    }

    /**
     * Raises the gauge but never lowers it; showFailure uses this to fill the gauge to 100.
     */
    private void ensureGaugeAtLeast(int val) {
        if(isActivityGone()) return;
        if( gauge.getValue() < val ) gauge.setValue(val);
    }

    /**
     * If the popup exists but is not on screen, for example because no content root was found when
     * it was built, it is shown here before the text is set.
     */
    private void showMessage(CharSequence text) {
        if (isActivityGone()) return;
        if( popupPair != null && ! popupPair.first.isShowing() && findContentRoot(getActivity()) != null ) popupPair.first.showAtLocation(findContentRoot(getActivity()), Gravity.CENTER_HORIZONTAL, 0, 0);
        messageView.setText(text);
    }

    private void setIcon(int resourceId) {
        if(isActivityGone()) return;
        iconImage.setImageResource(resourceId);
    }

    private void setGaugeVisible(boolean visible) {
        if(isActivityGone()) return;
        gauge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the popup, binds its views and listeners, applies the texts and icons chosen by
     * configure, and shows it centred horizontally. The view lookups must run before anything that
     * calls showMessage, setIcon or the ticker, because those use these fields.
     */
    private void showPopup(Activity activity, boolean showMainType) {

        // The dismiss callback clears popupPair, so other methods can tell the popup is gone.
        popupPair = PopupHelper.showPopup(activity, ConstRes.commandPopup, -1, false, true, null, new PopupHelper.DismissCallback() {
            @Override
            public void onDismissed() {
                popupPair = null;
            }
        });

        // Gives the window a non-null, empty background drawable.
        popupPair.first.setBackgroundDrawable(new BitmapDrawable());

        ((TextView) popupPair.second.findViewById(ViewIds.objName)).setText(objData.ObjName);

        messageView = popupPair.second.findViewById(ViewIds.message);
        gauge = popupPair.second.findViewById(ViewIds.gauge);
        iconImage = popupPair.second.findViewById(ViewIds.icon);
        secondIconImage = popupPair.second.findViewById(ViewIds.secondIcon);
        actionButton = popupPair.second.findViewById(ViewIds.actionButton);

        infoLayout = popupPair.second.findViewById(ViewIds.infoLayout);
        hintView = popupPair.second.findViewById(ViewIds.hint);
        sendButton = popupPair.second.findViewById(ViewIds.sendButton);
        cancelButton = popupPair.second.findViewById(ViewIds.cancelButton);

        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        contentLayout = popupPair.second.findViewById(ViewIds.contentLayout);
        // The step is derived here from the current max and divisions, e.g. 100/15 = 6.
        gaugeStep = gaugeMax/gaugeDivisions;

        // Point start and end use the gauge colour; the track uses the same colour at a tenth of
        // its alpha.
        if( gauge != null ) {
            gauge.setPointStartColor(DrawableCache.getColor(activity, ColorRes.gaugeColor));
            gauge.setPointEndColor(DrawableCache.getColor(activity, ColorRes.gaugeColor));
            // alpha = 10%
            gauge.setStrokeColor(scaleColorAlpha(DrawableCache.getColor(activity, ColorRes.gaugeColor), 0.1f));
        }

        // set initial values
        iconImage.setImageResource(defaultIconRes);
        // Both icons start with the default icon; only the first one changes later through
        // setIcon.
        secondIconImage.setImageResource(defaultIconRes);
        sendButton.setText(sendButtonText);
        hintView.setText(hintText);

        if( !isActivityGone() && findContentRoot(getActivity()) != null )  popupPair.first.showAtLocation(findContentRoot(getActivity()), Gravity.CENTER_HORIZONTAL, 0, 0);

        // autoSend path: skips the hint view and starts sending at once. These are the same steps
        // as the send button, but without the slide animation or the rights checks in onClick.
        if (showMainType) {
            infoLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            showMessage(initialMessage);
            setIcon(defaultIconRes);
            setGaugeVisible(true);
            ticking = true;
            startTicker();
            // Failures of the send callable are only logged; the gauge keeps ticking until a
            // result method is called.
            try {
                sendCallable.call();
            } catch (Exception e) {
                Logger2.info("sendCommandCallable", e.toString());
            }
        }
    }

    /**
     * Hides the action button while the command is pending. Starts a new thread that posts
     * advanceGauge to the main handler every second while ticking stays true.
     */
    private void startTicker() {
        actionButton.setVisibility(View.GONE);

        Thread commandTicker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (ticking) {
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                advanceGauge();
                            }
                        });
                        // Sets a one-second pace. An interrupt is printed, and the loop continues
                        // while ticking is true.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        commandTicker.start();
    }

    /**
     * Ends the ticker loop and shows the action button that closes the popup.
     */
    private void stopTicker() {
        ticking = false;
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the hint layout out to the right while fading it, and slides the progress layout in
     * from the left.
     */
    private void animateToGauge() {
        infoLayout.animate().translationX(infoLayout.getWidth()).alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The layout is hidden only after the slide ends, so the fade stays
                        // visible.
                        infoLayout.setVisibility(View.GONE);
                    }
                });

        contentLayout.setAlpha(0);

        // The starting offset is set in the start action, which reads the layout's width when the
        // animation begins. Until then, alpha 0 keeps the layout invisible.
        contentLayout.animate()
                .translationX(0)
                .alpha(1)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setTranslationX(-contentLayout.getWidth());
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void setCancelCallable(Callable<Void> afterCancelCallable) {
        this.cancelCallable = afterCancelCallable;
    }

    /**
     * Acts only while a command is pending: it replaces the message with the busy text and
     * vibrates for 500 ms.
     */
    public void showBusy() {
        if (ticking) {
            showMessage(activity.getResources().getString(StringRes.busy));
            vibrator.vibrate(500);
        }
    }

    /**
     * Stores the callable for the action button, stops the gauge and shows the success icon. With
     * autoCloseOnSuccess the message is skipped and an action-button click is simulated, so the
     * popup closes and the callable runs at once.
     */
    public void showSuccess(Callable<Void> afterCancelCallable) {
        this.successCallable= afterCancelCallable;
        stopTicker();
        setIcon(successIconRes);
        if( !autoCloseOnSuccess)
            showMessage(successMessage);
        vibrator.vibrate(750);
        setGaugeVisible(false);
        if(autoCloseOnSuccess)
            this.onClick(actionButton);
    }

    /**
     * Follows the same flow for failure: the gauge is filled to 100 and hidden, and a null error
     * falls back to the failure message chosen in configure. With autoCloseOnFailure, the popup
     * closes right after the message is set.
     */
    public void showFailure(final CharSequence error, Callable<Void> afterCancelCallable) {
        this.successCallable = afterCancelCallable;
        stopTicker();
        setIcon(failureIconRes);
        ensureGaugeAtLeast(100);
        setGaugeVisible(false);
        showMessage(error == null ? failureMessage : error);
        vibrator.vibrate(500);
        if(autoCloseOnFailure)
            this.onClick(actionButton);
    }

    /**
     * Runs showFailure on the main thread after delayMs milliseconds.
     */
    public void showFailureDelayed(final CharSequence error, Callable<Void> afterCancelCallable,
                                   long delayMs)
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFailure(error, afterCancelCallable);
            }
        }, delayMs);
    }

    /**
     * Must be called before the other public methods. It stores the object, the send callable and
     * the auto-close flags, picks texts and icons for the action code, then builds and shows the
     * popup. Codes are matched exactly, except that every code starting with CU shares one set.
     * actionDataCodeName must be non-null.
     */
    public void configure(
            ClientObjDataExtended objData,
            String actionDataCodeName,
            Callable<Void> sendCommandCallable,
            boolean autoSend,
            boolean autoCloseOnFailure,
            boolean autoCloseOnSuccess)
    {
        this.autoCloseOnFailure = autoCloseOnFailure;
        this.autoCloseOnSuccess = autoCloseOnSuccess;
        this.objData = objData;
        this.sendCallable = sendCommandCallable;

        if(actionDataCodeName.equals("2"))
        {
            initialMessage = activity.getResources().getString(StringRes.command2Initial);
            failureMessage = activity.getResources().getString(StringRes.command2Failure);
            successMessage = activity.getResources().getString(StringRes.command2Success);

            // Chained assignment: default and failure share one icon, while success uses another.
            defaultIconRes = failureIconRes = DrawableIds.command2Icon;
            successIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.command2Hint);
            sendButtonText = activity.getResources().getString(StringRes.command2Send);
        }
        else if(actionDataCodeName.equals("CL"))
        {
            initialMessage = activity.getResources().getString(StringRes.clInitial);
            failureMessage = activity.getResources().getString(StringRes.clFailure);
            successMessage = activity.getResources().getString(StringRes.clSuccess);

            defaultIconRes = DrawableIds.clIcon;
            failureIconRes = DrawableIds.clFailureIcon;
            successIconRes = DrawableIds.clSuccessIcon;

            hintText = activity.getResources().getString(StringRes.clHint);
            sendButtonText = activity.getResources().getString(StringRes.clSend);
        }

        else if(actionDataCodeName.startsWith("CU1")
                || actionDataCodeName.startsWith("CU"))
        {
            // Reached for any code beginning with CU, so all such variants share these texts and
            // icons.
            initialMessage = activity.getResources().getString(StringRes.cuInitial);
            failureMessage = activity.getResources().getString(StringRes.cuFailure);
            successMessage = activity.getResources().getString(StringRes.cuSuccess);

            defaultIconRes = DrawableIds.cuIcon;
            failureIconRes = DrawableIds.cuFailureIcon;
            successIconRes = DrawableIds.cuSuccessIcon;

            hintText = activity.getResources().getString(StringRes.cuHint);
            sendButtonText = activity.getResources().getString(StringRes.cuSend);
        }

        else if(actionDataCodeName.equals("4"))
        {
            initialMessage = activity.getResources().getString(StringRes.command4Initial);
            failureMessage = activity.getResources().getString(StringRes.command4Failure);
            successMessage = activity.getResources().getString(StringRes.command4Success);

            // A single result icon serves both outcomes.
            defaultIconRes = DrawableIds.command4Icon;
            failureIconRes = DrawableIds.command4ResultIcon;
            successIconRes = DrawableIds.command4ResultIcon;

            hintText = activity.getResources().getString(StringRes.command4Hint);
            sendButtonText = activity.getResources().getString(StringRes.command4Send);
        }

        else if(actionDataCodeName.equals("1"))
        {
            initialMessage = activity.getResources().getString(StringRes.command1Initial);
            failureMessage = activity.getResources().getString(StringRes.command1Failure);
            successMessage = activity.getResources().getString(StringRes.command1Success);

            failureIconRes = successIconRes = defaultIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.command1Hint);
            sendButtonText = activity.getResources().getString(StringRes.command1Send);
        }

        else if(actionDataCodeName.equals("SE"))
        {
            initialMessage = activity.getResources().getString(StringRes.seInitial);
            failureMessage = activity.getResources().getString(StringRes.seFailure);
            successMessage = activity.getResources().getString(StringRes.seSuccess);

            failureIconRes = successIconRes = defaultIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.seHint);
            sendButtonText = activity.getResources().getString(StringRes.seSend);
        }

        else if(actionDataCodeName.equals("SD"))
        {
            initialMessage = activity.getResources().getString(StringRes.sdInitial);
            failureMessage = activity.getResources().getString(StringRes.sdFailure);
            successMessage = activity.getResources().getString(StringRes.sdSuccess);

            failureIconRes = successIconRes = defaultIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.sdHint);
            sendButtonText = activity.getResources().getString(StringRes.sdSend);
        }

        else if(actionDataCodeName.equals("RU"))
        {
            initialMessage = activity.getResources().getString(StringRes.ruInitial);
            failureMessage = activity.getResources().getString(StringRes.ruFailure);
            successMessage = activity.getResources().getString(StringRes.ruSuccess);

            failureIconRes = successIconRes = defaultIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.ruHint);
            sendButtonText = activity.getResources().getString(StringRes.ruSend);
        }

        else if(actionDataCodeName.equals("AC 1"))
        {
            initialMessage = activity.getResources().getString(StringRes.ac1Initial);
            failureMessage = activity.getResources().getString(StringRes.ac1Failure);
            successMessage = activity.getResources().getString(StringRes.ac1Success);

            failureIconRes = successIconRes = defaultIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.ac1Hint);
            sendButtonText = activity.getResources().getString(StringRes.ac1Send);
        }

        else if(actionDataCodeName.equals("AC 0"))
        {
            initialMessage = activity.getResources().getString(StringRes.ac0Initial);
            failureMessage = activity.getResources().getString(StringRes.ac0Failure);
            successMessage = activity.getResources().getString(StringRes.ac0Success);

            failureIconRes = successIconRes = defaultIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.ac0Hint);
            sendButtonText = activity.getResources().getString(StringRes.ac0Send);
        }

        else if(actionDataCodeName.equals("AC 2"))
        {
            initialMessage = activity.getResources().getString(StringRes.ac2Initial);
            failureMessage = activity.getResources().getString(StringRes.ac2Failure);
            successMessage = activity.getResources().getString(StringRes.ac2Success);

            failureIconRes = successIconRes = defaultIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.ac2Hint);
            sendButtonText = activity.getResources().getString(StringRes.ac2Send);
        }

        else if(actionDataCodeName.equals("AC 3"))
        {
            initialMessage = activity.getResources().getString(StringRes.ac3Initial);
            failureMessage = activity.getResources().getString(StringRes.ac3Failure);
            successMessage = activity.getResources().getString(StringRes.ac3Success);

            failureIconRes = successIconRes = defaultIconRes = DrawableIds.commandIcon;

            hintText = activity.getResources().getString(StringRes.ac3Hint);
            sendButtonText = activity.getResources().getString(StringRes.ac3Send);
        }
        else if(actionDataCodeName.equals("TTLOCK_OPEN"))
        {
            initialMessage = activity.getResources().getString(StringRes.ttlockOpenInitial);
            failureMessage = activity.getResources().getString(StringRes.ttlockOpenFailure);
            successMessage = activity.getResources().getString(StringRes.ttlockOpenSuccess);

            // Reuses the CU icons with its own texts.
            defaultIconRes = DrawableIds.cuIcon;
            failureIconRes = DrawableIds.cuFailureIcon;
            successIconRes = DrawableIds.cuSuccessIcon;

            hintText = activity.getResources().getString(StringRes.ttlockOpenHint);
            sendButtonText = activity.getResources().getString(StringRes.ttlockOpenSend);
        }

        // autoSend decides whether the popup opens already sending or waits for the send button.
        showPopup(activity, autoSend);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Views are left alone once the activity is null or finishing; the view helpers return early
     * on this check.
     */
    protected boolean isActivityGone(){
        if(activity == null ) return true;
        if(activity.isFinishing()) return true;
        return false;
    }

    @Override
    public void onClick(View v) {
        // The action button is handled first, with no rights checks, since it only closes the
        // popup and runs the stored callable.
        if (v == actionButton) {
            stopTicker();
            if(popupPair != null)
                popupPair.first.dismiss();

            if(successCallable != null)
                try {
                    successCallable.call();
                } catch (Exception e) {
                    Logger2.info("setsuccessorerror", e.toString());
                }

            return;
        }

        else if (v != cancelButton && ! SessionManager.getInstance().getUserData().hasRightsToSendCommands()) {
            // For any button other than cancel, the user must have command rights; otherwise a
            // dialog explains the denial and nothing is sent.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(StringRes.noCommandRights);
            builder.setTitle(StringRes.commandDenied);
            builder.setPositiveButton(StringRes.dismissButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });

            final AlertDialog alert11 = builder.create();
            alert11.show();
            return;
        }

        else if (v != cancelButton && ! SessionManager.getInstance().hasSendAccess()) {
            // Second gate, checked only after the rights check passes: the session must allow
            // sending.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(StringRes.noSendAccess);
            builder.setTitle(StringRes.commandDenied);
            builder.setPositiveButton(StringRes.dismissButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });

            final AlertDialog alert11 = builder.create();
            alert11.show();
            return;
        }


        else if(objData == null)
        {
            // Reached by send and cancel alike, so with no object data neither one acts.
            return;
        }

        else if (v == sendButton) {
            // Restarts the pending state for a manual send. It slides from the hint view to the
            // gauge before calling the send callable.
            showMessage(initialMessage);
            setIcon(defaultIconRes);
            setGaugeVisible(true);
            ticking = true;
            startTicker();
            animateToGauge();
            try {
                sendCallable.call();
            } catch (Exception e) {
                Logger2.info("sendCommandCallable", e.toString());
            }
        } else if (v == cancelButton) {
            // Cancel stops the ticker, closes the popup, then runs the optional cancel callable,
            // whose errors are only logged.
            stopTicker();
            popupPair.first.dismiss();
            try {
                if(cancelCallable != null)
                    cancelCallable.call();
            } catch (Exception e) {
                Logger2.info("afterCancelCallable", e.toString());
            }
        }
    }
}
