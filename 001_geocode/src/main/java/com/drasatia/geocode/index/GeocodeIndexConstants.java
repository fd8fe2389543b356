/*
 * Names the request parameters and the index field keys used by geocode indexing. The indexer
 * writes per-location keys as a prefix plus LOCATION_SEPARATOR plus the location's position in the
 * list, for example "geocode.location.lat.0". Address keys get no suffix.
 */
package com.drasatia.geocode.index;

public class GeocodeIndexConstants {

  // Solr Suffixes
  public static final String SOLR_SUFFIX_DOUBLE = "_double";

  public static final String SOLR_SUFFIX_TEXT = "_text";

  // Constants for the Request Parameters
  public static final String PARAM_PUBLICATION_IDS = "publicationIds";

  public static final String PARAM_FROM_LATTITUDE = "fromLattitude";

  public static final String PARAM_TO_LATTITUDE = "toLattitude";

  public static final String PARAM_FROM_LONGITUDE = "fromLongitude";

  public static final String PARAM_TO_LONGITUDE = "toLongitude";

  public static final String PARAM_RESULTS_PER_PAGE = "resultsPrPage";

  public static final String PARAM_PAGE_NO = "pageNo";

  /**
   * Holds the count of every geo field parsed from the article, even though the indexer writes
   * locations for at most the first ten.
   */
  public static final String NUMBER_OF_GEO_LOCATIONS = "geocode.numOfLocations";

  // Constants for fields in the Solr index
  public static final String LOCATION_SEPARATOR = ".";

  /**
   * The indexer stores GeoUtil's seven-digit translated string under this prefix. The LOCATION_LAT
   * and LOCATION_LON keys hold the raw Double.toString value instead.
   */
  public static final String CONVERTED_LATTITUDE = "geocode.converted.lattitude";

  public static final String CONVERTED_LONGITUDE = "geocode.converted.longitude";

  /**
   * The latitude
   */
  public static final String LOCATION_LAT = "geocode.location.lat";

  /**
   * The longitude
   */
  public static final String LOCATION_LON = "geocode.location.lon";

  public static final String COUNTRY_NAME = "geocode.addr.countryName";

  public static final String COUNTRY_CODE = "geocode.addr.countryCode";

  /**
   * Address keys are shared by all locations of an article, so a later geo field's non-empty value
   * replaces an earlier one's in the value map.
   */
  public static final String ADDRESS = "geocode.addr.address";

  public static final String LABEL = "geocode.addr.label";

  public static final String ADMIN_AREA = "geocode.addr.adminArea";

  public static final String SUB_ADMIN_AREA = "geocode.addr.subAdminArea";

  public static final String LOCALITY = "geocode.addr.locality";

  public static final String PLACE = "geocode.addr.place";

  public static final String STREET = "geocode.addr.street";

  public static final String POSTAL_CODE = "geocode.addr.postalCode";

  // Content type
  public static final String CONTENT_TYPE = "geocode.type";

  public static final String ARTICLE_TITLE = "geocode.title";

  public static final String ARTICLE_ID = "geocode.objectid";

  public static final String ARTICLE_URL = "geocode.articleurl";

  /**
   * Make the constructor private so the class can not be instantiated
   */
  private GeocodeIndexConstants() {
  }
}
