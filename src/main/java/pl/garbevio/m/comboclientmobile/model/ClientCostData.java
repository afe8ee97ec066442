/*
 * Serializable cost result with cancel policies, total cost, distance and per-kilometre figures,
 * and reservation e-mails. Availabilities pairs names with codes: negative codes name reasons for
 * not being available, 1 and 2 mark available variants, and no constant uses 0. The int
 * Availability field is not converted to this enum here.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ClientCostData implements Serializable {

    public ArrayList<ClientShipmentCancelPolicyData> CancelPolicies;
    public int Availability;
    public double CostPerKilometerNotIncludedInTotalCost;
    public int DistanceIncludedInTotalCost;
    public long TotalCost;
    public ArrayList<String> ReservationUserEmails;

    public enum Availabilities {
        NotAvailablePaymentTypeCompany(-8),
        NotAvailablePaymentTypePrivate(-7),
        NotAvailableMaximalStartCapacityExceeded(-6),
        NotAvailableForStart(-5),
        NotAvailablePaymentType(-4),
        NotAvailableOpeningHours(-3),
        NotAvailableMaxPersons(-2),
        NotAvailableTimeRange(-1),
        Available(1),
        AvailableForService(2);

        private int value;

        Availabilities(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
