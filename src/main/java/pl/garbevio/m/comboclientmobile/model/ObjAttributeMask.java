/*
 * Assigns each object attribute its own bit, from 0x1 to 0x40, stored as a long. Values can be
 * combined with | into one mask.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum ObjAttributeMask {
    AltTaxiExternalCalendar(0x1),
    AltTaxiExternalPricelist(0x2),
    AltTaxiReservationAutoStart(0x4),
    AltTaxiAggregationObject(0x8),
    AltTaxiReplaceObjNameWithUnifiedName(0x10),
    AltTaxiVirtualObject(0x20),
    AltTaxiReservationPlanningViewWithTiles(0x40),
    ;

    /**
     * A long keeps the type consistent with ObjSharingAttributeMask, even though these seven
     * values fit in an int.
     */
    private long value;

    private ObjAttributeMask(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
