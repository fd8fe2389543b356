/*
 * Tests the conversion between GeoField lists and KML text in both directions, plus GeoField's
 * equality, ordering and XML output. A helper builds fields with a fixed Norwegian address in
 * which only the city-based values and the accuracy vary. The cases check a full round trip, that
 * equality and hash code follow the coordinates only, that the natural order is antisymmetric,
 * that placemarks with unparsable coordinates are dropped when written, that XML special
 * characters are escaped, and how malformed, empty and null input are handled.
 */
package com.drasatia.geocode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.drasatia.geocode.api.GeoAddress;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.ParsingException;

import org.junit.Test;

public class KMLUtilsTest {

    /**
     * The city is used in the address and label values, so each field has address and label text
     * of its own.
     */
    private static GeoField field(double pLatitude, double pLongitude, String pCity, int pAccuracy) {
        GeoField field = new GeoField(new GeoLocation(pLatitude, pLongitude), new GeoAddress("Norway", "no",
                "Oslo", pCity, "Sentrum", "Vika", "Karl Johans gate", pCity + " address", pCity + " label", "0154"));
        field.setAccuracyId(pAccuracy);
        return field;
    }

    @Test
    public void fieldsSurviveTheRoundTripThroughKml() throws Exception {
        List<GeoField> fields = Arrays.asList(field(59.91, 10.75, "Oslo", 4), field(60.39, 5.32, "Bergen", 7));

        // Writes the list as KML and reads it back; the loop below expects the same order after
        // reading.
        List<GeoField> read = KMLUtils.getGeoFields(KMLUtils.getXML(fields));

        assertEquals(2, read.size());
        for (int i = 0; i < 2; i++) {
            GeoField expected = fields.get(i);
            GeoField actual = read.get(i);
            assertEquals(expected.getLocation().getLatitude(), actual.getLocation().getLatitude(), 0);
            assertEquals(expected.getLocation().getLongitude(), actual.getLocation().getLongitude(), 0);
            assertEquals(expected.getAddress(), actual.getAddress());
            // The free-text address string is compared on its own as well as through the address
            // objects' equals.
            assertEquals(expected.getAddress().getAddress(), actual.getAddress().getAddress());
            assertEquals(expected.getAccuracyId(), actual.getAccuracyId());
        }
    }

    @Test
    public void equalityFollowsTheCoordinatesOnly() {
        GeoField oslo = field(59.91, 10.75, "Oslo", 4);
        GeoField sameSpot = new GeoField(new GeoLocation(59.91, 10.75), new GeoAddress());

        // An empty GeoAddress and an unset accuracy still compare equal, so equals and hashCode
        // may use only the location.
        assertEquals(oslo, sameSpot);
        assertEquals(oslo.hashCode(), sameSpot.hashCode());
        assertNotEquals(oslo, field(59.92, 10.75, "Oslo", 4));
        // These two share a hash code but not their coordinates.
        assertNotEquals(field(0, 0, "Oslo", 4), field(0.00119, -9.32823, "Oslo", 4));
    }

    @Test
    public void naturalOrderIsAntisymmetric() {
        GeoField oslo = field(59.91, 10.75, "Oslo", 4);
        GeoField bergen = field(60.39, 5.32, "Bergen", 7);

        // Bergen sorts before Oslo, and both directions are checked so the signs stay opposite.
        assertTrue(bergen.compareTo(oslo) < 0);
        assertTrue(oslo.compareTo(bergen) > 0);
    }

    @Test
    public void placemarkWithInvalidNumbersIsLeftOutWhenWritten() throws Exception {
        String kml = "<kml xmlns='http://www.opengis.net/kml/2.2'><Document>"
                + "<Placemark><address>Nowhere</address><ExtendedData/><Point><coordinates>east,north</coordinates></Point></Placemark>"
                + "<Placemark><address>Oslo</address><ExtendedData/><Point><coordinates>10.75,59.91</coordinates></Point></Placemark>"
                + "</Document></kml>";

        // Reads the KML, writes it back and reads it again; the placemark with east,north as
        // coordinates is lost on writing, leaving only the Oslo one.
        List<GeoField> read = KMLUtils.getGeoFields(KMLUtils.getXML(KMLUtils.getGeoFields(kml)));

        assertEquals(1, read.size());
        assertEquals("Oslo", read.get(0).getAddress().getAddress());
    }

    @Test
    public void addressValuesAreEscapedInXml() throws Exception {
        GeoField field = field(59.91, 10.75, "Fish & Chips <Ltd>", 4);

        Document document = new Builder().build(new StringReader(field.toXML()));

        // Parsing succeeds and the value comes back intact, which shows toXML escaped the
        // ampersand and the angle brackets.
        assertEquals("Fish & Chips <Ltd> address",
                document.getRootElement().getFirstChildElement("geoaddress").getFirstChildElement("address").getValue());
    }

    /**
     * An unclosed document reaches the caller as XOM's ParsingException.
     */
    @Test(expected = ParsingException.class)
    public void malformedKmlThrows() throws Exception {
        KMLUtils.getGeoFields("<kml><Document>");
    }

    @Test
    public void emptyInputGivesNoFields() throws Exception {
        // Both the empty string and null give an empty list instead of a parse error.
        assertTrue(KMLUtils.getGeoFields("").isEmpty());
        assertTrue(KMLUtils.getGeoFields(null).isEmpty());
    }
}
