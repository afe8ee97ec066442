/*
 * Rule editor screen that plugs a name-only fragment into BaseRuleActivity. The rule it creates is
 * a shipment item realization rule for the chosen object.
 */
package pl.cysavo.pda.android.online.activities;

import pl.cysavo.pda.android.online.fragments.ActionRuleFragment;
import pl.cysavo.pda.android.online.fragments.NameRuleFragment;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.data.ShipmentItemRealizationRuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public class ShipmentItemRealizationRuleActivity extends BaseRuleActivity {

    @Override
    protected ActionRuleFragment createFragment() {
        return new NameRuleFragment();
    }

    @Override
    protected RuleData createRule(ClientUserData clientData, ClientObjDataExtended objData, ClientRuleAction action) {
        // The rule's name is the string resource that RuleData.getName returns for the code pair
        // '6' and '?', resolved with getString.
        return new ShipmentItemRealizationRuleData(objData, getString(RuleData.getName('6', '?')), action);
    }
}
