package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.api.GeoField;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract panel which contains a list of result from a
 * Geocode service.
 * 
 */
public abstract class AbstractResultListPanel extends AbstractGeocodePanel {

  // Class Attributes
  protected GeocodeModel mGeocodeModel;
  protected GeocodeTableModel mGeocodeTableModel;

  // Visual Components
  protected JLabel mLblresult;
  protected JScrollPane mScpSearchResult;
  protected GeocodeTable mSearchResultTable;
  protected JLabel mLblCurrentRowCount;
  protected JButton mPrevButton;
  protected JButton mNextButton;
  protected JButton mCommandButton;
  protected List mGeoFields;

  // LabelKeys in ResourceBundle
  private static final String KEY_ARTICLE_NOT_GEO_TAGGED = "label.article.geotagged.none";
  private static final String KEY_TAG_RESULT_COUNT = "label.result.count";
  private static final String KEY_TAG_RESULT_TITLE = "label.result.title";
  private static final String KEY_TAG_RESULT_FROM_TO = "label.result.count.from.to";
  private static final String KEY_TAG_RESULT_NONE = "label.result.none";
  private static final String KEY_BUTTON_PREVIOUS = "button.previous";
  private static final String KEY_BUTTON_NEXT = "button.next";
  private static final String KEY_BUTTON_LIST_ACTION = "button.result.list.action";
  private static final String KEY_INPUT_FOR_COLUMN = "message.input.column";

  // Maximum rows to show in GUI
  private static final int MAX_ROWS_TO_SHOW = 5;
  /**
   * Index in mGeoFields of the first visible table row. Table row r shows
   * mGeoFields.get(mRowStartIndex + r).
   */
  private int mRowStartIndex;
  /**
   * Declares its own logger, hiding the inherited mLogger. Both use the runtime class name.
   */
  protected final Logger mLogger = Logger.getLogger(getClass().getName());

  public AbstractResultListPanel(GeocodeModel pGeocodeModel) {
    mGeocodeModel = pGeocodeModel;
    // Must be set before initComponents(), because updateStatusOfButtons() reads its size.
    mGeoFields = new ArrayList();
    initComponents();
  }

  /**
   * Initialize all GUI components
   */
  private void initComponents() {
    mGeocodeTableModel = new GeocodeTableModel(mGeocodeModel.getGeocodeSerivce(),
        mGeocodeModel.getTableFields());

    mLblresult = new JLabel(getString(KEY_ARTICLE_NOT_GEO_TAGGED));
    mSearchResultTable = new GeocodeTable(mGeocodeTableModel, Color.YELLOW, Color.YELLOW);
    mScpSearchResult = new JScrollPane(mSearchResultTable);
    mScpSearchResult.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    mScpSearchResult.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    mLblCurrentRowCount = new JLabel(getString(KEY_TAG_RESULT_COUNT, new String[] { "0", "0"}));
    mPrevButton = new JButton(getString(KEY_BUTTON_PREVIOUS));
    mNextButton = new JButton(getString(KEY_BUTTON_NEXT));
    mCommandButton = new JButton(getString(KEY_BUTTON_LIST_ACTION));

    initListeners();

    // Nine columns and five rows. The title label and table span all nine columns, and the table
    // height is capped at 70dlu. The count label and the three buttons share row 5.
    FormLayout layout = new FormLayout(
        "p:g, r:p:g, r:p:n, 4dlu, r:p:n, 4dlu, r:p:n, 4dlu, r:p:n ",
        "p:n, 2dlu:n, min(p;70dlu):n, 2dlu:n, t:p:g");
    setLayout(layout);

    CellConstraints cc = new CellConstraints();
    add(mLblresult, cc.xyw(1, 1, 9));
    add(mScpSearchResult, cc.xyw(1, 3, 9));
    add(mLblCurrentRowCount, cc.xy(3, 5));
    add(mPrevButton, cc.xy(5, 5));
    add(mNextButton, cc.xy(7, 5));
    add(mCommandButton, cc.xy(9, 5));

    updateStatusOfButtons();
  }

