package neo.xredsys.api;

import neo.xredsys.content.type.ArticleType;

import nu.xom.Element;
import nu.xom.Elements;

/**
 * Stand-in for the content engine's article, read from an &lt;article&gt; element of the content
 * store: id, type, publication and url attributes, and one &lt;field name="…"&gt; per value.
 */
public class Article {

    private final Element mElement;

    private final ArticleType mArticleType;

    public Article(Element pElement, ArticleType pArticleType) {
        mElement = pElement;
        mArticleType = pArticleType;
    }

    public int getId() {
        return Integer.parseInt(mElement.getAttributeValue("id"));
    }

    public ArticleType getArticleType() {
        return mArticleType;
    }

    public int getOwnerPublicationId() {
        return Integer.parseInt(mElement.getAttributeValue("publication"));
    }

    public String getUrl() {
        return mElement.getAttributeValue("url");
    }

    /**
     * Returns the text of the named field, or null when the article has no such field.
     */
    public Object getFieldValue(String pName) {
        Elements fields = mElement.getChildElements("field");
        for (int i = 0; i < fields.size(); i++) {
            if (pName.equals(fields.get(i).getAttributeValue("name"))) {
                return fields.get(i).getValue();
            }
        }
        return null;
    }
}
