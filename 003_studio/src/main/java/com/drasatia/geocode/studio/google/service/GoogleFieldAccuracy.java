/*
 * Holds a numeric accuracy level and its description for the GeoFieldAccuracy interface, with
 * toString printing both, for example "Level = 8, Description = street".
 */
package com.drasatia.geocode.studio.google.service;

import com.drasatia.geocode.studio.service.GeoFieldAccuracy;

class GoogleFieldAccuracy implements GeoFieldAccuracy {
    private int mAccuracyLevel;
    private String mAccuracyDescription;

    GoogleFieldAccuracy(int pAccuracyLevel, String pAccuracyDesc) {
        mAccuracyLevel = pAccuracyLevel;
        mAccuracyDescription = pAccuracyDesc;
    }

    public int getAccuracyId() {
        return mAccuracyLevel;
    }

    public String getAccuracyDescription() {
        return mAccuracyDescription;
    }

    @Override
    public String toString() {
        return "Level = " + mAccuracyLevel + ", Description = " + mAccuracyDescription;
    }
}
