/*
 * Builds a dialog frame around a subclass's own layout, with a title, up to three buttons and a
 * progress overlay. Subclasses supply the layout, the title and the button labels through hooks,
 * and they fill their views in setupContent. A button click runs its onXClick hook, which calls
 * the listener and then dismisses the dialog unless shouldDismiss says otherwise. The progress
 * spinner is counted by action name: it is added when the first name is registered and removed
 * once no names remain. The listener is either set with setListener or taken from the host at
 * attach when the host implements DialogListener.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.cysavo.pda.android.shared.view.ProgressLayout;

import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.ViewIds;

public abstract class BaseDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Found in onCreateView, so the progress methods must not be called before the view exists.
     */
    protected ProgressLayout progressLayout;
    protected TextView titleView;
    protected MaterialButton positiveButton;
    protected MaterialButton neutralButton;
    protected MaterialButton negativeButton;
    /**
     * Created on the first showProgressFor call, then kept and reused by later shows.
     */
    protected ProgressBar progressBar;

    /**
     * Set by setListener, or adopted in onAttach only while still null, so a listener set before
     * attach takes precedence over the host.
     */
    private DialogListener listener;
    private Logger logger = LoggerFactory.getLogger(BaseDialogFragment.class);
    /**
     * Names of actions now showing progress; each name is stored at most once.
     */
    private ArrayList<String> pendingActions = new ArrayList<>();

    public BaseDialogFragment(){
        new ArrayList<>();
    }

    protected abstract int getLayoutRes();

    protected boolean isSoftInputAdjusted() { return false; }

    protected abstract void setupContent(View parent);

    protected abstract String getTitleText();

    protected abstract int getPositiveTextRes();

    /**
     * Only values above zero show the button, so -1 or 0 keeps it hidden and without a click
     * handler.
     */
    protected int getNeutralTextRes() { return -1; }

    protected int getNegativeTextRes() { return -1; }

    protected void onProgressShown() { }

    protected void onProgressHidden() { }

    /**
     * Asked after the listener has been notified; returning false keeps the dialog open.
     */
    protected boolean shouldDismiss(ButtonType buttonType) { return true; }

    protected void onPositiveClick() {
        notifyPositive();
    }

    protected void onNeutralClick() {
        notifyNeutral();
    }

    protected void onNegativeClick() {
        notifyNegative();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BaseDialogFragment setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void showProgress() {
        showProgressFor("DEFAULT_PROGRESS_ACTION_NAME");
    }

    /**
     * A repeated name is ignored, and the spinner is added only when the count goes from 0 to 1.
     * For example, show "a", show "b", hide "a" keeps the spinner, and hide "b" removes it.
     */
    public void showProgressFor(String identifyAction) {
        if (!pendingActions.contains(identifyAction)) {
            pendingActions.add(identifyAction);
            if (pendingActions.size() == 1) {
                addProgressBar();
            }
        }
    }

    private void addProgressBar() {
        progressLayout.showProgress();
        if (progressBar == null) {
            // Set indeterminate progressBar circle instead
            progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
            // Set it indeterminate
            progressBar.setIndeterminate(true);

            progressBar.setVisibility(View.VISIBLE);
            // Get density of current screen in dp/px
            float scale = getResources().getDisplayMetrics().density;
            // Set progressBar width to 76 dp
            int widthAndHeight = (int) (76 * scale + 0.5f);
            // Create new layout params so we can center the progressBar circle
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthAndHeight, widthAndHeight, Gravity.CENTER);
            progressBar.setLayoutParams(params);
            // setIndeterminateTintMode exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
            }
        }
        // Adding a view that already has a parent throws, so the bar is attached only when it is
        // detached.
        if (progressBar.getParent() == null) {
            progressLayout.addView(progressBar);
        }
        onProgressShown();
    }

    private void removeProgressBar() {
        // Runs even if the bar was never added, so onProgressHidden fires on every call.
        progressLayout.hideProgress();
        if (progressBar != null) {
            progressLayout.removeView(progressBar);
        }
        onProgressHidden();
    }

    /**
     * The listener always runs before the dismissal check, so it still sees an attached dialog.
     */
    protected void notifyNegative() {
        if (listener != null) {
            listener.onNegative(this);
        }
        if (shouldDismiss(ButtonType.Negative)) {
            dismiss();
        }
    }

    protected void notifyNeutral() {
        if (listener != null) {
            listener.onNeutral(this);
        }
        if (shouldDismiss(ButtonType.Neutral)) {
            dismiss();
        }
    }

    protected void notifyPositive() {
        if (listener != null) {
            listener.onPositive(this);
        }
        if (shouldDismiss(ButtonType.Positive)) {
            dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The deprecated Activity overload applies the same rule as the Context one: adopt the
        // host only if no listener is set.
        if (listener == null && activity instanceof DialogListener) {
            this.listener = (DialogListener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null && context instanceof DialogListener) {
            this.listener = (DialogListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        // The shared frame is inflated without a root; the subclass layout is added into
        // ViewIds.B1 further down.
        View view = inflater.inflate(ConstRes.H, null);

        progressLayout = view.findViewById(ViewIds.q4);

        titleView = view.findViewById(ViewIds.A7);
        titleView.setText(getTitleText());
        // TextUtils.isEmpty treats null as empty, so a null title also hides the view.
        titleView.setVisibility(TextUtils.isEmpty(getTitleText()) ? View.GONE : View.VISIBLE);
        positiveButton = view.findViewById(ViewIds.s5);
        if (getPositiveTextRes() > 0) {
            positiveButton.setText(getPositiveTextRes());
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPositiveClick();
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        neutralButton = view.findViewById(ViewIds.I4);
        if (getNeutralTextRes() > 0) {
            neutralButton.setText(getNeutralTextRes());
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNeutralClick();
                }
            });
        } else {
            neutralButton.setVisibility(View.GONE);
        }

        negativeButton = view.findViewById(ViewIds.H4);
        if (getNegativeTextRes() > 0) {
            negativeButton.setText(getNegativeTextRes());
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNegativeClick();
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }
        // Passing the container attaches the subclass views before onViewCreated, so setupContent
        // can find them.
        inflater.inflate(getLayoutRes(), (ViewGroup) view.findViewById(ViewIds.B1));

        // getDialog() is null when the fragment is embedded instead of shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(
                    DrawableIds.R2);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the window is widened to full width again after it returns.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceBundle) {
        super.onViewCreated(view, savedInstanceBundle);
        // Sets the window title as well as titleView, but only for a non-null text.
        if (getTitleText() != null) {
            getDialog().setTitle(getTitleText());
        }
        setupContent(view);
        if (isSoftInputAdjusted()) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void hideProgress() {
        hideProgressFor("DEFAULT_PROGRESS_ACTION_NAME");
    }

    /**
     * Removing a name that was never shown still runs removeProgressBar once the list is empty,
     * e.g. hideProgress with nothing pending.
     */
    public void hideProgressFor(String identifyAction) {
        pendingActions.remove(identifyAction);
        if (pendingActions.isEmpty()) {
            removeProgressBar();
        }
    }

    /**
     * Judged by whether the bar is attached, not by pendingActions.
     */
    public boolean isProgressShowing() {
        return progressBar != null && progressBar.getParent() != null;
    }

    /**
     * Receives button clicks before any dismissal.
     */
    public interface DialogListener {
        void onPositive(BaseDialogFragment dialog);

        void onNeutral(BaseDialogFragment dialog);

        void onNegative(BaseDialogFragment dialog);
    }

    /**
     * Tells shouldDismiss which button was pressed.
     */
    public enum ButtonType {
        Positive,
        Neutral,
        Negative
    }
}
