/*
 * Lets the user enter a latitude and longitude, either by typing them or by having them filled
 * from a GeoLocation through setMarkerLocation. Pressing the add button parses both values as
 * doubles, wraps them in a new GeoField with an empty GeoAddress and hands it to the model's
 * addToArticle. The add button is enabled only while both fields hold text, and that state is
 * recomputed on every edit, after an add and after a location is set.
 */
package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.api.GeoAddress;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.swing.DocumentAdapter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import neo.util.StringUtil;

public class AddMarkerPanel extends AbstractGeocodePanel {
    
    protected Logger mLogger = Logger.getLogger( getClass().getName() );
    
    private GeocodeModel mModel;
    
    private JLabel mMarkerLabel;
    private JTextField mLatitudeTextField;
    private JTextField mLongitudeTextField;
    private JButton mAddButton;
    
    private static final String KEY_PANEL_TITLE = "label.panel.title";
    private static final String KEY_BUTTON_ADD  = "button.tag.add";
    private static final String KEY_LABEL_LATITUDE = "label.latitude";
    private static final String KEY_LABEL_LONGITUDE = "label.longitude";
    
    /**
     * Components must exist before initLayout places them and reads their text in
     * updateButtonState, and before initListeners attaches to their documents and button.
     */
    public AddMarkerPanel( GeocodeModel pModel ) {
        mModel = pModel;
        initComponents();
        initLayout();
        initListeners();
    }
    
    private void initComponents() {
        mMarkerLabel = new JLabel( getString( KEY_PANEL_TITLE ) );
        mLatitudeTextField = new JTextField();
        mLongitudeTextField = new JTextField();
        mAddButton = new JButton( getString( KEY_BUTTON_ADD ) );
    }
    
    private void initLayout() {
        
        // The outer grid has one column and two rows: the title label on top, and a nested row of
        // inputs below it.
        FormLayout layout = new FormLayout("p",
            "p, p");
        
        setLayout( layout );
        
        CellConstraints cellConstraints = new CellConstraints();
        add(mMarkerLabel, cellConstraints.xy( 1, 1 ));
        
        // The nested row has five content columns at 1, 3, 5 and 7 (labels and two 40dlu text
        // fields) and 9 (the button), separated by 2dlu gaps. The same CellConstraints object is
        // reused for every placement.
        PanelBuilder panelBuilder = new PanelBuilder(new FormLayout("p, 2dlu," +
            " 40dlu, 2dlu, p, 2dlu, 40dlu, 2dlu, p", "p"));
        panelBuilder.addLabel( getString( KEY_LABEL_LATITUDE ), cellConstraints.xy( 1, 1 ));
        panelBuilder.add( mLatitudeTextField, cellConstraints.xy( 3, 1 ) );
        
        panelBuilder.addLabel( getString( KEY_LABEL_LONGITUDE ), cellConstraints.xy( 5, 1 ));
        panelBuilder.add(mLongitudeTextField, cellConstraints.xy( 7, 1 ));
        
        panelBuilder.add( mAddButton, cellConstraints.xy( 9, 1 ) );
        
        add(panelBuilder.getPanel(), cellConstraints.xy( 1, 2 ) );
        
        updateButtonState();
    }
    
    private void initListeners() {
        // Typed coordinates refresh the button as they change.
        DocumentAdapter coordinateListener = new DocumentAdapter() {
            protected void editHappened( DocumentEvent pEvent ) {
                updateButtonState();
            }
        };
        mLatitudeTextField.getDocument().addDocumentListener( coordinateListener );
        mLongitudeTextField.getDocument().addDocumentListener( coordinateListener );
        mAddButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                double latitude;
                double longitude;
                // Both values must parse as Java doubles, so "59.91" is accepted but "59,91" or
                // "abc" throws. In that case the warning is logged and nothing is added. The typed
                // text stays in the fields so the user can correct it.
                try {
                    latitude = Double.parseDouble( mLatitudeTextField.getText() );
                    longitude = Double.parseDouble( mLongitudeTextField.getText() );
                } catch ( NumberFormatException numEx ) {
                    mLogger.log( Level.WARNING, "Illegal latitude/longitude combination", numEx );
                    return;
                }
                
                GeoAddress geoAddress = new GeoAddress();
                
                GeoField geoField = new GeoField( new GeoLocation( latitude , longitude ), geoAddress );
                mModel.addToArticle(geoField);
                
                // Clearing both fields leaves them empty, so the state update below disables the
                // add button until new coordinates are entered.
                mLatitudeTextField.setText("");
                mLongitudeTextField.setText("");
                
                updateButtonState();
            }} );
    }
    
    /**
     * pLocation must not be null. Each coordinate is shown in Double.toString form, so a latitude
     * of 59.91 appears as "59.91", ready to be parsed back by the add button.
     */
    public void setMarkerLocation( GeoLocation pLocation) {
        mLatitudeTextField.setText( Double.toString( pLocation.getLatitude() ));
        mLongitudeTextField.setText( Double.toString( pLocation.getLongitude() ));
        
        updateButtonState();
    }
    
    private void updateButtonState() {
        // The button is enabled only when both fields have text. This state is refreshed on every
        // edit of either field.
        if (!StringUtil.isEmpty( mLatitudeTextField.getText() ) && !StringUtil.isEmpty( mLongitudeTextField.getText() )) {
            mAddButton.setEnabled( true );
        } else {
            mAddButton.setEnabled( false );      
        }
    }
}
