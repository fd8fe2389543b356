/*
 * Builds a Lucene clause that looks for articles with a stored coordinate inside a
 * latitude/longitude box taken from the search expression's parameters. A bound that is not given
 * falls back to the edge of the globe. Each bound is turned into a string by GeoUtil, and the four
 * strings are reused for every coordinate slot. Each slot gets its own latitude and longitude
 * field names, and createLocationQuery builds an AND of two inclusive range queries for each slot.
 * The slot queries are gathered in a GeocodeORQuery, whose text form joins them with OR.
 */
package com.drasatia.geocode.search.lucy;

import com.drasatia.geocode.index.GeoUtil;
import com.drasatia.geocode.index.GeocodeIndexConstants;
import com.drasatia.lucy.search.builder.AbstractQueryBuilder;

import java.util.LinkedList;
import java.util.List;

import neo.xredsys.content.search.Expression;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.util.BytesRef;

public class GeoArticleQueryBuilder extends AbstractQueryBuilder {

	/**
	 * Holds one row per coordinate slot: index 0 is the latitude field name and index 1 is the
	 * longitude field name. Its length must equal mMaxNumOfCoordinates, because
	 * createLocationQuery loops over that count.
	 */
	private String[][] mLocationFieldNames;
	private int mMaxNumOfCoordinates;

	public GeoArticleQueryBuilder() {
		super();
		// The count must be set before initLocationFieldNames runs, because that method sizes the
		// array from it.
		mMaxNumOfCoordinates = 10;
		initLocationFieldNames();
	}

	/**
	 * @return the maxNumOfCoordinates
	 */
	public int getMaxNumOfCoordinates() {
		return mMaxNumOfCoordinates;
	}

	/**
	 * @param pMaxNumOfCoordinates
	 *            the maxNumOfCoordinates to set
	 */
	public void setMaxNumOfCoordinates(int pMaxNumOfCoordinates) {
		mMaxNumOfCoordinates = pMaxNumOfCoordinates;
		// Rebuilding keeps the name array the same length as the new slot count. If the count were
		// raised without this, createLocationQuery would index past the old array.
		initLocationFieldNames();
	}

	/**
	 * Builds the indexed latitude/longitude field names for each coordinate slot.
	 */
	private void initLocationFieldNames() {
		mLocationFieldNames = new String[mMaxNumOfCoordinates][2];
		for (int i = 0; i < mMaxNumOfCoordinates; i++) {
			// For slot 3 the name is CONVERTED_LATTITUDE, then LOCATION_SEPARATOR, then "3", then
			// SOLR_SUFFIX_DOUBLE. The longitude name follows the same pattern.
			mLocationFieldNames[i][0] = GeocodeIndexConstants.CONVERTED_LATTITUDE + GeocodeIndexConstants.LOCATION_SEPARATOR + i
					+ GeocodeIndexConstants.SOLR_SUFFIX_DOUBLE;
			mLocationFieldNames[i][1] = GeocodeIndexConstants.CONVERTED_LONGITUDE + GeocodeIndexConstants.LOCATION_SEPARATOR + i
					+ GeocodeIndexConstants.SOLR_SUFFIX_DOUBLE;
		}
	}

	@Override
	public BooleanClause createClause(Expression pExpression) {
		BooleanQuery rootQuery = new BooleanQuery();

		Query locationQuery = createLocationQuery(pExpression);
		if (locationQuery != null) {
			rootQuery.add(locationQuery, BooleanClause.Occur.MUST);
		}

		// The whole location test is wrapped as one MUST clause, so the enclosing search requires
		// it.
		return new BooleanClause(rootQuery, BooleanClause.Occur.MUST);
	}

	private Query createLocationQuery(Expression pExpression) {
		// These defaults span the full latitude and longitude range, so a missing parameter leaves
		// that side open. For example, if only from-latitude "10" is given, the box is latitude 10
		// to 90 and longitude -180 to 180.
		double fromLat = -90D;
		double toLat = 90D;
		double fromLong = -180D;
		double toLong = 180D;

		if (pExpression.getParameter(GeocodeIndexConstants.PARAM_FROM_LATTITUDE) != null) {
			// Each parameter is cast to String and parsed. A non-String value or a non-numeric
			// text throws out of createClause instead of falling back to the default.
			fromLat = Double.parseDouble((String) pExpression.getParameter(GeocodeIndexConstants.PARAM_FROM_LATTITUDE));
		}
		if (pExpression.getParameter(GeocodeIndexConstants.PARAM_FROM_LONGITUDE) != null) {
			fromLong = Double.parseDouble((String) pExpression.getParameter(GeocodeIndexConstants.PARAM_FROM_LONGITUDE));
		}
		if (pExpression.getParameter(GeocodeIndexConstants.PARAM_TO_LATTITUDE) != null) {
			toLat = Double.parseDouble((String) pExpression.getParameter(GeocodeIndexConstants.PARAM_TO_LATTITUDE));
		}
		if (pExpression.getParameter(GeocodeIndexConstants.PARAM_TO_LONGITUDE) != null) {
			toLong = Double.parseDouble((String) pExpression.getParameter(GeocodeIndexConstants.PARAM_TO_LONGITUDE));
		}

		GeocodeORQuery locationQuery = new GeocodeORQuery();

		String fromLatStr = GeoUtil.getTranslatedLattitudeString(fromLat);
		String toLatStr = GeoUtil.getTranslatedLattitudeString(toLat);
		String fromLonStr = GeoUtil.getTranslatedLongitudeString(fromLong);
		String toLonStr = GeoUtil.getTranslatedLongitudeString(toLong);

		// Both ranges include their ends. The latitude and longitude of the same slot must both
		// match, so a point counts only when one slot has both values inside the box.
		for (int i = 0; i < mMaxNumOfCoordinates; i++) {
			BooleanQuery coordinateQuery = new BooleanQuery();

			TermRangeQuery latQuery = new TermRangeQuery(mLocationFieldNames[i][0], new BytesRef(fromLatStr), new BytesRef(toLatStr), true, true);
			coordinateQuery.add(latQuery, BooleanClause.Occur.MUST);

			TermRangeQuery lonQuery = new TermRangeQuery(mLocationFieldNames[i][1], new BytesRef(fromLonStr), new BytesRef(toLonStr), true, true);
			coordinateQuery.add(lonQuery, BooleanClause.Occur.MUST);

			locationQuery.addQuery(coordinateQuery);
		}

		return locationQuery;
	}

	/**
	 * A query that only collects sub-queries in the order they were added. Its behaviour here is
	 * the text form built in toString.
	 */
	public class GeocodeORQuery extends Query {
		private List<Query> mQueryList = new LinkedList<Query>();

		public void addQuery(Query pQuery) {
			mQueryList.add(pQuery);
		}

		public boolean removeQuery(Query pQuery) {
			return mQueryList.remove(pQuery);
		}

		@Override
		public String toString(String field) {
			// The field argument is ignored, so the text is the same for every default field.
			return toString();
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// One sub-query is printed bare. Otherwise each one is parenthesised and they are
			// joined by OR: A and B give "((A) OR (B))", and an empty list gives "()".
			if (mQueryList.size() == 1) {
				builder.append(mQueryList.get(0));
			} else {
				builder.append("(");

				for (int i = 0; i < mQueryList.size(); i++) {
					builder.append("(");
					Query query = mQueryList.get(i);
					builder.append(query);
					builder.append(")");

					if (i < (mQueryList.size() - 1)) {
						builder.append(" OR ");
					}
				}

				builder.append(")");
			}

			return builder.toString();
		}
	}
}
