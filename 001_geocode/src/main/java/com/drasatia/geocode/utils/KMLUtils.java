/*
 * Converts between lists of GeoField and KML 2.2 text using XOM. getGeoFields reads the first
 * Document under the root and turns each Placemark into a field. It takes the location from the
 * Point coordinates, the address from the address and description children plus the named
 * ExtendedData entries, and the accuracy id from ExtendedData. getXML writes the reverse structure
 * and skips fields with no location, then serializes it as UTF-8. Both directions use the same
 * XMLConstants names, so text written by getXML can be parsed back into equivalent fields.
 */
package com.drasatia.geocode.utils;

import com.drasatia.geocode.api.GeoAddress;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.Serializer;

import org.apache.log4j.Logger;

public class KMLUtils {
	/**
	 * Records accuracy values that cannot be parsed, bad coordinates, and serialization failures.
	 */
	private static Logger LOGGER = Logger.getLogger(KMLUtils.class);

	public static final String DEFAULT_NAMESPACE = "http://www.opengis.net/kml/2.2";
	public static final String ENCODING_UTF8 = "utf-8";

	/**
	 * All members are static, so an instance is never needed.
	 */
	protected KMLUtils() {
	}

	/**
	 * Null or empty input gives an immutable empty list without parsing. Malformed XML makes
	 * Builder throw ParsingException.
	 */
	public static List<GeoField> getGeoFields(final String pSourceXml) throws IOException, ParsingException {
		if (pSourceXml == null || "".equals(pSourceXml)) {
			return Collections.emptyList();
		}

		Builder builder = new Builder();

		Document document = builder.build(new StringReader(pSourceXml));
		Element kmlElement = document.getRootElement();
		// Only children in the KML 2.2 namespace match. A file without that namespace finds no
		// Document and gives an empty list.
		Elements docElements = kmlElement.getChildElements("Document", DEFAULT_NAMESPACE);
		if (docElements == null || docElements.size() == 0) {
			return Collections.emptyList();
		}
		Element docElement = docElements.get(0);
		Elements placeElements = docElement.getChildElements("Placemark", DEFAULT_NAMESPACE);

		List<GeoField> fieldList = new ArrayList<GeoField>();
		for (int i = 0; i < placeElements.size(); i++) {
			Element placeElement = placeElements.get(i);
			// Each Placemark needs a Point with a coordinates child and an ExtendedData element,
			// because the code takes element 0 without checking. XOM's Elements.get throws when
			// the element is absent.
			GeoLocation location = getLocation(placeElement.getChildElements("Point", DEFAULT_NAMESPACE).get(0), DEFAULT_NAMESPACE);
			GeoAddress address = getAddress(placeElement, DEFAULT_NAMESPACE);
			GeoField field = new GeoField(location, address);
			// An accuracy that is missing or cannot be parsed arrives here as 0.
			int accuracyId = getFieldAccuracy(placeElement, DEFAULT_NAMESPACE);
			field.setAccuracyId(accuracyId);
			fieldList.add(field);
		}

		return fieldList;
	}

	private static int getFieldAccuracy(Element pPlaceElement, String pNamespaceURI) {
		Element extendedElement = pPlaceElement.getChildElements("ExtendedData", KMLUtils.DEFAULT_NAMESPACE).get(0);
		String accuracyLevel = getExtendedElementValue(extendedElement, XMLConstants.GEO_FIELD_ACCURACY, pNamespaceURI);
		int accuracyInt = 0;
		// A missing entry keeps 0, and a non-numeric value such as "high" is logged and also gives
		// 0.
		if (accuracyLevel != null) {
			try {
				accuracyInt = Integer.parseInt(accuracyLevel);
			} catch (NumberFormatException numEx) {
				LOGGER.warn("Unknown accuracy level: " + accuracyLevel, numEx);
			}
		}
		return accuracyInt;
	}

