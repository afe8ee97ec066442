/*
 * Receives the full list of rules once they are loaded.
 */
package elvario.listeners;

import java.util.ArrayList;

import pl.cysavo.pda.android.shared.data.RuleData;

public interface RulesListener {
    void onRulesLoaded(ArrayList<RuleData> rules);
}
