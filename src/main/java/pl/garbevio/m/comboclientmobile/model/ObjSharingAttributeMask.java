/*
 * Defines 24 sharing attributes, each a distinct single bit from 0x1 to 0x800000. The values are
 * stored as longs so they can be combined with | into one attribute mask. None occupies bit 0x1
 * and is not zero, so it is a real flag and cannot stand for an empty mask. Unlike
 * ObjLockingModeMask, this enum has no helper for testing a bit; callers must AND with getValue
 * themselves.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum ObjSharingAttributeMask {
    None(0x1),
    ReservationDurationMinutes(0x2),
    ReservationDurationDays(0x4),
    ReservationTimeFullQuartersOnly(0x8),
    ReservationDurationMultipleHoursOnly(0x10),
    ReservationDurationStartAndStopHourEqual(0x20),
    DailyRentWithFueFeelAvailableForNativeCompany(0x40),
    DailyRentWithFuelFeeAvailableForAll(0x80),
    MinDrivingStyleDiscountAvailableForNativeCompany(0x100),
    MinDrivingStyleDiscountAvailableForAll(0x200),
    ReservationOnlyOnWorkingDays(0x400),
    ReservationDurationStartAndStopDayEqual(0x800),
    ReservationExtendedToOpeningHours(0x1000),
    CannotBeReservedUsingCorporatePaymentDataType(0x2000),
    CannotBeReservedUsingPersonalPaymentDataType(0x4000),
    FuelConsumptionOneDecimalPointPrecision(0x8000),
    WeeklyRentWithFuelFeeAvailableForNativeCompany(0x10000),
    WeeklyRentWithFuelFeeAvailableForAll(0x20000),
    MonthlyRentWithFuelFeeAvailableForNativeCompany(0x40000),
    MonthlyRentWithFuelFeeAvailableForAll(0x80000),
    TimeAndFuelRentAvailableForNativeCompany(0x100000),
    TimeAndFuelRentAvailableForAll(0x200000),
    PriceListForGroupAvailable(0x400000),
    AltTaxiPaymentMethodBeforeObjSelectionInFutureReservationPlanningView(0x800000),
    ;

    /**
     * Holds the single bit for the constant. Distinct bits keep a combined mask unambiguous.
     */
    private long value;

    private ObjSharingAttributeMask(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
