/*
 * Holds the state of one geocode editor: the current search results, the fields saved to the
 * article, the selected field, and the panels that display them. Search fields and saved fields
 * are kept in two maps keyed by a prefix plus the field's hash code. Every change to these maps is
 * mirrored to the list panels and pushed as markers to the shared map dialog. initialiseModel has
 * to be called before any method that touches a panel. Saved fields travel to and from storage as
 * an XML string converted by KMLUtils, and each user change to them fires an input event on the
 * editor.
 */
package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.studio.GeocodePropertyEditorUI;
import com.drasatia.geocode.studio.PluginPanelHolder;
import com.drasatia.geocode.studio.mapviewer.GMarker;
import com.drasatia.geocode.studio.mapviewer.MapViewer;
import com.drasatia.geocode.studio.service.GeocodeService;
import com.drasatia.geocode.studio.spi.GeocodeServiceSpi;
import com.drasatia.geocode.utils.KMLUtils;
import com.drasatia.module.Module;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import nu.xom.ParsingException;

import org.apache.commons.lang.StringUtils;

public class GeocodeModel
{
    protected final Logger mLogger = Logger.getLogger(getClass().getName());

    private PluginPanelHolder mPluginPanelHolder;

    private GeocodeServiceSpi mGeocodeServiceSpi;

    private Module mPluginModule;

    /**
     * The last XML string given or produced; getStoredXml rebuilds it from the saved map on every
     * call.
     */
    private String mStoredXml = ""; //$NON-NLS-1$

    private GeocodePropertyEditorUI mGeocodePluginEditor;

    private JProgressBar mGeoSerachProgressBar;

    /**
     * Status codes that the search panels pass into receiveSearchResults and receiveSavedResults.
     */
    public static final int STATUS_OK = 1;

    public static final int STATUS_FAIL = 2;

    /**
     * Sender codes for createMarkerFromGeoField and createSavedMap; SEARCH gives red markers, and
     * any other value gives green ones.
     */
    private static final int SEARCH = 0;

    private static final int SAVED = 1;

    private static final int ADDED = 3;

    public static final String RED_MARKER_URL = "http://labs.google.com/ridefinder/images/mm_20_red.png"; //$NON-NLS-1$

    public static final String GREEN_MARKER_URL = "http://labs.google.com/ridefinder/images/mm_20_green.png"; //$NON-NLS-1$

    /**
     * Keyed "Searched_" plus the hash code; two results with equal hash codes share one entry, and
     * the later one wins.
     */
    private HashMap mSearchedGeoFieldsMap;

    /**
     * Keyed "Saved_" plus the hash code; read by the map markers, the XML output and fieldExists.
     */
    private HashMap mSavedGeoFieldsMap;

    /**
     * Starts as an empty GeoField, and becomes null when a requested selection is not found in its
     * map.
     */
    private GeoField mSeletedField;

    // Components
    private AddressSearchPanel mAddressSearchPanel;

    private ReverseGeoSearchPanel mReverseGeoSearchPanel;

    private SearchResultListPanel mSearchResultListPanel;

    private AddMarkerPanel mAddMarkerPanel;

    private SavedResultListPanel mSavedResultListPanel;

    public GeocodeModel(GeocodePropertyEditorUI pGeocodePluginEditor)
    {
        mGeocodePluginEditor = pGeocodePluginEditor;
        // Picks the service provider from the editor's module; that provider later supplies both
        // the service and the map viewers.
        setConfigurationProperties(mGeocodePluginEditor.getPluginConfigModule());
        mSearchedGeoFieldsMap = new HashMap();
        mSavedGeoFieldsMap = new HashMap();
        mSeletedField = new GeoField();
        mPluginPanelHolder = new PluginPanelHolder(this);

    }

    public GeoField getSeletedField()
    {
        return mSeletedField;
    }

    public String[] getTableFields()
    {
        return null;
    }

    /**
     * Stores the panels that the model updates. Until this runs, the panel fields are null, so
     * methods such as addToArticle would fail on them.
     */
    public void initialiseModel(AddressSearchPanel pAddressSearchPanel,
            ReverseGeoSearchPanel pReverseGeoSearchPanel,
            SearchResultListPanel pSearchResultListPanel,
            AddMarkerPanel pAddMarkerPanel,
            SavedResultListPanel pSavedResultListPanel)
    {

        mAddressSearchPanel = pAddressSearchPanel;
        // Kept so that other callers can reach the address panel's bar through
        // getGeoSerachProgressBar.
        mGeoSerachProgressBar = mAddressSearchPanel.getProgressBar();

        mReverseGeoSearchPanel = pReverseGeoSearchPanel;
        mSearchResultListPanel = pSearchResultListPanel;
        mAddMarkerPanel = pAddMarkerPanel;
        mSavedResultListPanel = pSavedResultListPanel;
    }

