/*
 * Carries the inputs of a geo article search: free text, publication, section and article type ids
 * as strings, a latitude/longitude box, paging values and optional forward URLs. Each property has
 * a getter and a setter. Most also have a validateX method that adds a keyed ActionError when the
 * value is missing or out of range, and a resetX method taking the Struts mapping and request that
 * restores a default. The reset defaults span the whole coordinate range, with a date window from
 * one month back to tomorrow. The search action reads these values to build its expression and
 * choose its forward.
 */
package com.drasatia.geocode.presentation.struts;

import com.drasatia.search.AdvancedSearchForm;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import neo.util.StringUtil;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Basic form for geo article search operations, to be used by any JSP form.
 * 
 * <em>Note!</em>, consistent use of Getter and Setter are required, otherwise bean population will
 * not work correctly.
 */
public class GeoArticleSearchForm extends AdvancedSearchForm {

    private String mSearchExpression;

    /**
     * The ids are kept as strings, and the action parses them to ints, turning unparsable entries
     * into zero.
     */
    private String[] mPublicationIds;

    private String[] mArticleTypes;

    /**
     * This is optional, and when it is null or empty the action passes null section nodes to the
     * expression.
     */
    private String[] mSectionIds;

    private double mFromLattitude;

    private double mFromLongitude;

    private double mToLattitude;

    private double mToLongitude;

    private boolean mSearchSubSectionAllowed;

    /**
     * When zero or negative, the action leaves the results-per-page parameter out of the
     * expression.
     */
    private int mResultsPerPage;

    /**
     * When zero or negative, the action leaves the page number parameter out of the expression.
     */
    private int mPageNo;

    /**
     * When non-empty, the action forwards here after a search instead of to the mapping's
     * "success" forward.
     */
    private String mSuccessUrl;

    /**
     * When non-empty, the action forwards here on failure instead of to the mapping's "error"
     * forward.
     */
    private String mErrorUrl;

    /**
     * @return Returns the searchExpression.
     */
    public String getSearchExpression() {
        return mSearchExpression;
    }

    /**
     * @param pSearchExpression The searchExpression to set.
     */
    public void setSearchExpression(String pSearchExpression) {
        mSearchExpression = pSearchExpression;
    }

    public void validateSearchExpression(ActionErrors pActionErrors) {
        // An empty or null expression adds an error, using the same string as both the property
        // key and the message key.
        if (StringUtil.isEmpty(mSearchExpression)) {
            pActionErrors.add("com.drasatia.geocode.searchExpression.required",
                              new ActionError("com.drasatia.geocode.searchExpression.required"));
        }
    }

    public void resetSearchExpression(ActionMapping pMapping, HttpServletRequest pRequest) {
        mSearchExpression = null;
    }

    /**
     * @return Returns the publicationIds.
     */
    public String[] getPublicationIds() {
        return mPublicationIds;
    }

    /**
     * @param pPublicationIds The publicationIds to set.
     */
    public void setPublicationIds(String[] pPublicationIds) {
        mPublicationIds = pPublicationIds;
    }

    public void validatePublicationId(ActionErrors pActionErrors) {
    }

    public void validatePublicationIds(ActionErrors pActionErrors) {
        // Both null and a zero-length array count as missing, matching the action's rule for
        // turning ids into null.
        if (mPublicationIds == null || mPublicationIds.length == 0) {
            pActionErrors.add("com.drasatia.geocode.publicationId.required",
                              new ActionError("com.drasatia.geocode.publicationId.required"));
        }
    }

    public void resetPublicationIds(ActionMapping pMapping, HttpServletRequest pRequest) {
        mPublicationIds = null;
    }

    /**
     * @return Returns the sectionIds.
     */
    public String[] getSectionIds() {
        return mSectionIds;
    }

    /**
     * @param pSectionIds The sectionIds to set.
     */
    public void setSectionIds(String[] pSectionIds) {
        mSectionIds = pSectionIds;
    }

