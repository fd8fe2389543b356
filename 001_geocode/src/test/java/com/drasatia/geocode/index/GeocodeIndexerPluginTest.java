/*
 * Tests the indexer plug-in that turns an article's geocode field into extra indexed values. Each
 * test either looks a stored article up by id in ContentStore or builds one from inline XML, then
 * passes it to getAdditionalIndexedFields and checks the returned map. The cases cover keys
 * suffixed with the placemark index, the location count, address and URL values with their value
 * types, a null result for a type without an enabled editor, an empty map for unreadable KML,
 * placemarks with bad coordinates, and the cap on indexed locations.
 */
package com.drasatia.geocode.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasatia.search.index.IndexerPlugin;
import com.drasatia.search.index.Value;

import java.io.StringReader;
import java.util.Map;

import neo.xredsys.api.Article;
import neo.xredsys.api.ContentStore;

import nu.xom.Builder;
import nu.xom.Element;

import org.junit.Test;

public class GeocodeIndexerPluginTest {

    /**
     * One plug-in instance, made through its SPI, serves every test in the class.
     */
    private final IndexerPlugin mPlugin = new GeocodeIndexerPluginSpi().createPluginIndexer();

    /**
     * Scans every stored article for the id and throws IllegalArgumentException when none matches,
     * so a missing fixture fails at once instead of being indexed as null.
     */
    private Map<String, Value> index(int pArticleId) {
        for (Article article : ContentStore.getArticles()) {
            if (article.getId() == pArticleId) {
                return mPlugin.getAdditionalIndexedFields(article);
            }
        }
        throw new IllegalArgumentException("No article " + pArticleId);
    }

    @Test
    public void geocodeArticleGivesItsLocationsAddressCountAndUrl() {
        Map<String, Value> values = index(1);

        // Per-location keys end in the placemark's index, starting at 0.
        assertEquals("1499075", values.get("geocode.converted.lattitude.0").getValue());
        assertEquals("1907531", values.get("geocode.converted.longitude.0").getValue());
        // Converted coordinates are typed NUMBER, while the address label further down is BASIC.
        assertEquals(Value.Type.NUMBER, values.get("geocode.converted.lattitude.0").getType());
        assertEquals("59.9119", values.get("geocode.location.lat.1").getValue());
        assertEquals("10.7336", values.get("geocode.location.lon.1").getValue());
        assertEquals("2", values.get("geocode.numOfLocations").getValue());
        assertEquals("no", values.get("geocode.addr.countryCode").getValue());
        assertEquals("Oslo City Hall", values.get("geocode.addr.label").getValue());
        assertEquals(Value.Type.BASIC, values.get("geocode.addr.label").getType());
        assertEquals("http://localhost:8080/publication1/article1.ece", values.get("geocode.articleurl").getValue());
    }

    @Test
    public void articleOfATypeWithoutAnEnabledEditorGivesNull() {
        assertNull(index(4));
    }

    @Test
    public void unreadableKmlGivesAnEmptyMap() {
        assertTrue(index(5).isEmpty());
    }

    @Test
    public void placemarkWithInvalidNumbersGetsNoLocationValues() throws Exception {
        // The first placemark has non-numeric coordinates and the second valid ones, so the two
        // cases sit side by side in one field.
        Element element = new Builder().build(new StringReader("<article id='6' publication='1' url='u'>"
                + "<field name='com.drasatia.geocode'><![CDATA[<kml xmlns='http://www.opengis.net/kml/2.2'><Document>"
                + "<Placemark><ExtendedData/><Point><coordinates>east,north</coordinates></Point></Placemark>"
                + "<Placemark><ExtendedData/><Point><coordinates>10.75,59.91</coordinates></Point></Placemark>"
                + "</Document></kml>]]></field></article>")).getRootElement();

        Map<String, Value> values = mPlugin.getAdditionalIndexedFields(
                new Article(element, ContentStore.getArticleType("geoarticle")));

        // The invalid placemark at index 0 gets no location keys, and the valid one keeps its own
        // index 1 instead of moving up to 0.
        assertFalse(values.containsKey("geocode.location.lat.0"));
        assertEquals("59.91", values.get("geocode.location.lat.1").getValue());
    }

    @Test
    public void elevenPlacemarksAreCountedButOnlyTenIndexed() {
        Map<String, Value> values = index(3);

        // All eleven placemarks are counted, but location and converted keys stop at index 9, so
        // only ten are indexed.
        assertEquals("11", values.get("geocode.numOfLocations").getValue());
        assertTrue(values.containsKey("geocode.location.lat.9"));
        assertFalse(values.containsKey("geocode.location.lat.10"));
        assertFalse(values.containsKey("geocode.converted.lattitude.10"));
    }
}
