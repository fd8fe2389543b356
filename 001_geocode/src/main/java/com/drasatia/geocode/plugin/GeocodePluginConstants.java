/*
 * Holds the plugin's namespace URI and the string keys for the geocode field, its editor, an
 * enabled attribute with its expected value, and the service and map provider settings.
 */
package com.drasatia.geocode.plugin;

import java.net.URI;

public class GeocodePluginConstants {

	public static final URI PLUGIN_URI = URI.create("http://xmlns.drasatia.com/2009/studio/plugin/geocode");

	public static final String GEOCODE_FIELD = "com.drasatia.geocode";
	public static final String GEOCODE_EDITOR = "geocode-editor";
	public static final String ENABLED_ATTRIBUTE = "enabled";
	public static final String ENABLED_ATTRIBUTE_VALUE = "true";
	public static final String SERVICE_PROVIDER = "service-provider";
	public static final String MAP_PROVIDER = "map-provider";

	/**
	 * The private constructor stops instances, so the constants are only used statically.
	 */
	private GeocodePluginConstants() {
	}
}
