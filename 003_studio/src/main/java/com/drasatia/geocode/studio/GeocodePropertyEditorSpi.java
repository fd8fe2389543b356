package com.drasatia.geocode.studio;

import com.drasatia.domain.PropertyDescriptor;
import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.studio.binding.AbstractPropertyBinding;
import com.drasatia.studio.editors.PropertyEditorUI;
import com.drasatia.studio.editors.ResourceRecorder;
import com.drasatia.studio.editors.spi.PropertyEditorSpi;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.math.NumberUtils;

/**
 * The SPI for our plugin. Defines which 'content' we'll react to, and which editor we'll provide if that
 * condition matches.
 */
public final class GeocodePropertyEditorSpi extends PropertyEditorSpi {
    /**
     * One client is shared by every editor through getHttpClient, so the timeouts set below apply
     * to all requests made with it.
     */
    private static final HttpClient sHttpClient = new HttpClient();

    static {
        HttpConnectionManagerParams params = sHttpClient.getHttpConnectionManager().getParams();

        // Both timeouts are in milliseconds. A missing or non-numeric system property falls back
        // to 5000, that is five seconds.
        params.setConnectionTimeout(
                NumberUtils.toInt(System.getProperty("com.drasatia.geocode.studio.client.connectionTimeout"), 5000));
        params.setSoTimeout(
                NumberUtils.toInt(System.getProperty("com.drasatia.geocode.studio.client.soTimeout"), 5000));
    }

    /**
     * We only support 'com.drasatia.geocode'.
     */
    @Override
    public boolean supports(final PropertyDescriptor pPropertyDescriptor) {
        // All three must hold: a String-typed property, named com.drasatia.geocode in any letter
        // case, with the geocode-editor module enabled.
        return String.class.isAssignableFrom(pPropertyDescriptor.getType()) &&
                pPropertyDescriptor.getName().equalsIgnoreCase(GeocodePluginConstants.GEOCODE_FIELD)
                && pPropertyDescriptor.getModule(GeocodePluginConstants.PLUGIN_URI,
                GeocodePluginConstants.GEOCODE_EDITOR, GeocodePluginConstants.ENABLED_ATTRIBUTE,
                GeocodePluginConstants.ENABLED_ATTRIBUTE_VALUE) != null;
    }

    @Override
    public PropertyEditorUI createPropertyEditor(AbstractPropertyBinding pBinding,
                                                 ResourceRecorder pResourceRecorder) {
        return new GeocodePropertyEditorUI(pBinding);
    }

    public static HttpClient getHttpClient() {
        return sHttpClient;
    }
}
