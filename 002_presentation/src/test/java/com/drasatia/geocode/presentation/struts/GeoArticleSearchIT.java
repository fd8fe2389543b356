/*
 * Calls the running site's geoArticleSearch.do over HTTP and checks the returned page text, and
 * also checks the search form and action directly in the test JVM. One search with a box around
 * Oslo must list only that article and its URL, and another with an empty expression and an
 * out-of-range latitude must show the validation messages and no results. The last two tests check
 * the dates the form's reset chooses and that debug logging accepts a form without publication
 * ids.
 */
package com.drasatia.geocode.presentation.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.junit.Test;

/**
 * Runs against the site that the jetty plug-in starts around the integration tests.
 */
public class GeoArticleSearchIT {

    private static String search(String pQuery) throws Exception {
        // The site.url property must end with a slash because the action path is appended
        // directly; the body is read as UTF-8 and the stream is closed even when reading fails.
        InputStream stream = new URL(System.getProperty("site.url") + "geoArticleSearch.do?" + pQuery).openStream();
        try {
            return IOUtils.toString(stream, "UTF-8");
        } finally {
            stream.close();
        }
    }

    @Test
    public void boxAroundOneArticleListsItOnly() throws Exception {
        // Both publications are searched, so the two other articles are left out by the coordinate
        // box and not by their publication.
        String page = search("searchExpression=*&publicationIds=1&publicationIds=2"
                + "&fromLattitude=59.5&toLattitude=60.5&fromLongitude=10&toLongitude=11");

        assertTrue(page, page.contains("Opera night in Oslo"));
        assertTrue(page, page.contains("http://localhost:8080/publication1/article1.ece"));
        assertFalse(page, page.contains("Walking the Bund"));
        assertFalse(page, page.contains("Coastal route"));
    }

    @Test
    public void invalidInputShowsItsErrorMessages() throws Exception {
        // An empty expression and a from latitude of 95 each bring their own message, and no
        // result list is shown.
        String page = search("searchExpression=&publicationIds=1&fromLattitude=95&toLattitude=60"
                + "&fromLongitude=10&toLongitude=11");

        assertTrue(page, page.contains("Enter a search expression"));
        assertTrue(page, page.contains("The from latitude must lie between -90 and 90."));
        assertFalse(page, page.contains("Articles found"));
    }

    @Test
    public void resetSearchesFromAMonthAgoToTomorrow() {
        GeoArticleSearchForm form = new GeoArticleSearchForm();
        // Reset is called with null mapping and request, so it must not need either to set its
        // default dates.
        form.reset(null, null);

        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Only the day of the year is compared, so the time of day of the stored dates does not
        // matter.
        assertEquals(monthAgo.get(Calendar.DAY_OF_YEAR), day(form.getFromDate()));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), day(form.getToDate()));
    }

    private static int day(java.util.Date pDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(pDate);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void debugLoggingTakesAFormWithoutPublications() {
        GeoArticleSearchAction action = new GeoArticleSearchAction();
        // The logger is raised to DEBUG so that the debug output also runs while building the
        // expression.
        action.mLogger.setLevel(Level.DEBUG);
        GeoArticleSearchForm form = new GeoArticleSearchForm();
        form.setSearchExpression("*");

        // With no publication ids set on the form, the expression gets no publicationIds
        // parameter.
        assertNull(action.createSearchExpression(form, null, null).getParameter("publicationIds"));
    }
}
