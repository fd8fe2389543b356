/*
 * Wraps a MainGeocodePanel built from the given model in a one-cell JGoodies FormLayout panel and
 * hands itself out as the root component.
 */
package com.drasatia.geocode.studio;

import com.drasatia.geocode.studio.gui.GeocodeModel;
import com.drasatia.geocode.studio.gui.MainGeocodePanel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A helper class to put the mainGeocodePanel in and return a JComponent of 'this' in getRootComponent.
 */
public class PluginPanelHolder extends JPanel {

    private GeocodeModel mGeocodeModel;

    public PluginPanelHolder(GeocodeModel pGeocodeModel) {
        mGeocodeModel = pGeocodeModel;

        initComponents();

    }


    private void initComponents() {
        MainGeocodePanel mainGeocodePanel = new MainGeocodePanel(mGeocodeModel);

        // One column that fills and grows with the available width, and one row kept at preferred
        // height. The embedded panel therefore stretches sideways but never vertically.
        FormLayout layout = new FormLayout(
                "f:p:g",    // columns 
                "p:n");     // rows
        setLayout(layout);

        CellConstraints cc = new CellConstraints();

        add(mainGeocodePanel, cc.xy(1, 1));

    }


    /**
     * The holder itself is the root, so callers embed this panel directly.
     */
    public JComponent getRootComponent() {
        return this;
    }
}
