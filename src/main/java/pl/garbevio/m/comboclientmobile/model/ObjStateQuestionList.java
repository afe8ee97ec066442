/*
 * Provides a list of questions with lookup by Type against a shipment action's integer value.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

public class ObjStateQuestionList extends ArrayList<ObjStateQuestion> {
    public boolean containsType(ShipmentActionTypes shipmentActionType) {
        // Delegates to get, so its result is true exactly when get finds a match.
        return get(shipmentActionType) == null ? false : true;
    }

    public ObjStateQuestion get(ShipmentActionTypes shipmentActionType) {
        for (ObjStateQuestion question : this) {
            // Returns the first question whose Type equals the action's value. Later duplicates
            // are never reached, and an empty list or no match gives null.
            if (question.Type == shipmentActionType.getValue())
                return question;
        }
        return null;
    }
}
