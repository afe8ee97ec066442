/*
 * Replaces the fragment in a container with a new one and adds the step to the back stack. On API
 * 21 or later it also sets up transitions, pairing the tapped row's view with the new fragment as
 * a shared element when a holder is given.
 */
package ui.transitions;

import android.os.Build;
import android.transition.ChangeTransform;
import android.transition.Slide;
import android.view.Gravity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.fragments.TransitionFragment;

public class FragmentNavigator {
    public static void openFragment(FragmentManager fragmentManager, int container, UndoableAdapter.UndoableViewHolder fromHolder, TransitionFragment next, boolean usePrimaryTransition) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (fromHolder != null) next.setTransitionName(fromHolder.getTransitionName2());
            next.setSharedElementEnterTransition(new ChangeTransform());
            if (usePrimaryTransition) {
                next.setEnterTransition(new Slide(Gravity.LEFT));
                next.setExitTransition(new Slide(Gravity.LEFT));
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(container, next);
        if (fromHolder != null)
            transaction.addSharedElement(fromHolder.getTransitionView(), fromHolder.getTransitionName2());
        transaction.commit();
        // Runs the commit at once instead of leaving it queued, so the new fragment is in place
        // when this method returns.
        fragmentManager.executePendingTransactions();
    }
}
