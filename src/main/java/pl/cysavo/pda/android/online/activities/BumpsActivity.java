/*
 * Plugs two pieces into the BaseRuleActivity flow: createFragment supplies a NameRuleFragment as
 * the editing screen, and createRule wraps the object and the chosen action in a BumpsRuleData.
 */
package pl.cysavo.pda.android.online.activities;

import pl.cysavo.pda.android.online.fragments.ActionRuleFragment;
import pl.cysavo.pda.android.online.fragments.NameRuleFragment;
import pl.cysavo.pda.android.shared.data.BumpsRuleData;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public class BumpsActivity extends BaseRuleActivity
{
    @Override
    protected ActionRuleFragment createFragment()
    {
        return new NameRuleFragment();
    }

    @Override
    protected RuleData createRule(ClientUserData userData, ClientObjDataExtended obj, ClientRuleAction action)
    {
        // The rule's label is the string resource whose ID RuleData.getName returns for this
        // character pair.
        return new BumpsRuleData(obj, getString(RuleData.getName('5', '?')), action);
    }
}
