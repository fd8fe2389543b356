/*
 * Table model that shows geocoding results as rows. Each row has a blank first column, then
 * address, label, latitude and longitude, then one column for each extra address-field key that
 * has a header in the class's resource bundle. The constructor picks the field keys, either the
 * caller's or the nine defaults. initComponents turns each key that has a bundle entry into a
 * header and narrows mColumnNames to those keys, so that index i lines up with table column 5 + i.
 * insertRow(int, GeoField) reads that list to fill the extra cells, and getNewField writes address
 * or label edits back into a GeoField.
 */
package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.studio.service.GeoFieldAccuracy;
import com.drasatia.geocode.studio.service.GeocodeService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang.StringUtils;

public class GeocodeTableModel extends DefaultTableModel {
    protected final Logger mLogger = Logger.getLogger(this.getClass()
        .getName());
    private String[] mColumnNames;
    /**
     * Default field keys in column order. They are camel-case: the bundle is looked up with the
     * lowercased key, but insertRow matches the key exactly, so a caller's key needs this casing
     * to get a value.
     */
    private static final List TABLE_COLUMN_NAMES = new ArrayList() {
        {
            add("accuracy");
            add("countryName");
            add("countryCode");
            add("administrativeArea");
            add("subAdministrativeArea");
            add("locality");
            add("place");
            add("street");
            add("postalCode");
        }
    };

    /**
     * Header texts, loaded from the bundle named after the runtime class; if that bundle is
     * missing, the constructor throws MissingResourceException.
     */
    private ResourceBundle mRBGeoFieldTableModel;
    /**
     * Integer indices of the columns whose edits getNewField accepts; filled in initComponents.
     */
    private ArrayList mValidEditableColumns;
    /**
     * Used only to turn a field's accuracy id into its description.
     */
    private GeocodeService mGeocodeService;

    /**
     * Creates a new GeocodeTableModel instance.
     * 
     * @param pColumnNames an array of strings that will be used as column names
     */
    public GeocodeTableModel(GeocodeService pService, String[] pColumnNames) {
        mGeocodeService = pService;
        mRBGeoFieldTableModel = ResourceBundle.getBundle(this.getClass()
            .getName());

        // A null, empty or single-entry list falls back to the default keys, copied in order, as
        // those lists get the default columns.
        if (pColumnNames == null || pColumnNames.length < 2) {
            mColumnNames = new String[TABLE_COLUMN_NAMES.size()];

            Iterator iterator = TABLE_COLUMN_NAMES.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                mColumnNames[i++] = (String) iterator.next();
            }
        } else {
            // The caller's array is used as is, not copied; initComponents then replaces it with a
            // filtered array.
            mColumnNames = pColumnNames;
        }

        // Logs the names as passed in, not the fallback list, so a one-entry array logs that one
        // name even though the defaults are used.
        if (mLogger.isLoggable(Level.FINE)) {
            if (pColumnNames != null && pColumnNames.length > 0) {
                for (int i = 0; i < pColumnNames.length; i++) {
                    mLogger.fine("Columnname: " + pColumnNames[i]);
                }
            } else {
                mLogger.fine("No user configured columns found");
            }
        }

