/*
 * Tracks named progress actions and shows a centred spinner in the progress layout while any of
 * them is pending. Starting a name adds it to the list; stopping removes it, and the spinner is
 * hidden once the list is empty. Subclasses supply the layout and can react through
 * onProgressShown and onProgressHidden.
 */
package pl.cysavo.pda.android.shared.activities;

import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

import pl.cysavo.pda.android.shared.view.ProgressLayout;

public abstract class BaseProgressActivity extends DrawerToolbarActivity {

    private ArrayList<String> pendingProgressActions = new ArrayList<>();
    protected ProgressBar progressBar;

    /**
     * Removes the spinner from its layout but keeps the instance for reuse.
     */
    protected void hideProgress() {
        if (getProgressLayout() instanceof ProgressLayout)
            getProgressLayout().hideProgress();
        if (progressBar != null)
            getProgressLayout().removeView(progressBar);
        onProgressHidden();
    }

    private void showProgress() {
        if (getProgressLayout() instanceof ProgressLayout)
            getProgressLayout().showProgress();
        if (progressBar == null) {
            // Created once and reused by later calls.
            progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            // 76 dp in pixels, rounded to the nearest pixel; for example, density 2.625 gives
            // 199.5 + 0.5, cast to 200 pixels.
            int size = (int) (76 * getResources().getDisplayMetrics().density + 0.5f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            progressBar.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= 21)
                progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
        }
        if (progressBar.getParent() == null)
            getProgressLayout().addView(progressBar);
        onProgressShown();
    }

    public void stopDefaultProgress() {
        stopProgress("DEFAULT_PROGRESS_ACTION_NAME");
    }

    /**
     * Stopping a name that was never started still hides the spinner when nothing else is pending.
     */
    public void stopProgress(String actionName) {
        pendingProgressActions.remove(actionName);
        if (pendingProgressActions.isEmpty())
            hideProgress();
    }

    public boolean isProgressShowing() {
        return progressBar != null && progressBar.getParent() != null;
    }

    public void startDefaultProgress() {
        startProgress("DEFAULT_PROGRESS_ACTION_NAME");
    }

    public void startProgress(String actionName) {
        startProgressInternal(actionName, false);
    }

    /**
     * Duplicate names are ignored. Without a delay the spinner is shown only for the first pending
     * action, since later ones find it already showing.
     */
    public void startProgressInternal(final String actionName, final boolean delayed) {
        if (!pendingProgressActions.contains(actionName)) {
            pendingProgressActions.add(actionName);
            if (delayed) {
                HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                    @Override
                    public void onDelayed() {
                        // After the delay, the spinner shows only if this action is still
                        // pending. A quick stopProgress therefore means no spinner at all.
                        if (pendingProgressActions.contains(actionName) && !isProgressShowing())
                            showProgress();
                    }
                }, 500);
            } else if (pendingProgressActions.size() == 1)
                showProgress();
        }
    }

    public abstract ProgressLayout getProgressLayout();

    /**
     * Offers the progress layout as a shared element under a fixed transition name, or nothing
     * when there is no layout.
     */
    @Override
    protected List<Pair<View, String>> getSharedElements() {
        if (getProgressLayout() == null)
            return null;
        List<Pair<View, String>> out = new ArrayList<>();
        out.add(new Pair<>((View) getProgressLayout(), "PROGRESS_CONTAINER_SHARED_ELEMENT_TRANSITION_NAME"));
        return out;
    }

    protected void onProgressHidden() {

    }

    protected void onProgressShown() {

    }
}
