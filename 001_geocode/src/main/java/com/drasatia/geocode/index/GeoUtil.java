/*
 * Turns degrees into fixed-width digit strings. Each value is shifted into a non-negative range,
 * scaled by 10,000, truncated toward zero and left-padded with zeros to seven characters. Within
 * that width, string order matches numeric order.
 */
package com.drasatia.geocode.index;

public class GeoUtil {
  private static final int LAT_OFFSET = 90;

  private static final int LON_OFFSET = 180;

  private static final int PRECISION = 10000;

  public static String getTranslatedLattitudeString(final double pLattitude) {
    final double lattitudeD = (pLattitude + LAT_OFFSET);
    // For latitude 12.34567, 102.34567 × 10000 is about 1023456.7, and the cast truncates it to
    // 1023456.
    final int lattitude = (int) (lattitudeD * PRECISION);
    return toFixedLengthString(lattitude, 7);
  }

  public static String getTranslatedLongitudeString(final double pLongitude) {
    final double longitudeD = (pLongitude + LON_OFFSET);
    final int longitude = (int) (longitudeD * PRECISION);
    // Longitude 180 gives 3600000, and longitude -180 gives 0, which is padded to "0000000".
    return toFixedLengthString(longitude, 7);
  }

  private static String toFixedLengthString(final int pValue, final int pStringLength) {
    String result = Integer.toString(pValue);
    // Only shorter strings are padded. Longer ones, or negative ones from input outside the offset
    // range, are returned unchanged.
    if(result.length() < pStringLength) {
      final int numOfZeroPadding = (pStringLength - result.length());
      for(int i = 0; i<numOfZeroPadding; i++) {
        result = '0' + result;
      }
    }
    return result;
  }
}