    /**
     * Activating makes this model the one the shared map dialog shows, before the dialog is made
     * visible; deactivating only hides the dialog.
     */
    void setActivated(boolean pActivated)
    {

        if (pActivated)
        {
            GeoMapBrowserComponent.getInstance().setActiveGeocodeModel(this);
        }

        GeoMapBrowserComponent.getInstance().setVisible(pActivated);
    }

    public void addToArticle(GeoField pField)
    {
        addToArticle(pField,true);

    }
    
    /**
     * A field that is already saved, judged by equals, is ignored. With pFireEvents false, the
     * field is stored and listed but no input event or marker update happens; setStoredXml relies
     * on this while loading many fields.
     */
    public void addToArticle(GeoField pField, boolean pFireEvents)
    {
        
        if (!fieldExists(pField))
        {
            mSavedGeoFieldsMap.put("Saved_" + pField.hashCode(), pField);
            mSavedResultListPanel.includeField(pField);
            if(pFireEvents)
            {
            mGeocodePluginEditor.fireInputEvent();
            createAndSendMarkersToMap(true);
            }
        }
    }

    public void replaceSavedField(GeoField pSource, GeoField pDest)
    {

        // The source must already be saved. The destination goes under its own hash-code key, and
        // the map is redrawn without rescaling, so the view stays where it is.
        if (fieldExists(pSource))
        {
            GeoField temp = (GeoField) mSavedGeoFieldsMap.remove("Saved_"
                    + pSource.hashCode());
            if (temp != null)
            {
                mSavedGeoFieldsMap.put("Saved_" + pDest.hashCode(), pDest);
               
                mGeocodePluginEditor.fireInputEvent();
                createAndSendMarkersToMap(false);

            }
        }
    }

    public void removeFromArticle(GeoField pField)
    {
        if (fieldExists(pField))
        {
            mSavedGeoFieldsMap.remove("Saved_" + pField.hashCode());
            mSavedResultListPanel.removeField(pField);
            mGeocodePluginEditor.fireInputEvent();
            createAndSendMarkersToMap(true);
        }
    }

