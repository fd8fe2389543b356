/*
 * Holds one point as latitude and longitude in decimal degrees and renders it as a small XML
 * fragment; the no-argument constructor leaves both at 0.0.
 */
package com.drasatia.geocode.api;

/**
 * Location part of a geocode field: latitude and longitude in decimal degrees.
 */
public class GeoLocation {

  public static final String ROOT_ELEMENT = "geoLocation";

  private double latitude;

  private double longitude;

  public GeoLocation(final double pLatitude, final double pLongitude) {
    latitude = pLatitude;
    longitude = pLongitude;
  }

  public GeoLocation() {
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  /**
   * Appends each coordinate with Java's double-to-string conversion, so 59.91 is written as 59.91
   * but very small values such as 0.0001 appear as 1.0E-4.
   */
  public String toXML() {
    return "<geolocation>" + "<latitude>" + latitude + "</latitude>"
        + "<longitude>" + longitude + "</longitude>" + "</geolocation>";
  }
}
