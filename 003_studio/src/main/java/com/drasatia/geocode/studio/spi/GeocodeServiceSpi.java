/*
 * Finds a provider for a plugin module through ServiceLoader, then lazily builds one geocode
 * service and one map viewer from it. getGeocodeServiceSpi picks a provider whose supports accepts
 * the module, and getGeocodeService and getMapViewer create, initialize and cache each object
 * once, using double-checked locking on volatile static fields.
 */
package com.drasatia.geocode.studio.spi;

import com.drasatia.geocode.studio.mapviewer.MapViewer;
import com.drasatia.geocode.studio.service.GeocodeService;
import com.drasatia.module.Module;
import com.drasatia.spi.AbstractSpi;

import java.util.ServiceLoader;

import org.apache.commons.lang.Validate;

public abstract class GeocodeServiceSpi extends AbstractSpi
{
    /**
     * Static, so the cached service is shared by every subclass and instance, and the first
     * creation fixes it for later callers whatever module they pass.
     */
    private static volatile GeocodeService sService;
    private static volatile MapViewer sMapViewer;
    /**
     * Separate locks let the service and the viewer be created in parallel without waiting on each
     * other.
     */
    private static final Object sServiceLock = new Object();
    private static final Object sMapViewerLock = new Object();

    protected GeocodeServiceSpi(String pVersion, String pDescription)
    {
        super(pVersion, pDescription);
    }

    protected GeocodeServiceSpi(String pVendor, String pVersion, String pDescription)
    {
        super(pVendor, pVersion, pDescription);
    }

    public abstract boolean supports(final Module pPluginModule);

    protected final void validate(final Module pPluginModule)
    {
        // Validate.isTrue throws IllegalArgumentException when the module is unsupported.
        Validate.isTrue(supports(pPluginModule), "Unsupported plugin module: ", pPluginModule);
    }

    public final GeocodeService getGeocodeService(final Module pPluginModule)
    {
        // The unlocked check keeps later calls lock-free, and the volatile read sees a fully
        // initialized service.
        if (sService == null)
        {
            synchronized (sServiceLock)
            {
                if (sService == null)
                {
                    // Validation runs only on first creation and before createGeocodeService, so
                    // an unsupported module throws and leaves sService null for the next caller.
                    // The service is published only once it is initialized.
                    validate(pPluginModule);
                    final GeocodeService service = createGeocodeService();
                    service.initialize(pPluginModule);
                    sService = service;
                }
            }
        }

        // Later calls skip validation, so a module this provider does not support still gets the
        // cached service.
        return sService;
    }

    protected abstract GeocodeService createGeocodeService();

    public final MapViewer getMapViewer(final Module pPluginModule)
    {
        if (sMapViewer == null)
        {
            synchronized (sMapViewerLock)
            {
                if (sMapViewer == null)
                {
                    // As with the service, a failed check leaves sMapViewer null so a later call
                    // can retry.
                    validate(pPluginModule);
                    final MapViewer mapViewer = createMapViewer();
                    mapViewer.initialize(pPluginModule);
                    sMapViewer = mapViewer;
                }
            }
        }

        return sMapViewer;
    }

    protected abstract MapViewer createMapViewer();

    public static GeocodeServiceSpi getGeocodeServiceSpi(final Module pPluginModule)
    {
        // A new loader each call re-scans the providers, and the first match in its iteration
        // order wins.
        final ServiceLoader<GeocodeServiceSpi> serviceLoader = ServiceLoader.load(GeocodeServiceSpi.class);

        for (GeocodeServiceSpi spi : serviceLoader)
        {
            if (spi.supports(pPluginModule))
                return spi;
        }

        // Reached when no provider was found or none supports the module.
        throw new IllegalArgumentException(
                String.format("No %s supports plugin module %s", GeocodeServiceSpi.class.getSimpleName(), pPluginModule));
    }
}
