package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

/**
 * A stop of a history day: where the vehicle stood and for how long.
 */
public class Stop {
    public String City;
    // Czas postoju, w sekundach
    public int Duration;
    public ArrayList<String> AddressParts;
}
