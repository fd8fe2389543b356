/*
 * Plugs the OpenStreetMap implementation into the geocode service SPI. supports decides from the
 * plugin module whether this provider applies, and the factory methods return a new OSMService and
 * a new OSMViewer.
 */
package com.drasatia.geocode.studio.osm.spi;

import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.geocode.studio.mapviewer.MapViewer;
import com.drasatia.geocode.studio.osm.mapviewer.OSMViewer;
import com.drasatia.geocode.studio.osm.service.OSMService;
import com.drasatia.geocode.studio.service.GeocodeService;
import com.drasatia.geocode.studio.spi.GeocodeServiceSpi;
import com.drasatia.module.Module;

import org.apache.commons.lang.StringUtils;

public final class OSMServiceSpi extends GeocodeServiceSpi {

    public OSMServiceSpi() {
        // Passes the provider's vendor, version and description to the GeocodeServiceSpi
        // constructor.
        super("Example Vendor", "1.0", "Open Street Map based geocode service");
    }

    @Override
    public boolean supports(final Module pPluginModule) {
        if (null == pPluginModule) {
            return false;
        }
        final Module osmModule = pPluginModule.getModule(GeocodePluginConstants.PLUGIN_URI, "osm");
        if (null == osmModule) {
            return false;
        }
        final Module nominatimModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI, "nominatim-base-uri");
        if (null == nominatimModule || StringUtils.isBlank(nominatimModule.getContent())) {
            return false;
        }
        final Module reverseNominatimModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI,
                                                                  "reverse-nominatim-base-uri");
        if (null == reverseNominatimModule ||
            StringUtils.isBlank(reverseNominatimModule.getContent())) {
            return false;
        }
        final Module tilesURIModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI, "tiles-uri");
        if (null == tilesURIModule || StringUtils.isBlank(tilesURIModule.getContent())) {
            return false;
        }
        final Module tilesAttributionModule = osmModule.getModule(GeocodePluginConstants.PLUGIN_URI,
                                                                  "tiles-attribution");
        if (null == tilesAttributionModule ||
            StringUtils.isBlank(tilesAttributionModule.getContent())) {
            return false;
        }

        return true;
    }

    @Override
    protected GeocodeService createGeocodeService() {
        // The returned service holds no base URIs until initialize is called with the plugin
        // module.
        return new OSMService();
    }

    @Override
    protected MapViewer createMapViewer() {
        return new OSMViewer();
    }
}
