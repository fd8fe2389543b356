/*
 * Provides one shared, always-on-top map dialog that shows the map viewer of the active
 * GeocodeModel. getInstance creates the dialog lazily under a class lock. When a model is
 * activated it calls setActiveGeocodeModel, which builds a viewer, gives it the model and its
 * markers, and attaches it. Closing the window does not hide it; instead it shows a warning
 * message taken from a resource bundle named after this class.
 */
package com.drasatia.geocode.studio.gui;

import com.drasatia.geocode.studio.mapviewer.MapViewer;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class GeoMapBrowserComponent extends JDialog
{

    private static final String MSG_DIALOG_CLOSING = "map.window.closing";

    protected Logger mLogger = Logger
            .getLogger(getClass().getName());

    /**
     * The single shared dialog, created on the first getInstance call.
     */
    private static GeoMapBrowserComponent mInstnace;

    private GeocodeModel mActiveGeocodeModel;

    private MapViewer mActiveMapViewer;



    private final ResourceBundle mResource;

    protected GeoMapBrowserComponent()
    {
        setLayout(new BorderLayout());
        setSize(640, 480);
        setAlwaysOnTop(true);
	mResource = ResourceBundle.getBundle(getClass().getName());
	// With closing disabled, the window listener's warning is the only response to the close
	// button; visibility is changed only through setVisible.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter(){

          
	    public void windowClosing(WindowEvent pWindowEvent)
            {
		JOptionPane.showMessageDialog(GeoMapBrowserComponent.this, 
			mResource.getString(MSG_DIALOG_CLOSING), "MapWindow", JOptionPane.WARNING_MESSAGE);
            }

	});
    }

    public static GeoMapBrowserComponent getInstance()
    {
        if (mInstnace == null)
        {
            // The second null check inside the lock stops two threads from both constructing the
            // dialog.
            synchronized(GeoMapBrowserComponent.class)
            {	
        	if (mInstnace== null)
        	{
        	    mInstnace = new GeoMapBrowserComponent();
        	}
            }

        }
        return mInstnace;
    }

    public synchronized void setVisible(boolean pVisible)
    {
        super.setVisible(pVisible);
    }

    public void setActiveGeocodeModel(GeocodeModel pModel)
    {
        // If the same model is passed again, nothing is rebuilt.
        if (mActiveGeocodeModel == pModel)
        {
            return;
        }
        mActiveGeocodeModel = pModel;
        MapViewer mapViewer = mActiveGeocodeModel.createMapViewer();
        mapViewer.setModel(mActiveGeocodeModel);
        // Passing true asks the viewer to scale the map so that it fits all the markers.
        mapViewer.setMarkers(mActiveGeocodeModel.getAllMarkers(), true);
        setActiveMapViewer(mapViewer);
    }

    private void setActiveMapViewer(MapViewer pMapViewer)
    {
        // Only the first viewer is added to the dialog; later calls leave the displayed component
        // unchanged.
        if (mActiveMapViewer == null)
        {
            mActiveMapViewer = pMapViewer;
            add(mActiveMapViewer.getRootComponent());
            validate();
            getParent().repaint();
        }
        
    }

    public GeocodeModel getActiveGeocodeModel()
    {
        return mActiveGeocodeModel;
    }

    /**
     * Returns null for any model that is not active; for the active model it returns a newly
     * created viewer on each call.
     */
    public MapViewer getMapViewer(GeocodeModel pModel)
    {
        if (pModel != mActiveGeocodeModel)
        {
            return null;
        }

        return pModel.createMapViewer();
    }



}
