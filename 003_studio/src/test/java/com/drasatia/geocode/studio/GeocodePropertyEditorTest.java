package com.drasatia.geocode.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasatia.geocode.api.GeoAddress;
import com.drasatia.geocode.api.GeoField;
import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.studio.gui.AddMarkerPanel;
import com.drasatia.geocode.studio.gui.AddressSearchPanel;
import com.drasatia.geocode.studio.gui.GeoMapBrowserComponent;
import com.drasatia.geocode.studio.gui.GeocodeTable;
import com.drasatia.geocode.studio.gui.GeocodeTableModel;
import com.drasatia.geocode.studio.gui.ReverseGeoSearchPanel;
import com.drasatia.geocode.studio.gui.ReverseLookupPanel;
import com.drasatia.geocode.studio.gui.SavedResultListPanel;
import com.drasatia.geocode.studio.gui.SearchResultListPanel;
import com.drasatia.geocode.studio.service.GeocodeService;
import com.drasatia.geocode.studio.service.OSMServiceTest;
import com.drasatia.geocode.studio.spi.GeocodeServiceSpi;
import com.drasatia.module.Module;
import com.drasatia.standin.GeocodeServer;
import com.drasatia.standin.StudioHost;
import com.drasatia.studio.binding.AbstractPropertyBinding;
import com.drasatia.studio.editors.PropertyEditorUI;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor as the Studio stand-in creates it, on the OSM content type, against the geocoding
 * stand-in.
 */
public class GeocodePropertyEditorTest {

    private static HttpServer sServer;

    /**
     * Set by openEditor and read by value() and the read-only test; mRoot holds the editor's root
     * component for the lookups.
     */
    private AbstractPropertyBinding mBinding;

