package com.drasatia.geocode.studio.mapviewer;

import com.drasatia.geocode.studio.gui.GeocodeModel;
import com.drasatia.geocode.studio.service.GeocodeServiceSupport;
import com.drasatia.swing.Disposable;
import com.drasatia.swing.UIInitSequence;

import javax.swing.JComponent;

/**
 * Base interface to handle different providers of do a visual map for markers.
 */
public interface MapViewer extends GeocodeServiceSupport, UIInitSequence, Disposable {

    /**
     * Sets the model containing the geocoding data.
     * @param pModel The model to set.
     */
    void setModel(GeocodeModel pModel);

    /**
     * Returns the component that shows the map.
     */
    JComponent getRootComponent();

    /**
     * Sets markers for the given locations.
     * 
     * @param pMarkers the given markers
     * @param pScaleMap true if map should fit all markers
     */
    void setMarkers(GMarker[] pMarkers, boolean pScaleMap);

    /**
     * Returns the current active marker.
     * 
     * @return the currently active marker
     */
    GMarker getActiveMarker();

    /**
     * Sets the current active marker.
     * 
     * @param pActiveMarker marker to set as the active marker
     */
    void setActiveMarker(GMarker pActiveMarker);
}
