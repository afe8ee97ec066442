/*
 * Maps an object's named inputs, each as a nullable Integer plus an ObjInputMapElement, and
 * converts the whole map to and from bytes with Java serialization. DeviceInput defines constants
 * carrying fixed numbers.
 */
package pl.cysavo.pda.android.shared.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjInputMapData implements Serializable {

    public int ObjId;

    public Integer EngineHoodOpen;
    public Integer ParkingBrake;
    public Integer DippedBeam;
    public Integer AutoGearBoxStateP;
    public Integer DoorsOpen;
    public Integer LocksOpen;
    public Integer HazardLights;
    public Integer WindowsOpen;
    public Integer AccessoryIgnition;

    public ObjInputMapElement EngineHoodOpenElement;
    public ObjInputMapElement ParkingBrakeElement;
    public ObjInputMapElement DippedBeamElement;
    public ObjInputMapElement AutoGearBoxStatePElement;
    public ObjInputMapElement DoorsOpenElement;
    public ObjInputMapElement LocksOpenElement;
    public ObjInputMapElement HazardLightsElement;
    public ObjInputMapElement WindowsOpenElement;
    public ObjInputMapElement AccessoryIgnitionElement;

    /**
     * Reads bytes made by toBytes; any failure while reading, including a stream holding another
     * class, is printed and null is returned. A failure on close also turns the result into null.
     */
    public static ObjInputMapData fromBytes(byte[] buffer) {

        ByteArrayInputStream is = new ByteArrayInputStream(buffer);
        ObjInputMapData data = null;
        ObjectInput oin = null;

        try {

            oin = new ObjectInputStream(is);
            data = (ObjInputMapData) oin.readObject();

        }catch (Exception ex) {

            ex.printStackTrace();

        }finally {

            try {

                if (oin != null) {

                    oin.close();
                }

            } catch (Exception ex) {

                ex.printStackTrace();
                data = null;
            }
        }

        return data;
    }

    /**
     * Every non-transient field value, including the element objects, must be serializable;
     * otherwise the exception is printed and null is returned. A failure on close also gives null.
     */
    public byte[] toBytes() {

        byte[] buffer = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;

        try {

            out = new ObjectOutputStream(bos);
            out.writeObject(this);
            out.flush();

            buffer = bos.toByteArray();

        } catch (Exception ex) {

            ex.printStackTrace();

        }finally {

            try {

                bos.close();

            } catch (Exception ex) {

                ex.printStackTrace();
                buffer = null;
            }
        }

        return buffer;
    }

    /**
     * Each constant carries a fixed number, which here equals declaration order from 0 to 27, but
     * getValue stays the same if constants are reordered, unlike ordinal().
     */
    public enum DeviceInput {

        EB_0(0),
        EB_1(1),
        EB_2(2),
        EB_3(3),
        EB_4(4),
        EB_5(5),
        EB_6(6),
        EB_7(7),
        EB_8(8),
        EB_9(9),

        CB_0(10),
        CB_1(11),
        CB_2(12),
        CB_3(13),
        CB_4(14),
        CB_5(15),
        CB_6(16),
        CB_7(17),
        CB_8(18),
        CB_9(19),
        CB_10(20),
        CB_11(21),
        CB_12(22),
        CB_13(23),
        CB_14(24),
        CB_15(25),

        CONST_TRUE(26),
        CONST_FALSE(27);

        private final int value;

        DeviceInput(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
