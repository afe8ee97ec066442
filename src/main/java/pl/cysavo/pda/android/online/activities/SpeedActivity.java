/*
 * Rule editor screen that pairs the speed fragment with a SpeedRuleData built for the chosen
 * object.
 */
package pl.cysavo.pda.android.online.activities;

import pl.cysavo.pda.android.online.fragments.ActionRuleFragment;
import pl.cysavo.pda.android.online.fragments.SpeedRuleFragment;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.data.SpeedRuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public class SpeedActivity extends BaseRuleActivity {

    @Override
    protected ActionRuleFragment createFragment() {
        return new SpeedRuleFragment();
    }

    @Override
    protected RuleData createRule(ClientUserData clientData, ClientObjDataExtended objData, ClientRuleAction action) {
        // The name comes from the string resource that RuleData.getName returns for 'S' and 'M';
        // the extra argument 100 is passed to SpeedRuleData as is.
        return new SpeedRuleData(objData, getString(RuleData.getName('S', 'M')), action, 100);
    }
}