    public void validateSectionIds(ActionErrors pActionErrors) {

    }

    public void resetSectionIds(ActionMapping pMapping, HttpServletRequest pRequest) {
        mSectionIds = null;
    }

    /**
     * @return Returns the searchSubsectionAllowed.
     */
    public boolean isSearchSubSectionAllowed() {
        return mSearchSubSectionAllowed;
    }

    /**
     * @param pSearchSubSectionAllowed The searchSubSectionAllowed to set.
     */
    public void setSearchSubSectionAllowed(boolean pSearchSubSectionAllowed) {
        mSearchSubSectionAllowed = pSearchSubSectionAllowed;
    }

    public void resetSearchSubSectionAllowed(ActionMapping pMapping, HttpServletRequest pRequest) {
        // This goes through the setter rather than the field, while the other reset methods assign
        // fields directly. The effect is the same.
        setSearchSubSectionAllowed(false);
    }

    /**
     * @return Returns the articleTypes.
     */
    public String[] getArticleTypes() {
        return mArticleTypes;
    }

    /**
     * @param pArticleTypes The articleTypes to set.
     */
    public void setArticleTypes(String[] pArticleTypes) {
        mArticleTypes = pArticleTypes;
    }

    public void validateArticleTypes(ActionErrors pActionErrors) {}

    public void resetArticleTypes(ActionMapping pMapping, HttpServletRequest pRequest) {
        mArticleTypes = null;
    }

    /**
     * @return Returns the fromLattitude.
     */
    public double getFromLattitude() {
        return mFromLattitude;
    }

    /**
     * @param pFromLattitude The fromLattitude to set.
     */
    public void setFromLattitude(double pFromLattitude) {
        mFromLattitude = pFromLattitude;
    }

    public void validateFromLattitude(ActionErrors pActionErrors) {
        // The bounds are inclusive. For example, 90.0 passes and 90.1 adds the from-latitude
        // error.
        if (mFromLattitude < -90d || mFromLattitude > 90d) {
            pActionErrors.add("com.drasatia.geocode.from.lattitude.invalid",
                              new ActionError("com.drasatia.geocode.from.lattitude.invalid"));
        }
    }

    public void resetFromLattitude(ActionMapping pMapping, HttpServletRequest pRequest) {
        // Together with resetToLattitude, this makes the reset box span every latitude that
        // validation accepts.
        mFromLattitude = -90d;
    }

    /**
     * @return Returns the fromLongitude.
     */
    public double getFromLongitude() {
        return mFromLongitude;
    }

    /**
     * @param pFromLongitude The fromLongitude to set.
     */
    public void setFromLongitude(double pFromLongitude) {
        mFromLongitude = pFromLongitude;
    }

    public void validateFromLongitude(ActionErrors pActionErrors) {
        // The bounds are inclusive, from -180 to 180, so a value of exactly 180 passes.
        if (mFromLongitude < -180d || mFromLongitude > 180d) {
            pActionErrors.add("com.drasatia.geocode.from.longitude.invalid",
                              new ActionError("com.drasatia.geocode.from.longitude.invalid"));
        }
    }

    public void resetFromLongitude(ActionMapping pMapping, HttpServletRequest pRequest) {
        // Together with resetToLongitude, this makes the reset box cover the full longitude range.
        mFromLongitude = -180d;
    }

    /**
     * @return Returns the toLattitude.
     */
    public double getToLattitude() {
        return mToLattitude;
    }

    /**
     * @param pToLattitude The toLattitude to set.
     */
    public void setToLattitude(double pToLattitude) {
        mToLattitude = pToLattitude;
    }

    public void validateToLattitude(ActionErrors pActionErrors) {
        if (mToLattitude < -90d || mToLattitude > 90d) {
            pActionErrors.add("com.drasatia.geocode.to.lattitude.invalid",
                              new ActionError("com.drasatia.geocode.to.lattitude.invalid"));
        }
    }

