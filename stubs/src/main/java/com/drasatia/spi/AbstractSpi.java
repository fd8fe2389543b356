package com.drasatia.spi;

/**
 * Stand-in for the host's base service provider: vendor, version and description.
 */
public abstract class AbstractSpi {

    private final String mVendor;

    private final String mVersion;

    private final String mDescription;

    protected AbstractSpi(String pVersion, String pDescription) {
        this(null, pVersion, pDescription);
    }

    protected AbstractSpi(String pVendor, String pVersion, String pDescription) {
        mVendor = pVendor;
        mVersion = pVersion;
        mDescription = pDescription;
    }

    @Override
    public String toString() {
        return mDescription + " " + mVersion + (mVendor == null ? "" : " (" + mVendor + ")");
    }
}
