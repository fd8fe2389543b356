package neo.xredsys.api;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import neo.xredsys.content.type.ArticleType;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Elements;

/**
 * Stand-in for the content engine's store: the content types and articles held in
 * content/content-types.xml and content/articles.xml on the class path.
 */
public final class ContentStore {

    private ContentStore() {
    }

    public static ArticleType getArticleType(String pName) {
        Elements types = read("content/content-types.xml").getRootElement().getChildElements("content-type");
        for (int i = 0; i < types.size(); i++) {
            if (pName.equals(types.get(i).getAttributeValue("name"))) {
                return new ArticleType(types.get(i));
            }
        }
        return null;
    }

    public static List<Article> getArticles() {
        List<Article> articles = new ArrayList<Article>();
        Elements elements = read("content/articles.xml").getRootElement().getChildElements("article");
        for (int i = 0; i < elements.size(); i++) {
            articles.add(new Article(elements.get(i), getArticleType(elements.get(i).getAttributeValue("type"))));
        }
        return articles;
    }

    private static Document read(String pResource) {
        // The parser is the one beside this class, even inside a web application that has its own.
        Thread thread = Thread.currentThread();
        ClassLoader contextClassLoader = thread.getContextClassLoader();
        thread.setContextClassLoader(ContentStore.class.getClassLoader());
        try {
            InputStream stream = ContentStore.class.getClassLoader().getResourceAsStream(pResource);
            try {
                return new Builder().build(stream);
            } finally {
                stream.close();
                thread.setContextClassLoader(contextClassLoader);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read content store resource " + pResource, e);
        }
    }
}
