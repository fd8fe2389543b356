package com.drasatia.geocode.studio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.studio.spi.GeocodeServiceSpi;
import com.drasatia.standin.GeocodeServer;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Google's fixed address reaches the stand-in server through the standard proxy properties.
 */
public class GoogleMapServiceTest {

    private static HttpServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = GeocodeServer.start(18089);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "18089");
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop(0);
    }

    /**
     * Both the SPI and the service are looked up from a module built for the geoarticle-google
     * type, whose configuration names the Google provider.
     */
    private static GeocodeService service() {
        return GeocodeServiceSpi.getGeocodeServiceSpi(OSMServiceTest.pluginModule("geoarticle-google"))
                .getGeocodeService(OSMServiceTest.pluginModule("geoarticle-google"));
    }

    @Test
    public void forwardSearchTakesCountryCodeAndNameFromShortAndLongNames() {
        List<GeoField> fields = new ArrayList<GeoField>(service().getGeoFields("Bergen"));

        assertEquals(2, fields.size());
        GeoField bryggen = fields.get(0);
        assertEquals(60.3975, bryggen.getLocation().getLatitude(), 0);
        // The country code is taken from the short name, NO in upper case, and the country name
        // from the long one.
        assertEquals("NO", bryggen.getAddress().getCountryCode());
        assertEquals("Norway", bryggen.getAddress().getCountryName());
        assertEquals("Vestland", bryggen.getAddress().getAdministrativeArea());
        assertEquals("Bergen", bryggen.getAddress().getLocality());
        assertEquals("5003", bryggen.getAddress().getPostalCode());
    }

    @Test
    public void noMatchGivesAnEmptyList() {
        // An unknown place gives an empty collection, not null or an exception.
        assertTrue(service().getGeoFields("Atlantis").isEmpty());
    }
}
