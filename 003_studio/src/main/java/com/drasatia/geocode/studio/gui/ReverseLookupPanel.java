/*
 * Panel that narrows a search to the result the user picked. It reads the lookup values from the
 * GeocodeModel and asks GeocodeService for geo fields, optionally within a distance given in
 * kilometres or miles. The Search button runs doSearch on a new thread. doSearch shows the model's
 * progress bar, queries the service, and posts the results with STATUS_OK or STATUS_FAIL to the
 * model on the event thread. Texts are fixed English strings, not resource keys.
 */
package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.studio.service.GeocodeService;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class ReverseLookupPanel extends JPanel {
    private GeocodeModel mGeocodeModel;
    private JLabel lblNarrowSearch;
    private JLabel lblDistance;
    private JTextField txtDistance;
    private JButton btnLookup;
    private JLabel lblUnits;
    private JComboBox cmbUnits;
    /**
     * Results of the latest search; replaced by a new list on every search.
     */
    private ArrayList mGeoFields;
    private GeocodeService mService;
    protected final Logger mLogger = Logger.getLogger(this.getClass()
        .getName());

    /**
     * Creates a new ReverseLookupPanel instance.
     */
    public ReverseLookupPanel(GeocodeService service,
        GeocodeModel pGeocodeModel) {
        mService = service;
        mGeocodeModel = pGeocodeModel;
        mGeoFields = new ArrayList();
        initComponents();
    }

    private void initComponents() {
        lblNarrowSearch = new JLabel("Select a result and narrow your search");
        lblNarrowSearch.setToolTipText(lblNarrowSearch.getText());
        lblDistance = new JLabel("Distance");
        txtDistance = new JTextField();
        btnLookup = new JButton("Search");
        lblUnits = new JLabel("Units");
        // Index 1 is miles and is converted in doSearch; any other index is taken as kilometres.
        cmbUnits = new JComboBox(new String[] { "KM", "Miles" });

        // Without a service every input is disabled, so doSearch cannot be started from the
        // button.
        if (mService == null) {
            setEnabled(false);
            txtDistance.setEnabled(false);
            cmbUnits.setEnabled(false);
            btnLookup.setEnabled(false);
        }

        initListeners();

        //CHECKSTYLE:IGNORE MagicNumber FOR next 3 lines
        FormLayout layout = new FormLayout(
                "min(p;40dlu):n, 4dlu, min(p;30dlu):g, 4dlu, min(p;40dlu):n, 4dlu, p:n, 4dlu, l:p:n",
                "p:g, p:g");
        setLayout(layout);

        CellConstraints cc = new CellConstraints();
        add(lblNarrowSearch, cc.xyw(1, 1, 9));
        add(lblDistance, cc.xy(1, 2));
        add(txtDistance, cc.xy(3, 2));
        add(lblUnits, cc.xy(5, 2));
        add(cmbUnits, cc.xy(7, 2));
        add(btnLookup, cc.xy(9, 2));
    }

    private void initListeners() {
        btnLookup.addActionListener(new ActionListener() {
                public void actionPerformed(
                    ActionEvent evt) {
                    // A new thread per click keeps the service call off the event thread; because
                    // doSearch is synchronized, quick repeated clicks wait their turn.
                    new Thread(new Runnable() {
                            public void run() {
                                doSearch();
                            }
                        }).start();
                }
            });
    }

    private synchronized void doSearch() {
        // Earlier results are dropped before querying. The list is a new one, since the result
        // table keeps the list it was handed. Searches run one at a time.
        mGeoFields = new ArrayList();
        // The components are changed on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mGeocodeModel.getGeoSerachProgressBar().setVisible(true);
                mGeocodeModel.getGeoSerachProgressBar().setValue(0);
                mGeocodeModel.getGeoSerachProgressBar().setIndeterminate(true);
            }
        });
        // validate user input:

        if (StringUtils.isEmpty(txtDistance.getText())) {
            // An empty distance searches without a radius. The result is copied into an ArrayList.
            mGeoFields = new ArrayList(mService.getGeoFields(mGeocodeModel.getReverseLookupValues()));
        } else if (!StringUtils.isEmpty(txtDistance.getText())) {
            try {
                // A non-integer distance jumps to the catch and leaves mGeoFields as the empty
                // list.
                int distance = Integer.parseInt(txtDistance.getText());

                // Miles become kilometres rounded up: 3 miles is 4.828 km, sent as 5. Math.abs
                // makes a negative result positive, e.g. -3 miles gives ceil(-4.828) = -4, sent as
                // 4.
                if (cmbUnits.getSelectedIndex() == 1) {
                    if (mLogger.isLoggable(Level.FINE)) {
                        mLogger.fine("Calculating in miles");
                    }

                    distance = (int)Math.abs(Math.ceil(distance *
                                (1.609344 /* kilometres*/)));
                }

                // The distance is in kilometres at this point, whatever unit was chosen.
                mGeoFields = new ArrayList(mService.getGeoFields(mGeocodeModel.getReverseLookupValues(),
                        distance));
            } catch (NumberFormatException e) { // TODO: handle user feedback

                // properly instead
                e.printStackTrace();
            }
        }

        // If the distance did not parse, the list is still the empty one, so STATUS_FAIL is
        // reported.
        final ArrayList geoFields = mGeoFields;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mGeocodeModel.getGeoSerachProgressBar().setIndeterminate(false);
                mGeocodeModel.getGeoSerachProgressBar().setVisible(false);

                // Any non-empty list is reported as STATUS_OK; an empty one is reported as
                // STATUS_FAIL along with the empty list.
                if (geoFields.size() >= 1) {
                    mGeocodeModel.receiveSearchResults(geoFields, GeocodeModel.STATUS_OK);
                } else {
                    mGeocodeModel.receiveSearchResults(geoFields, GeocodeModel.STATUS_FAIL);
                }
            }
        });
    }

    /**
     * Method for clearing out the previous query's user input.
     */
    public void reset() {
        // Sets the unit back to kilometres along with clearing the distance text.
        txtDistance.setText("");
        cmbUnits.setSelectedIndex(0);
    }
}
