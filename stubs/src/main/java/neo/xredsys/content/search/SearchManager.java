package neo.xredsys.content.search;

import neo.nursery.BusException;
import neo.nursery.GlobalBus;

/**
 * Stand-in for the content engine's search manager: engines are components named
 * /neo/io/search/&lt;name&gt; on the GlobalBus.
 */
public class SearchManager {

    /**
     * Returns the named engine, or null when no such engine is configured.
     */
    public SearchEngine getSearchEngine(String pName) {
        try {
            return (SearchEngine) GlobalBus.getGlobalBus().lookup("/neo/io/search/" + pName);
        } catch (BusException e) {
            return null;
        }
    }
}
