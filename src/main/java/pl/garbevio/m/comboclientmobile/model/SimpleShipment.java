/*
 * Summarises a shipment for list display, with its finished and in-progress task counts, percent
 * realisation and items. Filters match on ListId, getId returns ShipmentId, and getColor maps the
 * realisation percentage to a status colour. The nested ShipmentTypes enum uses power-of-two
 * values.
 */
package pl.garbevio.m.comboclientmobile.model;

import android.graphics.Color;

import java.util.ArrayList;

import org.joda.time.DateTime;

import app.filter.Matchable;

public class SimpleShipment implements Matchable {
    public int ShipmentId;
    public int CompanyId;
    public int ObjId;
    public String ObjName;
    public DateTime ShipmentDay;
    public String ListId;
    public String Description;
    public DateTime StopTime;
    public int FinishedTasksNumber;
    public int CurrentlyProcessedTasksNumber;
    public int ShipmentItemsCount;
    public ArrayList<ShipmentItem> ShipmentItemsList;
    public int MinVisitTime;
    public double ShipmentItemsRealisation; //procentowy postęp wykonania
    public final int ShipmentType = 0;


    @Override
    public long getId() {
        return ShipmentId;
    }

    @Override
    public boolean meetsCondition(final CharSequence charSequence) {
        // Case-insensitive substring match of the query against ListId.
        if (this.ListId.toUpperCase().contains(charSequence.toString().toUpperCase()))
            return true;
        return false;
    }

    public int getColor() {
        // Only exactly 100 gives green; a value such as 99.9 falls through to the next band.
        if (this.ShipmentItemsRealisation == 100) {
            return Color.argb(255, 76, 175, 80);
        }
        // From 80 up to just below 100 gives orange, for example 85. Anything under 80, including
        // negative values, gives red.
        if (this.ShipmentItemsRealisation >= 80) {
            return Color.argb(255, 255, 152, 0);
        }
        return Color.argb(255, 244, 67, 54);
    }

    @SuppressWarnings("unused")
    public enum ShipmentTypes {
        /**
         * Each value is a distinct bit, 1 through 4096, so several types can be OR-ed into one
         * mask.
         */
        HistoryStop(1),
        CompanyStatuses(2),
        WagonReading(4),
        Holiday(8),
        Automatic(16),
        Online(32),
        Rent(64),
        Transport(128),
        AltFleet(256),
        CreditCardTest(512),
        AltFleet_Reservation(1024),
        AltFleet_Relocation(2048),
        AltFleet_Service(4096);

        private int value;

        ShipmentTypes(final int value) {
            this.value = value;
        }


        public int getValue() {
            return this.value;
        }

    }
}
