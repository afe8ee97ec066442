/*
 * Keeps a progress spinner on screen while at least one named progress action is active. Callers
 * add and remove action names, and a null name stands for a shared default name, which
 * showProgress and hideProgress use. The spinner is added when the first action arrives and
 * removed when the last one is gone. addProgressView builds a large indeterminate bar on first use
 * and puts it in the container that subclasses supply, moving it there if it sits in another
 * parent.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.graphics.PorterDuff;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Base progress view class. Controls visibility of progress view which is automatically
 * added or removed when it's not needed.
 */
public abstract class ProgressFragment extends BaseFragment
{
	/**
	 * Key used for every null action name, so the show and hide calls share one entry.
	 */
	private static final String DEFAULT_PROGRESS_ACTION_NAME = "DEFAULT_PROGRESS_ACTION_NAME";

	/**
	 * Used as a set: showProgress twice then hideProgress once leaves the list empty and removes
	 * the spinner.
	 */
	private ArrayList<String> progressActions = new ArrayList<>();
	private ProgressBar progressBar;

	public ProgressFragment()
	{
		new ArrayList<>();
	}

	/**
	 * True when the fragment is not attached, is being removed or detached, or its activity is
	 * missing or finishing.
	 */
	protected boolean isUiUnavailable()
	{
		return !isAdded() || isRemoving() || isDetached() || getActivity() == null ||
				getActivity().isFinishing();
	}

	public void hideProgress()
	{
		removeProgressAction(null);
	}

	public void removeProgressAction(String action)
	{
		if (action == null)
		{
			action = DEFAULT_PROGRESS_ACTION_NAME;
		}
		// Removing a name that is not present changes nothing, but an empty list still leads to
		// removeProgressView.
		progressActions.remove(action);
		if (progressActions.isEmpty())
		{
			removeProgressView();
		}
	}

	public void removeProgressView()
	{
		if (progressBar != null && progressBar.getParent() != null)
		{
			((ViewGroup) progressBar.getParent()).removeView(progressBar);
		}
	}

	public void showProgress()
	{
		addProgressAction(null);
	}

	public void addProgressAction(String action)
	{
		if (action == null)
		{
			action = DEFAULT_PROGRESS_ACTION_NAME;
		}
		if (!progressActions.contains(action))
		{
			progressActions.add(action);
			// Adds the view only on the change from zero actions to one, so later actions reuse
			// the shown spinner.
			if (progressActions.size() == 1)
			{
				addProgressView();
			}
		}
	}

	protected abstract FrameLayout getProgressContainer();

	public void addProgressView()
	{
        FragmentActivity fragActivity = getActivity();
        if (progressBar == null) {
            if (fragActivity == null) {
                // Without an activity no bar is created; the action name stays registered, but
                // nothing is shown.
                return;
            }
            progressBar = new ProgressBar(fragActivity, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            float scale = getResources().getDisplayMetrics().density;
            // Converts 76 dp to pixels with rounding, for example density 2.0 gives 152.
            int dpWidthInPx = (int) (76 * scale + 0.5f);
            int dpHeightInPx = (int) (76 * scale + 0.5f);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(dpWidthInPx, dpHeightInPx, Gravity.CENTER);
            progressBar.setLayoutParams(layoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The tint mode call needs API 21 or later, so older devices skip it.
                progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
            }
        }
        if (progressBar.getParent() == null) {
            if (getProgressContainer() != null) {
                getProgressContainer().addView(progressBar);
            }
        } else {
            // A bar attached to a different parent is moved into the current container, so one bar
            // never sits in two places.
            if (progressBar.getParent() != getProgressContainer()) {
                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
                if (getProgressContainer() != null) {
                    getProgressContainer().addView(progressBar);
                }
            }
        }
    }
}
