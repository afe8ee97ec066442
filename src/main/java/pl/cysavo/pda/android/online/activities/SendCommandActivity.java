/*
 * Shows the progress of one remote command on an object. onCreate reads the command and display
 * settings from the intent extras and sends the command through ServerTasks with this activity as
 * callback. It also starts a background thread that advances a circular gauge every second while
 * running is true. onIndexed receives both the send result (loader 67) and the repeated status
 * polls (loader 68). After status 1 it keeps polling until the watched input reaches the expected
 * state or the retry limit is hit. View updates are posted to the views so they run on the UI
 * thread, and stopPolling, cancel and onDestroy end the loop by clearing running.
 */
package pl.cysavo.pda.android.online.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.DrawableCache;
import app.analytics.ServerTasks;
import app.ui.ids.ColorIds;
import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;

import pl.garbevio.comboclientmobile.engine.IndexedCallback;
import pl.garbevio.m.comboclientmobile.model.SendCommandAndLastRecStatus;
import pl.pawelkleczkowski.customgauge.CustomGauge;

public class SendCommandActivity extends AppCompatActivity implements IndexedCallback, View.OnClickListener {

    TextView titleView = null;
    CustomGauge gauge = null;
    ImageView iconView = null;
    TextView objNameView = null;
    Button cancelButton = null;
    /**
     * Shared between the ticker thread and the callbacks; it is volatile so the ticker sees the
     * write made by stopPolling. Once it is false the ticker ends, and later status results are
     * dropped.
     */
    volatile boolean running = true;
    /**
     * Gauge increment per tick, set in onCreate as maxValue / stepCount, which is 100 / 15 = 6
     * with integer division.
     */
    int step = 0;
    int maxValue = 100;
    int stepCount = 15;
    /**
     * Caps the polls made after the first status-1 result, each preceded by a 100 ms pause, so
     * giving up takes at least 60 × 100 ms plus request time.
     */
    int maxRetries = 60;
    int retryCount = 0;

    String commandGuid = "";
    String command = "";
    int objId = 0;
    int inputId = -1;
    int startIconId = -1;
    int successIconId = -1;
    /**
     * When true, the command succeeds once inputId appears among the active inputs; when false, it
     * succeeds once inputId is absent.
     */
    boolean containsInput = false;
    String objName = "";
    String title = "";
    String titleSuccess = "";
    String titleError = "";
    boolean inputActive = false;

    /**
     * Keeps the RGB channels and scales only the alpha, rounded. For example, an opaque colour
     * (alpha 255) scaled by 0.1 gets alpha round(25.5) = 26.
     */
    private int scaleAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        alpha = Math.round(alpha * fraction);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Called from the ticker thread, so the change is posted to the gauge. The value wraps when
     * another step would pass maxValue: with step 6, 96 + 6 = 102 > 100, so the value resets to 0
     * and the gauge shows 6.
     */
    private void tickGauge() {
        gauge.post(new Runnable() {
            @Override
            public void run() {
                int value = gauge.getValue();

                if (value + step > maxValue) {
                    value = 0;
                }

                gauge.setValue(value + step);
            }
        });
    }

    /**
     * Raises the gauge to at least value and never lowers it; the milestones used are 10 after
     * sending, 30 while pending and 100 on success.
     */
    private void ensureGaugeAtLeast(final int value) {
        gauge.post(new Runnable() {
            @Override
            public void run() {
                int progress = gauge.getValue();

                if (progress < value) {
                    gauge.setValue(value);
                }
            }
        });
    }

