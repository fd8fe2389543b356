package com.drasatia.geocode.studio.google.spi;

import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.geocode.studio.google.mapviewer.GoogleMapViewer;
import com.drasatia.geocode.studio.google.service.GoogleMapService;
import com.drasatia.geocode.studio.mapviewer.MapViewer;
import com.drasatia.geocode.studio.service.GeocodeService;
import com.drasatia.geocode.studio.spi.GeocodeServiceSpi;
import com.drasatia.module.Module;

import org.apache.commons.lang.StringUtils;

/**
 * This class is the entry point of the Google geocode plugin. It creates the
 * geocode service and the map viewer used by the plugin.
 */
public final class GoogleServiceSpi extends GeocodeServiceSpi {

  /**
   * Constructor of this class, it specifies the
   * Name, Version, Description about the plugin.
   */
  public GoogleServiceSpi() {
    super("Vizrt Online", "1.0", "Google Map based geocode service");
  }

  /**
   * The plugin should only be installed if this return TRUE, otherwise
   * it will not be installed.
   */
  public boolean supports(Module pPluginModule) {
    // With no plugin module there is nothing to read, so the plugin is not installed.
    if (pPluginModule == null) {
      return false;
    }
    
    Module googleAPIModule = pPluginModule.getModule(GeocodePluginConstants.PLUGIN_URI, "google-api");
    if (googleAPIModule == null) {
      return false;
    }
    
    // If client-id is set, then it signals that this is a Google Premier service
    // and all the other keys are ignored.
    Module clientIdModule = googleAPIModule.getModule(GeocodePluginConstants.PLUGIN_URI, "client-id");
    // client-id is checked before api-key, so when both are set client-id decides. Blank or
    // whitespace-only content counts as not set.
    if (clientIdModule != null && StringUtils.isNotBlank(clientIdModule.getContent())) {
      return true;
    }

    // If api-key is set, then it signals that this is a normal Google service
    Module apiKeyModule = googleAPIModule.getModule(GeocodePluginConstants.PLUGIN_URI, "api-key");
    if (apiKeyModule != null && StringUtils.isNotBlank(apiKeyModule.getContent())) {
      return true;
    }
    
    // if non is set then this is not a Google plugin.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  protected GeocodeService createGeocodeService() {
    // Returns a new service instance on every call.
    return new GoogleMapService();
  }

  /**
   * {@inheritDoc}
   */
  protected MapViewer createMapViewer() {
    // Returns a new viewer instance on every call.
    return new GoogleMapViewer();
  }
}
