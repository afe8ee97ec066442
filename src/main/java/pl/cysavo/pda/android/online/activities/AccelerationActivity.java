/*
 * Acceleration rule screen: BaseRuleActivity gets a NameRuleFragment for input and builds each
 * rule as AccelerationRuleData from the object data and the chosen action.
 */
package pl.cysavo.pda.android.online.activities;

import pl.cysavo.pda.android.online.fragments.ActionRuleFragment;
import pl.cysavo.pda.android.online.fragments.NameRuleFragment;
import pl.cysavo.pda.android.shared.data.AccelerationRuleData;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public class AccelerationActivity extends BaseRuleActivity {
    @Override
    protected ActionRuleFragment createFragment() {
        return new NameRuleFragment();
    }

    @Override
    protected RuleData createRule(final ClientUserData userData, final ClientObjDataExtended objData, final ClientRuleAction action) {
        // The user data argument is not used; the rule's name is the string resource that
        // RuleData.getName returns for these two characters, resolved through getString.
        return new AccelerationRuleData(objData, getString(RuleData.getName('2', '?')), action);
    }
}
