package unnamed;

/**
 * Starts at latitude 51.477, longitude 0 and zoom 14. isDefault stays true until a position is
 * set.
 */
public final class Camera {
    public int mode;
    public float zoom = 14.0f;
    public double latitude = 51.477d;
    public double longitude = 0.0d;
    public float altitude = Float.NaN;
    public boolean isDefault = true;

    /**
     * The point's altitude is kept as the camera's altitude.
     */
    public final void setPosition(GeoPoint pos) {
        this.latitude = pos.latitude;
        this.longitude = pos.longitude;
        this.altitude = pos.altitude;
        this.isDefault = false;
    }

    public final void setPositionAndZoom(GeoPoint pos, float zoom) {
        setPosition(pos);
        this.zoom = zoom;
        this.isDefault = false;
    }

    /**
     * Returns a new point on each call.
     */
    public final GeoPoint getPosition() {
        return new GeoPoint(this.latitude, this.longitude, this.altitude, (byte) 0);
    }

    /**
     * Writes mode, zoom, latitude, longitude, altitude and the default flag, in that order.
     */
    public final void store(DataWriter out) {
        out.writeFloat(this.mode);
        out.writeFloat(this.zoom);
        out.writeDouble(this.latitude);
        out.writeDouble(this.longitude);
        out.writeFloat(this.altitude);
        out.writeFloat(this.isDefault ? 1 : 0);
    }

    /**
     * Reads what store wrote. Nothing changes unless every value was read.
     */
    public final void load(BinaryReader in) {
        int mode = (int) in.readFloat();
        float zoom = in.readFloat();
        double latitude = in.readDouble();
        double longitude = in.readDouble();
        float altitude = in.readFloat();
        boolean isDefault = in.readFloat() != 0;
        this.mode = mode;
        this.zoom = zoom;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.isDefault = isDefault;
    }
}
