/*
 * Wraps single-step fragment changes (add, hide, replace, show) so that each is applied
 * synchronously before the helper returns.
 */
package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Each helper builds one transaction on the given manager and calls addToBackStack(null) only when
 * addToBackStack is true. It then calls commitAllowingStateLoss and then executePendingTransactions, in that order.
 */
public class FragmentTransactions {

    /**
     * The fragment is added on top of whatever already sits in the container.
     */
    public static void addFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment, boolean addToBackStack)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerViewId, fragment);

        if(addToBackStack)
            transaction.addToBackStack(null);

        // Unlike commit, this does not throw when the host state has already been saved, but such
        // a change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        // Runs the queued transaction now, so the change has taken effect when the helper returns.
        // It must be called on the main thread and not while the manager is already executing
        // transactions.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Hiding and showing take no container id; only the fragment instance identifies the target.
     */
    public static void hideFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding only makes the fragment's view invisible. The fragment stays added and keeps its
        // state.
        transaction.hide(fragment);

        if(addToBackStack)
            transaction.addToBackStack(null);

        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public static void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment replaceWith, boolean addToBackStack)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every fragment currently added to this container is removed before replaceWith is added.
        transaction.replace(containerViewId, replaceWith);

        if(addToBackStack)
            transaction.addToBackStack(null);

        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);

        if(addToBackStack)
            transaction.addToBackStack(null);

        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
