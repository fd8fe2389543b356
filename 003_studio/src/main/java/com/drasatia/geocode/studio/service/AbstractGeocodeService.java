/*
 * Implements the GeocodeService queries as HTTP GET requests, leaving URI building and result
 * parsing to subclasses. Forward lookups start from getBaseURI(false) and addAddress, reverse
 * lookups from getBaseURI(true) and addLocation. Both then apply addDefaultParameters and pass the
 * ASCII form of the absolute URI to getGeoFieldsForURI. That method sends the request through the
 * instance's HttpClient, turns the body into fields with toGeoFields, and returns an empty list on
 * any failure. Ranged searches are reported as unsupported and fall back to plain reverse lookups.
 */
package com.drasatia.geocode.studio.service;

import com.drasatia.client.webservice.ProxyUtil;
import com.drasatia.common.util.JSONMap;
import com.drasatia.geocode.api.GeoAddress;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.studio.GeocodePropertyEditorSpi;

import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.codehaus.httpcache4j.util.URIBuilder;

public abstract class AbstractGeocodeService implements GeocodeService {

    protected final Logger mLogger = Logger.getLogger(getClass().getName());
    /**
     * The client is obtained once from GeocodePropertyEditorSpi when the service is created. Its
     * proxy settings are adjusted before each request.
     */
    private final HttpClient mHttpClient = GeocodePropertyEditorSpi.getHttpClient();

    @Override
    public Collection<GeoField> getGeoFields(final String pAddress) {
        URIBuilder uriBuilder = URIBuilder.fromURI(getBaseURI(false));
        // Each run of whitespace becomes '+', so "Main  Street 5" becomes "Main+Street+5". A null
        // address throws here, outside the catch in getGeoFieldsForURI.
        uriBuilder = addAddress(uriBuilder, encode(pAddress));
        uriBuilder = addDefaultParameters(uriBuilder);
        final URI uri = uriBuilder.toAbsoluteURI();
        return getGeoFieldsForURI(uri.toASCIIString());
    }

    @Override
    public Collection<GeoField> getGeoFields(final double pLatitude, final double pLongitude) {
        return getGeoFields(new GeoLocation(pLatitude, pLongitude));
    }

    @Override
    public Collection<GeoField> getGeoFields(final GeoLocation pLocation, final double pRadius,
                                             final int pMaxRows) {
        // Radius and row limit are ignored, which matches isRangedSearchSupported returning false.
        return getGeoFields(pLocation);
    }

    /**
     * The default implementation simply ignores the radius parameter and maps
     * on getGeoFields(GeoLocation).
     *
     * @param pLocation the center of the location area.
     * @param pRadius   the range relative to the center location.
     *
     * @return provider specfic geo address that best matches the location.
     */
    @Override
    public Collection<GeoField> getGeoFields(final GeoLocation pLocation, final double pRadius) {
        return getGeoFields(pLocation);
    }

    @Override
    public Collection<GeoField> getGeoFields(final GeoLocation pLocation) {
        URIBuilder uriBuilder = URIBuilder.fromURI(getBaseURI(true));
        uriBuilder = addLocation(uriBuilder, pLocation);
        uriBuilder = addDefaultParameters(uriBuilder);
        final URI uri = uriBuilder.toAbsoluteURI();
        return getGeoFieldsForURI(uri.toASCIIString());
    }

    @Override
    public boolean isRangedSearchSupported() {
        return false;
    }

    @Override
    public GeoFieldAccuracy getAccuracy(final int pAccuracyLevel) {
        // No accuracy levels are defined here, so callers receive null.
        return null;
    }

    private String encode(final String pAddress) {
        return pAddress.replaceAll("\\s+", "+");
    }

    protected abstract URI getBaseURI(boolean pReverse);

    protected abstract URIBuilder addAddress(URIBuilder pUriBuilder, String pAddress);

    protected abstract URIBuilder addLocation(URIBuilder pUriBuilder, GeoLocation pLocation);

    protected abstract URIBuilder addDefaultParameters(URIBuilder pUriBuilder);

    protected Collection<GeoField> getGeoFieldsForURI(final String pSearchURI) {
        GetMethod method = null;
        try {
            method = new GetMethod(pSearchURI);
            // Proxy settings are chosen for this URI before executing, because the same client
            // serves every request this service sends.
            ProxyUtil.configureProxyIfNecessary(pSearchURI, mHttpClient);
            if (mLogger.isLoggable(Level.INFO)) {
                final HostConfiguration hostConfiguration = mHttpClient.getHostConfiguration();
                mLogger.info(String.format("Proxy Host: %s; Proxy Port: %d",
                                           hostConfiguration.getProxyHost(),
                                           hostConfiguration.getProxyPort()));
            }
            configureMethod(method);
            mHttpClient.executeMethod(method);
            // Any status other than 200 becomes an IOException, so it follows the same logged,
            // empty-result path as network and parsing errors.
            if (method.getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException(String.format("Invalid HTTP response: %s",
                                                    method.getStatusLine()));
            }
            return toGeoFields(method.getResponseBodyAsString());
        } catch (final Exception e) {
            mLogger.log(Level.WARNING,
                        String.format("Error while searching geo fields for URI : %s", pSearchURI),
                        e);
            return Collections.emptyList();
        } finally {
            if (null != method) {
                // The connection is released on success and on failure alike, after the body has
                // already been read.
                method.releaseConnection();
            }
        }
    }

    /**
     * Hook called just before the request is executed. It adds nothing here; OSMService extends it
     * with a User-Agent header.
     */
    protected void configureMethod(final GetMethod pMethod) {
    }

    protected abstract Collection<GeoField> toGeoFields(String pResponseString);

    protected GeoField toGeoField(final JSONMap pMap) {
        // The location is parsed before the address, so a bad coordinate aborts the conversion
        // before the address is read.
        final GeoLocation geoLocation = toGeoLocation(pMap);
        final GeoAddress address = toGeoAddress(pMap);
        return new GeoField(geoLocation, address);
    }

    protected abstract GeoLocation toGeoLocation(final JSONMap pMap);

    protected abstract GeoAddress toGeoAddress(final JSONMap pMap);
}