        // Must exist before initComponents, which adds the editable indices to it.
        mValidEditableColumns = new ArrayList();
        initComponents();
    }

    /**
     * Columns are added in a fixed order that insertRow relies on: index 0 is blank, 1 to 4 are
     * address, label, latitude and longitude, and the field columns follow.
     */
    private void initComponents() {
        addColumn("");
        addColumn(mRBGeoFieldTableModel.getString("address"));
        addColumn(mRBGeoFieldTableModel.getString("label"));
        addColumn(mRBGeoFieldTableModel.getString("latitude"));
        addColumn(mRBGeoFieldTableModel.getString("longitude"));
        // Only address (1) and label (2) are listed as editable; latitude and longitude are not.
        mValidEditableColumns.add(new Integer(1));
        mValidEditableColumns.add(new Integer(2));

        if (mColumnNames != null && mColumnNames.length > 1) {
            String columnName = "";
            List shownColumnNames = new ArrayList();

            for (int i = 0; i < mColumnNames.length; i++) {
                columnName = mColumnNames[i];

                // Names with no non-empty bundle entry are skipped, and dropped from mColumnNames
                // below, so row values stay under their own headers.
                if (columnExists(columnName)) {
                    shownColumnNames.add(columnName);

                    if (mLogger.isLoggable(Level.FINE)) {
                        mLogger.fine("Adding column: " + columnName);
                    }

                    // The header is the bundle text for the lowercased key, e.g. "countryName" is
                    // looked up as "countryname".
                    addColumn(mRBGeoFieldTableModel.getString(
                            columnName.toLowerCase()));
                }
            }
            // From here on, index i of mColumnNames belongs to table column 5 + i; e.g. keys
            // {"locality", "bogus", "street"} with no entry for "bogus" leave {"locality",
            // "street"} in columns 5 and 6.
            mColumnNames = (String[]) shownColumnNames.toArray(new String[shownColumnNames.size()]);
        } else {
            addColumn(mRBGeoFieldTableModel.getString("accuracy"));
            addColumn(mRBGeoFieldTableModel.getString("countryname"));
            addColumn(mRBGeoFieldTableModel.getString("countrycode"));
            addColumn(mRBGeoFieldTableModel.getString("administrativearea"));
            addColumn(mRBGeoFieldTableModel.getString("subadministrativearea"));
            addColumn(mRBGeoFieldTableModel.getString("locality"));
            addColumn(mRBGeoFieldTableModel.getString("place"));
            addColumn(mRBGeoFieldTableModel.getString("street"));
            addColumn(mRBGeoFieldTableModel.getString("postalcode"));
        }
    }

    /**
     * Prepends the blank column 0, so rowData[0] lands in column 1. Each element is cast to
     * String, so any other type throws ClassCastException, while null elements pass through as
     * null cells.
     */
    public void insertRow(int row, Object[] rowData) {
        Vector vect = new Vector(rowData.length + 1);
        vect.addElement(""); // first column is ""

        for (int i = 0; i < rowData.length; i++) {
            vect.addElement((String) rowData[i]);
        }

        super.insertRow(row, vect);
    }

    public void insertRow(int row, GeoField field) {
        Object[] data = null;

        if (mColumnNames == null) {
            data = new Object[TABLE_COLUMN_NAMES.size()];
        } else {
            // Four fixed values plus one slot per shown key; a slot stays null when its key
            // matches no field or the accuracy lookup finds nothing.
            data = new Object[4 + mColumnNames.length];
        }

        // data[0..3] become table columns 1 to 4 once insertRow(int, Object[]) prepends the blank
        // column.
        data[0] = field.getAddress().getAddress();
        data[1] = field.getAddress().getLabel();
        data[2] = String.valueOf(field.getLocation().getLatitude());
        data[3] = String.valueOf(field.getLocation().getLongitude());

        for (int i = 0; i < mColumnNames.length; i++) {
            // The accuracy id is resolved through the service, and a null result leaves the cell
            // null. This test sits outside the else-if chain below, which has no accuracy branch.
            if ("accuracy".equals(mColumnNames[i])) {
                GeoFieldAccuracy accuracy = mGeocodeService.getAccuracy(field.getAccuracyId());

                if (accuracy != null) {
                    data[4 + i] = accuracy.getAccuracyDescription();
                }
            }

            // Keys are compared case-sensitively, so only the camel-case form fills a cell.
            if ("countryName".equals(mColumnNames[i])) {
                data[4 + i] = field.getAddress().getCountryName();
            } else if ("countryCode".equals(mColumnNames[i])) {
                data[4 + i] = field.getAddress().getCountryCode();
            } else if ("subAdministrativeArea".equals(mColumnNames[i])) {
                data[4 + i] = field.getAddress().getSubAdministrativeArea();
            } else if ("administrativeArea".equals(mColumnNames[i])) {
                data[4 + i] = field.getAddress().getAdministrativeArea();
            } else if ("locality".equals(mColumnNames[i])) {
                data[4 + i] = field.getAddress().getLocality();
            } else if ("place".equals(mColumnNames[i])) {
                data[4 + i] = field.getAddress().getPlace();
            } else if ("street".equals(mColumnNames[i])) {
                data[4 + i] = field.getAddress().getStreet();
            } else if ("postalCode".equals(mColumnNames[i])) {
                data[4 + i] = field.getAddress().getPostalCode();
            }
        }

        // Delegates to the Object[] overload, which adds the blank first column.
        insertRow(row, data);
    }

    /**
     * True only if the lowercased key has non-empty bundle text; a key missing from the bundle is
     * logged at SEVERE and reported as false instead of throwing.
     */
    private boolean columnExists(String pColumnName) {
        try {
            String column = mRBGeoFieldTableModel.getString(pColumnName
                    .toLowerCase());

            if (StringUtils.isEmpty(column)) {
                return false;
            }

            return true;
        } catch (MissingResourceException e) {
            mLogger.log(Level.SEVERE,
                "Column { " + pColumnName + " } is invalid", e);

            return false;
        }
    }

    /**
     * The table never edits a cell in place; isValidEditableCell and getNewField tell which
     * columns accept edits and apply them.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public boolean isValidEditableCell(int column) {
        return mValidEditableColumns.contains(new Integer(column));
    }

    /**
     * Applies an edited value for the given column to pSource itself and returns it, or returns
     * null when the column is not in mValidEditableColumns. Address and label text is stored
     * without any check.
     */
    public GeoField getNewField(GeoField pSource, int pColumn, String pAnswer) {
        if (isValidEditableCell(pColumn)) {
            switch (pColumn) {
            case 1:
                pSource.getAddress().setAddress(pAnswer);

                break;

            case 2:
                pSource.getAddress().setLabel(pAnswer);

                break;

            case 3:

                try {
                    // Keeps the longitude and replaces the location with a new one; text that does
                    // not parse returns null and leaves pSource as it was.
                    double latitude = Double.parseDouble(pAnswer);
                    pSource.setLocation(new GeoLocation(latitude,
                            pSource.getLocation().getLongitude()));
                } catch (NumberFormatException e) {
                    return null;
                }

                break;

            case 4:

                try {
                    double longitude = Double.parseDouble(pAnswer);
                    pSource.setLocation(new GeoLocation(
                            pSource.getLocation().getLatitude(), longitude));
                } catch (NumberFormatException e) {
                    return null;
                }

                break;

            default:
                return null;
            }

            return pSource;
        }

        return null;
    }
}
