package com.drasatia.search.index;

import com.drasatia.search.index.spi.IndexerPluginSpi;

import java.util.Map;

import neo.xredsys.api.Article;

/**
 * Stand-in for the host indexer's plug-in type: adds values to an article's index document.
 */
public abstract class IndexerPlugin {

    protected IndexerPlugin(IndexerPluginSpi pSpi) {
    }

    /**
     * Returns the values to index for the article, or null when the plug-in has none for it.
     */
    public abstract Map<String, Value> getAdditionalIndexedFields(Article pArticle);
}
