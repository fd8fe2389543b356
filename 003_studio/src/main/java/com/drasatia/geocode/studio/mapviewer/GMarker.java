/*
 * Mutable holder for one map marker's location, ID, title and image URL. Values are set in the
 * constructor and can be replaced by the setters. Any of them may be null, as in the location-only
 * markers built from moved-marker titles.
 */
package com.drasatia.geocode.studio.mapviewer;

import com.drasatia.geocode.api.GeoLocation;

import java.net.URL;

/**
 * Marker for the map viewer.
 */
public class GMarker {

    /**
     * Map viewers read latitude and longitude from this location to place the marker or to center
     * the map.
     */
    private GeoLocation mGeoLocation;

    private String mMarkerID;

    private String mMarkerTitle;

    private URL mImageURL;

    public GMarker(GeoLocation pGeoLocation, String pMarkerID, String pMarkerTitle, URL pImageURL) {

        mGeoLocation = pGeoLocation;
        mMarkerID = pMarkerID;
        mMarkerTitle = pMarkerTitle;
        mImageURL = pImageURL;
    }

    public GeoLocation getGeoLocation() {

        return mGeoLocation;
    }

    public void setGeoLocation(GeoLocation pGeoLocation) {

        mGeoLocation = pGeoLocation;
    }

    public String getMarkerID() {

        return mMarkerID;
    }

    public void setMarkerID(String pMarkerID) {

        mMarkerID = pMarkerID;
    }

    public String getMarkerTitle() {

        return mMarkerTitle;
    }

    public void setMarkerTitle(String pMarkerTitle) {

        mMarkerTitle = pMarkerTitle;
    }

    public URL getImageURL() {

        return mImageURL;
    }

    public void setImageURL(URL pImageURL) {

        mImageURL = pImageURL;
    }
}
