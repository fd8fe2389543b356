package neo.xredsys.content.type;

import nu.xom.Element;
import nu.xom.Elements;

/**
 * Stand-in for the content engine's article type, read from a &lt;content-type name="…"&gt;
 * element of the content store.
 */
public class ArticleType {

    private final Element mElement;

    public ArticleType(Element pElement) {
        mElement = pElement;
    }

    public String getName() {
        return mElement.getAttributeValue("name");
    }

    /**
     * Returns the field with the given name, or null when the type has none.
     */
    public Field getField(String pName) {
        Elements fields = mElement.getChildElements("field");
        for (int i = 0; i < fields.size(); i++) {
            if (pName.equals(fields.get(i).getAttributeValue("name"))) {
                return new Field(fields.get(i));
            }
        }
        return null;
    }
}
