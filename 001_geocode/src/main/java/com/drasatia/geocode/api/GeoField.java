package com.drasatia.geocode.api;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * One GeoField represents a GeoLocation & a GeoAddress.
 */
public class GeoField implements Comparable {

  public static final String ROOT_ELEMENT = "geoField";

  private int mAccuracyId;

  private GeoLocation latlng = null;

  private GeoAddress address = null;

  /**
   * Greater than any scaled longitude, so the long sum in hashCode is unique per location before
   * the int cast.
   */
  private static final int CONST = 36100001;

  /**
   * Scale used in hashCode, so coordinates keep five decimal places before the fraction is
   * dropped.
   */
  public static final int PRECISION = 100000;

  public static final String LATITUDE = "latitude";

  public static final String LONGITUDE = "lontitude";

  public static final String ACCURACY = "accuracy";

  public static final String COUNTRY_NAME = "countryName";

  public static final String COUNTRY_CODE = "countryCode";

  public static final String ADDRESS = "address";

  public static final String LABEL = "label";

  public static final String ADMIN_AREA = "administrativeArea";

  public static final String SUB_ADMIN_AREA = "subAdministrativeArea";

  public static final String LOCALITY = "locality";

  public static final String PLACE = "place";

  public static final String STREET = "street";

  public static final String POSTAL_CODE = "postalCode";

  public GeoField(final GeoLocation pLatlng, final GeoAddress pAddress) {
    latlng = pLatlng;
    address = pAddress;
  }

  public GeoField() {
    // Non-null parts keep toXML, hashCode and toArray from failing on a fresh instance.
    latlng = new GeoLocation();
    address = new GeoAddress();
  }

  public int getAccuracyId() {
    return mAccuracyId;
  }

  public void setAccuracyId(final int pAccuracyId) {
    mAccuracyId = pAccuracyId;
  }

  public GeoLocation getLatlng() {
    return latlng;
  }

  public void setLatlng(final GeoLocation pLatlng) {
    latlng = pLatlng;
  }

  public GeoLocation getLocation() {
    return latlng;
  }

  public void setLocation(final GeoLocation pLatlng) {
    latlng = pLatlng;
  }

  public GeoAddress getAddress() {
    return address;
  }

  public void setAddress(final GeoAddress pAddress) {
    address = pAddress;
  }

  public String toXML() {
    return "<geofield>" + latlng.toXML() + address.toXML() + "</geofield>";
  }

  @Override
  public int hashCode() {
    // Adding 181 keeps valid coordinates positive before scaling. For latitude 0 and longitude 0,
    // both parts are 18,100,000. The int cast then keeps only the low 32 bits of the sum.
    final long lat = scale(latlng.getLatitude());
    final long lon = scale(latlng.getLongitude());
    return (int) (CONST * lat + lon);
  }

  private static long scale(final double pDegrees) {
    return (long) ((pDegrees + 181) * PRECISION);
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null)
      return false;
    // Equality follows the coordinates, scaled as in hashCode, so the address and the accuracy id
    // are ignored.
    if (obj instanceof GeoField) {
      final GeoLocation other = ((GeoField) obj).getLocation();
      return scale(latlng.getLatitude()) == scale(other.getLatitude())
          && scale(latlng.getLongitude()) == scale(other.getLongitude());
    } else
      return false;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this,
        ToStringStyle.MULTI_LINE_STYLE);
  }

  public String[] toArray() {
    // Address text and label come first and the coordinates come last, as decimal strings.
    return new String[]{address.getAddress(),
        address.getLabel(), address.getCountryName(),
        address.getCountryCode(), address.getAdministrativeArea(),
        address.getSubAdministrativeArea(), address.getLocality(),
        address.getPlace(), address.getStreet(),
        String.valueOf(address.getPostalCode()),
        String.valueOf(latlng.getLatitude()),
        String.valueOf(latlng.getLongitude())};
  }

  @Override
  public int compareTo(final Object pObject) {
    if (pObject != null && pObject instanceof GeoField) {
      final GeoField targetField = (GeoField) pObject;
      // Orders by the latitude-plus-longitude sums. Null or a non-GeoField gives -1.
      return Double.compare(getLocation().getLatitude() + getLocation()
          .getLongitude(),
          targetField.getLocation().getLatitude() + targetField.getLocation()
              .getLongitude());
    }
    return -1;
  }
}
