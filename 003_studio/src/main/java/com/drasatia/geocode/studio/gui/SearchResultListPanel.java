package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.api.GeoField;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to hold the the result of a search.
 */
public class SearchResultListPanel extends AbstractResultListPanel {

    /**
     * Creates the panel.
     * @param pGeocodeModel The geocode model to register with
     */
    public SearchResultListPanel(GeocodeModel pGeocodeModel) {
        super(pGeocodeModel);

        mSearchResultTable.setSelected(Color.RED);
        mSearchResultTable.setUnseleted(Color.RED);

        // Selection here marks a search result, and the button adds the selected result to the
        // article.
        setTableSelectionListener(new SearchedResultSelectionListener());
        setCommandButtonListener(new SearchedResultCommandListener());
    }

    /**
     * Listener for selection in the search result table. Will set the selected field in the geocode model.
     */
    private class SearchedResultSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {

            // Events fired while the selection is still adjusting are skipped, so only the settled
            // row reaches the model.
            if (!e.getValueIsAdjusting()) {

                GeoField selectedField = getSelectedField();

                // Guarded so the string is built only when FINE logging is enabled.
                if (mLogger.isLoggable(Level.FINE)) {
                    mLogger.fine("Selected field from search table = " + selectedField);
                }

                if (selectedField != null) {

                    mGeocodeModel.setSeletedSearchedField(selectedField);
                }
            }
        }
    }

    /**
     * Listener for click on a button for the search result table. Will add the selected field from the search table
     * into the saved table.
     */
    private class SearchedResultCommandListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            GeoField selectedField = getSelectedField();

            if (mLogger.isLoggable(Level.FINE)) {
                mLogger.fine("Selected field from search table = " + selectedField);
            }

            // Nothing happens when no row is selected.
            if (selectedField != null) {

                mGeocodeModel.addToArticle(selectedField, true);

                // Button state is refreshed only after a field was actually added.
                updateStatusOfButtons();
            }
        }
    }
}
