/*
 * Holds the ten address strings of one geocode field and renders them as lower-case XML elements,
 * as a ten-element array or as a multi-line debug string. Values come in through the ten-argument
 * constructor or the setters, and neither copies nor checks them, so null can be stored. Equality
 * is decided field by field on the strings alone.
 */
package com.drasatia.geocode.api;

import static org.apache.commons.lang.StringEscapeUtils.escapeXml;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Address part of a geocode field, holding the address elements used in KML.
 */
public class GeoAddress {
  public static final String ROOT_ELEMENT = "geoAddress";

  /**
   * Every field starts as an empty string, so an instance built with the no-argument constructor
   * gives empty elements from toXML and empty strings from toArray, not nulls.
   */
  private String countryName = "";

  private String countryCode = "";

  private String administrativeArea = "";

  private String subAdministrativeArea = "";

  private String locality = "";

  private String place = "";

  private String street = "";

  private String address = "";

  private String label = "";

  private String postalCode = "";

  /**
   * Parameters are taken in the same order that toArray returns them. Nulls are accepted and
   * replace the empty-string defaults.
   */
  public GeoAddress(final String pCountryName, final String pCountryCode,
      final String pAdministrativeArea, final String pSubAdministrativeArea,
      final String pLocality, final String pPlace, final String pStreet,
      final String pAddress, final String pLabel, final String pPostalCode) {

    countryName = pCountryName;
    countryCode = pCountryCode;
    administrativeArea = pAdministrativeArea;
    subAdministrativeArea = pSubAdministrativeArea;
    locality = pLocality;
    place = pPlace;
    street = pStreet;
    address = pAddress;
    label = pLabel;
    postalCode = pPostalCode;
  }

  /**
   * Keeps the empty-string defaults. The setters are meant to fill the fields one by one
   * afterwards.
   */
  public GeoAddress() {
  }

  public String getCountryName() {
    return countryName;
  }

  public void setCountryName(final String pCountryName) {
    countryName = pCountryName;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(final String pCountryCode) {
    countryCode = pCountryCode;
  }

  public String getAdministrativeArea() {
    return administrativeArea;
  }

  public void setAdministrativeArea(final String pAdministrativeArea) {
    administrativeArea = pAdministrativeArea;
  }

  public String getSubAdministrativeArea() {
    return subAdministrativeArea;
  }

  public void setSubAdministrativeArea(final String pSubAdministrativeArea) {
    subAdministrativeArea = pSubAdministrativeArea;
  }

  public String getLocality() {
    return locality;
  }

  public void setLocality(final String pLocality) {
    locality = pLocality;
  }

  public String getPlace() {
    return place;
  }

  public void setPlace(final String pPlace) {
    place = pPlace;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(final String pStreet) {
    street = pStreet;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(final String pAddress) {
    address = pAddress;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(final String pLabel) {
    label = pLabel;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public void setPostalCode(final String pPostalCode) {
    postalCode = pPostalCode;
  }

  @Override
  public boolean equals(final Object obj) {
    // instanceof is false for null, so a null argument falls through to the final return false.
    if (obj instanceof GeoAddress) {
      final GeoAddress addres = (GeoAddress) obj;
      // Nine of the ten fields take part here, and the address field is not compared. All are
      // compared null-tolerantly.
      if (StringUtils.equals(addres.getCountryName(), countryName)
          && StringUtils.equals(addres.getCountryCode(), countryCode)
          && StringUtils.equals(addres.getAdministrativeArea(), administrativeArea)
          && StringUtils.equals(addres.getSubAdministrativeArea(), subAdministrativeArea)
          && StringUtils.equals(addres.getLocality(), locality)
          && StringUtils.equals(addres.getPlace(), place)
          && StringUtils.equals(addres.getStreet(), street)
          && StringUtils.equals(addres.getLabel(), label)
          && StringUtils.equals(addres.getPostalCode(), postalCode)) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Elements come in a fixed order, from country name down to postal code, all wrapped in one
   * geoaddress element. The value is built by plain concatenation, and nothing is written for the
   * ROOT_ELEMENT name.
   */
  public String toXML() {
    // Element names are all lower case, unlike ROOT_ELEMENT. Values are escaped as XML text.
    return "<geoaddress>" + "<countryname>" + escapeXml(countryName) + "</countryname>"
        + "<countrycode>" + escapeXml(countryCode) + "</countrycode>"
        + "<administrativearea>" + escapeXml(administrativeArea) + "</administrativearea>"
        + "<subadministrativearea>" + escapeXml(subAdministrativeArea)
        + "</subadministrativearea>" + "<locality>" + escapeXml(locality) + "</locality>"
        + "<place>" + escapeXml(place) + "</place>" + "<street>" + escapeXml(street) + "</street>"
        + "<address>" + escapeXml(address) + "</address>" + "<label>" + escapeXml(label) + "</label>"
        + "<postalcode>" + escapeXml(postalCode) + "</postalcode>" + "</geoaddress>";
  }

  @Override
  public String toString() {
    // Reflection lists every declared field by name, including address, which equals leaves out.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
  }

  /**
   * The order matches the ten-argument constructor, so passing a[0] to a[9] back into it rebuilds
   * an equal object. GeoField.toArray uses a different order that starts with address and label.
   */
  public String[] toArray() {
    return new String[]{countryName,countryCode,administrativeArea,
        subAdministrativeArea,locality,place,street,address,label,
        postalCode};
  }
}
