/*
 * Answers two spherical-geometry questions for paths given as LatLng vertex lists: whether a point
 * lies inside a polygon, and whether it lies within a distance in meters of a path.
 * containsLocation walks each edge, starting with the closing edge from the last vertex back to
 * the first, and counts the edges that rayCrossesEdge reports as passing below the point; an odd
 * count means inside. isWithinDistance delegates to isWithinDistanceWithBuffer, which tests each
 * segment either as a great-circle arc through segmentWithinDistance or as a straight line on the
 * Mercator projection. All math runs in radians. Longitudes are re-expressed relative to each edge
 * start through SphericalMath.wrapIntoRange, and distances are compared as haversines rather than
 * angles.
 */
package app.geo.spherical;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PolygonContainment {
    // ray-casting test of whether the point lies inside the polygon
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        // An empty list has no edges and counts as outside.
        final int size = polygon.size();
        if (size == 0)
            return false;

        final double latitude = Math.toRadians(point.latitude);
        final double longitude = Math.toRadians(point.longitude);
        // Seeding with the last vertex makes the first edge the closing one, so the polygon is
        // treated as closed without repeating a vertex.
        final LatLng prev = polygon.get(size - 1);
        double previousLatitude = Math.toRadians(prev.latitude);
        double previousLongitude = Math.toRadians(prev.longitude);
        int crossings = 0;

        for (LatLng point2 : polygon) {
            // Point longitude relative to the edge start, wrapped into [-π, π) so edges across the
            // antimeridian compare correctly.
            final double b = SphericalMath.wrapIntoRange(longitude - previousLongitude, -Math.PI, Math.PI);
            // A point exactly on a vertex counts as inside; other boundary points are left to the
            // crossing count.
            if (latitude == previousLatitude && b == 0.0)
                return true;
            double latitude2 = Math.toRadians(point2.latitude);
            double longitude2 = Math.toRadians(point2.longitude);
            double c = SphericalMath.wrapIntoRange(longitude2 - previousLongitude, -Math.PI, Math.PI);
            if (rayCrossesEdge(previousLatitude, latitude2, c, latitude, b, geodesic))
                crossings++;
            previousLatitude = latitude2;
            previousLongitude = longitude2;
        }

        // Odd parity means inside, e.g. 3 crossings gives true and 2 gives false.
        return ((crossings & 1) != 0);
    }

    // whether the edge passes below the point at the point's longitude; longitudes are relative to the edge start
    private static boolean rayCrossesEdge(double previousLatitude, double latitude,
            double longitude, double inLatitude, double inLongitude, boolean geodesic) {

        double a, u;

        // Keeps only points whose relative longitude lies in the half-open span that includes the
        // edge's western end and excludes its eastern end, so a ray through a shared vertex is
        // counted once; a zero span is rejected too, so longitude is never 0 in the divisions
        // below.
        if ((inLongitude >= 0.0 && inLongitude >= longitude) || (inLongitude < 0.0 && inLongitude < longitude))
            return false;
        // Nothing can pass below a point at the south pole.
        if (inLatitude <= -0.5 * Math.PI)
            return false;

        if (previousLatitude <= -0.5 * Math.PI || latitude <= -0.5 * Math.PI || previousLatitude >= 0.5 * Math.PI || latitude >= 0.5 * Math.PI)
            return false;
        // Excludes -π, where sin(longitude) in interpolateTangent would be zero; wrapped spans are
        // otherwise inside (-π, π).
        if (longitude <= -Math.PI)
            return false;

        // Straight-line latitude at the point's longitude, e.g. ends 0.2 and 0.4, span 0.2, point
        // at 0.1: u = (0.1·0.2 + 0.1·0.4)/0.2 = 0.3.
        u = (longitude - inLongitude) * previousLatitude + inLongitude * latitude;
        u = u / (longitude);

        // With both ends north of the equator the curved edge lies on or north of that line, so a
        // point below the line cannot have the edge beneath it.
        if (previousLatitude >= 0.0 && latitude >= 0.0 && inLatitude < u)
            return false;
        // Mirror case south of the equator: the edge lies on or south of the line, so a point on
        // or above it has the edge beneath it.
        if (previousLatitude <= 0.0 && latitude <= 0.0 && inLatitude >= u)
            return true;

        if (inLatitude >= 0.5 * Math.PI)
            return true;

        // Exact test: on a great circle tan(latitude) follows interpolateTangent, and on a rhumb
        // line the Mercator y is linear in longitude; the edge counts when the point's value is at
        // or above it.
        if (geodesic) {
            a = Math.tan(inLatitude) -
                    interpolateTangent(previousLatitude, latitude, longitude, inLongitude);
        } else {
            a = SphericalMath.mercatorY(inLatitude) -
                    interpolateMercator(previousLatitude, latitude, longitude, inLongitude);
        }
        return (a >= 0.0);
    }

    // checks whether the point lies within the tolerance (meters) of the path; geodesic segments on the sphere,
    // otherwise straight lines on the Mercator projection
    private static boolean isWithinDistanceWithBuffer(LatLng point, List<LatLng> polygon, boolean closed,
                                          boolean geodesic, double tolerance) {
        final int numLatlngs = polygon.size();
        boolean contains = false;
        // An empty path is never within distance.
        if (numLatlngs == 0)
            return contains;
        // Meters to radians on a sphere of mean Earth radius, e.g. 100 m gives about 1.57e-5 rad.
        final double bufferedArcTolerance = tolerance / 6371009.0;
        final double hav = SphericalMath.haversine(bufferedArcTolerance);
        double aLat = Math.toRadians(point.latitude);
        double aLng = Math.toRadians(point.longitude);
        // closed starts from the last vertex so the closing segment is tested; open starts at
        // vertex 0, so the first segment is that vertex alone and tests the distance to it.
        LatLng ba = polygon.get(closed ? numLatlngs - 1 : 0);
        double bLat = Math.toRadians(ba.latitude);
        double bLng = Math.toRadians(ba.longitude);
        final double piConst = Math.PI;
        final double piConst2 = 2.0 * piConst;

        if (geodesic) {
            for (LatLng ca : polygon) {
                final double cLat = Math.toRadians(ca.latitude);
                final double cLng = Math.toRadians(ca.longitude);
                if (segmentWithinDistance(bLat, bLng, cLat, cLng, aLat, aLng, hav)) {
                    contains = true;
                    break;
                }
                bLat = cLat;
                bLng = cLng;
            }
        } else {
            final double[] accu = new double[3];
            // Latitude band the buffer can reach; segments wholly outside it are skipped.
            final double minLat = aLat - bufferedArcTolerance;
            final double maxLat = aLat + bufferedArcTolerance;

            double prevMercator = SphericalMath.mercatorY(bLat);
            final double pointMercator = SphericalMath.mercatorY(aLat);

            for (LatLng ca : polygon) {
                final double lat2 = Math.toRadians(ca.latitude);
                final double nextMercator = SphericalMath.mercatorY(lat2);
                double lng2 = Math.toRadians(ca.longitude);
                if (!(Math.max(bLat, lat2) >= minLat && Math.min(bLat, lat2) <= maxLat)) {
                    // A skipped segment must still advance the start so the next segment begins at
                    // this vertex.
                    bLat = lat2;
                    bLng = lng2;
                    prevMercator = nextMercator;
                    continue;
                }
                // Segment span and point longitude, both relative to the segment start; the point
                // is also tried shifted by ±2π so a point and segment on opposite sides of the
                // antimeridian still meet.
                final double b = SphericalMath.wrapIntoRange(lng2 - bLng, -piConst, piConst);
                final double l2 = SphericalMath.wrapIntoRange(aLng - bLng, -piConst, piConst);
                accu[0] = l2;
                accu[1] = l2 + piConst2;
                accu[2] = l2 - piConst2;
                for (int itSub = 0; itSub < accu.length; ++itSub) {
                    final double curAccuVal = accu[itSub];
                    // Squared segment length in the (longitude, Mercator y) plane; a zero length
                    // leaves f at 0, the segment start.
                    final double nv = b * b + (nextMercator - prevMercator) * (nextMercator - prevMercator);
                    double f = 0.0;
                    if (!(nv <= 0.0))
                        f = SphericalMath.clamp((curAccuVal * b + (pointMercator - prevMercator) * (nextMercator - prevMercator)) / nv, 0.0, 1.0);
                    // Nearest point mapped back to latitude through gudermannian, with its
                    // longitude relative to the segment start.
                    final double isLat = SphericalMath.gudermannian(prevMercator + f * (nextMercator - prevMercator));
                    final double isLng = f * b;
                    if (SphericalMath.haversineDistance(aLat, isLat, curAccuVal - isLng) < hav) {
                        contains = true;
                        break;
                    }
                }
                if (contains)
                    break;
                bLat = lat2;
                bLng = lng2;
                prevMercator = nextMercator;
            }
        }
        return contains;
    }

    /**
     * Treats the list as an open path: no segment from the last vertex back to the first is
     * tested.
     */
    public static boolean isWithinDistance(LatLng point, List<LatLng> location, boolean geodesic, double tolerance) {
        return isWithinDistanceWithBuffer(point, location, false, geodesic, tolerance);
    }

    // checks whether the segment between the first two points lies within the haversine threshold of the third point
    private static boolean segmentWithinDistance(double aLat, double aLng, double bLat, double bLng,
            double cLat, double cLng, double threshold) {

        // Haversine distances from each segment end to the point; either one within the threshold
        // settles it.
        double db = SphericalMath.haversineDistance(aLat, cLat, aLng - cLng);
        if (db <= threshold)
            return true;
        final double eb = SphericalMath.haversineDistance(bLat, cLat, bLng - cLng);
        if (eb <= threshold)
            return true;
        // Sine of the start distance times the sine of the angle between the bearings gives the
        // sine of the cross-track distance, turned here into its haversine.
        final double secondCosine = secondCosine(aLat, aLng, bLat, bLng, cLat, cLng);
        final double secondSine = SphericalMath.secondPower(db) * secondCosine;
        final double minDist = SphericalMath.archavApprox(secondSine);

        // A close great circle is not enough; the foot of the perpendicular must also fall on the
        // segment.
        if (!(minDist > threshold)) {
            final double near = SphericalMath.haversineDistance(aLat, bLat, aLng - bLng);
            // Haversine form of the spherical Pythagorean theorem with legs being the segment and
            // the cross-track distance; an end farther than this means the foot lies past the
            // opposite end.
            final double afd = near + (1.0 - 2.0 * near) * minDist;
            if (!(db > afd) && !(eb > afd)) {
                // Segments below the 0.74 haversine pass here; longer ones get the along-track
                // check.
                if (near < 0.74) {
                    return true;
                } else {
                    // Removes the cross-track part through the same theorem, giving along-track
                    // haversines from each end.
                    final double afar = 1.0 - 2.0 * minDist;
                    final double dind = (db - minDist) / afar;
                    final double eind = (eb - minDist) / afar;
                    // The sine of their sum is positive only when the two along-track angles add
                    // to less than π.
                    return SphericalMath.sinSumFromHaversines(dind, eind) > 0.0;
                }
            }
        }
        return false;
    }

    /**
     * Mercator y of the rhumb line at the point's relative longitude by linear interpolation:
     * inLongitude 0 gives mercatorY(latitude), and inLongitude equal to longitude gives
     * mercatorY(inLatitude).
     */
    private static double interpolateMercator(double latitude, double inLatitude, double longitude, double inLongitude) {
        return (SphericalMath.mercatorY(latitude) * (longitude - inLongitude)
                + SphericalMath.mercatorY(inLatitude) * inLongitude) / longitude;
    }

    // sine of the angle between the bearings from the first point to the third and to the second
    private static double secondCosine(double latitudeOne, double longitudeOne, double latitudeTwo,
            double longitudeTwo, double latitudeThree, double longitudeThree) {
        final double sinLongitudeDiffOneTwo = Math.sin(longitudeTwo - longitudeOne);
        final double sinLongitudeDiffOneThree = Math.sin(longitudeThree - longitudeOne);
        final double cosLatitudeThree = Math.cos(latitudeThree);
        final double cosLatitudeTwo = Math.cos(latitudeTwo);
        final double sinLatitudeOne = Math.sin(latitudeOne);
        // Each bearing as an (east, north) pair: east is sin(Δlongitude)·cos(target latitude),
        // north is the haversine-based form of cos·sin − sin·cos·cos.
        final double sinOneTwo = sinLongitudeDiffOneThree * cosLatitudeThree;
        final double sinThreeTwo = sinLongitudeDiffOneTwo * cosLatitudeTwo;
        final double length1 = 2.0D * sinLatitudeOne;
        final double lat12Squared = SphericalMath.haversine(longitudeTwo - longitudeOne);
        final double lat13Squared = SphericalMath.haversine(longitudeThree - longitudeOne);
        final double sinOneThree = Math.sin(latitudeThree - latitudeOne);
        final double firstHyp = sinOneThree + cosLatitudeThree * length1 * lat13Squared;
        final double sinTwoOne = Math.sin(latitudeTwo - latitudeOne);
        final double secondHyp = sinTwoOne + length1 * cosLatitudeTwo * lat12Squared;
        // Product of both squared lengths; the cross product divided by its root is the sine of
        // the angle between the bearings.
        final double product = (sinOneTwo * sinOneTwo + firstHyp * firstHyp) *
                (sinThreeTwo * sinThreeTwo + secondHyp * secondHyp);

        // A zero-length bearing, e.g. the third point on the first, falls back to 1.
        if (product <= 0.0D)
            return 1.0D;
        return (sinOneTwo * secondHyp - firstHyp * sinThreeTwo) / Math.sqrt(product);
    }

    /**
     * tan(latitude) of the great circle through both edge ends at the point's relative longitude;
     * callers ensure longitude is neither 0 nor -π, so sin(longitude) is non-zero.
     */
    private static double interpolateTangent(double latitude, double inLatitude, double longitude, double inLongitude) {
        final double tanLat = Math.tan(latitude);
        final double tanLatOther = Math.tan(inLatitude);
        final double sinLng = Math.sin(longitude - inLongitude);
        final double sinLngOther = Math.sin(inLongitude);
        final double sinTotal = Math.sin(longitude);
        return (tanLat * sinLng + tanLatOther * sinLngOther) / sinTotal;
    }
}