  /*
   * We use this methods in order to prevent the subclasses to have references to the swing classes of
   * mSearchResultTable and mCommandButton.
   */
  protected void setTableSelectionListener(final ListSelectionListener pListener) {
    // The wrapped listener receives the table's own selection events, so row indexes are relative
    // to the visible page, not to mGeoFields.
    mSearchResultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        pListener.valueChanged(e);
      }

    });

  }

  protected void setCommandButtonListener(final ActionListener pListener) {
    mCommandButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        pListener.actionPerformed(e);
      }

    });

  }

  /**
   * Initialize the GUI listeners
   */
  private void initListeners() {

    // A double click on an editable cell lets the user enter a new value for it
    mSearchResultTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {

          // Grab row and column selection.
          int row = ((JTable) e.getSource()).getSelectedRow();
          int column = ((JTable) e.getSource()).getSelectedColumn();
          if (mLogger.isLoggable(Level.FINE)) {
            mLogger.fine("Clicked on [row,column] = [" + row + "," + column + "]");
          }

          // row is relative to the visible page. Adding mRowStartIndex maps it into mGeoFields.
          String previousValue = (String) mSearchResultTable.getValueAt(row, column);
          if (mLogger.isLoggable(Level.FINE)) {
            mLogger.fine("Current value at: " + (row + mRowStartIndex) + "," + column + "] = "
                + previousValue);
          }

          // If user clicks on an editable field from the Table,
          // then we will open a dialog and allow the user to enter a new value
          if (mGeocodeTableModel.isValidEditableCell(column)) {

            // This is only valid where we want to change values,
            String answer = JOptionPane.showInputDialog(mSearchResultTable, getString(
                KEY_INPUT_FOR_COLUMN, new String[] {mSearchResultTable.getColumnName(column),
                    mSearchResultTable.getColumnName(column)}));

            // If the value was not changed, then we ignore.
            if (previousValue.equals(answer)) {
              return;
            }

            // If no entry was given or the dialog was cancelled, then we ignore.
            if (StringUtils.isEmpty(answer)) {
              return;
            }

            // Update table and underlying datamodel
            GeoField source = (GeoField) mGeoFields.get((row + mRowStartIndex));
            GeoField destin = mGeocodeTableModel.getNewField(source, column, answer);
            if (mLogger.isLoggable(Level.FINE)) {
              mLogger.fine("New Field: " + destin.toString());
            }

            // Replace current part
            mGeocodeModel.replaceSavedField(source, destin);
            mSearchResultTable.setValueAt(answer, row, column);

          }

        }
      }
    });

    // Action if the user wants to see next set of points
    mNextButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent pEvent) {
        SwingUtilities.invokeLater(new Runnable() {

          public void run() {

            // Calculate where the next set should start and exactly how many records to be viewed.
            int startOffset = mRowStartIndex + MAX_ROWS_TO_SHOW;
            int numOfRows = mGeoFields.size() - startOffset;
            if (numOfRows > MAX_ROWS_TO_SHOW) {
              numOfRows = MAX_ROWS_TO_SHOW;
            }

            // See if we have any rows to show
            if (numOfRows > 0) {
              // The page is cleared before refilling. Inserting at getRowCount() appends, which
              // keeps mGeoFields order.
              mGeocodeTableModel.setRowCount(0);
              for (int i = 0; i < numOfRows; i++) {
                mGeocodeTableModel.insertRow(mSearchResultTable.getRowCount(), (GeoField) mGeoFields
                    .get(startOffset + i));
              }

              // Update the Label to same as for previous set result only difference
              // is the 'from x to y' part
              mLblCurrentRowCount.setText(getString(KEY_TAG_RESULT_FROM_TO, new String[] {
                  Integer.toString((startOffset + 1)), Integer.toString((startOffset + numOfRows)),
                  Integer.toString(mGeoFields.size())}));

              // Update index for which now mGeoFields.get() return the first
              // element of the set
              mRowStartIndex = startOffset;
            }
            
            updateStatusOfButtons();
          }

        });
      }

    });

    mPrevButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent pEvent) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // Steps back one page, clamped at 0. For example, 3 goes back to 0, not -2.
            mRowStartIndex -= MAX_ROWS_TO_SHOW;
            if (mRowStartIndex < 0) {
              mRowStartIndex = 0;
            }

            int numOfRows = (mGeoFields.size() - mRowStartIndex);
            if (numOfRows > MAX_ROWS_TO_SHOW) {
              numOfRows = MAX_ROWS_TO_SHOW;
            }

            // See if we have any rows to show
            if (numOfRows > 0) {
              mGeocodeTableModel.setRowCount(0);
              for (int i = 0; i < numOfRows; i++) {
                mGeocodeTableModel.insertRow(mSearchResultTable.getRowCount(), (GeoField) mGeoFields
                    .get(mRowStartIndex + i));
              }

              // Set row headline
              if (mGeoFields.isEmpty()) {
                mLblCurrentRowCount.setText(getString(KEY_TAG_RESULT_NONE));
              } else {
                mLblCurrentRowCount.setText(getString(KEY_TAG_RESULT_FROM_TO, new String[] {
                    Integer.toString((mRowStartIndex + 1)),
                    Integer.toString((mRowStartIndex + numOfRows)),
                    Integer.toString(mGeoFields.size())}));
              }
            }

            updateStatusOfButtons();
            
          }

        });
      }
    });
  }

  /**
   * The status for the next and previous button is updated if we reach the
   * end or start of the row.
   */
  protected void updateStatusOfButtons() {
    // We have hit the end of the row at the TOP, make sure to disable next
    if (mRowStartIndex + MAX_ROWS_TO_SHOW >= mGeoFields.size()) {
      mNextButton.setEnabled(false);
    } else {
      mNextButton.setEnabled(true);
    }

    // We have hit the end at the BOTTOM make sure to disable previous
    if (mRowStartIndex <= 0) {
      mPrevButton.setEnabled(false);
    } else {
      mPrevButton.setEnabled(true);
    }

    // We still make sure that we have results to work with
    if (mGeoFields.isEmpty()) {
      mCommandButton.setEnabled(false);
    } else {
      mCommandButton.setEnabled(true);
    }
  }

  /**
   * Returns the {@link GeoField} for the selected row. Null if non is selected.
   */
  protected GeoField getSelectedField() {
    int selectedRow = mSearchResultTable.getSelectedRow();
    // getSelectedRow() is -1 when nothing is selected.
    if (mSearchResultTable.getRowCount() > 0 && selectedRow > -1) {
      return (GeoField) mGeoFields.get((mRowStartIndex + selectedRow));
    }
    return null;
  }

  /**
   * Add a list of GeoFields to the table<br/>
   * 
   * @param pResults the GeoFields to show, or null to clear the table
   */
  public void updateTable(List pResults) {
    mGeocodeTableModel.setRowCount(0);
    if (pResults == null) {
      // A new empty list, so the list of the previous caller is left as it is.
      mGeoFields = new ArrayList();
      mRowStartIndex = 0;
      mLblresult.setText(getString(KEY_ARTICLE_NOT_GEO_TAGGED));
      mLblCurrentRowCount.setText(getString(KEY_TAG_RESULT_COUNT, new String[] { "0", "0"}));
      updateStatusOfButtons();
      return;
    }

    // Keeps the caller's list itself, not a copy. includeField, removeField and removeAllFields
    // later modify that same list.
    mGeoFields = pResults;

    // Add rows to the table, but only show 5 at the time for now.
    // If the user wants to see more then next and prev buttons will be used.
    int length = (mGeoFields.size() >= MAX_ROWS_TO_SHOW) ? MAX_ROWS_TO_SHOW : mGeoFields.size();
    for (int i = 0; i < length; i++) {
      mGeocodeTableModel.insertRow(i, (GeoField) mGeoFields.get(i));
    }

    // Update start offset of rows
    mRowStartIndex = 0;

    // Update the labels where the user can see how many records there are
    mLblresult.setText(getString(KEY_TAG_RESULT_TITLE));
    mLblCurrentRowCount.setText(getString(KEY_TAG_RESULT_FROM_TO, new String[] {
        Integer.toString(1), Integer.toString(length), Integer.toString(mGeoFields.size())}));
    updateStatusOfButtons();
  }

  /**
   * Clears the selection of any geofield in the tabel.
   */
  public void unselect() {
    mSearchResultTable.getSelectionModel().clearSelection();
  }

  /**
   * Includes a field into the Table.
   * 
   * @param pField
   */
  public void includeField(GeoField pField) {
    mGeoFields.add(pField);
    updateTable(mGeoFields);
  }

  public void removeField(GeoField field) {
    mGeoFields.remove(field);
    updateTable(mGeoFields);
  }

  public void removeAllFields() {
    mGeoFields.clear();
    updateTable(mGeoFields);
  }
}
