/*
 * Serializable cancellation-policy entry whose boxed fields can each be null when a value is
 * absent.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

public class ClientShipmentCancelPolicyData implements Serializable {

    public Integer CancelFromMinutes;
    public Integer CancelToMinutes;
    public Double CancelReservationCostPercent;
}
