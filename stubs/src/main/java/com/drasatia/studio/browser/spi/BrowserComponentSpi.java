package com.drasatia.studio.browser.spi;

import com.drasatia.studio.browser.BrowserComponent;

/**
 * Stand-in for the Studio's browser SPI: hands out the plain browser stand-in.
 */
public final class BrowserComponentSpi {

    private BrowserComponentSpi() {
    }

    public static BrowserComponent createSpiBrowserComponent() {
        return new BrowserComponent();
    }
}
