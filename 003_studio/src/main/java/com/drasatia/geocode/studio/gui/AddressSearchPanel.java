/*
 * Lays out an address label, a text field, a search button and a hidden progress bar on a form
 * grid, and runs a geocode lookup when the button is clicked or Enter is pressed in the field.
 * Each trigger starts a new thread that calls doSearch, so the service call runs off the event
 * thread, while every component change is posted back with invokeLater. Results go to the shared
 * GeocodeModel, which receives them with an OK status when the list is non-empty. When no service
 * is given, the panel and its inputs are disabled.
 */
package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.studio.service.GeocodeService;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class AddressSearchPanel extends AbstractGeocodePanel
{

    
    /**
     * Receives every search result; the same model also reads this panel's progress bar through
     * getProgressBar.
     */
    private GeocodeModel mGeocodeModel;

    private javax.swing.JLabel lblAddress;

    protected final Logger mLogger = Logger.getLogger(getClass().getName());

    private javax.swing.JTextField txtAddress;

    private javax.swing.JButton btnSearch;

    private GeocodeService mService;

    private JProgressBar prbSearchProgressBar;

    private static final String KEY_LABEL_ADDRESS = "label.address";

    private static final String KEY_BUTTON_ADDRESS = "button.search";

    public AddressSearchPanel(GeocodeService pService,
            GeocodeModel pGeocodeModel)
    {
        mGeocodeModel = pGeocodeModel;
        mService = pService;
        initComponents();

    }

    private void initComponents()
    {
        lblAddress = new JLabel(getString(KEY_LABEL_ADDRESS));
        txtAddress = new JTextField();
        btnSearch = new JButton(getString(KEY_BUTTON_ADDRESS));
        // Minimum 0, value 0, maximum 100; the bar is shown only while a search runs, and it is
        // then switched to indeterminate mode rather than filled.
        prbSearchProgressBar = new JProgressBar(0, 0, 100);
        prbSearchProgressBar.setValue(0);
        prbSearchProgressBar.setVisible(false);

        // Without a service a search could not run, so the inputs are disabled rather than failing
        // on click.
        if (mService == null)
        {
            this.setEnabled(false);
            btnSearch.setEnabled(false);
            txtAddress.setEnabled(false);
        }

        // Columns: a label capped at 40 dialog units, a growing text field and a left-aligned
        // button; the progress bar spans all five columns of the third row.
        FormLayout layout = new FormLayout("min(p;40dlu):n, 4dlu, p:g, 4dlu, l:p:n"/* columns */, "p:g, 6dlu, p:g"/* rows */);
        this.setLayout(layout);
        initListeners();
        CellConstraints constraints = new CellConstraints();
        add(lblAddress, constraints.xy(1, 1));
        add(txtAddress, constraints.xy(3, 1));
        add(btnSearch, constraints.xy(5, 1));
        add(prbSearchProgressBar, constraints.xywh(1, 3, 5, 1));
    }

    private void doSearch()
    {
        // Runs on a worker thread started by the listeners. Empty text skips the search entirely,
        // so the model is not called and no dialog appears.
        if (!StringUtils.isEmpty(txtAddress.getText()))
        {
            // Starts as an empty list, so a service call that throws still leaves a non-null list
            // for the result step.
            List<GeoField> fields = Collections.emptyList();
            try
            {

                // The components are changed on the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        prbSearchProgressBar.setVisible(true);
                        prbSearchProgressBar.setIndeterminate(true);
                    }
                });
		// Blocking call on the worker thread; the text is read again here, after the progress
		// update has been queued.
		fields  = (List) mService.getGeoFields(txtAddress.getText());
            } catch (Exception e)
            {
                mLogger.log(Level.SEVERE, "unable to search for address: "
                        + txtAddress.getText(), e);
            }
            // Zero results, including the case where the call threw, are reported as STATUS_FAIL.
            // The progress bar is hidden in either case.
            final List<GeoField> resultFields = fields;
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    prbSearchProgressBar.setIndeterminate(false);
                    prbSearchProgressBar.setVisible(false);
                    if (!(resultFields.size() < 1))
                    {
                        mGeocodeModel.receiveSearchResults(resultFields, GeocodeModel.STATUS_OK);
                    } else
                    {
                        mGeocodeModel
                                .receiveSearchResults(resultFields, GeocodeModel.STATUS_FAIL);
                    }
                }
            });
        }
    }

    private void initListeners()
    {

        btnSearch.addActionListener(new ActionListener()
        {

            
            public void actionPerformed(ActionEvent pE)
            {
                // Each click starts its own thread, so repeated clicks can run several searches at
                // once.
                new Thread(new Runnable()
                {
                  
                    public void run()
                    {
                        doSearch();
                    }
                }).start();
            }
        });

        txtAddress.addKeyListener(new KeyListener()
        {

            
            public void keyPressed(KeyEvent pE)
            {
                // Only Enter triggers a search; other keys are left to the text field.
                if (pE.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    new Thread(new Runnable()
                    {
                     
                        public void run()
                        {
                            doSearch();
                        }
                    }).start();

                }
            }

           
            public void keyTyped(KeyEvent pE)
            {
            }

          
            public void keyReleased(KeyEvent pE)
            {
            }
        });

    }

    /**
     * Clears the query and resets the bar value; the bar's visibility and indeterminate mode are
     * left as they are.
     */
    public void reset()
    {
        txtAddress.setText(""); //$NON-NLS-1$
        if (prbSearchProgressBar.getValue() != 0)
        {
            prbSearchProgressBar.setValue(0);
        }
    }

    public JProgressBar getProgressBar()
    {
        return prbSearchProgressBar;
    }

}
