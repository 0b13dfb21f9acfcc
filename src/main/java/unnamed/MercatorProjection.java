/*
 * Converts between degrees and a square integer grid of 2^30 units per side using the spherical
 * Mercator formulas, reported as EPSG code 3857. Every input and output is clamped so grid values
 * stay within 0 to 2^30 - 1. Degree-to-grid conversion rounds by adding 0.5 before truncating.
 */
package unnamed;

/**
 * The Mercator projection implementation using an integer grid.
 */
public final class MercatorProjection extends CoordMapper {
    private final int maxZoom = 22;

    /**
     * Size of the integer grid, two ^ 30.
     */
    private final double worldSize = 1.073741824E09;

    public MercatorProjection() {
        super();
    }


    public final int getEpsgCode() {
        return 3857;
    }


    public final int getGridZoom() {
        return maxZoom;
    }


    public final int toGridX(double lng) {
        lng = MathUtil.clamp(lng, -180.0, 180.0);

        // For example, lng 0 gives 2^29 + 0.5, truncated to 536870912. lng 180 gives 2^30 + 0.5,
        // which is clamped to 2^30 - 1.
        double x = (lng + 180) / 360.0 * worldSize + 0.5;

        return (int) MathUtil.clamp(x, 0, worldSize - 1);
    }


    public final int toGridY(double lat) {
        // latitude range covered by the square mercator grid
        lat = MathUtil.clamp(lat, -85.05112878, 85.05112878);

        double f = Math.sin(Math.PI * lat / 180.0);
        // At lat 0, f is 0 and the log term is 0, so y is the grid middle. Northern latitudes make
        // the log term positive, so grid y grows southward.
        double y = (0.50 - DoubleMath.log((1 + f) / (1 - f)) / (4 * Math.PI)) * worldSize + 0.5;

        return (int) MathUtil.clamp(y, 0, worldSize - 1);
    }


    public final double toLongitude(int x) {
        x = (int) MathUtil.clamp(x, 0, worldSize - 1);
        double longitude = (x / worldSize - 0.5) * 360;

        return longitude;
    }


    public final double toLatitude(int y) {
        y = (int) MathUtil.clamp(y, 0, worldSize - 1);
        // At the grid middle mercatorY is 0 and atan(1) is π/4, so the result is 90 - 90 = 0
        // degrees.
        double mercatorY = -(0.5 - y / worldSize) * 2 * Math.PI;
        return 90.0 - 360.0 * DoubleMath.atan(DoubleMath.exp(mercatorY)) / Math.PI;
    }

}