    private void showStatus(final String msg) {
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(msg);
            }
        });
    }

    private void setIcon(final int icon) {
        iconView.post(new Runnable() {
            @Override
            public void run() {
                iconView.setImageResource(icon);
            }
        });
    }

    // The command counts as done when the watched input is (or is no longer) among the active inputs
    private void updateInputState(SendCommandAndLastRecStatus status) {
        // A null status leaves inputActive unchanged.
        if (status == null) {
            return;
        }

        // A missing input list always counts as not done, even when the input is expected to be
        // absent.
        if (status.LastRecActiveInputs == null) {
            inputActive = false;
        }
        else {
            // For example, if inputId is in the list, the result is true with containsInput and
            // false without it.
            inputActive = containsInput ? status.LastRecActiveInputs.indexOf(inputId) > -1 : status.LastRecActiveInputs.indexOf(inputId) == -1;
        }
    }

    private void setGaugeVisible(final boolean isVisible) {
        gauge.post(new Runnable() {
            @Override
            public void run() {
                gauge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Loops until running is false, posting one gauge step roughly every second; an interrupt is
     * only printed and the loop carries on.
     */
    private void startGaugeTicker() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        tickGauge();
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Only clears the flag, so a request already in flight still returns; a loader-68 result is
     * then dropped by the running check, which ends the poll chain.
     */
    private void stopPolling() {
        running = false;
    }

    @Override
    public void onIndexed(Object data, Integer loaderId) {
        // 67: result of sending the command, 68: command and last record status
        if (loaderId == Integer.valueOf(67)) {
            // Whatever the send result, the gauge is first raised to at least 10.
            ensureGaugeAtLeast(10);

            // data is cast and unboxed as a Boolean; true starts status polling for the same guid,
            // and false ends the screen in the error state with no retry.
            if ((boolean)data) {
                ServerTasks.getSendCommandAndLastRecStatusAsync(commandGuid, this);
            }
            else {
                setGaugeVisible(false);
                stopPolling();
                showStatus(titleError);
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(750);
            }
        }
        else if (loaderId == Integer.valueOf(68)) {
            // Results that arrive after stopPolling, cancel or onDestroy are ignored here, and no
            // further request is made.
            if (!running) {
                return;
            }

            SendCommandAndLastRecStatus status = (SendCommandAndLastRecStatus)data;
            updateInputState((status));

            // Status 0, status 7 or an ObjId of 0 count as still pending. After a 100 ms pause,
            // which blocks the callback's thread, the gauge goes to at least 30 and another poll
            // is sent; this branch has no retry limit.
            if (status.CmdStatus == 0 || status.CmdStatus == 7 || status.ObjId == 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ensureGaugeAtLeast(30);
                ServerTasks.getSendCommandAndLastRecStatusAsync(commandGuid, this);
            }
            else if(status.CmdStatus == 1) {
                showStatus("Sprawdzam...");

                // retryCount is 0 only on the first status-1 result, so this 500 ms vibration
                // fires once.
                if (retryCount == 0) {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                }

                // With maxRetries 60, the 61st status-1 result that still lacks the expected input
                // state falls through to the error branch.
                if (!inputActive && retryCount < maxRetries) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    retryCount++;
                    ServerTasks.getSendCommandAndLastRecStatusAsync(commandGuid, this);
                }
                else if(inputActive) {
                    // On success the gauge is completed to 100 and hidden, and the success icon
                    // and title replace the start ones.
                    stopPolling();
                    ensureGaugeAtLeast(100);
                    setGaugeVisible(false);
                    setIcon(successIconId);
                    showStatus(titleSuccess);
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                }
                else {
                    setGaugeVisible(false);
                    stopPolling();
                    showStatus(titleError);
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(750);
                }
            }
            else {
                // Statuses 2 to 6 show a fixed message. Any other value only stops polling,
                // leaving the current title and the gauge visible.
                if (status.CmdStatus == 2) {
                    showStatus("Błąd wysyłania polecenia: Timeout");
                } else if (status.CmdStatus == 3) {
                    showStatus("Wysłano nowsze polecenie");
                } else if (status.CmdStatus == 4) {
                    showStatus("Błąd urządzenia");
                } else if (status.CmdStatus == 5) {
                    showStatus("Nieznany błąd podczas wysyłania polecenia");
                } else if (status.CmdStatus == 6) {
                    showStatus("Urządzenie nie wspiera poleceń");
                }

                stopPolling();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing running here ends the ticker thread, which would otherwise keep posting to the
        // gauge after the activity is gone.
        stopPolling();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Cancel stops the ticker and closes the screen; no call is made here to withdraw the
        // command already sent.
        if (v == cancelButton) {
            stopPolling();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.activitySendCommand);

        titleView = ((TextView)findViewById(ViewIds.statusText));
        gauge = findViewById(ViewIds.gauge);
        iconView = findViewById(ViewIds.commandIcon);
        objNameView = ((TextView)findViewById(ViewIds.objName));
        cancelButton = ((Button)findViewById(ViewIds.cancelButton));

        // Must run before startGaugeTicker; with step still 0, every tick would leave the gauge
        // unchanged.
        step = maxValue / stepCount;

        Bundle extras = getIntent().getExtras();

        // Without extras the fields keep their defaults and the cancel button gets no listener,
        // yet the command is still sent below.
        if(extras != null)
        {
            objId = extras.getInt("objId");
            commandGuid = extras.getString("guid");
            command = extras.getString("cmd");
            title = extras.getString("title");
            titleSuccess = extras.getString("titleSuccess");
            titleError = extras.getString("titleError");
            inputId = extras.getInt("inputId");
            containsInput = extras.getBoolean("containsInput");
            startIconId = extras.getInt("startIconId");
            successIconId = extras.getInt("successIconId");
            objName = extras.getString("objName");

            setTitle("");
            objNameView.setText(objName);
            showStatus(title);

            cancelButton.setOnClickListener(this);
        }

        if (gauge != null) {
            gauge.setPointStartColor(DrawableCache.getColor(this, ColorIds.colorAccent));
            gauge.setPointEndColor(DrawableCache.getColor(this, ColorIds.colorAccent));
            // The gauge points use the accent colour, and the track uses the same colour at 10% of
            // its alpha.
            gauge.setStrokeColor(scaleAlpha(DrawableCache.getColor(this, ColorIds.colorAccent), 0.1f));
        }

        iconView.setImageResource(startIconId);

        // The reply comes back to onIndexed as loader 67, which starts the status polling.
        ServerTasks.sendCommandAsync(objId, commandGuid, command, 15, this);

        // Started after the send is issued; it runs until stopPolling clears running.
        startGaugeTicker();
    }
}
