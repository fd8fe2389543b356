package com.drasatia.geocode.studio.service;

import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;

import java.util.Collection;

/**
 * Forward and reverse geocode lookups. An empty collection means no match.
 */
public interface GeocodeService extends GeocodeServiceSupport {

    Collection<GeoField> getGeoFields(String pAddress);

    /**
     * Convenience form of the reverse lookup taking a separate latitude and longitude.
     */
    Collection<GeoField> getGeoFields(double pLatitude, double pLongitude);

    /**
     * The maximum amount of rows that the implementation should return will
     * be the minimum of the two values pMaxRows and what the mapping service
     * limits.
     *
     * @param pLocation the center of the location area.
     * @param pRadius   the range relative to the center location.
     * @param pMaxRows  the maximum number of geo fields to return
     *
     * @return list of provider specific geo addresses for the given location.
     */
    Collection<GeoField> getGeoFields(GeoLocation pLocation, double pRadius, int pMaxRows);

    /**
     * The maximum amount of rows that the implementation should return will
     * be what the mapping service chooses.
     * <p/>
     * If the ranged search is not supported then the result is rather unspecified
     * and up to the implementation.
     *
     * @param pLocation the center of the location area.
     * @param pRadius   the range relative to the center location.
     *
     * @return list of provider specfic geo addresses for the given location.
     */
    Collection<GeoField> getGeoFields(GeoLocation pLocation, double pRadius);

    /**
     * The maximum amount of rows that the implementation should return will
     * be what the mapping service chooses.
     *
     * @param pLocation the location for which to obtain the geo addresses.
     *
     * @return list of provider specfic geo addresses for the given location.
     */
    Collection<GeoField> getGeoFields(GeoLocation pLocation);

    /**
     * Reveals whether ranged searches are supported by this implementaion.
     * If true, it is possible to call getGeoFields(GeoLocation,double,int)
     * with useful results.
     *
     * @return true if ranged searches are supported and false otherwise.
     *
     * @see GeocodeService#getGeoFields(GeoLocation,double,int)
     * @see GeocodeService#getGeoFields(GeoLocation,double)
     */
    boolean isRangedSearchSupported();

    /**
     * May return null. AbstractGeocodeService always does.
     */
    GeoFieldAccuracy getAccuracy(int pAccuracyLevel);
}
