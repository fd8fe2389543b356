package com.drasatia.domain;

import com.drasatia.module.Module;

import java.net.URI;
import java.util.List;

import neo.xredsys.content.type.Field;

/**
 * Stand-in for the Studio's property descriptor, made from a content type's field: its name, its
 * value type (String for every field here) and its modules.
 */
public class PropertyDescriptor {

    private final Field mField;

    public PropertyDescriptor(Field pField) {
        mField = pField;
    }

    public Class<?> getType() {
        return String.class;
    }

    public String getName() {
        return mField.getName();
    }

    /**
     * Returns the field's first module with the given namespace and element name, or null.
     */
    public Module getModule(URI pURI, String pName) {
        List<Module> modules = mField.getModules();
        for (Module module : modules) {
            if (pURI.equals(module.getURI()) && pName.equals(module.getElementName())) {
                return module;
            }
        }
        return null;
    }

    /**
     * Like getModule(URI, String), but the module must also carry the attribute with that value.
     */
    public Module getModule(URI pURI, String pName, String pAttribute, String pValue) {
        Module module = getModule(pURI, pName);
        return module != null && pValue.equals(module.getAttributes().get(pAttribute)) ? module : null;
    }
}
