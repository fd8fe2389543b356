package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.api.GeoField;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to hold the saved results.
 */
public class SavedResultListPanel extends AbstractResultListPanel {

    /**
     * Creates the panel.
     * @param pGeocodeModel The geocode model to register with
     */
    public SavedResultListPanel(GeocodeModel pGeocodeModel) {
        super(pGeocodeModel);

        mSearchResultTable.setSelected(Color.GREEN);
        mSearchResultTable.setUnseleted(Color.GREEN);

        // The base panel owns the table and button; this subclass only supplies what selection and
        // the button do for saved results.
        setTableSelectionListener(new SavedResultSelectionListener());
        setCommandButtonListener(new SavedResultCommandListener());
    }

    /**
     * Listener for selection in the saved result table. Will set the selected field in the saved table.
     */
    private class SavedResultSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {

            // Events fired while a selection is still being dragged are ignored, so the model sees
            // only the final row.
            if (!e.getValueIsAdjusting()) {

                GeoField selectedField = getSelectedField();

                // The guard avoids building the message when FINE logging is off.
                if (mLogger.isLoggable(Level.FINE)) {
                    mLogger.fine("Selected field from saved table = " + selectedField);
                }

                if (selectedField != null) {

                    mGeocodeModel.setSelectedSavedField(selectedField);
                }
            }
        }
    }

    /**
     * Listener for click on a button for the saved result table. Will remove the selected field from the saved table.
     */
    private class SavedResultCommandListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            GeoField selectedField = getSelectedField();

            if (mLogger.isLoggable(Level.FINE)) {
                mLogger.fine("Selected field from saved table = " + selectedField);
            }

            // A click with no row selected does nothing.
            if (selectedField != null) {

                mGeocodeModel.removeFromArticle(selectedField);

                // Button state is refreshed only after a field was actually removed from the
                // model.
                updateStatusOfButtons();
            }
        }
    }
}
