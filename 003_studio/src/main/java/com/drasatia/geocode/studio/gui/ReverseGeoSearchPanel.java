/*
 * Panel for reverse geocoding. The user types a latitude and longitude and, when the service
 * supports ranged search, a distance with a kilometre or mile unit. The search button checks the
 * coordinates and starts doSearch on a new thread. doSearch shows the model's progress bar on the
 * event thread, queries GeocodeService for fields near the location, trims the list to the
 * requested maximum, and posts the list and a status back to the model on the event thread. Label
 * texts are read through getString from resource keys.
 */
package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.studio.service.GeocodeService;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import neo.util.StringUtil;

import org.apache.commons.lang.StringUtils;

public class ReverseGeoSearchPanel extends AbstractGeocodePanel {
    private GeocodeModel mGeocodeModel;

    private JLabel lblLat;
    private JLabel lblLng;
    private JLabel lblDistance;
    private JLabel lblUnits;
    private JTextField txtLatitude;
    private JTextField txtLongitude;
    private JTextField txtDistance;
    private JButton btnLatLngSearch;
    private JComboBox cmbUnits;
    /**
     * May be null; then the inputs are disabled and no distance row is shown.
     */
    private GeocodeService mGeocodeService;
    protected final Logger mLogger = Logger.getLogger(this.getClass()
        .getName());
/**
 * Resource keys for the label and option texts, read through getString.
 */
private static final String KEY_LABEL_LATITUDE = "label.latitude";
private static final String KEY_LABEL_LONGITUDE = "label.longitude";
private static final String KEY_LABEL_DISTANCE = "label.distance";
private static final String KEY_LABEL_UNIT = "label.unit";
private static final String KEY_LABEL_OPTION_KM  = "label.option.km";
private static final String KEY_LABEL_OPTION_MILE  = "label.option.miles";
    private static final String KEY_BUTTON_SEARCH = "button.search";
    

    /**
     * Method for getting currently stored geo location for this search query.
     *
     * @return latitude and longitude of geo location
     */
    public GeoLocation getGeoLocation() {
        // Returns null unless both fields hold parsable numbers, so callers can test the result
        // instead of validating the text themselves.
        if (isInputValid()) {
            return new GeoLocation(Double.parseDouble(txtLatitude.getText()),
                Double.parseDouble(txtLongitude.getText()));
        }

        return null;
    }

    /**
     * Creates a new ReverseGeoSearchPanel instance.
     */
    public ReverseGeoSearchPanel(GeocodeService pGeocodeService,
        GeocodeModel pGeocodeModel) {
        mGeocodeModel = pGeocodeModel;
        mGeocodeService = pGeocodeService;
        initComponents();
    }

    private void initComponents() {
        lblLat = new JLabel(getString(KEY_LABEL_LATITUDE));
        txtLatitude = new JTextField();
        lblLng = new JLabel(getString(KEY_LABEL_LONGITUDE));
        txtLongitude = new JTextField();
        btnLatLngSearch = new JButton(getString(KEY_BUTTON_SEARCH));
        lblDistance = new JLabel(getString(KEY_LABEL_DISTANCE));
        txtDistance = new JTextField();
        lblUnits = new JLabel(getString(KEY_LABEL_UNIT));
        // Index 0 is kilometres and index 1 is miles; doSearch converts by index, so the order
        // must stay.
        cmbUnits = new JComboBox(new String[] {
                    getString(KEY_LABEL_OPTION_KM), getString(KEY_LABEL_OPTION_MILE)
                });
        cmbUnits.setSelectedIndex(0);

        // The distance field and unit box are not disabled here; they are only left out of the
        // layout below.
        if (mGeocodeService == null) {
            setEnabled(false);
            txtLatitude.setEnabled(false);
            txtLongitude.setEnabled(false);
            btnLatLngSearch.setEnabled(false);
        }

        initListeners();
        //CHECKSTYLE:IGNORE MagicNumber FOR next 2 lines
        FormLayout layout = new FormLayout(
                "5dlu,p,5dlu,35dlu,20dlu:grow,p,5dlu",
                "p:g, 2dlu, p:g, 2dlu, p:g, 2dlu, p:g, 2dlu, p:g");
        setLayout(layout);

        CellConstraints cc = new CellConstraints();
        add(lblLat, cc.xy(2, 1));
        add(txtLatitude, cc.xyw(4, 1, 3));
        add(lblLng, cc.xy(2, 3));
        add(txtLongitude, cc.xyw(4, 3, 3));

        // The distance and unit rows are added only for a service that reports ranged search;
        // otherwise the distance field stays empty and doSearch passes -1.
        if (mGeocodeService != null && mGeocodeService.isRangedSearchSupported()) {
            add(lblDistance, cc.xy(2, 5));
            add(txtDistance, cc.xyw(4, 5, 2));
            add(lblUnits, cc.xy(2, 7));
            add(cmbUnits, cc.xy(4, 7));
        }

        add(btnLatLngSearch, cc.xy(6, 9));
    }

