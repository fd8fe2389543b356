package com.drasatia.studio.browser;

/**
 * Stand-in for the Studio browser's listener adapter: every event does nothing unless overridden.
 */
public class BrowserComponentAdapter {

    public void locationChanged(BrowserComponentEvent pEvent) {
    }

    public void progressChanged(BrowserComponentEvent pEvent) {
    }

    public void statusChanged(BrowserComponentEvent pEvent) {
    }

    public void titleChanged(BrowserComponentEvent pEvent) {
    }
}
