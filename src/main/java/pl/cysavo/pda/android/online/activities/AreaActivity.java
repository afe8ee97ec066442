/*
 * Rule-editing screen for rectangular areas, built on BaseRuleActivity. It gives the base class an
 * AreaRuleFragment and builds new rectangle rules centred on the object's last known position. At
 * initialisation it gathers the rectangle rules the session already holds, so the fragment can
 * read them through getRules.
 */
package pl.cysavo.pda.android.online.activities;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import app.monitor.map.MapHelper;
import app.contracts.SessionManager;
import app.ui.ids.StringRes;

import pl.cysavo.pda.android.online.fragments.ActionRuleFragment;
import pl.cysavo.pda.android.online.fragments.AreaRuleFragment;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public class AreaActivity extends BaseRuleActivity {
    private ArrayList<RectangleAreaRuleData> rectangleRules;

    @Override
    public void showShipmentChanges(ArrayList<ClientObjDataExtended> data) {
        super.showShipmentChanges(data);

        // Objects sent with a shipment change are highlighted in the area fragment, once it
        // exists.
        if(fragment != null) {
            ((AreaRuleFragment)fragment).highlightObject(data);
        }
    }

    @Override
    protected ActionRuleFragment createFragment() {
        return new AreaRuleFragment();
    }

    @Override
    protected RuleData createRule(ClientUserData userData, ClientObjDataExtended objData, ClientRuleAction action) {
        // Lat and Lon are stored as millionths of a degree and divided by 1e6 to get the centre.
        // Without position data the map's default centre is used. Both size arguments are 5000.
        RuleData ruleData = new RectangleAreaRuleData(objData.getObjId(), getString(StringRes.ruleDefaultTitle),
                getString(StringRes.ruleDefaultDescription), action, objData.getClientRecData() != null ? new LatLng(objData.getClientRecData().Lat/1e6, objData.getClientRecData().Lon/1e6) : MapHelper.DEFAULT_CENTER, 5000, 5000);

        return ruleData;
    }

    @Override
    protected String getObjectName() {
        return getString(StringRes.area);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

        // The list is rebuilt on each initialisation. If the session has no rules it stays empty.
        rectangleRules = new ArrayList<>();

        if(SessionManager.getInstance().getRules() != null) {
            for (RuleData data : SessionManager.getInstance().getRules()) {
                if (RectangleAreaRuleData.isRectangleAreaRuleData(data.getDbEventData())) {
                    RectangleAreaRuleData rule = new RectangleAreaRuleData(data.getDbEventData());

                    rectangleRules.add(rule);
                }
            }
        }
    }

    @Override
    protected boolean usesRecData() {
        return true;
    }

    @Override
    protected String getRuleName(RuleData ruleData) {
        // Area rules get an empty name from this activity.
        return "";
    }

    public ArrayList<RectangleAreaRuleData> getRules() {
        // The list itself is returned, not a copy. It is null until onInitialized has run.
        return rectangleRules;
    }

    public void setTitle(String title) {
        // The text goes into the action bar subtitle, not the title.
        getSupportActionBar().setSubtitle(title);
    }
}
