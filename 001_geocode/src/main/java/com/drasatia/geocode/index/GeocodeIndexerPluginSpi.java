/*
 * Registers the geocode indexer under the name "Geocode". Each createPluginIndexer call builds a
 * new GeocodeIndexerPlugin with its own empty content-type cache.
 */
package com.drasatia.geocode.index;

import com.drasatia.search.index.IndexerPlugin;
import com.drasatia.search.index.spi.IndexerPluginSpi;

public class GeocodeIndexerPluginSpi extends IndexerPluginSpi {

  public GeocodeIndexerPluginSpi() {
    super("Geocode", "2.0", "Drasatia");
  }

  @Override
  public IndexerPlugin createPluginIndexer() {
    return new GeocodeIndexerPlugin(this);
  }
}
