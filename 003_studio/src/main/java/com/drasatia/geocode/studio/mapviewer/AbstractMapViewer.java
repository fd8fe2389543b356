package com.drasatia.geocode.studio.mapviewer;

import com.drasatia.geocode.api.GeoLocation;
import com.drasatia.geocode.studio.gui.GeocodeModel;
import com.drasatia.module.Module;
import com.drasatia.studio.browser.BrowserComponent;
import com.drasatia.studio.browser.spi.BrowserComponentSpi;
import com.drasatia.studio.core.StudioTask;

import java.awt.BorderLayout;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.TaskService;

/**
 * Abstract map viewing component, implements various browser-related tasks in this component.
 * <p/>
 * <strong>Resource Requirements</strong>
 * <ul>
 * <li>A file called <code>template.html</code> to be in place in the package of the implementing class.</li>
 * </ul>
 */
public abstract class AbstractMapViewer implements MapViewer {

    /**
     * The browser counts as ready only after this many milliseconds without location, progress or
     * status events.
     */
    private static final long READY_IDLE_DELAY = 1000L;

    protected Logger mLogger = Logger.getLogger(getClass().getName());

    private BrowserComponent mBrowserComponent;

    private JPanel mRootPanel;

    private BrowserComponentTitleChangeListener mTitleChangeListener;

    private BrowserComponentReadyListener mBrowserReadyListener;

    private File mTemplateFile;

    /**
     * Flag to synchronize the initialization.
     */
    private final AtomicBoolean mInitialized = new AtomicBoolean(false);

    /**
     * Holds at most one pending marker update; each threaded setMarkers call replaces it.
     */
    private MarkerUpdaterThread mMarkerUpdaterThread;

    private GMarker mActiveMarker;

