package testutil;

import android.os.Bundle;

import java.util.ArrayList;

import app.contracts.MonitorViewModel;
import app.contracts.SessionManager;
import pl.cysavo.pda.android.shared.activities.BaseProgressActivity;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.view.ObjShipmentView;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;

/**
 * A plain screen hosting one vehicle's shipment card (ObjShipmentView) as the object row does, until the
 * object list (ObjListAdapter) is in the build: it binds the vehicle from MonitorViewModel. It records the card's listener calls.
 */
public class ShipmentCardHost extends BaseProgressActivity implements ObjShipmentView.ShipmentListener {
    public ObjShipmentView card;
    public final ArrayList<ShipmentItem> selected = new ArrayList<>();
    private ProgressLayout progress;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        progress = new ProgressLayout(this, null);
        card = new ObjShipmentView(this, null);
        card.setListener(this);
        progress.addView(card);
        setContentView(progress);
        final int objId = getIntent().getIntExtra("OBJ_ID", 0);
        new MonitorViewModel().getObjects().observe(this, list -> {
            // The session's objects come from the merged list, as BaseCarControlActivity.onDataReadyCheck sets them.
            if (list != null)
                SessionManager.getInstance().setObjs(list);
            ClientObjDataExtended obj = list == null ? null : list.getObj(objId);
            if (obj != null)
                card.setObjData(obj);
        });
    }

    @Override
    public ProgressLayout getProgressLayout() {
        return progress;
    }

    @Override
    public void onCloseRequested() {
    }

    @Override
    public void onItemSelected(ShipmentItem item) {
        selected.add(item);
    }
}
