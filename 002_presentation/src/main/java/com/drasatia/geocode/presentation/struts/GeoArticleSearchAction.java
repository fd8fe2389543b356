/*
 * Handles a geo article search request. The form is validated, a search engine is looked up by
 * name through the global bus, and an expression built from the form fields is passed to it. The
 * result is stored as a request attribute under the shared presentation key, and control moves to
 * a success or error forward. execute drives the flow, and createSearchExpression maps form fields
 * to expression settings and string parameters, using helpers that turn string ids into int
 * arrays. findSuccess and findError prefer a URL carried on the form over the mapping's named
 * forward.
 */
package com.drasatia.geocode.presentation.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.drasatia.geocode.index.GeocodeIndexConstants;
import com.drasatia.geocode.presentation.PresentationConstants;

import neo.nursery.BusException;
import neo.nursery.GlobalBus;
import neo.util.StringUtil;
import neo.xredsys.content.search.DefaultExpression;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchEngine;
import neo.xredsys.content.search.SearchManager;
import neo.xredsys.content.search.SearchResult;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GeoArticleSearchAction extends Action {

    /** Default configuration path to the {@link SearchManager}. */
    private static final String SEARCH_MANAGER_CONFIG_PATH = "/neo/io/search/SearchManager";

    /** The name of the {@link SearchEngine} to use. */
    private static final String SEARCH_ENGINE_NAME = "GeoArticleSearchEngine";

    /**
     * The logger is named after the runtime class, so a subclass logs under its own name.
     */
    protected Logger mLogger = Logger.getLogger(getClass());

    /**
     * The form must be a GeoArticleSearchForm, because the cast fails for any other form type. The
     * method returns the error forward either on validation errors or when no engine is found, and
     * the success forward after a search.
     */
    public ActionForward execute(ActionMapping pMapping,
                                 ActionForm pForm,
                                 HttpServletRequest pRequest,
                                 HttpServletResponse pResponse) {
        GeoArticleSearchForm searchForm = (GeoArticleSearchForm) pForm;

        // Validation runs before the engine lookup, so an invalid form never reaches the search
        // engine.
        ActionErrors errors = searchForm.validate(pMapping, pRequest);

        if (!errors.isEmpty()) {
            return findError(searchForm, pMapping, pRequest, errors);
        }
        // A bus failure surfaces here as a RuntimeException that execute does not catch. Only a
        // null engine takes the else branch below.
        SearchEngine searchEngine = getSearchEngine();

        if (searchEngine != null) {

            Expression searchExpression = createSearchExpression(searchForm, pMapping, pRequest);
            SearchResult geoArticleSearchResult = searchEngine.search(searchExpression);
            // Views read the result from the request under this shared key, so renaming the
            // constant affects every page that displays results.
            pRequest.setAttribute(PresentationConstants.RQ_ATTR_GEO_ARTICLE_SEARCH_RESULT,
                                  geoArticleSearchResult);

            return findSuccess(searchForm, pMapping, pRequest);
        } else {
            mLogger.error("No SearchEngine found by the name: " + SEARCH_ENGINE_NAME
                    + ", unable to search");
            // An empty error set is passed, so the error page gets no message keys and the cause
            // appears only in the log.
            return findError(searchForm, pMapping, pRequest, new ActionErrors());
        }

    }

    /**
     * Creates the search <code>Expression</code> to send into our GeoCode SearchEngine
     * 
     * @param pForm the actual form data to extract data from
     * @param pMapping the current mapping
     * @param pRequest the current request
     * @return the created <code>Expression</code>
     */
    protected Expression createSearchExpression(GeoArticleSearchForm pForm,
                                                ActionMapping pMapping,
                                                HttpServletRequest pRequest) {
        // Each call builds a fresh expression from the form, so nothing carries over between
        // requests.
        Expression expression = new DefaultExpression();
        expression.setSearchString(pForm.getSearchExpression());
        // This is null when no sections were chosen, never an empty array.
        expression.setNodes(getSectionIds(pForm));
        expression.setSearchSubNodes(pForm.isSearchSubSectionAllowed());
        expression.setFromDate(pForm.getFromDate());
        expression.setToDate(pForm.getToDate());
        expression.setSort(pForm.getSortString());
        expression.setTypes(pForm.getArticleTypes());

        // This is an int[] or null, and printDebug casts it back to int[] when logging.
        expression.setParameter(GeocodeIndexConstants.PARAM_PUBLICATION_IDS, getPublicationIds(pForm));
        // Coordinates go in as strings from Double.toString. For example, a form latitude of -90
        // becomes "-90.0".
        expression.setParameter(GeocodeIndexConstants.PARAM_FROM_LATTITUDE, Double.toString(pForm.getFromLattitude()));
        expression.setParameter(GeocodeIndexConstants.PARAM_FROM_LONGITUDE, Double.toString(pForm.getFromLongitude()));
        expression.setParameter(GeocodeIndexConstants.PARAM_TO_LATTITUDE, Double.toString(pForm.getToLattitude()));
        expression.setParameter(GeocodeIndexConstants.PARAM_TO_LONGITUDE, Double.toString(pForm.getToLongitude()));

        // A page number of zero or less is left out, so the parameter is absent rather than "0".
        if (pForm.getPageNo() > 0) {
            expression.setParameter(GeocodeIndexConstants.PARAM_PAGE_NO, Integer.toString(pForm.getPageNo()));
        }

        if (pForm.getResultsPerPage() > 0) {
            expression.setParameter(GeocodeIndexConstants.PARAM_RESULTS_PER_PAGE,
                                    Integer.toString(pForm.getResultsPerPage()));
        }

        // getMaxRows returns -1 for a blank or non-numeric value, so the row limit is set only for
        // a positive parsed number.
        if (getMaxRows(pForm) > 0) {
            expression.setMaxSearchRows(getMaxRows(pForm));
        }

        // The guard keeps the string building in printDebug from running when debug logging is
        // off.
        if (mLogger.isDebugEnabled()) {
            printDebug(expression);
        }
        return expression;
    }

    /**
     * For example, "50" gives 50, while an empty string, null or "abc" gives -1. The non-numeric
     * case is logged as a warning.
     */
    private int getMaxRows(GeoArticleSearchForm pForm) {
        if (!StringUtils.isEmpty(pForm.getMaxRows())) {
            try {
                return Integer.parseInt(pForm.getMaxRows());
            } catch (NumberFormatException numEx) {
                mLogger.warn("MaxRows isn't an integer, excluding from search", numEx);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Both null and a zero-length array map to null, so the expression never receives an empty id
     * array.
     */
    private int[] getPublicationIds(GeoArticleSearchForm pForm) {
        if (pForm.getPublicationIds() != null && pForm.getPublicationIds().length != 0) {
            return converToIntArray(pForm.getPublicationIds());
        } else {
            return null;
        }

    }

    private int[] getSectionIds(GeoArticleSearchForm pForm) {
        if (pForm.getSectionIds() != null && pForm.getSectionIds().length != 0) {
            return converToIntArray(pForm.getSectionIds());
        } else {
            return null;
        }
    }

    /**
     * Returns the configured {@link SearchEngine} to use for GeoArticle search.
     * 
     * @return the configured {@link SearchEngine} to use for GeoArticle search
     */
    protected SearchEngine getSearchEngine() {
        // The manager is looked up at its bus path on each call, and the engine is then chosen by
        // name. A BusException is logged and rethrown unchecked.
        try {
            SearchManager searchManager = (SearchManager) GlobalBus.getGlobalBus()
                    .lookup(SEARCH_MANAGER_CONFIG_PATH);
            return searchManager.getSearchEngine(SEARCH_ENGINE_NAME);

        } catch (BusException e) {
            mLogger.error("Unable to instantiate GlobalBus, configuration error", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the proper {@link ActionForward} once an Search Operation is successfully completed.
     * If the {@link GeoArticleSearchForm#getSuccessUrl()} is set in the Form instance this URL is
     * used, and if it isn't set the "success" <code>ActionForward</code> is found using the pMapping.
     */
    protected ActionForward findSuccess(GeoArticleSearchForm pForm,
                                        ActionMapping pMapping,
                                        HttpServletRequest request) {

        // A non-empty success URL on the form wins and becomes a new ActionForward path. Otherwise
        // the mapping's "success" forward is used.
        if (!StringUtils.isEmpty(pForm.getSuccessUrl())) {
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("SuccessURL found: " + pForm.getSuccessUrl());
            }
            return new ActionForward(pForm.getSuccessUrl());
        } else {
            return pMapping.findForward("success");
        }
    }

    /**
     * Returns the proper {@link ActionForward} once an Search Operation is unsuccessfully
     * completed. If the {@link GeoArticleSearchForm#getErrorUrl()} is set in the Form instance this
     * URL is used, and if it isn't set the "error" <code>ActionForward</code> is found using the
     * pMapping.
     */
    protected ActionForward findError(GeoArticleSearchForm pForm,
                                      ActionMapping pMapping,
                                      HttpServletRequest pRequest,
                                      ActionErrors pErrors) {
        // Errors are saved before either branch, so the form's error URL and the mapping's "error"
        // forward both see them on the request.
        saveErrors(pRequest, pErrors);
        if (!StringUtils.isEmpty(pForm.getErrorUrl())) {
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("ErrorURL found: " + pForm.getErrorUrl());
            }
            return new ActionForward(pForm.getErrorUrl());
        } else {
            return pMapping.findForward("error");
        }
    }

    /**
     * Parses each value as an int, using zero for values that aren't valid numbers.
     */
    private int[] converToIntArray(String[] pValues) {
        // Values are parsed one by one, and each bad entry becomes zero without stopping the loop.
        // For example, {"3", "x", "7"} gives {3, 0, 7}, with one warning for "x".
        int[] intValues = new int[pValues.length];

        for (int i = 0; i < pValues.length; i++) {
            try {
                intValues[i] = Integer.parseInt(pValues[i]);
            } catch (NumberFormatException numEx) {
                mLogger.warn("Invalid number: " + pValues[i] + ", defaulting to Zero", numEx);
                intValues[i] = 0;
            }
        }

        return intValues;
    }

    /**
     * Array values are joined with commas, so section ids {3, 7} log as "3,7".
     */
    private void printDebug(Expression pExpression){
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("searchExpression = " + pExpression.getSearchString());
            if (pExpression.getNodes() != null) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < pExpression.getNodes().length; i++) {
                    buffer.append(pExpression.getNodes()[i]);
                    if (i != pExpression.getNodes().length - 1) {
                        buffer.append(",");
                    }
                }
                mLogger.debug("sectionIds = " + buffer.toString());
            }

            mLogger.debug("searchSubSectionAllowed = " + pExpression.isSearchSubNodes());
            mLogger.debug("fromDate = " + pExpression.getFromDate());
            mLogger.debug("toDate = " + pExpression.getToDate());
            mLogger.debug("sortString = " + pExpression.getSort());
            mLogger.debug("articleTypes = " + StringUtil.convertArrayToString(pExpression.getTypes(), ","));

            // createSearchExpression stored this parameter as an int[] or null, which is what
            // makes the cast hold.
            int[] pubIds = (int[]) pExpression.getParameter(GeocodeIndexConstants.PARAM_PUBLICATION_IDS);
            if (pubIds != null) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < pubIds.length; i++) {
                    buffer.append(pubIds[i]);
                    if (i != pubIds.length - 1) {
                        buffer.append(",");
                    }
                }
                mLogger.debug("publicationIds = " + buffer.toString());
            }
        }

        mLogger.debug("Param: fromLattitude = "+pExpression.getParameter(GeocodeIndexConstants.PARAM_FROM_LATTITUDE));
        mLogger.debug("Param: fromLongitude = "+pExpression.getParameter(GeocodeIndexConstants.PARAM_FROM_LONGITUDE));
        mLogger.debug("Param: toLattitude = "+pExpression.getParameter(GeocodeIndexConstants.PARAM_TO_LATTITUDE));
        mLogger.debug("Param: toLongitude = "+pExpression.getParameter(GeocodeIndexConstants.PARAM_TO_LONGITUDE));
        mLogger.debug("Param: pageNo = "+pExpression.getParameter(GeocodeIndexConstants.PARAM_PAGE_NO));
        mLogger.debug("Param: resultsPrPage = "+pExpression.getParameter(GeocodeIndexConstants.PARAM_RESULTS_PER_PAGE));
    }
}
