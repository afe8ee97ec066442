package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Each helper builds one transaction on the given manager and calls h(null) only when
 * addToBackStack is true. It then calls k and then V, in that order.
 */
public class FragmentTransactions {

    public static void addFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment, boolean addToBackStack)
    {
        FragmentTransaction transaction = fragmentManager.j();
        transaction.b(containerViewId, fragment);

        if(addToBackStack)
            transaction.h(null);

        transaction.k();
        fragmentManager.V();
    }

    /**
     * Removal and detach take no container id; only the fragment instance identifies the target.
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack)
    {
        FragmentTransaction transaction = fragmentManager.j();
        transaction.q(fragment);

        if(addToBackStack)
            transaction.h(null);

        transaction.k();
        fragmentManager.V();
    }

    public static void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment replaceWith, boolean addToBackStack)
    {
        FragmentTransaction transaction = fragmentManager.j();
        transaction.s(containerViewId, replaceWith);

        if(addToBackStack)
            transaction.h(null);

        transaction.k();
        fragmentManager.V();
    }

    public static void detachFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack)
    {
        FragmentTransaction transaction = fragmentManager.j();
        transaction.w(fragment);

        if(addToBackStack)
            transaction.h(null);

        transaction.k();
        fragmentManager.V();
    }
}
