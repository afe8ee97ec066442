/*
 * Serializable record compared by value: two records are equal when both the availability flag and
 * the inactivity note match, and hashCode combines the same two fields so that equal records hash
 * alike.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;
import java.util.Objects;

public class AltTaxiRecord implements Serializable
{
    public boolean IsAvailable;
    public String ObjInactivityNote;

    @Override
    public boolean equals(Object other) {
        if(this == other)
            return true;
        if(!(other instanceof AltTaxiRecord))
            return false;
        AltTaxiRecord comparable = (AltTaxiRecord) other;

        if(IsAvailable != comparable.IsAvailable)
            return false;

        // Two null notes count as equal.
        if(!Objects.equals(ObjInactivityNote, comparable.ObjInactivityNote))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(IsAvailable, ObjInactivityNote);
    }
}
