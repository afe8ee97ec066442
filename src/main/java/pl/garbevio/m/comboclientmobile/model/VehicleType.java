/*
 * Lists the kinds of object a tracked unit can be, from cars and trucks to people, buildings and
 * containers, each tied to an integer code from 0 to 18. getValue gives the code, and fromInteger
 * maps a code back to its constant.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum VehicleType {
    Unknown(0),
    CarPb(1),
    CarON(2),
    TIR(3),
    Bus(4),
    Motorbike(5),
    Van(6),
    Locomotive(7),
    OtherVehicle(8),
    Person(9),
    Building(10),
    Bike(11),
    Padlock(12),
    Container(13),
    Electric(14),
    Forklift(15),
    Lock(16),
    Scooter(17),
    KickScooter(18);


    private int value;

    VehicleType(final int value) {
        this.value = value;
    }

    /**
     * Maps a code back to its constant with an explicit switch, so 5 gives Motorbike. Any code
     * outside 0 to 18 returns null instead of throwing, so callers must check the result.
     */
    public static VehicleType fromInteger(final int x) {
        switch (x) {
            case 0:
                return Unknown;
            case 1:
                return CarPb;
            case 2:
                return CarON;
            case 3:
                return TIR;
            case 4:
                return Bus;
            case 5:
                return Motorbike;
            case 6:
                return Van;
            case 7:
                return Locomotive;
            case 8:
                return OtherVehicle;
            case 9:
                return Person;
            case 10:
                return Building;
            case 11:
                return Bike;
            case 12:
                return Padlock;
            case 13:
                return Container;
            case 14:
                return Electric;
            case 15:
                return Forklift;
            case 16:
                return Lock;
            case 17:
                return Scooter;
            case 18:
                return KickScooter;
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }
}