    public void setSeletedSearchedField(GeoField pSeletedField)
    {
        if (pSeletedField == null)
        {
            return;
        }

        // Looks up the model's own stored copy by hash code; a hash code with no entry leaves
        // mSeletedField null and returns early.
        mSeletedField = (GeoField) mSearchedGeoFieldsMap.get("Searched_"
                + pSeletedField.hashCode());

        if (mSeletedField == null)
        {
            return;
        }
        // Clearing the other list keeps at most one selection across both lists.
        mSavedResultListPanel.unselect();

        try
        {
            MapViewer mapViewer = getMapViewer();
            if (mapViewer != null)
            {
                mapViewer.setActiveMarker(createMarkerFromGeoField(
                        mSeletedField, SEARCH));
            }
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    public void setSelectedSavedField(GeoField pSeletedField)
    {

        if (pSeletedField == null)
        {
            if (mLogger.isLoggable(Level.FINE))
            {
                mLogger.fine("pSeletedField is null");
            }
            return;
        }
        mSeletedField = (GeoField) mSavedGeoFieldsMap.get("Saved_"
                + pSeletedField.hashCode());

        if (mSeletedField == null)
        {
            return;
        }
        mSearchResultListPanel.unselect();
        try
        {
            MapViewer mapViewer = getMapViewer();
            if (mapViewer != null)
            {
                mapViewer.setActiveMarker(createMarkerFromGeoField(
                        mSeletedField, SAVED));
            }
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    private GMarker createMarkerFromGeoField(GeoField pGeoField, int pSender)
            throws MalformedURLException
    {
        // Widened to long so that subtracting a negative hash code cannot overflow. For example,
        // -5 becomes 2147483647 + 5 = 2147483652, so the id carries no minus sign.
        long markerID = pGeoField.hashCode();
        if (markerID < 0)
        {
            markerID = Integer.MAX_VALUE - markerID;
        }
        String markerId;
        URL markerUrl;

        if (pSender == SEARCH)
        {
            markerId = "Searched_" + markerID;
            markerUrl = new URL(RED_MARKER_URL);
        } else
        {
            markerId = "Saved_" + markerID;
            markerUrl = new URL(GREEN_MARKER_URL);

        }

        // The location places the marker, and the field's address string becomes its label text.
        return new GMarker(pGeoField.getLocation(), markerId,
                pGeoField.getAddress().getAddress(), markerUrl);

    }

    /**
     * On success, the search map, the result table and the map markers are all replaced, and the
     * map is rescaled to fit them. On failure only a message dialog appears, and the earlier
     * results stay.
     */
    public void receiveSearchResults(List pResults, int pStatus)
    {
        if (pStatus == STATUS_OK)
        {
            createSearchedMap(pResults);
            mSearchResultListPanel.updateTable(pResults);
            createAndSendMarkersToMap(true);

        } else
        {
            JOptionPane.showMessageDialog(null, "No Geo Location found",
                    "Geocode Service response", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void receiveSavedResults(ArrayList pResults, int pStatus)
    {
        if (pStatus == STATUS_OK)
        {
            // Passing ADDED skips the table refresh inside createSavedMap, because the table is
            // updated on the next line.
            createSavedMap(pResults, ADDED);
            mSavedResultListPanel.updateTable(pResults);
        }
    }

    public GMarker[] getAllMarkers()
    {
        // Sized for every entry of both maps; a null field or a marker whose URL fails leaves a
        // null entry in the array.
        GMarker[] markers = new GMarker[mSearchedGeoFieldsMap.size()
                + mSavedGeoFieldsMap.size()];
        Collection searchCollection = mSearchedGeoFieldsMap.values();
        Collection savedCollection = mSavedGeoFieldsMap.values();
        Iterator geoFieldIt;
        GeoField field;
        int i = 0;
        // Search markers come first, then saved ones.
        for (geoFieldIt = searchCollection.iterator(); geoFieldIt.hasNext();)
        {
            field = (GeoField) geoFieldIt.next();
            if (field != null)
            {
                try
                {
                    markers[i++] = createMarkerFromGeoField(field, SEARCH);
                } catch (MalformedURLException e)
                {
                    error(e.getMessage(), e);
                }

            }
        }

        Iterator savedGeoFieldIt;

        for (savedGeoFieldIt = savedCollection.iterator(); savedGeoFieldIt
                .hasNext();)
        {
            field = (GeoField) savedGeoFieldIt.next();
            if (field != null)
            {
                try
                {
                    markers[i++] = createMarkerFromGeoField(field, SAVED);
                } catch (MalformedURLException e)
                {
                    error(e.getMessage(), e);
                }
            }
        }
        return markers;
    }

    /**
     * Builds markers from both maps; pScaleMap true lets the viewer rescale the map to fit them.
     * Nothing is sent when this model is not the active one.
     */
    private void createAndSendMarkersToMap(boolean pScaleMap)
    {
        
            GMarker[] markers = getAllMarkers();
            MapViewer mapViewer = getMapViewer();
            if (mapViewer != null)
            {
                mapViewer.setMarkers(markers, pScaleMap);
            }
        

    }

    /**
     * A linear search with equals over the saved values; null never counts as saved.
     */
    private boolean fieldExists(GeoField pField)
    {
        if (pField == null)
        {
            return false;
        }
        Collection fields = mSavedGeoFieldsMap.values();
        GeoField field;
        for (Iterator geoFieldIt = fields.iterator(); geoFieldIt.hasNext();)
        {
            field = (GeoField) geoFieldIt.next();
            if (pField.equals(field))
            {
                return true;
            }
        }
        return false;
    }

    private void createSearchedMap(List pResults)
    {
        // Replaces the earlier results completely. Elements of pResults must be non-null, because
        // hashCode is called on each one.
        mSearchedGeoFieldsMap.clear();
        GeoField field;

        for (Iterator geoFieldIt = pResults.iterator(); geoFieldIt.hasNext();)
        {
            field = (GeoField) geoFieldIt.next();
            mSearchedGeoFieldsMap.put("Searched_" + field.hashCode(), field);
        }

    }

    private void createSavedMap(ArrayList pResults, int pStatus)
    {
        mSavedGeoFieldsMap.clear();

        GeoField field;

        for (Iterator geoFieldIt = pResults.iterator(); geoFieldIt.hasNext();)
        {
            field = (GeoField) geoFieldIt.next();
            mSavedGeoFieldsMap.put("Saved_" + field.hashCode(), field);
        }
        // Only the SAVED sender refreshes the table here; receiveSavedResults passes ADDED and
        // refreshes the table itself.
        if (pStatus == SAVED)
        {
            mSavedResultListPanel.updateTable(pResults);
        }

    }

    /**
     * A moved marker updates the add-marker panel's location at once, and queues a reverse lookup
     * of the new position on the event thread.
     */
    public void setMovedMarker(final GMarker pMovedMarker)
    {
        if (pMovedMarker != null)
        {
            mAddMarkerPanel.setMarkerLocation(pMovedMarker.getGeoLocation());
            SwingUtilities.invokeLater(new Runnable()
            {
              
                public void run()
                {
                    mReverseGeoSearchPanel.setSearchQuery(pMovedMarker
                            .getGeoLocation());
                    mReverseGeoSearchPanel.doSearch(1);
                }
            });

        }
    }

    public JProgressBar getGeoSerachProgressBar()
    {
        return mGeoSerachProgressBar;
    }

    public GeoLocation getReverseLookupValues()
    {
        return mReverseGeoSearchPanel.getGeoLocation();
    }

    private void error(Object pMessage, Throwable pE)
    {
        mLogger.log(Level.SEVERE, String.valueOf(pMessage), pE);
    }

    public String getStoredXml()
    {
        // Serializes the saved map's values in HashMap iteration order, so insertion order is not
        // kept.
        mStoredXml = KMLUtils.getXML(new ArrayList<GeoField>(
                mSavedGeoFieldsMap.values()));
        return mStoredXml;
    }

    public HashMap getSavedGeoFieldsMap()
    {
        return mSavedGeoFieldsMap;
    }

    public void setSavedGeoFieldsMap(HashMap pSavedGeoFieldsMap)
    {
        // Keeps the given map itself, so later changes the caller makes to it show up here.
        mSavedGeoFieldsMap = pSavedGeoFieldsMap;
        // The fields are in the map already, so the saved list is refilled with them directly.
        mSavedResultListPanel.removeAllFields();
        Collection<GeoField> fieldCollection = mSavedGeoFieldsMap.values();
        for (GeoField field : fieldCollection)
        {
            mSavedResultListPanel.includeField(field);
        }
    }

    public void setStoredXml(String pStoredXml)
    {
        // Null or empty input leaves the current saved fields untouched.
        if (!StringUtils.isEmpty(pStoredXml))
        {
            mStoredXml = pStoredXml;
            // Cleared before parsing, so a parse or read failure leaves no saved fields.
            clearSavedResult();
            try
            {
                List list = KMLUtils.getGeoFields(pStoredXml);
                for (int i = 0; i < list.size(); i++)
                {
                    // Events are suppressed while loading, so restoring stored data does not fire
                    // an input event or redraw the map for each field.
                    addToArticle((GeoField) list.get(i),false);
                }

            } catch (ParsingException e)
            {
                mLogger.log(Level.SEVERE, "Unable to parse values for Geocode "
                        + "Plugin ", e);

            } catch (IOException e)
            {
                mLogger.log(Level.SEVERE, "Unable to read the xml string ", e);
            }
        }
    }

    private void clearSavedResult()
    {
        mSavedGeoFieldsMap.clear();
        mSavedResultListPanel.removeAllFields();
    }

    public JPanel getMainPanel()
    {
        return mPluginPanelHolder;
    }

    private void setConfigurationProperties(Module pPluginModule)
    {
        mPluginModule = pPluginModule;
        // The provider depends on the module; getGeocodeSerivce and createMapViewer both query it
        // with this same module.
        mGeocodeServiceSpi = GeocodeServiceSpi
                .getGeocodeServiceSpi(mPluginModule);
    }

    public MapViewer getMapViewer()
    {
        // Null unless this model is the one the shared map dialog shows.
        return GeoMapBrowserComponent.getInstance().getMapViewer(this);
    }

    public GeocodeService getGeocodeSerivce()
    {
	return mGeocodeServiceSpi.getGeocodeService(mPluginModule);
    }

    public MapViewer createMapViewer()
    {
        return mGeocodeServiceSpi.getMapViewer(mPluginModule);
    }

}
