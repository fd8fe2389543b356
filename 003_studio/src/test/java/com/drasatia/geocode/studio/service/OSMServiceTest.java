package com.drasatia.geocode.studio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasatia.domain.PropertyDescriptor;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.geocode.studio.google.spi.GoogleServiceSpi;
import com.drasatia.geocode.studio.osm.spi.OSMServiceSpi;
import com.drasatia.geocode.studio.spi.GeocodeServiceSpi;
import com.drasatia.module.Module;
import com.drasatia.standin.GeocodeServer;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import neo.xredsys.api.ContentStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OSMServiceTest {

    private static HttpServer sServer;

    /**
     * Reads the geocode field of the given content type and takes its geocode-editor module under
     * the plug-in URI; the module's configuration decides the provider.
     */
    public static Module pluginModule(String pContentType) {
        return new PropertyDescriptor(ContentStore.getArticleType(pContentType).getField("com.drasatia.geocode"))
                .getModule(GeocodePluginConstants.PLUGIN_URI, "geocode-editor");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = GeocodeServer.start(18089);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop(0);
    }

    /**
     * Builds the module twice, once for the SPI lookup and once for the service.
     */
    private static GeocodeService service() {
        return GeocodeServiceSpi.getGeocodeServiceSpi(pluginModule("geoarticle")).getGeocodeService(pluginModule("geoarticle"));
    }

    @Test
    public void forwardSearchGivesTheMatchingPlacesWithTheirAddress() {
        // Runs of spaces between the words still find the opera house first and the city hall
        // second.
        List<GeoField> fields = new ArrayList<GeoField>(service().getGeoFields("Oslo   Sentrum"));

        assertEquals(2, fields.size());
        GeoField opera = fields.get(0);
        assertEquals(59.9075, opera.getLocation().getLatitude(), 0);
        assertEquals(10.7531, opera.getLocation().getLongitude(), 0);
        assertEquals("Norway", opera.getAddress().getCountryName());
        assertEquals("no", opera.getAddress().getCountryCode());
        assertEquals("Sentrum", opera.getAddress().getLocality());
        assertEquals("Bjørvika", opera.getAddress().getPlace());
        assertEquals("Kirsten Flagstads plass", opera.getAddress().getStreet());
        assertEquals("0150", opera.getAddress().getPostalCode());
        // The full address joins the parts with commas, from the place name down to the country.
        assertEquals("Oslo City Hall, Rådhusplassen, Vika, Oslo, Oslo, 0037, Norway", fields.get(1).getAddress().getAddress());
    }

    @Test
    public void reverseSearchGivesTheNearestPlaceAndNothingFarOutAtSea() {
        List<GeoField> fields = new ArrayList<GeoField>(service().getGeoFields(59.91, 10.75));

        assertEquals(1, fields.size());
        assertEquals("Kirsten Flagstads plass", fields.get(0).getAddress().getStreet());
        // A point in the open ocean gives an empty list.
        assertTrue(service().getGeoFields(0, -30).isEmpty());
    }

    @Test
    public void providerFollowsTheConfiguration() {
        assertTrue(GeocodeServiceSpi.getGeocodeServiceSpi(pluginModule("geoarticle")) instanceof OSMServiceSpi);
        assertTrue(GeocodeServiceSpi.getGeocodeServiceSpi(pluginModule("geoarticle-google")) instanceof GoogleServiceSpi);
        try {
            // A content type with no provider configured makes the lookup throw
            // IllegalArgumentException, whose message is checked below.
            GeocodeServiceSpi.getGeocodeServiceSpi(pluginModule("plainarticle"));
            throw new AssertionError("a module without a provider was accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("No GeocodeServiceSpi supports"));
        }
    }
}
