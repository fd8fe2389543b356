/*
 * Adapts the abstract geocode service to the Google Geocoding JSON API through overridden hooks.
 * Requests use one base URI; an address query adds "address" and a reverse lookup adds "latlng",
 * with sensor and language added as defaults. Responses are checked for status, then each result
 * map is turned into a GeoField, and results supply a location from geometry.location and an
 * address from formatted_address and address_components.
 */
package com.drasatia.geocode.studio.google.service;

import com.drasatia.common.util.JSONMap;
import com.drasatia.geocode.api.GeoAddress;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.studio.service.AbstractGeocodeService;
import com.drasatia.module.Module;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.codehaus.httpcache4j.util.URIBuilder;

/**
 * Google geocode services.
 */
public final class GoogleMapService extends AbstractGeocodeService {
    /**
     * Forward and reverse lookups share this URI and differ only in the query parameters added.
     */
    private static final URI BASE_URI = URI.create("http://maps.googleapis.com/maps/api/geocode/json?v=3");

    public GoogleMapService() {
    }

    /**
     * The plugin configuration is not used by this service.
     */
    public void initialize(final Module pPluginModule) {
    }

    @Override
    protected URI getBaseURI(final boolean pReverse) {
        return BASE_URI;
    }

    @Override
    protected URIBuilder addAddress(final URIBuilder pUriBuilder, final String pAddress) {
        return pUriBuilder.addParameter("address", pAddress);
    }

    @Override
    protected URIBuilder addLocation(final URIBuilder pUriBuilder,
                                     final GeoLocation pLocation) {
        // Latitude 52.37 and longitude 4.89 produce latlng=52.37,4.89.
        String location = String.format("%s,%s", pLocation.getLatitude(), pLocation.getLongitude());
        return pUriBuilder.addParameter("latlng", location);
    }

    @Override
    protected URIBuilder addDefaultParameters(final URIBuilder pUriBuilder) {
        URIBuilder uriBuilder = pUriBuilder;
        uriBuilder = uriBuilder.addParameter("sensor", "false");
        // Results come back in the JVM's default language, for example "de" under a German default
        // locale.
        uriBuilder = uriBuilder.addParameter("language", Locale.getDefault().getLanguage());
        return uriBuilder;
    }

    @Override
    protected Collection<GeoField> toGeoFields(final String pJSONString) {
        // ZERO_RESULTS gives an empty collection rather than an error. Any other status except OK,
        // checked ignoring case, throws IllegalStateException; a missing status reads as null and
        // throws too.
        JSONMap jsonMap = new JSONMap(pJSONString);
        String status = jsonMap.getAsString("status");
        if ("ZERO_RESULTS".equalsIgnoreCase(status)) {
            return Collections.emptyList();
        }
        if (!"OK".equalsIgnoreCase(status)) {
            throw new IllegalStateException(String.format("Google geocoding error: %s", status));
        }
        JSONMap.JSONList jsonList = jsonMap.getAsList("results");
        List<GeoField> fields = new ArrayList<GeoField>(jsonList.size());
        for (Object object : jsonList) {
            // Entries of "results" that are not JSON objects are skipped, so the returned list can
            // be shorter than the results array.
            if (object instanceof JSONMap) {
                JSONMap map = (JSONMap) object;
                GeoField geoField = toGeoField(map);
                fields.add(geoField);
            }
        }
        return fields;
    }

    @Override
    protected GeoLocation toGeoLocation(final JSONMap pMap) {
        // Coordinates come from geometry.location, where "lng" is read as the longitude.
        JSONMap map = pMap.getAsMap("geometry").getAsMap("location");
        double lat = map.getAsDouble("lat");
        double lon = map.getAsDouble("lng");
        return new GeoLocation(lat, lon);
    }

    @Override
    protected GeoAddress toGeoAddress(final JSONMap pMap) {
        GeoAddress address = new GeoAddress();
        String formattedAddress = pMap.getAsString("formatted_address");
        address.setAddress(formattedAddress);
        address.setLabel(formattedAddress);

        // Country is looked up twice: the short name (e.g. "DE") becomes the code and the long
        // name (e.g. "Germany") becomes the name. Each field takes the first component whose types
        // list the requested type, so an absent type leaves that field null.
        JSONMap.JSONList addressList = pMap.getAsList("address_components");
        address.setCountryCode(getAddress(addressList, "country", false));
        address.setCountryName(getAddress(addressList, "country", true));
        address.setAdministrativeArea(getAddress(addressList, "administrative_area_level_1", true));
        address.setSubAdministrativeArea(getAddress(addressList, "administrative_area_level_2", true));
        address.setLocality(getAddress(addressList, "locality", true));
        address.setPlace(getAddress(addressList, "sublocality", true));
        address.setStreet(getAddress(addressList, "route", true));
        address.setPostalCode(getAddress(addressList, "postal_code", true));

        return address;
    }

    /**
     * Scans components in order and returns the long or short name of the first one whose "types"
     * contains pType. It returns null when none match.
     */
    private String getAddress(final JSONMap.JSONList pAddressList, final String pType, final boolean pLong) {
        for (Object address : pAddressList) {
            if (address instanceof JSONMap) {
                JSONMap addressMap = (JSONMap) address;
                JSONMap.JSONList types = addressMap.getAsList("types");
                if (types.contains(pType)) {
                    return addressMap.getAsString(pLong ? "long_name" : "short_name");
                }
            }
        }
        return null;
    }
}