	private static GeoAddress getAddress(Element pPlaceElement, String pNamespaceURI) {
		GeoAddress address = new GeoAddress();
		// Both address and description are optional. Only the first of each is read, and getValue
		// returns its full text content.
		Elements addressElements = pPlaceElement.getChildElements("address", pNamespaceURI);

		if (addressElements != null && addressElements.size() > 0) {
			address.setAddress(addressElements.get(0).getValue());
		}

		Elements descriptionElements = pPlaceElement.getChildElements("description", pNamespaceURI);
		if (descriptionElements != null && descriptionElements.size() > 0) {
			address.setLabel(descriptionElements.get(0).getValue());
		}

		// Each entry that is not found leaves the matching address property null, because
		// getExtendedElementValue returns null.
		Element extendedElement = pPlaceElement.getChildElements("ExtendedData", KMLUtils.DEFAULT_NAMESPACE).get(0);
		address.setCountryName(getExtendedElementValue(extendedElement, XMLConstants.COUNTRY_NAME, pNamespaceURI));
		address.setCountryCode(getExtendedElementValue(extendedElement, XMLConstants.COUNTRY_CODE, pNamespaceURI));
		address.setAdministrativeArea(getExtendedElementValue(extendedElement, XMLConstants.ADMIN_AREA, pNamespaceURI));
		address.setSubAdministrativeArea(getExtendedElementValue(extendedElement, XMLConstants.SUB_ADMIN_AREA, pNamespaceURI));
		address.setLocality(getExtendedElementValue(extendedElement, XMLConstants.LOCALITY, pNamespaceURI));
		address.setPlace(getExtendedElementValue(extendedElement, XMLConstants.PLACE, pNamespaceURI));
		address.setStreet(getExtendedElementValue(extendedElement, XMLConstants.STREET, pNamespaceURI));
		address.setPostalCode(getExtendedElementValue(extendedElement, XMLConstants.POSTAL_CODE, pNamespaceURI));

		return address;
	}

	/**
	 * Returns the value of the Data element whose name attribute matches, or null.
	 */
	private static String getExtendedElementValue(Element pExtendedElement, String pElementName, String pNamespaceURI) {
		// The first Data with the requested name wins, so later duplicates are ignored. A matching
		// Data must hold a value child.
		Elements dataElements = pExtendedElement.getChildElements("Data", pNamespaceURI);

		for (int i = 0; i < dataElements.size(); i++) {
			Element dataElement = dataElements.get(i);
			String attribValue = dataElement.getAttributeValue("name");
			if (attribValue != null && attribValue.equals(pElementName)) {
				return dataElement.getChildElements("value", pNamespaceURI).get(0).getValue();
			}
		}

		return null;
	}

	/**
	 * Parses KML "longitude,latitude" coordinates; returns null on invalid numbers.
	 */
	private static GeoLocation getLocation(Element pPointElement, String pNamespaceURI) {
		Element coordElement = pPointElement.getChildElements("coordinates", pNamespaceURI).get(0);
		// KML lists longitude first, so index 1 is passed as the latitude and index 0 as the
		// longitude. For example, "13.4,52.5,0" gives 52.5 and 13.4, and the altitude is ignored.
		String[] coordinates = coordElement.getValue().split(",");
		try {
			return new GeoLocation(Double.parseDouble(coordinates[1].trim()), Double.parseDouble(coordinates[0].trim()));
		} catch (NumberFormatException numEx) {
			LOGGER.error("Invalid number in Point element", numEx);
			// The field is still created with a null location. getXML later leaves such fields
			// out.
			return null;
		}
	}

