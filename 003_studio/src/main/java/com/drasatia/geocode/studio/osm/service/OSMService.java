/*
 * Queries a Nominatim-style geocoding service over HTTP and turns its JSON replies into GeoField
 * objects. initialize reads the forward and reverse base URIs and an optional User-Agent from the
 * plugin's "osm" module. The inherited request flow asks getBaseURI, addAddress or addLocation,
 * and addDefaultParameters for the query, calls configureMethod before sending, and passes the
 * body to toGeoFields. Each JSON result object is converted through toGeoLocation and
 * toGeoAddress. initialize must run before any query, because the URI fields stay null until then.
 */
package com.drasatia.geocode.studio.osm.service;

import com.drasatia.common.util.JSONMap;
import com.drasatia.geocode.api.GeoAddress;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.geocode.studio.service.AbstractGeocodeService;
import com.drasatia.module.Module;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.codehaus.httpcache4j.util.URIBuilder;

public final class OSMService extends AbstractGeocodeService {

    /**
     * Key used in toGeoFields to wrap an array reply in an object before parsing.
     */
    private static final String DUMMY_KEY = "result";
    private URI mNominatimBaseURI;
    private URI mReverseNominatimBaseURI;
    private String mUserAgent;

    @Override
    public void initialize(final Module pPluginModule) {
        final Module osmModule = pPluginModule.getModule(GeocodePluginConstants.PLUGIN_URI, "osm");
        final Module nominatimModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI, "nominatim-base-uri");
        // URI.create throws IllegalArgumentException for malformed content. Both base URI modules
        // are read without null checks; OSMServiceSpi.supports requires them to be present and
        // non-blank.
        mNominatimBaseURI = URI.create(nominatimModule.getContent());
        final Module reverseNominatimModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI,
                                                                  "reverse-nominatim-base-uri");
        mReverseNominatimBaseURI = URI.create(reverseNominatimModule.getContent());
        final Module userAgentModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI, "user-agent");
        // User-Agent is optional. A missing or blank value leaves mUserAgent null, so
        // configureMethod adds no header.
        if (null != userAgentModule && StringUtils.isNotBlank(userAgentModule.getContent())) {
            mUserAgent = userAgentModule.getContent();
        }
    }

    @Override
    protected URI getBaseURI(final boolean pReverse) {
        return pReverse ? mReverseNominatimBaseURI : mNominatimBaseURI;
    }

    @Override
    protected URIBuilder addAddress(final URIBuilder pUriBuilder, final String pAddress) {
        // By the time it gets here, the base class has already replaced each run of whitespace in
        // the address with '+'.
        return pUriBuilder.addParameter("q", pAddress);
    }

    @Override
    protected URIBuilder addLocation(final URIBuilder pUriBuilder, final GeoLocation pLocation) {
        URIBuilder uriBuilder = pUriBuilder;
        uriBuilder = uriBuilder.addParameter("lat", String.valueOf(pLocation.getLatitude()));
        uriBuilder = uriBuilder.addParameter("lon", String.valueOf(pLocation.getLongitude()));
        return uriBuilder;
    }

    @Override
    protected URIBuilder addDefaultParameters(final URIBuilder pUriBuilder) {
        URIBuilder uriBuilder = pUriBuilder;
        // addressdetails=1 requests the "address" object that toGeoAddress reads.
        uriBuilder = uriBuilder.addParameter("addressdetails", "1");
        uriBuilder = uriBuilder.addParameter("format", "json");
        return uriBuilder;
    }

    @Override
    protected void configureMethod(final GetMethod pMethod) {
        super.configureMethod(pMethod);
        if (null != mUserAgent) {
            pMethod.addRequestHeader("User-Agent", mUserAgent);
        }
    }

    @Override
    protected Collection<GeoField> toGeoFields(final String pJSONString) {
        // A blank body gives an empty list. A body wrapped in braces is a single result object,
        // and an "error" key in it also gives an empty list. Any other body is treated as a JSON
        // array.
        if (StringUtils.isBlank(pJSONString)) {
            return Collections.emptyList();
        }
        if (StringUtils.startsWith(pJSONString, "{") &&
            StringUtils.endsWith(pJSONString, "}")) {
            final JSONMap jsonMap = new JSONMap(pJSONString);
            // check for error message
            if (jsonMap.containsKey("error")) {
                return Collections.emptyList();
            }
            final GeoField field = toGeoField(jsonMap);
            return Collections.singletonList(field);
        } else {
            // Example: the body [{...},{...}] becomes {"result" : [{...},{...}]}, whose list holds
            // two maps and yields two fields. Elements that are not JSON objects are skipped.
            final String jsonString = String.format("{\"%s\" : %s}", DUMMY_KEY, pJSONString);
            final JSONMap jsonMap = new JSONMap(jsonString);
            final JSONMap.JSONList jsonList = jsonMap.getAsList(DUMMY_KEY);
            final List<GeoField> fields = new ArrayList<GeoField>(jsonList.size());
            for (final Object object : jsonList) {
                if (object instanceof JSONMap) {
                    final JSONMap map = (JSONMap)object;
                    final GeoField geoField = toGeoField(map);
                    fields.add(geoField);
                }
            }
            return fields;
        }
    }

    @Override
    protected GeoLocation toGeoLocation(final JSONMap pMap) {
        // lat and lon arrive as strings. A missing or non-numeric value throws, and
        // getGeoFieldsForURI catches that and returns an empty list for the whole reply.
        final double lat = Double.parseDouble(pMap.getAsString("lat"));
        final double lon = Double.parseDouble(pMap.getAsString("lon"));
        return new GeoLocation(lat, lon);
    }

    @Override
    protected GeoAddress toGeoAddress(final JSONMap pMap) {
        final GeoAddress address = new GeoAddress();
        // display_name serves as both the full address and the label. The finer fields map the
        // state, city, city_district, suburb, road and postcode keys onto the GeoAddress
        // hierarchy.
        final String displayName = pMap.getAsString("display_name");
        address.setAddress(displayName);
        address.setLabel(displayName);
        final JSONMap addressMap = pMap.getAsMap("address");
        address.setCountryCode(addressMap.getAsString("country_code"));
        address.setCountryName(addressMap.getAsString("country"));
        address.setAdministrativeArea(addressMap.getAsString("state"));
        address.setSubAdministrativeArea(addressMap.getAsString("city"));
        address.setLocality(addressMap.getAsString("city_district"));
        address.setPlace(addressMap.getAsString("suburb"));
        address.setStreet(addressMap.getAsString("road"));
        address.setPostalCode(addressMap.getAsString("postcode"));

        return address;
    }
}
