/*
 * Describes one accuracy level by a numeric id and a text.
 */
package com.drasatia.geocode.studio.service;

public interface GeoFieldAccuracy {

    int getAccuracyId();

    String getAccuracyDescription();
}
