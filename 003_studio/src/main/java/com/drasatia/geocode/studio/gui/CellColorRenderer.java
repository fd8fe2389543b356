/*
 * Renders a table cell as a plain colored swatch that ignores the cell value, using one background
 * for selected rows and another for all other rows.
 */
package com.drasatia.geocode.studio.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CellColorRenderer extends JLabel implements TableCellRenderer
{
    private Color selected;

    private Color unselected;

    public CellColorRenderer(Color pSelected, Color pUnSelected)
    {
        setBorder(BorderFactory.createEmptyBorder());
        // A preferred width of one pixel keeps the swatch narrow; the height comes from the
        // label's current height.
        setPreferredSize(new Dimension(1, getHeight()));
        selected = pSelected;
        unselected = pUnSelected;
        setOpaque(true);

    }

    
    public Component getTableCellRendererComponent(JTable pTable, Object pValue,
            boolean pIsSelected, boolean pHasFocus, int pRow, int pColumn)
    {

        // Selected cells also get a raised bevel, so the selection shows beyond the color change;
        // the same label instance is returned for every cell.
        if (pIsSelected)
        {
            setBorder(BorderFactory.createRaisedBevelBorder());
            this.setBackground(selected);
        } else
        {
            setBackground(unselected);
            setBorder(BorderFactory.createEmptyBorder());
        }

        return this;
    }

}