    /**
     * False for empty text or for text that Double.parseDouble rejects; the coordinates are not
     * range-checked, so a latitude of 200 passes.
     */
    private boolean isInputValid() {
        if (StringUtils.isEmpty(txtLatitude.getText()) ||
                StringUtils.isEmpty(txtLongitude.getText())) {
            return false;
        }

        try {
            Double.parseDouble(txtLatitude.getText());
            Double.parseDouble(txtLongitude.getText());
        } catch (NumberFormatException e) {
            if (mLogger.isLoggable(Level.FINE)) {
                mLogger.log(Level.FINE,
                    "Unable to parse latitude or longitude [" +
                    txtLatitude.getText() + "," + txtLongitude.getText() + "]",
                    e);
            }

            return false;
        }

        return true;
    }

    /**
     * Convenience method for clients of this class. Initiates geo search
     * 'behind the scenes' using current data from text fields. Search results
     * will be returned by setting new values on the passed in <code>
     * GeocodeModel</code>instance.
     */
    public void doSearch() {
        // -1 means no limit: it is passed to the service as is, and the list is trimmed only for
        // positive limits.
        doSearch(-1);
    }

    /**
     * Callers are expected to check isInputValid first, as the button listener does; here the
     * coordinate fields are parsed without a check.
     */
    public void doSearch(int pMaxResults) {
        // The components are changed on the event thread, also when this runs on a worker thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mGeocodeModel.getGeoSerachProgressBar().setVisible(true);
                mGeocodeModel.getGeoSerachProgressBar().setValue(0);
                mGeocodeModel.getGeoSerachProgressBar().setIndeterminate(true);
            }
        });

        GeoLocation location = new GeoLocation(Double.parseDouble(
                    txtLatitude.getText()),
                Double.parseDouble(txtLongitude.getText()));
        // -1 stands for no radius and is kept when the field is empty or does not hold an integer.
        int distance = -1;

        if (!StringUtil.isEmpty(txtDistance.getText())) {
            try {
                distance = Integer.parseInt(txtDistance.getText());

                // Miles are turned into whole kilometres, rounded up: 10 miles is 16.09344 km,
                // sent as 17. Zero and negative values are passed unchanged in either unit.
                if ((distance > 0) && (cmbUnits.getSelectedIndex() == 1)) {
                    if (mLogger.isLoggable(Level.FINE)) {
                        mLogger.fine("Calculating in miles");
                    }

                    distance = (int)Math.abs(Math.ceil(distance *
                                (1.609344 /* kilometres*/)));
                }
            } catch (NumberFormatException numEx) {
                mLogger.log(Level.FINE,
                    "Invalid user input for radius of search: " +
                    txtDistance.getText(), numEx);
            }
        }

        // The service gets the radius in kilometres (or -1) and the limit as given.
        List geoFieldList = (List)mGeocodeService.getGeoFields(location,
                distance, pMaxResults);

        int status;

        // STATUS_FAIL reports no results (null or empty list); STATUS_OK reports results.
        if ((geoFieldList == null) || geoFieldList.isEmpty()) {
            status = GeocodeModel.STATUS_FAIL;
        } else {
            // E.g. a limit of 5 with 12 results keeps the first 5; subList returns a view of the
            // service's list, not a copy.
            if (pMaxResults > 0) {
                geoFieldList = geoFieldList.subList(0,
                        Math.min(pMaxResults, geoFieldList.size()));
            }

            status = GeocodeModel.STATUS_OK;
        }

        // Final copies let the queued Runnable read the results.
        final List resultFields = geoFieldList;
        final int resultStatus = status;
        // Handed from the search thread to the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mGeocodeModel.getGeoSerachProgressBar().setIndeterminate(false);
                mGeocodeModel.getGeoSerachProgressBar().setVisible(false);
                mGeocodeModel.receiveSearchResults(resultFields, resultStatus);
            }
        });
    }

    private void initListeners() {
        // The search runs on a new thread so the service call does not block the event thread;
        // invalid coordinates start nothing and show no message.
        btnLatLngSearch.addActionListener(new ActionListener() {
                public void actionPerformed(
                    ActionEvent evt) {
                    if (isInputValid()) {
                        new Thread(new Runnable() {
                                public void run() {
                                    doSearch();
                                }
                            }).start();
                    }
                }
            });
    }

    /**
     * Method for setting the geocode query.
     *
     * @param pGeoLocation the location to use when writing the text in the
     *        latitude and longitude fields.
     */
    public void setSearchQuery(GeoLocation pGeoLocation) {
        // Only fills the fields; no search is started.
        txtLatitude.setText(String.valueOf(pGeoLocation.getLatitude()));
        txtLongitude.setText(String.valueOf(pGeoLocation.getLongitude()));
    }

    /**
     * Method for clearing out the previous query's user input.
     */
    public void reset() {
        // Only the coordinates are cleared; distance and unit keep their values.
        txtLatitude.setText("");
        txtLongitude.setText("");
    }
}
