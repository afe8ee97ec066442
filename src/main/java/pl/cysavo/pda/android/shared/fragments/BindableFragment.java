/*
 * Shows one data object in a fragment through a view holder that a subclass supplies, so the
 * fragment draws the item the same way a list row would. createContentView inflates the layout,
 * gets the holder from createBinder, then gives it the stored listener and data. setData,
 * setListener and refresh push later changes into that holder once it exists; until then they only
 * store the values for the next view creation. getTransitionView asks the holder and returns null
 * before the view is built.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.driving.list.UndoableAdapter;

public abstract class BindableFragment<T> extends TransitionFragment {
    protected UndoableAdapter.UndoableViewHolder<T> binder;
    protected T data;
    protected UndoableAdapter.ItemClickListener<T> listener;
    // Overrides getLayoutRes() when not 0
    protected int layoutRes = 0;

    @Override
    public View getTransitionView() {
        return binder != null ? binder.getTransitionView() : null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState) {
        View contentView = inflater.inflate(layoutRes != 0 ? layoutRes : getLayoutRes(), container, false);
        binder = createBinder(getActivity(), getChildFragmentManager(), contentView, listener);
        // The listener is set again after createBinder, which also received it, so the holder
        // always ends up with the stored listener.
        binder.setClickListener(listener);
        binder.bind(data);
        View view = binder.getItemView();
        return view;
    }

    public UndoableAdapter.UndoableViewHolder<T> getBinder() {
        return binder;
    }

    protected abstract UndoableAdapter.UndoableViewHolder<T> createBinder(Context context, FragmentManager manager, View contentView, UndoableAdapter.ItemClickListener<T> listener);

    protected abstract int getLayoutRes();

    public void setData(T data) {
        this.data = data;
        // Binding is skipped while the fragment is not added; the stored data is bound when the
        // view is next created.
        if (binder != null && isAdded())
            binder.bind(data);
    }

    public void setListener(UndoableAdapter.ItemClickListener<T> onClickListener) {
        this.listener = onClickListener;
        if (binder != null) {
            binder.setClickListener(onClickListener);
        }
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void refresh() {
        if (binder != null) {
            binder.bind(data);
        }
    }
}
