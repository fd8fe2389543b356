/*
 * Lets a service configure itself from a plugin module before use.
 */
package com.drasatia.geocode.studio.service;

import com.drasatia.module.Module;

public interface GeocodeServiceSupport {

    void initialize(Module pPlugin);
}
