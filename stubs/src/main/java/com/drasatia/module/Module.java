package com.drasatia.module;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;

/**
 * Stand-in for the host's configuration module: an XML element of the content type or plug-in
 * configuration, read through XOM.
 */
public class Module {

    private final Element mElement;

    public Module(Element pElement) {
        mElement = pElement;
    }

    public URI getURI() {
        return URI.create(mElement.getNamespaceURI());
    }

    public String getElementName() {
        return mElement.getLocalName();
    }

    public Map<String, String> getAttributes() {
        Map<String, String> attributes = new HashMap<String, String>();
        for (int i = 0; i < mElement.getAttributeCount(); i++) {
            attributes.put(mElement.getAttribute(i).getLocalName(), mElement.getAttribute(i).getValue());
        }
        return attributes;
    }

    public String getContent() {
        return mElement.getValue().trim();
    }

    /**
     * Returns the first child module with the given namespace and name, or null.
     */
    public Module getModule(URI pURI, String pName) {
        Elements children = mElement.getChildElements(pName, pURI.toString());
        return children.size() == 0 ? null : new Module(children.get(0));
    }

    @Override
    public String toString() {
        return mElement.toXML();
    }
}
