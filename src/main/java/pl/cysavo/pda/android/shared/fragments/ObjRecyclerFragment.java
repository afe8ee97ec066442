/*
 * Lists extended object data by giving ListBaseFragment its layout, recycler id and an
 * ObjListAdapter, with no progress overlay.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;

import app.driving.list.ObjListAdapter;
import app.driving.list.UndoableAdapter;

import client.mobile.pda.android.shared.R;

public class ObjRecyclerFragment extends ListBaseFragment<ClientObjDataExtended> {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_obj_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.obj_list;
    }

    @Override
    protected FrameLayout getProgressContainer() {
        return null;
    }

    @Override
    protected UndoableAdapter<ClientObjDataExtended> createAdapter(ArrayList<ClientObjDataExtended> data, UndoableAdapter.ItemChangeListener<ClientObjDataExtended> listener) {
        // Each row is inflated from item_obj, and the item listener reaches the adapter unchanged.
        return new ObjListAdapter(getActivity(), data, R.layout.item_obj, listener);
    }
}
