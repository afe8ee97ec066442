package pl.garbevio.m.comboclientmobile.model;

/**
 * How a shipment item was realized: distance and time driven, against the optimal route.
 */
public class ShipmentItemRealizationSummary {
    public int ShipmentItemId;
    // Dystans z trasy, w kilometrach
    public double TotalDistanceFromTrack;
    public TimeSpan TotalTimeFromTrack;
    // Dystans optymalnej trasy, w kilometrach
    public double TotalDistanceFromOptimalRoute;
    public TimeSpan TotalTimeFromOptimalRoute;
}
