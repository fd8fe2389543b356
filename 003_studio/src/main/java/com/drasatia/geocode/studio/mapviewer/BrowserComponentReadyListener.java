package com.drasatia.geocode.studio.mapviewer;

import com.drasatia.studio.browser.BrowserComponentAdapter;
import com.drasatia.studio.browser.BrowserComponentEvent;

/**
 * Serves as a utility to check if a {@link com.drasatia.studio.browser.BrowserComponent} is still busy. This is
 * realized by simply keeping track of all call-sites that are normally triggered on a valid state change and checking
 * to see if a given amount of time has passed without any such change (that is - it has been quiet for a while).
 */
public class BrowserComponentReadyListener extends BrowserComponentAdapter {

    private long mMaxInterval;
    
    private long mLastEvent;

    /**
     * Constructor.
     * 
     * @param pInterval maximum allowed idle time in milliseconds
     */
    public BrowserComponentReadyListener(long pInterval) {
    
        super();
        
        mMaxInterval = pInterval;
        // Starting the clock at construction makes the component count as busy for the first
        // interval even if no event ever arrives.
        mLastEvent = System.currentTimeMillis();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.drasatia.studio.browser.BrowserComponentAdapter#locationChanged(com.drasatia.studio.browser.BrowserComponentEvent)
     */
    public void locationChanged(BrowserComponentEvent pEvent) {

        // Any location, progress or status event restarts the quiet period.
        mLastEvent = System.currentTimeMillis();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.drasatia.studio.browser.BrowserComponentAdapter#progressChanged(com.drasatia.studio.browser.BrowserComponentEvent)
     */
    public void progressChanged(BrowserComponentEvent pEvent) {

        mLastEvent = System.currentTimeMillis();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.drasatia.studio.browser.BrowserComponentAdapter#statusChanged(com.drasatia.studio.browser.BrowserComponentEvent)
     */
    public void statusChanged(BrowserComponentEvent pEvent) {

        mLastEvent = System.currentTimeMillis();
    }

    /**
     * Checks to see if the component is still busy.
     * 
     * @return true if the last known change in state, or the creation of this listener, happened no longer than the
     * maximum idle time ago
     */
    public boolean isBusy() {

        // The bound is inclusive. With a 1000 ms interval and the last event at 5000, the check
        // reports busy at 6000 and idle from 6001.
        return (System.currentTimeMillis() - mLastEvent) <= mMaxInterval;
    }
}