    public void resetToLattitude(ActionMapping pMapping, HttpServletRequest pRequest) {
        // This is the upper latitude limit, so after reset the from and to values are -90 and 90.
        mToLattitude = 90d;
    }

    /**
     * @return Returns the toLongitude.
     */
    public double getToLongitude() {
        return mToLongitude;
    }

    /**
     * @param pToLongitude The toLongitude to set.
     */
    public void setToLongitude(double pToLongitude) {
        mToLongitude = pToLongitude;
    }

    public void validateToLongitude(ActionErrors pActionErrors) {
        // The same inclusive -180 to 180 check applies as for the from longitude.
        if (mToLongitude < -180d || mToLongitude > 180d) {
            pActionErrors.add("com.drasatia.geocode.to.longitude.invalid",
                              new ActionError("com.drasatia.geocode.to.longitude.invalid"));
        }
    }

    public void resetToLongitude(ActionMapping pMapping, HttpServletRequest pRequest) {
        mToLongitude = 180d;
    }

    /**
     * @return Returns the pageNo.
     */
    public int getPageNo() {
        return mPageNo;
    }

    /**
     * @param pPageNo The pageNo to set.
     */
    public void setPageNo(int pPageNo) {
        mPageNo = pPageNo;
    }
    
    
    /**
     * @return Returns the resultsPerPage.
     */
    public int getResultsPerPage() {
        return mResultsPerPage;
    }

    /**
     * @param pResultsPerPage The resultsPerPage to set.
     */
    public void setResultsPerPage(int pResultsPerPage) {
        mResultsPerPage = pResultsPerPage;
    }

    /**
     * @return Returns the errorUrl.
     */
    public String getErrorUrl() {
        return mErrorUrl;
    }

    /**
     * @param pErrorUrl The errorUrl to set.
     */
    public void setErrorUrl(String pErrorUrl) {
        mErrorUrl = pErrorUrl;
    }

    public void resetErrorUrl(ActionMapping pMapping, HttpServletRequest pRequest) {
        mErrorUrl = null;
    }

    /**
     * @return Returns the successUrl.
     */
    public String getSuccessUrl() {
        return mSuccessUrl;
    }

    /**
     * @param pSuccessUrl The successUrl to set.
     */
    public void setSuccessUrl(String pSuccessUrl) {
        mSuccessUrl = pSuccessUrl;
    }

    public void resetSuccessUrl(ActionMapping pMapping, HttpServletRequest pRequest) {
        mSuccessUrl = null;
    }

    /* (non-Javadoc)
     * @see com.drasatia.search.AdvancedSearchForm#getFromDate()
     */
    @Override
    public Date getFromDate() {

        return super.getFromDate();
    }

    /* (non-Javadoc)
     * @see com.drasatia.search.AdvancedSearchForm#getToDate()
     */
    @Override
    public Date getToDate() {

        return super.getToDate();
    }

    public void resetFromDate(ActionMapping pMapping, HttpServletRequest pRequest) {
        // Calendar.add(MONTH, -1) clamps the day when the earlier month is shorter, so a month end
        // moves to that month's last day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);

        setStartDay(Integer.toString(c.get(Calendar.DAY_OF_MONTH)));
        // The month is written as Calendar's zero-based index, so January is stored as "0".
        setStartMonth(Integer.toString(c.get(Calendar.MONTH)));
        setStartYear(Integer.toString(c.get(Calendar.YEAR)));
    }

    public void resetToDate(ActionMapping pMapping, HttpServletRequest pRequest) {
        Calendar c = Calendar.getInstance();
        // Adding one day rolls into the next month or year when needed, and the date stored is
        // tomorrow's.
        c.add(Calendar.DAY_OF_MONTH, 1);

        setEndDay(Integer.toString(c.get(Calendar.DAY_OF_MONTH)));
        // As in resetFromDate, the month is Calendar's zero-based index rather than a one-based
        // month number.
        setEndMonth(Integer.toString(c.get(Calendar.MONTH)));
        setEndYear(Integer.toString(c.get(Calendar.YEAR)));
    }
}
