package com.drasatia.studio.browser;

import java.util.EventObject;

/**
 * Stand-in for the Studio browser's event.
 */
public class BrowserComponentEvent extends EventObject {

    public BrowserComponentEvent(BrowserComponent pBrowser) {
        super(pBrowser);
    }

    public BrowserComponent getBrowser() {
        return (BrowserComponent) getSource();
    }
}
