/*
 * Writes coordinates into a caller's StringBuffer as a hemisphere letter followed by unsigned
 * degrees, and appends unit names from a per-instance table.
 */
package unnamed;

/**
 * Coordinates formatting object.
 */
public final class CoordFormat {
   public int hourUnit = 1;
   public int minuteUnit = 2;
   private final String[] units;

   public static double unitScale;
   public static String unitName;
   public static int unitDecimals;

   public CoordFormat(String[] units) {
      this.units = units;
      // Constructing any instance resets these shared static settings to kilometres with one
      // decimal, overwriting earlier values.
      unitScale = 0.001;
      unitName = "km";
      unitDecimals = 1;
   }

   public static void appendLatitude(StringBuffer sb, double latitude) {
      // Zero counts as north, and as east below, so 0.0 is written with "N ".
      sb.append(latitude >= 0.0D ? "N " : "S ");
      TextUtil.appendDegrees(sb, Math.abs(latitude));
   }

   public static void appendLongitude(StringBuffer sb, double longitude) {
      sb.append(longitude >= 0.0D ? "E " : "W ");
      TextUtil.appendDegrees(sb, Math.abs(longitude));
   }

   public final void appendUnit(StringBuffer sb, int index, boolean addSpace) {
      String unit = units[index];
      // A null or empty entry adds nothing, but the trailing space still depends on addSpace.
      if (unit != null && unit.length() > 0) {
         sb.append(" ").append(unit);
      }
      if (addSpace)
         sb.append(" ");
   }
}
