package com.drasatia.geocode.index;

import com.drasatia.geocode.api.GeoAddress;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.geocode.utils.KMLUtils;
import com.drasatia.module.Module;
import com.drasatia.search.index.IndexerPlugin;
import com.drasatia.search.index.Value;
import com.drasatia.search.index.spi.IndexerPluginSpi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.Article;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;

import nu.xom.ParsingException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Adds geocode values to the search index for articles whose type has an enabled geocode editor on
 * its geo field.
 */
public class GeocodeIndexerPlugin extends IndexerPlugin {

  /**
   * Max no of geo fields that we index from one article.
   */
  private static final int MAX_GEO_FIELDS = 10;

  protected Logger mLogger = Logger.getLogger(getClass());

  /**
   * Caches article type names known to carry an enabled geo field, keyed by owner publication id.
   * Only positive results are stored, and entries are never removed.
   */
  private Map<Integer, List<String>> mGeocodePublicationContentTypes = new HashMap<Integer, List<String>>();

  /**
   * Package-private, so instances are created through GeocodeIndexerPluginSpi.
   */
  GeocodeIndexerPlugin(final IndexerPluginSpi pIndexerPluginSpi) {
    super(pIndexerPluginSpi);
  }

  @Override
  public Map<String, Value> getAdditionalIndexedFields(final Article pArticle) {
    // Returns null for articles that are not geocode articles. Returns an empty map when the geo
    // field XML cannot be read or parsed, so a bad field does not stop indexing.
    Validate.notNull(pArticle, "null article is not allowed");
    if (!isGeocodeArticle(pArticle))
      return null;
    if (mLogger.isDebugEnabled())
      mLogger.debug("Geocode article found with id: " + pArticle.getId()
          + ", type: " + pArticle.getArticleType().getName());

    Map<String, Value> geoFields = null;
    try {
      geoFields = getGeoFields(pArticle);
    } catch (final IOException e) {
      mLogger.warn("Unable to read geo field XML from article: "
          + pArticle.getId(), e);
    } catch (final ParsingException e) {
      mLogger.warn("Unable to parse geo field from article: "
          + pArticle.getId(), e);
    }
    if (geoFields == null) {
      geoFields = Collections.emptyMap();
    }
    return geoFields;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Value> getGeoFields(final Article pArticle) throws IOException,
      ParsingException {
    // fetch the geofield
    final Field geoArticleField = getGeoField(pArticle.getArticleType());
    if (geoArticleField == null) {
      mLogger.debug("No geo field configured in article: " + pArticle.getId());
      return Collections.EMPTY_MAP;
    }
    // fetch geo field xml from article
    final String geoFieldXML = (String) pArticle.getFieldValue(geoArticleField.getName());

    if (StringUtils.isEmpty(geoFieldXML)) {
      mLogger.debug("No geo field found in article: " + pArticle.getId());
      return Collections.EMPTY_MAP;
    }

    // get all geo fields
    final List<GeoField> geoFieldList = KMLUtils.getGeoFields(geoFieldXML);
    if (mLogger.isDebugEnabled())
      mLogger.debug("Found " + geoFieldList.size() + " geo fields in article: "
          + pArticle.getId());

    Map<String, Value> articleValues = new HashMap<String, Value>();
    // The stored count is the full number of parsed fields, while only the first ten are indexed
    // below.
    articleValues.put(GeocodeIndexConstants.NUMBER_OF_GEO_LOCATIONS, new Value(Value.Type.BASIC, Integer.toString(geoFieldList.size())));
    articleValues.put(GeocodeIndexConstants.ARTICLE_URL, new Value(Value.Type.BASIC, pArticle.getUrl()));
    // Locations are numbered from 0 up to at most 9, and any further ones are dropped.
    final int maxGeoFields = MAX_GEO_FIELDS <= geoFieldList.size() ? MAX_GEO_FIELDS : geoFieldList.size();
    for (int i=0; i<maxGeoFields; i++) {
      final GeoField geoField = geoFieldList.get(i);
      if (mLogger.isDebugEnabled()) {
        mLogger.debug(geoField);
      }

      // A Point with invalid numbers is read without a location, so it gets no location values.
      if (geoField.getLocation() != null) {
        addGeoLocationInfo(geoField.getLocation(), i, articleValues);
      }
      // Address keys are shared, so a non-empty value from a later location replaces an earlier
      // one.
      addGeoAddressInfo(geoField.getAddress(), articleValues);
    }
    return articleValues;
  }

  private void addGeoLocationInfo(final GeoLocation pLocation, final int pLocationNumber, final Map<String, Value> pValueMap) {
    pValueMap.put(GeocodeIndexConstants.CONVERTED_LATTITUDE + GeocodeIndexConstants.LOCATION_SEPARATOR + pLocationNumber, new Value(Value.Type.NUMBER, GeoUtil.getTranslatedLattitudeString(pLocation.getLatitude())));
    pValueMap.put(GeocodeIndexConstants.CONVERTED_LONGITUDE + GeocodeIndexConstants.LOCATION_SEPARATOR + pLocationNumber, new Value(Value.Type.NUMBER, GeoUtil.getTranslatedLongitudeString(pLocation.getLongitude())));
    pValueMap.put(GeocodeIndexConstants.LOCATION_LAT + GeocodeIndexConstants.LOCATION_SEPARATOR + pLocationNumber, new Value(Value.Type.NUMBER, Double.toString(pLocation.getLatitude())));
    pValueMap.put(GeocodeIndexConstants.LOCATION_LON + GeocodeIndexConstants.LOCATION_SEPARATOR + pLocationNumber, new Value(Value.Type.NUMBER, Double.toString(pLocation.getLongitude())));
  }

  private void addGeoAddressInfo(final GeoAddress pAddress, final Map<String, Value> pValueMap) {
    final String[][] addressFields = new String[][]{
      {GeocodeIndexConstants.LABEL, pAddress.getLabel()},
      {GeocodeIndexConstants.ADDRESS, pAddress.getAddress()},
      {GeocodeIndexConstants.PLACE, pAddress.getPlace()},
      {GeocodeIndexConstants.STREET, pAddress.getStreet()},
      {GeocodeIndexConstants.COUNTRY_CODE, pAddress.getCountryCode()},
      {GeocodeIndexConstants.ADMIN_AREA, pAddress.getAdministrativeArea()},
      {GeocodeIndexConstants.SUB_ADMIN_AREA, pAddress.getSubAdministrativeArea()},
      {GeocodeIndexConstants.LOCALITY, pAddress.getLocality()},
      {GeocodeIndexConstants.POSTAL_CODE, pAddress.getPostalCode()}};
    for(int i=0; i<addressFields.length; i++) {
      // Empty or null values are skipped, so they never overwrite a value from an earlier
      // location.
      if (!StringUtils.isEmpty(addressFields[i][1])) {
        pValueMap.put(addressFields[i][0], new Value(Value.Type.BASIC, addressFields[i][1]));
      }
    }
  }

  /**
   * Will verify if article is a geocode article. It will check the cached
   * geocode content types first and if not cached it will determine it from
   * the article type.
   * 
   * @param pArticle
   *          the article that will be verified
   * @return true if given article is a geocode article
   */
  private boolean isGeocodeArticle(final Article pArticle) {

    // The cache is checked first to avoid walking the field's modules for known types.
    List<String> articleTypes = mGeocodePublicationContentTypes.get(pArticle.getOwnerPublicationId());

    // check if the article type is already in the cache
    if (articleTypes != null && articleTypes.contains(pArticle.getArticleType().getName()))
      return true;

    // determine if geo field is configured in the article type and
    // cache it if it does have a configured geo field
    final Field geoField = getGeoField(pArticle.getArticleType());
    // Types without a geo field are not cached and are checked again on every call.
    if (geoField != null) {
      addArticleType(pArticle.getOwnerPublicationId(), pArticle.getArticleType());
      return true;
    }
    return false;
  }

  /**
   * Add a new geocode content type to the cache
   * 
   * @param pPublicationId
   *          the publication this article type is added to
   * @param pType
   *          the type that is added to the cache
   */
  private void addArticleType(final int pPublicationId, final ArticleType pType) {
    List<String> articleTypes = mGeocodePublicationContentTypes.get(pPublicationId);

    if (articleTypes == null) {
      articleTypes = new ArrayList<String>();
      mGeocodePublicationContentTypes.put(pPublicationId, articleTypes);
    }

    if (!articleTypes.contains(pType.getName()))
      articleTypes.add(pType.getName());
  }

  @SuppressWarnings("unchecked")
  private Field getGeoField(final ArticleType pArticleType) {
    // The field must be named com.drasatia.geocode and carry this plugin's geocode-editor module
    // with enabled set to exactly "true". Otherwise the article is not treated as a geocode
    // article.
    final Field geoField = pArticleType.getField(GeocodePluginConstants.GEOCODE_FIELD);
    if (geoField != null) {
      // geo field is configured, verify that editor module has been added
      // and is activated (i.e. enabled=true) to the geo field

      final List<Module> moduleList = geoField.getModules();
      for (final Module module : moduleList) {
        if (GeocodePluginConstants.PLUGIN_URI.equals(module.getURI()) && GeocodePluginConstants.GEOCODE_EDITOR.equals(module.getElementName())) {
          if (module.getAttributes().get(GeocodePluginConstants.ENABLED_ATTRIBUTE) != null && GeocodePluginConstants.ENABLED_ATTRIBUTE_VALUE.equals(module.getAttributes().get(GeocodePluginConstants.ENABLED_ATTRIBUTE)))
            return geoField;
        }
      }
    }

    return null;
  }
}
