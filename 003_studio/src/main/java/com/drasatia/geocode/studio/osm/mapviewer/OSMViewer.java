/*
 * Fills the map page template for an OpenStreetMap tile layer: replaceTemplate reads the tile URI,
 * the attribution and an optional subdomain list from the plugin's "osm" module and puts them in
 * place of the $uri$, $attribution$ and $subdomains$ placeholders.
 */
package com.drasatia.geocode.studio.osm.mapviewer;

import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.geocode.studio.mapviewer.AbstractMapViewer;
import com.drasatia.module.Module;
import com.drasatia.swing.SwingHelper;

import org.apache.commons.lang.StringUtils;

public final class OSMViewer extends AbstractMapViewer {

    public OSMViewer() {
        SwingHelper.initialize(this);
    }

    @Override
    protected String replaceTemplate(final String pTemplateString, final Module pPluginModule) {
        final Module osmModule = pPluginModule.getModule(GeocodePluginConstants.PLUGIN_URI, "osm");
        final Module tilesURIModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI, "tiles-uri");
        final String tilesURI = tilesURIModule.getContent();
        final Module tilesAttributionModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI, "tiles-attribution");
        final String attribution = tilesAttributionModule.getContent();
        final Module subDomainsModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI, "tiles-subdomains");
        // A missing tiles-subdomains module leaves the array null. StringUtils.split also drops
        // empty tokens, so content such as "a,,b" gives two entries.
        final String[] subDomains = null == subDomainsModule ? null :
                                    StringUtils.split(subDomainsModule.getContent(), ',');
        String templateString = StringUtils.replace(pTemplateString, "$uri$", tilesURI);
        templateString = StringUtils.replace(templateString, "$attribution$", attribution);
        // With at least one entry, the placeholder becomes a list in square brackets built by the
        // inherited join. With none, the literal null is inserted so the template still gets a
        // value.
        if (null != subDomains && subDomains.length != 0) {
            final StringBuilder subDomainsBuilder = new StringBuilder();
            subDomainsBuilder.append('[');
            join(subDomainsBuilder, subDomains);
            subDomainsBuilder.append(']');
            templateString = StringUtils.replace(templateString, "$subdomains$",
                                                 subDomainsBuilder.toString());
        } else {
            templateString = StringUtils.replace(templateString, "$subdomains$", "null");
        }
        return templateString;
    }
}
