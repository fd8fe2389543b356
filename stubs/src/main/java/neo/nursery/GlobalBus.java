package neo.nursery;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the content engine's component bus. The component at path /a/b/C is configured by
 * a/b/C.properties on the class path: "$class" names its class, every other entry sets the bean
 * property of that name. A value starting with "/" names another component; comma-separated
 * values fill an array property. Components are created once and kept. Configuration and classes
 * are loaded through the context class loader, as the web application's own.
 */
public final class GlobalBus {

    private static final GlobalBus sGlobalBus = new GlobalBus();

    private final Map<String, Object> mComponents = new HashMap<String, Object>();

    private GlobalBus() {
    }

    public static GlobalBus getGlobalBus() {
        return sGlobalBus;
    }

    public synchronized Object lookup(String pPath) throws BusException {
        Object component = mComponents.get(pPath);
        if (component == null) {
            component = create(pPath);
            mComponents.put(pPath, component);
        }
        return component;
    }

    private Object create(String pPath) throws BusException {
        try {
            Properties properties = new Properties();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            InputStream stream = loader.getResourceAsStream(pPath.substring(1) + ".properties");
            if (stream == null) {
                throw new IllegalArgumentException("No configuration for component " + pPath);
            }
            try {
                properties.load(stream);
            } finally {
                stream.close();
            }
            Object component = Class.forName(properties.getProperty("$class"), true, loader).newInstance();
            BeanInfo beanInfo = Introspector.getBeanInfo(component.getClass());
            for (PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
                String value = properties.getProperty(property.getName());
                if (value != null && property.getWriteMethod() != null) {
                    property.getWriteMethod().invoke(component, convert(value.trim(), property.getPropertyType()));
                }
            }
            return component;
        } catch (BusException e) {
            throw e;
        } catch (Exception e) {
            throw new BusException("Unable to create component " + pPath, e);
        }
    }

    private Object convert(String pValue, Class<?> pType) throws BusException {
        if (pType.isArray()) {
            String[] values = pValue.split("\\s*,\\s*");
            Object array = Array.newInstance(pType.getComponentType(), values.length);
            for (int i = 0; i < values.length; i++) {
                Array.set(array, i, convert(values[i], pType.getComponentType()));
            }
            return array;
        }
        if (pValue.startsWith("/")) {
            return lookup(pValue);
        }
        if (pType == int.class || pType == Integer.class) {
            return Integer.valueOf(pValue);
        }
        if (pType == boolean.class || pType == Boolean.class) {
            return Boolean.valueOf(pValue);
        }
        return pValue;
    }
}
