package neo.xredsys.content.search;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the content engine's search expression: the search string, filters and named
 * parameters handed to a SearchEngine and its query builders.
 */
public class Expression {

    private String mSearchString;
    private int[] mNodes;
    private boolean mSearchSubNodes;
    private Date mFromDate;
    private Date mToDate;
    private String mSort;
    private String[] mTypes;
    private int mMaxSearchRows = 100;
    private final Map<String, Object> mParameters = new HashMap<String, Object>();

    public String getSearchString() {
        return mSearchString;
    }

    public void setSearchString(String pSearchString) {
        mSearchString = pSearchString;
    }

    public int[] getNodes() {
        return mNodes;
    }

    public void setNodes(int[] pNodes) {
        mNodes = pNodes;
    }

    public boolean isSearchSubNodes() {
        return mSearchSubNodes;
    }

    public void setSearchSubNodes(boolean pSearchSubNodes) {
        mSearchSubNodes = pSearchSubNodes;
    }

    public Date getFromDate() {
        return mFromDate;
    }

    public void setFromDate(Date pFromDate) {
        mFromDate = pFromDate;
    }

    public Date getToDate() {
        return mToDate;
    }

    public void setToDate(Date pToDate) {
        mToDate = pToDate;
    }

    public String getSort() {
        return mSort;
    }

    public void setSort(String pSort) {
        mSort = pSort;
    }

    public String[] getTypes() {
        return mTypes;
    }

    public void setTypes(String[] pTypes) {
        mTypes = pTypes;
    }

    public int getMaxSearchRows() {
        return mMaxSearchRows;
    }

    public void setMaxSearchRows(int pMaxSearchRows) {
        mMaxSearchRows = pMaxSearchRows;
    }

    public Object getParameter(String pName) {
        return mParameters.get(pName);
    }

    public void setParameter(String pName, Object pValue) {
        mParameters.put(pName, pValue);
    }
}
