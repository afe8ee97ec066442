package app.geo.spherical;

public class SphericalMath {
    /**
     * hav(x) = sin²(x/2), with x in radians; hav(0) = 0 and hav(π) = 1.
     */
    static double haversine(double angle) {
        double s = Math.sin(0.5D * angle);
        return s * s;
    }

    // haversine of the angular distance between two points, given their latitudes and longitude difference
    static double haversineDistance(double latitudeOne, double latitudeTwo, double longitudeDelta) {
        return haversine(latitudeOne - latitudeTwo) + Math.cos(latitudeOne) * Math.cos(latitudeTwo) * haversine(longitudeDelta);
    }

    // haversine of asin(value), computed without calling asin
    static double archavApprox(double archavVal) {
        // Equals (1 - sqrt(1 - x²)) / 2, but without the cancellation that formula suffers when x
        // is small.
        final double arcsinSqr = archavVal * archavVal;
        return arcsinSqr / (Math.sqrt(1.0D - arcsinSqr) + 1.0D) * 0.5D;
    }

    // inverse of mercatorY, equal to asin(tanh(y))
    static double gudermannian(double height) {
        return 2.0D * Math.atan(Math.exp(height)) - 0.5D * Math.PI;
    }

    // sine of an angle given by its haversine
    static double secondPower(double value) {
        return 2.0D * Math.sqrt(value * (1.0D - value));
    }

    // sine of the sum of two angles given by their haversines
    static double sinSumFromHaversines(double havOne, double havTwo) {
        final double rootOne = Math.sqrt((1.0D - havOne) * havOne);
        final double rootTwo = Math.sqrt((1.0D - havTwo) * havTwo);
        return 2.0D * (rootOne + rootTwo - 2.0D * (rootOne * havTwo + rootTwo * havOne));
    }

    // mercatorY(latitude) = log(tan(π/4 + latitude/2))
    static double mercatorY(double latitude) {
        return Math.log(Math.tan(0.25D * Math.PI + 0.5D * latitude));
    }

    /**
     * For a positive divisor the result lies in [0, divisor), unlike %, which keeps the dividend's
     * sign; -1 and 3 give 2.
     */
    static double positiveModulo(double latitudeOne, double latitudeTwo) {
        return ((latitudeOne % latitudeTwo) + latitudeTwo) % latitudeTwo;
    }

    static double clamp(double value, double floorValue, double ceilingValue) {
        if (value < floorValue)
            value = floorValue;
        else if (value > ceilingValue)
            value = ceilingValue;
        return value;
    }

    static double wrapIntoRange(double value, double low, double high) {
        // The negated tests also send NaN through the modulo. For example, 4 in [-π, π) becomes 4
        // - 2π ≈ -2.28.
        if (!(value >= low) || !(value < high))
            return low + positiveModulo(value - low, high - low);
        return value;
    }
}
