package com.drasatia.search;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Stand-in for the content engine's search form. validate calls every public
 * validateXxx(ActionErrors) of the form, reset every public resetXxx(ActionMapping,
 * HttpServletRequest).
 */
public class AdvancedSearchForm extends ActionForm {

    private String mStartDay;
    private String mStartMonth;
    private String mStartYear;
    private String mEndDay;
    private String mEndMonth;
    private String mEndYear;
    private String mSortString;
    private String mMaxRows;

    public ActionErrors validate(ActionMapping pMapping, HttpServletRequest pRequest) {
        ActionErrors errors = new ActionErrors();
        invokeAll("validate", new Class[] {ActionErrors.class}, new Object[] {errors});
        return errors;
    }

    public void reset(ActionMapping pMapping, HttpServletRequest pRequest) {
        invokeAll("reset", new Class[] {ActionMapping.class, HttpServletRequest.class}, new Object[] {pMapping, pRequest});
    }

    private void invokeAll(String pPrefix, Class[] pParameterTypes, Object[] pArguments) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith(pPrefix) && method.getName().length() > pPrefix.length()
                    && !Modifier.isStatic(method.getModifiers())
                    && java.util.Arrays.equals(method.getParameterTypes(), pParameterTypes)) {
                try {
                    method.invoke(this, pArguments);
                } catch (Exception e) {
                    throw new IllegalStateException("Unable to call " + method, e);
                }
            }
        }
    }

    /**
     * The date given by the start day, month (0-based) and year, or null when one is missing.
     */
    public Date getFromDate() {
        return toDate(mStartYear, mStartMonth, mStartDay);
    }

    /**
     * The date given by the end day, month (0-based) and year, or null when one is missing.
     */
    public Date getToDate() {
        return toDate(mEndYear, mEndMonth, mEndDay);
    }

    private static Date toDate(String pYear, String pMonth, String pDay) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Integer.parseInt(pYear), Integer.parseInt(pMonth), Integer.parseInt(pDay));
            return calendar.getTime();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setEndDay(String pEndDay) {
        mEndDay = pEndDay;
    }

    public void setEndMonth(String pEndMonth) {
        mEndMonth = pEndMonth;
    }

    public void setEndYear(String pEndYear) {
        mEndYear = pEndYear;
    }

    public void setStartDay(String pStartDay) {
        mStartDay = pStartDay;
    }

    public void setStartMonth(String pStartMonth) {
        mStartMonth = pStartMonth;
    }

    public void setStartYear(String pStartYear) {
        mStartYear = pStartYear;
    }

    public String getSortString() {
        return mSortString;
    }

    public void setSortString(String pSortString) {
        mSortString = pSortString;
    }

    public String getMaxRows() {
        return mMaxRows;
    }

    public void setMaxRows(String pMaxRows) {
        mMaxRows = pMaxRows;
    }
}
