/*
 * Rule editor screen that pairs the info fragment with a SpeedingRuleData built for the chosen
 * object.
 */
package pl.cysavo.pda.android.online.activities;

import pl.cysavo.pda.android.online.fragments.ActionRuleFragment;
import pl.cysavo.pda.android.online.fragments.InfoRuleFragment;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.data.SpeedingRuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public class SpeedingActivity extends BaseRuleActivity {

    @Override
    protected ActionRuleFragment createFragment() {
        return new InfoRuleFragment();
    }

    @Override
    protected RuleData createRule(ClientUserData clientData, ClientObjDataExtended objData, ClientRuleAction action) {
        // The name comes from the string resource that RuleData.getName returns for 'S' and 'X';
        // the extra argument 10 is passed to SpeedingRuleData as is.
        return new SpeedingRuleData(objData, getString(RuleData.getName('S', 'X')), action, 10);
    }
}
