package neo.xredsys.content.type;

import com.drasatia.module.Module;

import java.util.ArrayList;
import java.util.List;

import nu.xom.Element;
import nu.xom.Elements;

/**
 * Stand-in for the content engine's field definition, read from a content type's
 * &lt;field name="…" type="…"&gt; element; its child elements are the field's modules.
 */
public class Field {

    private final Element mElement;

    public Field(Element pElement) {
        mElement = pElement;
    }

    public String getName() {
        return mElement.getAttributeValue("name");
    }

    public String getType() {
        return mElement.getAttributeValue("type");
    }

    public List<Module> getModules() {
        List<Module> modules = new ArrayList<Module>();
        Elements children = mElement.getChildElements();
        for (int i = 0; i < children.size(); i++) {
            modules.add(new Module(children.get(i)));
        }
        return modules;
    }
}
