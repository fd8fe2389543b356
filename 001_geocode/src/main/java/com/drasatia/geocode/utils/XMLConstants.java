/*
 * Gathers the element names and entry names shared by the geo-field XML and KML code. Of these,
 * KMLUtils uses the accuracy name and the address-part names as ExtendedData keys.
 */
package com.drasatia.geocode.utils;

/**
 * Element and ExtendedData names; KMLUtils writes and reads the ExtendedData entries under these
 * names, such as "countryName".
 */
public class XMLConstants {
	public static final String GEO_FIELD_LIST_ROOT_ELEMENT = "geoFieldList";
	public static final String GEO_FIELD_ROOT_ELEMENT = "geoField";
	public static final String GEO_LOCATION_ROOT_ELEMENT = "geoLocation";
	public static final String GEO_ADDRESS_ROOT_ELEMENT = "geoAddress";
	/**
	 * KMLUtils stores a field's accuracy id under this entry name as decimal text and parses it
	 * back as an int.
	 */
	public static final String GEO_FIELD_ACCURACY = "accuracy";
	public static final String LATITUDE = "latitude";
	public static final String OLD_LONGITUDE_ERR = "lontitude";
	public static final String LONGITUDE = "longitude";
	/**
	 * This name and the address-part names below it are the ExtendedData keys that KMLUtils writes
	 * and reads.
	 */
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

	/**
	 * The private constructor stops instances, so the class only serves its constants.
	 */
	private XMLConstants() {
	}
}
