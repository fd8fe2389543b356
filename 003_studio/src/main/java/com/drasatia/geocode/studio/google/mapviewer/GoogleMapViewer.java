/*
 * Fills a map page template by replacing every "$api-uri$" with the Google Maps JavaScript API
 * address, built from the fixed base URI plus credentials read from the plugin module's
 * "google-api" child. A client id takes precedence over an api key. When neither is given, the
 * base URI is used as is.
 */
package com.drasatia.geocode.studio.google.mapviewer;

import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.geocode.studio.mapviewer.AbstractMapViewer;
import com.drasatia.module.Module;
import com.drasatia.swing.SwingHelper;

import java.net.URI;

import org.apache.commons.lang.StringUtils;
import org.codehaus.httpcache4j.util.URIBuilder;

public class GoogleMapViewer extends AbstractMapViewer {
    private static final URI API_URI = URI.create("https://maps.googleapis.com/maps/api/js?v=3&sensor=false");
    public GoogleMapViewer() {
        SwingHelper.initialize(this);
    }

    @Override
    protected String replaceTemplate(String pTemplateString,
                                     final Module pPluginModule) throws Exception {
        final Module googleAPIModule = pPluginModule.getModule(GeocodePluginConstants.PLUGIN_URI, "google-api");
        final Module clientIdModule = googleAPIModule.getModule(GeocodePluginConstants.PLUGIN_URI, "client-id");
        final Module apiKeyModule = googleAPIModule.getModule(GeocodePluginConstants.PLUGIN_URI, "api-key");
        URIBuilder uriBuilder = URIBuilder.fromURI(API_URI);
        // Blank or missing values are skipped. Client id content "abc" adds client=gme-abc, and
        // the key is then ignored even if present.
        if (clientIdModule != null && StringUtils.isNotBlank(clientIdModule.getContent())) {
            uriBuilder = uriBuilder.addParameter("client", "gme-" + clientIdModule.getContent());
        } else if (apiKeyModule != null && StringUtils.isNotBlank(apiKeyModule.getContent())) {
            uriBuilder = uriBuilder.addParameter("key", apiKeyModule.getContent());
        }

        // A template that lacks the placeholder comes back unchanged.
        return StringUtils.replace(pTemplateString, "$api-uri$", uriBuilder.toAbsoluteURI().toASCIIString());
    }
}
