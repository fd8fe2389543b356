/*
 * Shows a GeocodeTableModel as a single-selection table. Its first column is a one-pixel color
 * swatch drawn by CellColorRenderer, using the selected and unselected colors given here. Column
 * order is fixed, the other headers show their column name as a tooltip, and the header height is
 * kept close to its font size.
 */
package com.drasatia.geocode.studio.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GeocodeTable extends JTable
{
    private GeocodeTableModel mModel;

    private Color selected, unseleted;

    public GeocodeTable(GeocodeTableModel pModel, Color pSelected, Color pUnselected)
    {
        mModel = pModel;
        selected = pSelected;
        unseleted = pUnselected;
        setModel(mModel);
        getTableHeader().setReorderingAllowed(false);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn colSelected = getColumnModel().getColumn(0);
        // Column 0 is the color swatch, so it is pinned to a width of one pixel and cannot be
        // resized.
        colSelected.setMaxWidth(1);
        colSelected.setResizable(false);

    }

    protected JTableHeader createDefaultTableHeader()
    {
        JTableHeader tableH = new JTableHeader(columnModel)
        {
            
            public String getToolTipText(MouseEvent e)
            {

                Point p = e.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                // Converts the view column under the mouse to its model column; the swatch column
                // 0 gets no tooltip.
                int realIndex = columnModel.getColumn(index).getModelIndex();
                if(realIndex>0)
                {
                    return mModel.getColumnName(realIndex);
                }
                return null;

            }

        };

        // Keeps the preferred width but sets the height to the font size plus 6, for example 18
        // pixels for a 12-point font.
        tableH.setPreferredSize(new Dimension((int) tableH.getPreferredSize().getWidth(), 
                tableH.getFont().getSize() + 6));
        return tableH;
    }


    public TableCellRenderer getCellRenderer(int row, int column)
    {
        // A new renderer is created on each call, so colors changed through the setters apply to
        // cells rendered afterwards.
        if (column == 0)
        {
            return new CellColorRenderer(selected, unseleted);
        } else
            return super.getCellRenderer(row, column);
    }

    public Color getSelected()
    {
        return selected;
    }

    public void setSelected(Color pSelected)
    {
        this.selected = pSelected;
    }

    public Color getUnseleted()
    {
        return unseleted;
    }

    public void setUnseleted(Color pUnseleted)
    {
        this.unseleted = pUnseleted;
    }

}
