/*
 * Turns browser title changes into marker moves. When a title starts with "marker_moved:" in any
 * case, the text after the first space is read as "lat,lng". It is then passed to the geocode
 * model as a GMarker that has only a location. setGeocodeModel must be called before such a title
 * arrives.
 */
package com.drasatia.geocode.studio.mapviewer;

import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.studio.gui.GeocodeModel;
import com.drasatia.studio.browser.BrowserComponentAdapter;
import com.drasatia.studio.browser.BrowserComponentEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Browser component listener for title (dragging a marker on the map).
 */
public class BrowserComponentTitleChangeListener extends BrowserComponentAdapter {

    protected Logger mLogger = Logger.getLogger(getClass().getName());

    private GeocodeModel mGeocodeModel;

    public GeocodeModel getGeocodeModel() {

        return mGeocodeModel;
    }

    public void setGeocodeModel(GeocodeModel pGeocodeModel) {

        mGeocodeModel = pGeocodeModel;
    }

    public void titleChanged(final BrowserComponentEvent pEvent) {

        String title = pEvent.getBrowser().getTitle();

        if (StringUtils.isNotBlank(title) && title.toLowerCase().startsWith("marker_moved:")) {

            // For example, the title "marker_moved: 52.5,13.4" gives "52.5,13.4" as the token
            // after the first space.
            String latlng = title.split(" ")[1];

            if (mLogger.isLoggable(Level.FINE)) {

                mLogger.fine("Current lat/long: " + latlng);
            }

            String[] strings = StringUtils.split(latlng, ',');

            // A token without a comma, such as "52.5", is ignored. Text that is not numeric makes
            // parseDouble throw.
            if (strings.length > 1) {

                mGeocodeModel.setMovedMarker(new GMarker(new GeoLocation(Double.parseDouble(strings[0]), Double.parseDouble(strings[1])), null, null, null));
            }
        }
    }
}
