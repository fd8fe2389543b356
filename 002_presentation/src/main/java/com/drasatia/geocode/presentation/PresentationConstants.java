/*
 * Holds the request attribute key where the geo article search result is stored.
 */
package com.drasatia.geocode.presentation;

public class PresentationConstants {

    public static final String RQ_ATTR_GEO_ARTICLE_SEARCH_RESULT = "com.drasatia.geocode.search.result";

    private PresentationConstants() {
        super();
    }

}
