/*
 * Runs searches through the GeoArticleSearchEngine looked up on the global bus and compares the
 * ids of the hits. It checks that a latitude and longitude box finds only the article inside it,
 * that leaving out the longitudes searches all of them, and that the configured query builder
 * reports ten coordinate slots.
 */
package com.drasatia.geocode.search.lucy;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import neo.nursery.GlobalBus;
import neo.xredsys.content.search.DefaultExpression;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchEngine;
import neo.xredsys.content.search.SearchManager;
import neo.xredsys.content.search.SearchResult;

import org.junit.Test;

public class GeoArticleQueryBuilderTest {

    /**
     * Takes parameters as name and value pairs; an odd number of arguments ends in
     * ArrayIndexOutOfBoundsException at pParameters[i + 1].
     */
    private static List<String> search(String... pParameters) throws Exception {
        SearchManager manager = (SearchManager) GlobalBus.getGlobalBus().lookup("/neo/io/search/SearchManager");
        SearchEngine engine = manager.getSearchEngine("GeoArticleSearchEngine");
        Expression expression = new DefaultExpression();
        for (int i = 0; i < pParameters.length; i += 2) {
            expression.setParameter(pParameters[i], pParameters[i + 1]);
        }
        List<String> ids = new ArrayList<String>();
        for (SearchResult.Hit hit : engine.search(expression).getHits()) {
            ids.add(hit.getId());
        }
        return ids;
    }

    @Test
    public void boxFindsTheArticleInsideItOnly() throws Exception {
        assertEquals(java.util.Arrays.asList("1"), search("fromLattitude", "59.5", "toLattitude", "60.5",
                "fromLongitude", "10", "toLongitude", "11"));
    }

    @Test
    public void missingLongitudesCoverTheWholeWorld() throws Exception {
        // Article 1 lies inside the 59.5 to 60.5 box above, so it falls outside 30 to 32 here, and
        // article 2 is the only hit once no longitude limits are given.
        assertEquals(java.util.Arrays.asList("2"), search("fromLattitude", "30", "toLattitude", "32"));
    }

    @Test
    public void configurationSetsTheNumberOfCoordinateSlots() throws Exception {
        GeoArticleQueryBuilder builder = (GeoArticleQueryBuilder) GlobalBus.getGlobalBus()
                .lookup("/com/drasatia/geocode/search/lucy/GeoArticleQueryBuilder");
        // The builder is the configured instance on the bus, so this reads the number set in its
        // configuration, matching the ten locations the indexer test sees indexed.
        assertEquals(10, builder.getMaxNumOfCoordinates());
    }
}
