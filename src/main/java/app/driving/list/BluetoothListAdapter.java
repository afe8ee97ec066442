/*
 * Shows one row per Bluetooth object in a list built on UndoableAdapter, with undo turned off.
 * Every row is inflated from a single layout, and its holder fills four text views from a
 * BluetoothObjData.
 */
package app.driving.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import pl.cysavo.pda.android.shared.data.BluetoothObjData;

import res.ids.ConstRes;
import res.ids.ViewIds;

public class BluetoothListAdapter extends UndoableAdapter<BluetoothObjData> {

    /**
     * Looks up its four text views once, at construction, so bindContent only sets text when the
     * list reuses the row.
     */
    public static class BluetoothViewHolder extends UndoableViewHolder<BluetoothObjData> {

        protected TextView nameView;
        protected TextView addressView;
        protected TextView distanceView;
        protected TextView idView;

        public BluetoothViewHolder(Context context, View view, long dismissTimeOut, ItemClickListener clickListener) {
            super(context, view, false, dismissTimeOut, clickListener);

            nameView = view.findViewById(ViewIds.bluetooth_obj_name);
            addressView = view.findViewById(ViewIds.bluetooth_device_address);
            distanceView = view.findViewById(ViewIds.bluetooth_distance);
            idView = view.findViewById(ViewIds.bluetooth_id);
        }

        @Override
        public View getUndoView() {
            return null;
        }

        @Override
        public View getTransitionView() {
            return null;
        }

        @Override
        public UndoMode getUndoMode() {
            // NoUndo, together with the null undo view, transition view and transition name, turns
            // off the base holder's undo and transition handling for these rows.
            return UndoMode.NoUndo;
        }

        @Override
        protected String getTransitionNameFor(BluetoothObjData data) {
            return null;
        }

        @Override
        protected int getUndoTextResId() {
            return -1;
        }

        @Override
        protected void bindContent(BluetoothObjData data) {
            // A null item leaves the views showing whatever they were last bound to.
            if (data == null)
                return;
            nameView.setText(data.getObjName());
            addressView.setText(data.getDeviceAddress());
            // The distance is printed as Java converts the value to text, followed by " m".
            distanceView.setText(data.getDistance() + " m");
            idView.setText(data.getBluetoothID());
        }
    }

    public BluetoothListAdapter(FragmentActivity activity, List<BluetoothObjData> objectsList, ItemChangeListener undoListener) {
        super(activity, objectsList, false, undoListener);
    }

    @Override
    protected UndoableViewHolder<BluetoothObjData> createViewHolder(Context context, View view, ItemClickListener<BluetoothObjData> itemClickListener, int viewType) {
        // Every row gets a dismiss timeout of 100 and the adapter's click listener.
        return new BluetoothViewHolder(context, view, 100, itemClickListener);
    }

    @Override
    protected int getLayoutId(int i) {
        return ConstRes.bluetooth_list_item;
    }

}
