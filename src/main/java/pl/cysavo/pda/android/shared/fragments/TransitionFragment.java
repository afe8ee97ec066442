/*
 * Fragment base that builds its content through createContentView and gives a chosen view a
 * shared-element transition name. A name set before the view exists is stored and applied once
 * onCreateView has built the content, and a name set later is applied at once.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class TransitionFragment extends Fragment {

    protected String transitionName = null;
    public abstract View getTransitionView();

    private void applyTransitionName(String transitionName) {
        // Transition names exist from API 21 on, and nothing is set while getTransitionView
        // returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getTransitionView() != null) {
            getTransitionView().setTransitionName(transitionName);
        }
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
        applyTransitionName(transitionName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = createContentView(inflater, container, savedInstanceState);
        if (this.transitionName != null) {
            applyTransitionName(this.transitionName);
        }
        return res;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
