/*
 * Describes a source of rules that hands out each rule kind as its own typed list and tells
 * registered RulesListener objects about loads. Because it extends the undoable adapter's item
 * change listener for RuleData, the same object can also receive the item changes made in a rule
 * list.
 */
package elvario.listeners;

import java.util.ArrayList;

import app.driving.list.UndoableAdapter;

import pl.cysavo.pda.android.shared.data.AccelerationRuleData;
import pl.cysavo.pda.android.shared.data.BrakingRuleData;
import pl.cysavo.pda.android.shared.data.BumpsRuleData;
import pl.cysavo.pda.android.shared.data.ParkingRuleData;
import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;
import pl.cysavo.pda.android.shared.data.RotaRuleData;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.data.ShipmentItemRealizationRuleData;
import pl.cysavo.pda.android.shared.data.SideForcesRuleData;
import pl.cysavo.pda.android.shared.data.SpeedRuleData;
import pl.cysavo.pda.android.shared.data.SpeedingRuleData;

public interface RuleRepository extends UndoableAdapter.ItemChangeListener<RuleData> {
    /**
     * Listeners are added and removed explicitly, so a caller that adds one should remove it when
     * done.
     */
    void addListener(RulesListener listener);

    void removeListener(RulesListener listener);

    ArrayList<AccelerationRuleData> getAccelerationRules();

    ArrayList<BrakingRuleData> getBrakingRules();

    ArrayList<SideForcesRuleData> getSideForcesRules();

    ArrayList<BumpsRuleData> getBumpsRules();

    ArrayList<RectangleAreaRuleData> getRectangleAreaRules();

    ArrayList<SpeedingRuleData> getSpeedingRules();

    ArrayList<SpeedRuleData> getSpeedRules();

    ArrayList<ShipmentItemRealizationRuleData> getShipmentItemRealizationRules();

    ArrayList<RotaRuleData> getRotaRules();

    ArrayList<ParkingRuleData> getParkingRules();
}
