/*
 * Maps each sharing type to a single bit: six low bits from 0x1 to 0x20 and four item bits from
 * 0x40000 to 0x200000. It offers a reverse lookup from an exact code and a mask with all ten bits
 * set. The codes in fromInteger repeat the constant values, so adding or changing a constant means
 * updating the switch and getAllMask as well.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

public enum ObjSharingType implements Serializable {

    None(0x1),

    CarSharing(0x2),

    Hotel(0x4),

    Office(0x8),

    Base(0x10),

    CoffeeMachine(0x20),


    HotelItem(0x40000),

    OfficeItem(0x80000),

    BaseItem(0x100000),

    GateItem(0x200000),
    ;

    private int value;

    private ObjSharingType(int value) {
        this.value = value;
    }

    /**
     * Matches only single exact codes. A combined mask such as 0x3, or any unknown value, returns
     * null instead of throwing.
     */
    public static ObjSharingType fromInteger(int x) {
        switch (x) {
            case 0x1:
                return None;
            case 0x2:
                return CarSharing;
            case 0x4:
                return Hotel;
            case 0x8:
                return Office;
            case 0x10:
                return Base;
            case 0x20:
                return CoffeeMachine;
            case 0x40000:
                return HotelItem;
            case 0x80000:
                return OfficeItem;
            case 0x100000:
                return BaseItem;
            case 0x200000:
                return GateItem;
        }
        return null;
    }

    /**
     * ORs all ten bits: 0x3F | 0x3C0000 = 0x3C003F.
     */
    public static int getAllMask() {
        return None.getValue() | CarSharing.getValue() | Hotel.getValue() | Office.getValue() | Base.getValue() | CoffeeMachine.getValue()
                | HotelItem.getValue() | OfficeItem.getValue() | BaseItem.getValue() | GateItem.getValue();
    }

    public int getValue() {
        return value;
    }
}
