/*
 * Supplies BaseRuleActivity with its two parts. One is a rule object, a RotaRuleData built from
 * the extended object data and the chosen action, with a name resolved from RuleData.getName('R',
 * '?'). The other is the fragment that edits it, a NameRuleFragment.
 */
package pl.cysavo.pda.android.online.activities;

import pl.cysavo.pda.android.online.fragments.ActionRuleFragment;
import pl.cysavo.pda.android.online.fragments.NameRuleFragment;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RotaRuleData;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public class RotaActivity extends BaseRuleActivity {

    @Override
    protected RuleData createRule(ClientUserData clientUserData, ClientObjDataExtended clientObjDataExtended, ClientRuleAction clientRuleAction) {
        return new RotaRuleData(clientObjDataExtended,
            getString(RuleData.getName('R', '?')),
            clientRuleAction);
    }

    @Override
    protected ActionRuleFragment createFragment() {
        return new NameRuleFragment();
    }
}