	/**
	 * Placemarks are written in list order under a single Document. A null list throws
	 * NullPointerException.
	 */
	public static String getXML(List<GeoField> pFieldList) {
		Element kmlElement = new Element("kml", DEFAULT_NAMESPACE);
		Element docElement = new Element("Document", DEFAULT_NAMESPACE);

		for (GeoField geoField : pFieldList) {
			// A field read from a Point with invalid numbers has no location and is left out, so
			// the KML can still be written and read back.
			if (geoField.getLocation() == null) {
				continue;
			}
			Element placeElement = new Element("Placemark", DEFAULT_NAMESPACE);

			GeoAddress address = geoField.getAddress();
			// Null or empty values produce no element, so reading the text back gives null for
			// them.
			addSimpleElement(placeElement, "address", address.getAddress());
			addSimpleElement(placeElement, "description", address.getLabel());

			Element extendedElement = new Element("ExtendedData", DEFAULT_NAMESPACE);
			addExtendedDataElement(extendedElement, XMLConstants.COUNTRY_NAME, address.getCountryName());
			addExtendedDataElement(extendedElement, XMLConstants.COUNTRY_CODE, address.getCountryCode());
			addExtendedDataElement(extendedElement, XMLConstants.ADMIN_AREA, address.getAdministrativeArea());
			addExtendedDataElement(extendedElement, XMLConstants.SUB_ADMIN_AREA, address.getSubAdministrativeArea());
			addExtendedDataElement(extendedElement, XMLConstants.LOCALITY, address.getLocality());
			addExtendedDataElement(extendedElement, XMLConstants.PLACE, address.getPlace());
			addExtendedDataElement(extendedElement, XMLConstants.STREET, address.getStreet());
			addExtendedDataElement(extendedElement, XMLConstants.POSTAL_CODE, address.getPostalCode());
			// Accuracy is always written as decimal text, 0 included, which getFieldAccuracy
			// parses back.
			addExtendedDataElement(extendedElement, XMLConstants.GEO_FIELD_ACCURACY, Integer.toString(geoField.getAccuracyId()));

			placeElement.appendChild(extendedElement);

			// The Point follows ExtendedData. The reader looks children up by name, so this order
			// does not matter for reading back.
			placeElement.appendChild(createPointElement(geoField.getLocation()));

			docElement.appendChild(placeElement);

		}

		kmlElement.appendChild(docElement);

		return convertDoc2String(new Document(kmlElement));
	}

	private static Element createPointElement(GeoLocation pLocation) {
		Element element = new Element("Point", DEFAULT_NAMESPACE);
		Element coordElement = new Element("coordinates", DEFAULT_NAMESPACE);
		// Longitude comes first, matching getLocation. Latitude 52.5 with longitude 13.4 gives
		// "13.4,52.5".
		coordElement.appendChild(pLocation.getLongitude() + "," + pLocation.getLatitude());
		element.appendChild(coordElement);

		return element;
	}

	private static void addSimpleElement(Element pParent, String pElementName, String pValue) {
		if (pValue == null || "".equals(pValue)) {
			return;
		}
		// The child takes its parent's namespace, so it stays in the KML namespace when the parent
		// is a Placemark.
		Element element = new Element(pElementName, pParent.getNamespaceURI());
		element.appendChild(pValue);
		pParent.appendChild(element);
	}

	/**
	 * @param pExtendedElement
	 * @param pElementName
	 * @param pValue
	 */
	private static void addExtendedDataElement(Element pExtendedElement, String pElementName, String pValue) {
		if (pValue == null || "".equals(pValue)) {
			return;
		}
		// Data uses the namespace of its ExtendedData parent, while value always uses the KML
		// namespace. These are the same here because getXML creates ExtendedData in
		// DEFAULT_NAMESPACE.
		Element dataElement = new Element("Data", pExtendedElement.getNamespaceURI());
		dataElement.addAttribute(new Attribute("name", pElementName));
		Element valueElement = new Element("value", DEFAULT_NAMESPACE);
		valueElement.appendChild(pValue);
		dataElement.appendChild(valueElement);
		pExtendedElement.appendChild(dataElement);
	}

	/**
	 * This Method transform a Document Object to a String. The encoding is set to UTF-8
	 * 
	 * @param pDoc
	 *            : the Document Object
	 * @return the String
	 */
	private static String convertDoc2String(Document pDoc) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			Serializer serializer = new Serializer(output, ENCODING_UTF8);
			// An indent of 0 adds no whitespace between elements, so the output has no added line
			// breaks or indentation.
			serializer.setIndent(0);
			serializer.write(pDoc);
			// Flushing pushes all pending bytes into the buffer before it is decoded.
			serializer.flush();
			return new String(output.toByteArray(), ENCODING_UTF8);
		} catch (UnsupportedEncodingException unsEx) {
			LOGGER.error("unsupported encoding: " + ENCODING_UTF8, unsEx);
		} catch (IOException ioEx) {
			LOGGER.error("unable to write xml content", ioEx);
		}
		// When writing fails, whatever bytes were written so far are returned, decoded with the
		// platform default charset.
		return output.toString();
	}
}
