package com.drasatia.client.webservice;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

import org.apache.commons.httpclient.HttpClient;

/**
 * Stand-in for the host's proxy helper: the JDK's proxy selector applies the standard
 * http.proxyHost, http.proxyPort and http.nonProxyHosts properties to the client.
 */
public final class ProxyUtil {

    private ProxyUtil() {
    }

    public static void configureProxyIfNecessary(String pURI, HttpClient pClient) {
        Proxy proxy = ProxySelector.getDefault().select(URI.create(pURI)).get(0);
        if (proxy.type() == Proxy.Type.HTTP) {
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            pClient.getHostConfiguration().setProxy(address.getHostString(), address.getPort());
        } else {
            pClient.getHostConfiguration().setProxyHost(null);
        }
    }
}