    static {

        // System properties passed with a "jnlp." prefix are also set under the name without it,
        // e.g. "jnlp.a.b" is copied to "a.b". Blank values are not copied. This runs once when the
        // class loads, before any browser component is created.
        List<String> properties = Arrays.asList("jnlp.javaws.jxbrowser.com.teamdev.www", "jnlp.teamdev.license.info");

        for (String oldKey : properties) {

            String value = System.getProperty(oldKey);

            if (!StringUtils.isBlank(value)) {

                // replaceFirst takes a regex, so the dot matches any character. Every key here
                // starts with "jnlp.", so the first five characters are removed.
                String newKey = oldKey.replaceFirst("jnlp.", "");

                System.setProperty(newKey, value);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.drasatia.swing.UIInitSequence#initModels()
     */
    public void initModels() {}

    /* (non-Javadoc)
     * @see com.drasatia.swing.UIInitSequence#initCommands()
     */
    public void initCommands() {}

    /* (non-Javadoc)
     * @see com.drasatia.swing.UIInitSequence#initComponents()
     */
    public void initComponents() {

        // Must run before initListeners and initLayout, which both use the browser component.
        mBrowserComponent = BrowserComponentSpi.createSpiBrowserComponent();
        mRootPanel = new JPanel();
    }

    /* (non-Javadoc)
     * @see com.drasatia.swing.UIInitSequence#initListeners()
     */
    public void initListeners() {

        mTitleChangeListener = new BrowserComponentTitleChangeListener();
        mBrowserComponent.addBrowserComponentListener(mTitleChangeListener);

        // The quiet period starts counting here, so isBusy stays true for the first second even if
        // no event arrives.
        mBrowserReadyListener = new BrowserComponentReadyListener(READY_IDLE_DELAY);
        mBrowserComponent.addBrowserComponentListener(mBrowserReadyListener);
    }

    /* (non-Javadoc)
     * @see com.drasatia.swing.UIInitSequence#initLayout()
     */
    public void initLayout() {

        mRootPanel.setLayout(new BorderLayout());
        mRootPanel.add(mBrowserComponent.getRootComponent(), BorderLayout.CENTER);
    }

    /* (non-Javadoc)
     * @see com.drasatia.swing.UIInitSequence#initState()
     */
    public void initState() {}

    /* (non-Javadoc)
     * @see com.drasatia.geocode.studio.mapviewer.MapViewer#getRootComponent()
     */
    public JComponent getRootComponent() {

        return mRootPanel;
    }

    /* (non-Javadoc)
     * @see com.drasatia.geocode.studio.mapviewer.MapViewer#initialize(com.drasatia.module.Module)
     */
    public void initialize(Module pPluginModule) {

        CreateTemplateTask task = new CreateTemplateTask(pPluginModule);

        // The template is built on the "secondary" task service, keeping resource reading and file
        // writing off the event thread.
        TaskService taskService = Application.getInstance().getContext().getTaskService("secondary");
        task.execute(taskService);
    }

    /**
     * Replaces template parameters from the template file loaded through the classpath.
     * <p/>
     * The template file loaded from the classpath, which is assumed to be at the same
     * folder as the implemented class, is given as the argument along with the current
     * plugin module and the resulting string will be used to construct a temporary HTML
     * file used by the browser component.
     *
     * @param pTemplate template contents
     * @param pPluginModule plugin module
     * @return string with template paramters replaced
     * @throws Exception if any exception occurs
     */
    protected abstract String replaceTemplate(String pTemplate, Module pPluginModule) throws Exception;

    /*
     * (non-Javadoc)
     * @see
     * com.drasatia.swing.Disposable#dispose()
     */
    public void dispose() {

        mBrowserComponent.removeBrowserComponentListener(mTitleChangeListener);
        mBrowserComponent.removeBrowserComponentListener(mBrowserReadyListener);

        // A marker update still waiting for the browser stops at its next poll.
        if (mMarkerUpdaterThread != null) {

            mMarkerUpdaterThread.cancel();
        }

        // Deletes the temporary page now. A failed delete is only logged, leaving deleteOnExit to
        // remove the file.
        if ((mTemplateFile != null) && mTemplateFile.exists()) {

            if (!mTemplateFile.delete()) {

                mLogger.warning(String.format("Unable to delete temporary file : %s", mTemplateFile.getAbsolutePath()));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.drasatia.geocode.studio.mapviewer.MapViewer#setModel(com.drasatia.geocode.studio.gui.GeocodeModel)
     */
    public void setModel(GeocodeModel pModel) {

        // Requires initListeners to have run first, since the title listener is created there.
        mTitleChangeListener.setGeocodeModel(pModel);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.drasatia.geocode.studio.mapviewer.MapViewer#setMarkers(com.drasatia.geocode.studio.mapviewer.GMarker[],
     * boolean)
     */
    public void setMarkers(GMarker[] pMarkers, boolean pScaleMap) {

        // Until the page has loaded and gone quiet, the update is handed to a background thread
        // that polls for readiness. After that it runs directly.
        if (!isBrowserReady()) {

            setMarkers(pMarkers, true, pScaleMap);

        } else {

            setMarkers(pMarkers, false, pScaleMap);
        }
    }

    private void setMarkers(GMarker[] pMarkers, boolean pThreaded, boolean pScaleMap) {

        if (mMarkerUpdaterThread != null) {

            // The previous pending update is cancelled and joined, threaded or not, so an older
            // marker set cannot be applied after this newer one.
            mMarkerUpdaterThread.cancel();

            try {

                mMarkerUpdaterThread.join();

            } catch (InterruptedException e) {

                mLogger.log(Level.FINE, "MarkerThread interrupted", e);
            }
        }

        if (pThreaded) {

            mMarkerUpdaterThread = new MarkerUpdaterThread(pMarkers, pScaleMap);
            mMarkerUpdaterThread.start();

        } else {

            setMarkersImpl(pMarkers, pScaleMap);
        }
    }

    private void setMarkersImpl(GMarker[] markers, boolean pScaleMap) {

        // The map is cleared first, so each call replaces the whole marker set. An empty array
        // leaves no markers.
        removeAllMarkers();

        for (GMarker marker : markers) {

            addMarker(marker);
        }

        if (pScaleMap) {

            scaleMap();
        }
    }

    private void addMarker(GMarker pMarker) {

        GeoLocation location = pMarker.getGeoLocation();

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        URL imageURL = pMarker.getImageURL();
        String title = pMarker.getMarkerTitle();

        executeJavaScriptFunction("addMarker", latitude, longitude, imageURL, title);
    }

    private void removeAllMarkers() {

        executeJavaScriptFunction("removeAllMarkers");
    }

    private boolean isBrowserReady() {

        // False before initListeners and before navigation to the template has started. Afterwards
        // true once the browser has been quiet for READY_IDLE_DELAY.
        return mInitialized.get() && (mBrowserReadyListener != null) && !mBrowserReadyListener.isBusy();
    }

    private void scaleMap() {

        executeJavaScriptFunction("scaleMap");
    }

    /* (non-Javadoc)
     * @see com.drasatia.geocode.studio.mapviewer.MapViewer#getActiveMarker()
     */
    public GMarker getActiveMarker() {

        return mActiveMarker;
    }

    /* (non-Javadoc)
     * @see com.drasatia.geocode.studio.mapviewer.MapViewer#setActiveMarker(com.drasatia.geocode.studio.mapviewer.GMarker)
     */
    public void setActiveMarker(GMarker pActiveMarker) {

        // Stored before the script runs. pActiveMarker must not be null.
        mActiveMarker = pActiveMarker;

        GeoLocation location = pActiveMarker.getGeoLocation();

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        executeJavaScriptFunction("setLocation", latitude, longitude);
    }

    private void executeJavaScriptFunction(String pFunctionName, Object... pArguments) {

        StringBuilder argumentBuilder = new StringBuilder();

        join(argumentBuilder, pArguments);

        // For example, setLocation with 59.9 and 10.7 yields "setLocation(59.9,10.7);".
        String script = String.format("%s(%s);", pFunctionName, argumentBuilder.toString());

        mBrowserComponent.executeJavaScript(script);
    }

    /**
     * Appends the given objects as a comma separated JavaScript argument list. Numbers are appended as they are,
     * everything else as a single quoted string literal.
     *
     * @param pBuilder builder to append to
     * @param pObjects arguments to append
     */
    protected static void join(StringBuilder pBuilder, Object[] pObjects) {

        for (Object argument : pObjects) {

            // Numbers are appended unquoted. Everything else, including null, is escaped for
            // backslashes, quotes and line breaks and then quoted. So "a'b" becomes 'a\'b' and
            // null becomes 'null'.
            if (argument instanceof Number) {

                pBuilder.append(argument);

            } else {

                String literal = String.valueOf(argument).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                pBuilder.append('\'').append(literal).append('\'');
            }

            pBuilder.append(',');
        }

        // Drops the trailing comma, e.g. "1.5,'x'," becomes "1.5,'x'".
        if (pBuilder.length() > 0) {

            pBuilder.deleteCharAt(pBuilder.length() - 1);
        }
    }

    private class CreateTemplateTask extends StudioTask<File, Void> {

        private Module mPluginModule;

        public CreateTemplateTask(Module pPluginModule) {

            super("com.drasatia.geocode.studio.mapviewer.AbstractMapViewer.CreateTemplateTask", false);

            mPluginModule = pPluginModule;
        }

        @Override
        protected File doInBackground() throws Exception {

            InputStream templateStream = null;

            try {

                // Resolved relative to the concrete subclass, so template.html must sit in that
                // subclass's package.
                templateStream = AbstractMapViewer.this.getClass().getResourceAsStream("template.html");

                String templateString = IOUtils.toString(templateStream, "UTF-8");
                templateString = replaceTemplate(templateString, mPluginModule);

                File tempFile = File.createTempFile("GeocodeMap", ".html");
                // Removed at JVM exit if dispose has not already deleted it.
                tempFile.deleteOnExit();

                FileUtils.writeStringToFile(tempFile, templateString, "UTF-8");

                return tempFile;

            } finally {

                // Closes the stream even when reading, replacement or writing fails.
                IOUtils.closeQuietly(templateStream);
            }
        }

        @Override
        protected void succeeded(File pFile) {

            super.succeeded(pFile);

            mTemplateFile = pFile;
            // A placeholder is shown while the template page loads.
            mBrowserComponent.setContent("<html><body><h1>Initializing Geocode Map Content</h1></body></html>");
            mBrowserComponent.navigate(mTemplateFile.toURI());

            // Set last, so isBrowserReady cannot become true before navigation has started.
            mInitialized.set(true);
        }
    }

    private class MarkerUpdaterThread extends Thread {

        private final GMarker[] mMarkers;

        private final boolean mScaleMap;

        private final AtomicBoolean mCanceled;

        public MarkerUpdaterThread(GMarker[] pMarkers, boolean pScaleMap) {

            mMarkers = pMarkers;
            mScaleMap = pScaleMap;
            mCanceled = new AtomicBoolean(false);
        }

        public boolean isCanceled() {

            return mCanceled.get();
        }

        public void cancel() {

            mCanceled.set(true);
        }

        @Override
        public void run() {

            // Polls every 100 ms until the browser is ready or the thread is cancelled. Cancel
            // takes effect at the next poll.
            while (!isBrowserReady() && !isCanceled()) {

                try {

                    Thread.sleep(100L);

                } catch (InterruptedException e) {

                    mLogger.log(Level.FINE, "interrupted while waiting for browser URL to be set", e);

                    // Restores the interrupt flag and exits without applying markers.
                    Thread.currentThread().interrupt();

                    return;
                }
            }

            // Rechecked because the loop also ends on cancel. Markers are applied only when the
            // browser is ready and the update was not cancelled.
            if (isBrowserReady() && !isCanceled()) {

                mLogger.fine("Browser is ready, setting markers");

                setMarkersImpl(mMarkers, mScaleMap);
            }
        }
    }
}
