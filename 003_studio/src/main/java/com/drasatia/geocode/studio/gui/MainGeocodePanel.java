/*
 * Stacks the search, result list, add-marker and saved-result panels in one column, each built on
 * the shared GeocodeModel, and hands them to that model before laying them out. It also tracks
 * whether the panel is really shown. Each ancestor event checks this panel and all its parents for
 * visibility and posts the answer to the model's setActivated on the event dispatch thread.
 */
package com.drasatia.geocode.studio.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class MainGeocodePanel extends JPanel {
    protected Logger mLogger = Logger.getLogger(getClass().getName());
    private GeocodeModel mGeocodeModel;

    public MainGeocodePanel(GeocodeModel pGeocodeModel) {
        mGeocodeModel = pGeocodeModel;
        initComponents();
    }

    /**
     * Rows from top to bottom: search panel, result list, a 20dlu separator row, add-marker panel,
     * an empty 5dlu gap, another separator, and saved results; row 5 stays empty.
     */
    private void initComponents() {
        //CHECKSTYLE:IGNORE MagicNumber FOR next 1 line
        FormLayout layout = new FormLayout("p:g",
                "pref:grow, pref:grow, 20dlu, pref:grow, 5dlu, 20dlu, pref:grow");
        setLayout(layout);
        final SearchMainPanel searchMainPanel = new SearchMainPanel(mGeocodeModel);
        final SearchResultListPanel searchResultListPanel = new SearchResultListPanel(mGeocodeModel);
        final AddMarkerPanel addMarkerPanel = new AddMarkerPanel(mGeocodeModel);
        final SavedResultListPanel savedResultListPanel = new SavedResultListPanel(mGeocodeModel);
        // The address search and reverse geocoding panels come from inside searchMainPanel, so it
        // must be built first; the model receives all sub-panels before any of them is added here.
        mGeocodeModel.initialiseModel(searchMainPanel.getAddressSearchPanel(),
            searchMainPanel.getReverseGeocodingPanel(), searchResultListPanel,
            addMarkerPanel, savedResultListPanel);
        CellConstraints cc = new CellConstraints();
        add(searchMainPanel, cc.xy(1, 1));
        add(searchResultListPanel, cc.xy(1, 2));
        JSeparator newMarkerSeparator = new JSeparator(JSeparator.HORIZONTAL);
        add(newMarkerSeparator, cc.xy(1, 3));
        add(addMarkerPanel, cc.xy(1, 4));
        JSeparator savedResultSeparator = new JSeparator(JSeparator.HORIZONTAL);
        add(savedResultSeparator, cc.xy(1, 6));
        add(savedResultListPanel, cc.xy(1, 7));
        // Added, moved and removed events all do the same thing: they recompute visibility from
        // the component tree rather than from the event, since an ancestor being added does not
        // mean it is visible.
        addAncestorListener(new AncestorListener() {
                public void ancestorAdded(AncestorEvent pAncestorEvent) {
                    if (mLogger.isLoggable(Level.FINE)) {
                        mLogger.fine("Ancestor added, ancestor visible?" +
                            pAncestorEvent.getAncestor().isVisible() +
                            ",Component visible?" +
                            pAncestorEvent.getAncestor().isVisible());
                    }

                    notifyModel(isComponentVisibleInUI());
                }

                public void ancestorMoved(AncestorEvent pAncestorEvent) {
                    if (mLogger.isLoggable(Level.FINE)) {
                        mLogger.fine("Ancestor moved, ancestor visible?" +
                            pAncestorEvent.getAncestor().isVisible() +
                            ",Component visible?" +
                            pAncestorEvent.getAncestor().isVisible());
                    }

                    notifyModel(isComponentVisibleInUI());
                }

                public void ancestorRemoved(AncestorEvent pAncestorEvent) {
                    if (mLogger.isLoggable(Level.FINE)) {
                        mLogger.fine("Ancestor removed, ancestor visible?" +
                            pAncestorEvent.getAncestor().isVisible() +
                            ",Component visible?" +
                            pAncestorEvent.getAncestor().isVisible());
                    }

                    notifyModel(isComponentVisibleInUI());
                }
            });
    }

    /**
     * Walks from this panel up to the top container and stops at a null parent, so a panel not yet
     * placed in any window counts as visible as long as it is itself visible.
     */
    private boolean isComponentVisibleInUI() {
        // visible only if this panel and every parent container are visible
        for (Container parent = this; parent != null; parent = parent.getParent()) {
            if (!parent.isVisible()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Called when the visibility of the GUI changes; passes it on to the
     * model on the event dispatch thread.
     *
     * @param pActivated indicates whether or not the gui is visible
     */
    private void notifyModel(final boolean pActivated) {
        // Queued with invokeLater, so the states reach the model in the order the events came,
        // after the current event has finished.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mGeocodeModel.setActivated(pActivated);
                }
            });
    }
}
