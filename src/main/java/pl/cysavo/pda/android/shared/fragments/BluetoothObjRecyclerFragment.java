/*
 * Lists Bluetooth object data by plugging a layout, a recycler id and a BluetoothListAdapter into
 * ListBaseFragment, which drives the list. It returns no progress container, and the item listener
 * reaches the adapter unchanged.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.widget.FrameLayout;

import java.util.ArrayList;

import pl.cysavo.pda.android.shared.data.BluetoothObjData;

import app.driving.list.BluetoothListAdapter;
import app.driving.list.UndoableAdapter;

import client.mobile.pda.android.shared.R;

public class BluetoothObjRecyclerFragment extends ListBaseFragment<BluetoothObjData> {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_bluetooth_obj_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.obj_list;
    }

    @Override
    protected FrameLayout getProgressContainer() {
        // This layout has no progress overlay, so null is returned.
        return null;
    }

    @Override
    protected UndoableAdapter<BluetoothObjData> createAdapter(ArrayList<BluetoothObjData> data, UndoableAdapter.ItemChangeListener<BluetoothObjData> listener) {
        return new BluetoothListAdapter(getActivity(), data, listener);
    }
}
