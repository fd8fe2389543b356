package neo.xredsys.content.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the content engine's search result: the hits of one search, in score order.
 */
public class SearchResult {

    private final List<Hit> mHits = new ArrayList<Hit>();

    public List<Hit> getHits() {
        return mHits;
    }

    public int getSize() {
        return mHits.size();
    }

    /**
     * One article found: its id, title and URL.
     */
    public static class Hit {
        private final String mId;
        private final String mTitle;
        private final String mUrl;

        public Hit(String pId, String pTitle, String pUrl) {
            mId = pId;
            mTitle = pTitle;
            mUrl = pUrl;
        }

        public String getId() {
            return mId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
