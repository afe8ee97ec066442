/*
 * Stores a map position as integers in millionths of a degree, X for longitude and Y for latitude,
 * and converts to and from LatLng. The double-to-int cast truncates toward zero, so latitude 0.5
 * becomes Y 500000 and digits past the sixth decimal are lost; the list version returns null for
 * null input.
 */
package pl.garbevio.m.comboclientmobile.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class ClientMapPoint {
    public int X;
    public int Y;

    public ClientMapPoint() {
    }

    public boolean isTheSame(ClientMapPoint b) {
        if (b.X == X && b.Y == Y) {
            return true;
        } else {
            return false;
        }
    }

    public ClientMapPoint(int x, int y) {
        X = x;
        Y = y;
    }

    public ClientMapPoint(LatLng point) {
        X = (int) (point.longitude * 1000000.0);
        Y = (int) (point.latitude * 1000000.0);
    }

    public LatLng toLatLng() {
        return new LatLng((double) Y / 1000000.0, (double) X / 1000000.0);
    }

    public static ArrayList<LatLng> toLatLng(ArrayList<ClientMapPoint> in) {
        if (in == null)
            return null;
        ArrayList<LatLng> result = new ArrayList<>();
        for (ClientMapPoint point : in) {
            result.add(point.toLatLng());
        }
        return result;
    }
}