    private JComponent mRoot;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = GeocodeServer.start(18089);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop(0);
    }

    /**
     * The binding is made on the test thread, but the editor is built on the event thread; mRoot
     * can be read once invokeAndWait has returned.
     */
    private void openEditor(boolean pReadOnly) throws Exception {
        mBinding = StudioHost.createBinding("geoarticle", pReadOnly);
        onEdt(new Runnable() {
            public void run() {
                PropertyEditorUI editor = StudioHost.createEditor(mBinding);
                mRoot = editor.getRootComponent();
            }
        });
    }

    private static void onEdt(Runnable pRunnable) throws Exception {
        SwingUtilities.invokeAndWait(pRunnable);
    }

    private static void waitFor(Callable<Boolean> pCondition) throws Exception {
        // Checks up to 150 times, 100 ms apart, about 15 seconds in all, then checks once more so
        // a timeout fails with a message.
        for (int i = 0; i < 150 && !pCondition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue("condition not reached in time", pCondition.call());
    }

    /**
     * Depth-first walk that collects every descendant of the type in component order, so lookups
     * by index depend on the order the panels add their components.
     */
    private static <T> List<T> all(Container pRoot, Class<T> pType, List<T> pFound) {
        for (Component child : pRoot.getComponents()) {
            if (pType.isInstance(child)) {
                pFound.add(pType.cast(child));
            }
            if (child instanceof Container) {
                all((Container) child, pType, pFound);
            }
        }
        return pFound;
    }

    /**
     * Returns the first match and throws IndexOutOfBoundsException when none exists.
     */
    private static <T> T find(Container pRoot, Class<T> pType) {
        return all(pRoot, pType, new ArrayList<T>()).get(0);
    }

    private static JTextField field(Container pRoot, int pIndex) {
        return all(pRoot, JTextField.class, new ArrayList<JTextField>()).get(pIndex);
    }

    /**
     * Matches a button's exact text and throws AssertionError when no button has it.
     */
    private static AbstractButton button(Container pRoot, String pText) {
        for (AbstractButton button : all(pRoot, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (pText.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("No button " + pText);
    }

    /**
     * Each list panel is expected to hold a GeocodeTable; its row count is what the tests compare.
     */
    private static int rows(Container pPanel) {
        return find(pPanel, GeocodeTable.class).getRowCount();
    }

    /**
     * The binding's value is a Swing text Document holding the KML, and its whole text is
     * returned.
     */
    private String value() throws Exception {
        Document document = (Document) mBinding.getValue();
        return document.getText(0, document.getLength());
    }

    /**
     * Typing and clicking run on the event thread, but the answer comes later, so the result table
     * is polled until it has the expected rows.
     */
    private void search(final String pAddress, int pExpectedRows) throws Exception {
        final AddressSearchPanel panel = find(mRoot, AddressSearchPanel.class);
        final Container results = find(mRoot, SearchResultListPanel.class);
        onEdt(new Runnable() {
            public void run() {
                field(panel, 0).setText(pAddress);
                button(panel, "Search").doClick();
            }
        });
        waitFor(rowsAre(results, pExpectedRows));
    }

    private static Callable<Boolean> rowsAre(final Container pPanel, final int pRows) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return rows(pPanel) == pRows;
            }
        };
    }

    private void click(final Container pPanel, final String pButton, final int pSelectedRow) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // A negative row leaves the selection unchanged and only clicks the button.
                if (pSelectedRow >= 0) {
                    find(pPanel, GeocodeTable.class).setRowSelectionInterval(pSelectedRow, pSelectedRow);
                }
                button(pPanel, pButton).doClick();
            }
        });
    }

    @Test
    public void storedKmlShowsAsSavedRows() throws Exception {
        openEditor(false);

        // The geoarticle fixture's stored KML holds two placemarks.
        assertEquals(2, rows(find(mRoot, SavedResultListPanel.class)));
    }

    @Test
    public void addressSearchIsPagedFiveAtATime() throws Exception {
        openEditor(false);
        Container results = find(mRoot, SearchResultListPanel.class);

        // The first page shows five matches, Next shows the three on the second page and Previous
        // brings back the five.
        search("Norway", 5);
        click(results, "Next", -1);
        waitFor(rowsAre(results, 3));
        click(results, "Previous", -1);
        waitFor(rowsAre(results, 5));
    }

    @Test
    public void addingAndRemovingFieldsWritesKmlToTheBinding() throws Exception {
        openEditor(false);
        Container saved = find(mRoot, SavedResultListPanel.class);

        search("Trondheim", 1);
        click(find(mRoot, SearchResultListPanel.class), "Add to article", 0);
        // Adding takes effect at once, so the saved table and the binding's KML are checked
        // without waiting.
        assertEquals(3, rows(saved));
        assertTrue(value().contains("Nidaros Cathedral"));

        // Trondheim's row is found by the text in column 2 instead of being assumed to be the
        // last.
        int trondheim = -1;
        for (int row = 0; row < 3; row++) {
            if (String.valueOf(find(saved, GeocodeTable.class).getValueAt(row, 2)).startsWith("Nidaros")) {
                trondheim = row;
            }
        }
        click(saved, "Remove from article", trondheim);
        assertEquals(2, rows(saved));
        assertFalse(value().contains("Nidaros Cathedral"));
        assertTrue(value().contains("Oslo Opera House"));
    }

    @Test
    public void typedCoordinatesAreAddedAsAMarker() throws Exception {
        openEditor(false);
        final AddMarkerPanel panel = find(mRoot, AddMarkerPanel.class);

        onEdt(new Runnable() {
            public void run() {
                field(panel, 0).setText("61.5");
                field(panel, 1).setText("8.25");
            }
        });
        // Two valid numbers enable the button.
        assertTrue(button(panel, "Add marker").isEnabled());
        click(panel, "Add marker", -1);

        assertEquals(3, rows(find(mRoot, SavedResultListPanel.class)));
        // KML writes coordinates longitude first, so latitude 61.5 and longitude 8.25 become
        // 8.25,61.5.
        assertTrue(value(), value().contains("<coordinates>8.25,61.5</coordinates>"));
    }

    @Test
    public void reverseSearchFillsTheResultTable() throws Exception {
        openEditor(false);
        final ReverseGeoSearchPanel panel = find(mRoot, ReverseGeoSearchPanel.class);
        Container results = find(mRoot, SearchResultListPanel.class);

        onEdt(new Runnable() {
            public void run() {
                field(panel, 0).setText("60.3975");
                field(panel, 1).setText("5.3245");
                button(panel, "Search by position").doClick();
            }
        });
        waitFor(rowsAre(results, 1));
        // In the result table the place name is checked in column 1, while the saved table above
        // uses column 2.
        assertTrue(String.valueOf(find(results, GeocodeTable.class).getValueAt(0, 1)).startsWith("Bryggen"));
    }

    @Test
    public void narrowSearchRunsFromTheReverseSearchPosition() throws Exception {
        openEditor(false);
        final ReverseGeoSearchPanel panel = find(mRoot, ReverseGeoSearchPanel.class);
        final ReverseLookupPanel narrow = find(mRoot, ReverseLookupPanel.class);
        Container results = find(mRoot, SearchResultListPanel.class);

        onEdt(new Runnable() {
            public void run() {
                field(panel, 0).setText("63.43");
                field(panel, 1).setText("10.4");
                // The narrow search takes its position from the reverse-search panel and the
                // distance from its own first field.
                field(narrow, 0).setText("5");
                button(narrow, "Search").doClick();
            }
        });
        waitFor(rowsAre(results, 1));
        assertTrue(String.valueOf(find(results, GeocodeTable.class).getValueAt(0, 1)).startsWith("Nidaros Cathedral"));

        // A distance that is no number finds nothing, and the shown result can still be added.
        onEdt(new Runnable() {
            public void run() {
                field(narrow, 0).setText("five");
                button(narrow, "Search").doClick();
            }
        });
        // The message dialog opens later, so the test polls for it and then disposes it on the
        // event thread so it does not stay open for the following steps.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return message() != null;
            }
        });
        onEdt(new Runnable() {
            public void run() {
                message().dispose();
            }
        });
        // The Nidaros result from the first narrow search is still in the table and is added as a
        // third saved row.
        click(results, "Add to article", 0);
        assertEquals(3, rows(find(mRoot, SavedResultListPanel.class)));
    }

    /**
     * Returns the visible dialog with the service-response title, or null when none is showing.
     */
    private static JDialog message() {
        for (Window window : Window.getWindows()) {
            if (window.isVisible() && window instanceof JDialog
                    && "Geocode Service response".equals(((JDialog) window).getTitle())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    @Test
    public void configuredTableColumnsShowTheirOwnValues() throws Exception {
        // Gets the service for the geoarticle module through the SPI, without opening an editor.
        Module module = OSMServiceTest.pluginModule("geoarticle");
        GeocodeService service = GeocodeServiceSpi.getGeocodeServiceSpi(module).getGeocodeService(module);
        GeoField field = new GeoField(new GeoLocation(59.91, 10.75), new GeoAddress("Norway", "no", "Oslo", "Oslo",
                "Sentrum", "Vika", "Karl Johans gate", "Karl Johans gate, Oslo", "Oslo", "0154"));

        GeocodeTableModel unknownFirst = new GeocodeTableModel(service, new String[] {"altitude", "street", "locality"});
        unknownFirst.insertRow(0, field);
        // With altitude, street and locality configured, street is at column 5 and locality at
        // column 6, so the unknown altitude takes no column.
        assertEquals("Street", unknownFirst.getColumnName(5));
        assertEquals("Karl Johans gate", unknownFirst.getValueAt(0, 5));
        assertEquals("Sentrum", unknownFirst.getValueAt(0, 6));

        GeocodeTableModel single = new GeocodeTableModel(service, new String[] {"street"});
        single.insertRow(0, field);
        // With street alone configured, street is at column 12 and column 6 shows the country
        // name.
        assertEquals("Street", single.getColumnName(12));
        assertEquals("Karl Johans gate", single.getValueAt(0, 12));
        assertEquals("Norway", single.getValueAt(0, 6));
    }

    @Test
    public void messageArgumentsAreTakenLiterally() throws Exception {
        openEditor(false);

        // The dollar sign in the argument must appear unchanged in the filled-in message.
        assertEquals("Enter a new value for US$ 5",
                find(mRoot, SearchResultListPanel.class).getString("message.input.column", new String[] {"US$ 5"}));
    }

    @Test
    public void mapWindowShowsMarkersAndAMovedMarkerStartsAReverseSearch() throws Exception {
        openEditor(false);
        // The editor is shown in a frame so the map window gets created and loads its script.
        onEdt(new Runnable() {
            public void run() {
                JFrame frame = new JFrame();
                frame.add(mRoot);
                frame.pack();
                frame.setVisible(true);
            }
        });
        // The map is a shared instance; its one text area must come to hold a marker call for the
        // first stored field.
        final Container map = GeoMapBrowserComponent.getInstance();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return all(map, JTextArea.class, new ArrayList<JTextArea>()).size() == 1
                        && find(map, JTextArea.class).getText().contains("addMarker(59.9119,10.7336,");
            }
        });

        search("Stavanger", 1);
        // Selecting row 0, the Stavanger result, before the click makes the map script move to
        // that result's position.
        click(find(mRoot, SearchResultListPanel.class), "Previous", 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(map, JTextArea.class).getText().contains("setLocation(58.97,5.7331);");
            }
        });

        onEdt(new Runnable() {
            public void run() {
                // Typing a marker_moved message into the map's text field and firing it stands for
                // the map reporting a moved marker.
                find(map, JTextField.class).setText("marker_moved: 59.91,10.75");
                find(map, JTextField.class).postActionEvent();
            }
        });
        AddMarkerPanel addMarker = find(mRoot, AddMarkerPanel.class);
        // The add-marker fields take the moved position at once, while the reverse search it
        // starts is polled for below.
        assertEquals("59.91", field(addMarker, 0).getText());
        assertEquals("10.75", field(addMarker, 1).getText());
        Container results = find(mRoot, SearchResultListPanel.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(find(results, GeocodeTable.class).getValueAt(0, 1)).startsWith("Oslo Opera House");
            }
        });
    }

    @Test
    public void readOnlyBindingDisablesTheEditor() throws Exception {
        // A read-only binding disables the search field and button.
        openEditor(true);
        final AddressSearchPanel panel = find(mRoot, AddressSearchPanel.class);

        assertFalse(field(panel, 0).isEnabled());
        assertFalse(button(panel, "Search").isEnabled());
        onEdt(new Runnable() {
            public void run() {
                // Making the binding writable on the event thread enables the editor without
                // building a new one.
                mBinding.setReadOnly(false);
            }
        });
        assertTrue(button(panel, "Search").isEnabled());
    }
}
