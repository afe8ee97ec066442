/*
 * Lists the action and problem codes that can be reported for a shipment, each with a fixed
 * integer from 101 to 117 returned by getValue. The numbers are explicit, so reordering the
 * constants does not change them.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum ShipmentActionTypes {
    ObjDirty(101),
    ObjDamaged(102),
    NoPhoneHolder(103),
    NoChargingCable(104),
    WasherFluidInsufficient(105),
    NoRegBookAndKeys(106),
    NoRegBookExtAndTriangle(107),
    WindowsOpen(108),
    ParkingReceipt_Finish(109),
    NoAlcoholOrDrugs(110),
    StopUsageInPaidDumpZone(111),
    NoFleetCard(112),
    ParkingReceiptScan(113),
    ParkedIncorrectly(114),
    OtherProblemFalse(115),
    ObjInteriorDirty(116),
    ObjExteriorDirty(117);

    private int value;

    ShipmentActionTypes(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
