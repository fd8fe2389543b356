package com.drasatia.swing;

/**
 * Stand-in for the Studio's disposable: releases listeners and resources.
 */
public interface Disposable {

    void dispose();
}
