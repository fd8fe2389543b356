/*
 * Lays out the search screen with the address search on the left, a vertical separator, and an
 * advanced area on the right that a toggle button shows or hides. The constructor builds the
 * components first and then wires the listener. Every child search panel gets the same
 * GeocodeModel and the geocode service it returns, so they all share one model. Callers can reach
 * the address and reverse-geocoding panels through the two getters.
 */
package com.drasatia.geocode.studio.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main panel for searching data.
 */
public class SearchMainPanel extends AbstractGeocodePanel {

    private GeocodeModel mGeocodeModel;

    private AddressSearchPanel mAddressSearchPanel;

    private ReverseGeoSearchPanel mReverseGeoSearchPanel;

    private JPanel mAdvancedSearchPanel;

    private JToggleButton mToggleAdvancedSearchButton;

    protected final Logger mLogger = Logger.getLogger(getClass().getName());

    private static final String KEY_SEARCH_SHOW = "panel.search.show";

    private static final String KEY_SEARCH_HIDE = "panel.search.hide";

    public SearchMainPanel(GeocodeModel pGeocodeModel) {

        mGeocodeModel = pGeocodeModel;

        // initComponents must run before initListeners, because the listener is attached to the
        // toggle button and refers to the advanced panel, and both are created there.
        initComponents();
        initListeners();
    }

    private void initComponents() {

        // Buttons.
        mToggleAdvancedSearchButton = new JToggleButton(getString(KEY_SEARCH_SHOW));

        // Panels.
        mAddressSearchPanel = new AddressSearchPanel(mGeocodeModel.getGeocodeSerivce(), mGeocodeModel);
        mReverseGeoSearchPanel = new ReverseGeoSearchPanel(mGeocodeModel.getGeocodeSerivce(), mGeocodeModel);

        // Components.
        JSeparator verticalSearchSeparator = new JSeparator(JSeparator.VERTICAL);

        // Column 1 holds the address search and column 3 holds the advanced container, and both
        // grow to share extra width. Column 2 is a centered 5dlu gap for the separator, and the
        // single row is top aligned.
        FormLayout layout = new FormLayout("p:g, center:5dlu:n, p:g", "t:p");
        setLayout(layout);
        CellConstraints cellConstraints = new CellConstraints();
        add(mAddressSearchPanel, cellConstraints.xy(1, 1));
        add(verticalSearchSeparator, cellConstraints.xy(2, 1));

        mAdvancedSearchPanel = new JPanel();
        // Row 1 holds the reverse geo search panel, row 2 is a 5dlu gap, and row 3 holds the
        // ReverseLookupPanel.
        mAdvancedSearchPanel.setLayout(new FormLayout("p:g", "p, 5dlu, p"));
        mAdvancedSearchPanel.add(mReverseGeoSearchPanel, cellConstraints.xy(1, 1));
        mAdvancedSearchPanel.add(new ReverseLookupPanel(mGeocodeModel.getGeocodeSerivce(), mGeocodeModel),
                cellConstraints.xy(1, 3));

        JPanel advancedSearchPanelContainer = new JPanel();
        // Column 1 grows, which keeps the toggle button in column 2 at the right edge. The
        // advanced panel spans both columns (xyw width 2) in row 3 below the button.
        advancedSearchPanelContainer.setLayout(new FormLayout("p:g,p", "p, 5dlu, p:g"));
        advancedSearchPanelContainer.add(mToggleAdvancedSearchButton, cellConstraints.xy(2, 1));
        advancedSearchPanelContainer.add(mAdvancedSearchPanel, cellConstraints.xyw(1, 3, 2));

        add(advancedSearchPanelContainer, cellConstraints.xy(3, 1));
        // The panel starts hidden to match the unselected toggle and its "show" label.
        mAdvancedSearchPanel.setVisible(false);
    }

    private void initListeners() {

        // A ChangeListener also fires on rollover and press, not only on selection. For that
        // reason it reads isSelected each time instead of flipping state, so the label and
        // visibility always follow the button.
        mToggleAdvancedSearchButton.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {

                if (mToggleAdvancedSearchButton.isSelected()) {
                    mToggleAdvancedSearchButton.setText(getString(KEY_SEARCH_HIDE));
                } else {
                    mToggleAdvancedSearchButton.setText(getString(KEY_SEARCH_SHOW));
                }

                mAdvancedSearchPanel.setVisible(mToggleAdvancedSearchButton.isSelected());
            }
        });
    }

    public AddressSearchPanel getAddressSearchPanel() {
        return mAddressSearchPanel;
    }

    public ReverseGeoSearchPanel getReverseGeocodingPanel() {
        return mReverseGeoSearchPanel;
    }
}
