package com.drasatia.search.index.spi;

import com.drasatia.search.index.IndexerPlugin;

/**
 * Stand-in for the host indexer's plug-in SPI, found through ServiceLoader.
 */
public abstract class IndexerPluginSpi {

    private final String mName;

    private final String mVersion;

    private final String mVendor;

    protected IndexerPluginSpi(String pName, String pVersion, String pVendor) {
        mName = pName;
        mVersion = pVersion;
        mVendor = pVendor;
    }

    public abstract IndexerPlugin createPluginIndexer();

    @Override
    public String toString() {
        return mName + " " + mVersion + " (" + mVendor + ")";
    }
}
