package neo.xredsys.content.search;

import com.drasatia.lucy.search.builder.AbstractQueryBuilder;
import com.drasatia.search.index.IndexerPlugin;
import com.drasatia.search.index.Value;
import com.drasatia.search.index.spi.IndexerPluginSpi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import neo.util.StringUtil;
import neo.xredsys.api.Article;
import neo.xredsys.api.ContentStore;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * Stand-in for the content engine's search engine. At creation it indexes every article of the
 * ContentStore into an in-memory Lucene index: id, title, url and publication, plus the values of
 * every IndexerPluginSpi found by ServiceLoader (key + "_double" for NUMBER values, key + "_text"
 * for BASIC ones). A search must match the search string (over the title), the publicationIds
 * parameter and the clause of each configured query builder.
 */
public class SearchEngine {

    private static final Version VERSION = Version.LUCENE_4_10_4;

    private final Analyzer mAnalyzer = new StandardAnalyzer();

    private final RAMDirectory mDirectory = new RAMDirectory();

    private AbstractQueryBuilder[] mQueryBuilders = new AbstractQueryBuilder[0];

    public SearchEngine() throws Exception {
        List<IndexerPlugin> plugins = new ArrayList<IndexerPlugin>();
        for (IndexerPluginSpi spi : ServiceLoader.load(IndexerPluginSpi.class)) {
            plugins.add(spi.createPluginIndexer());
        }
        IndexWriter writer = new IndexWriter(mDirectory, new IndexWriterConfig(VERSION, mAnalyzer));
        for (Article article : ContentStore.getArticles()) {
            writer.addDocument(toDocument(article, plugins));
        }
        writer.close();
    }

    private Document toDocument(Article pArticle, List<IndexerPlugin> pPlugins) {
        Document document = new Document();
        document.add(new StringField("id", Integer.toString(pArticle.getId()), Store.YES));
        document.add(new StringField("publication", Integer.toString(pArticle.getOwnerPublicationId()), Store.YES));
        document.add(new StringField("url", String.valueOf(pArticle.getUrl()), Store.YES));
        document.add(new TextField("title", String.valueOf(pArticle.getFieldValue("title")), Store.YES));
        for (IndexerPlugin plugin : pPlugins) {
            Map<String, Value> values = plugin.getAdditionalIndexedFields(pArticle);
            if (values == null) {
                continue;
            }
            for (Map.Entry<String, Value> entry : values.entrySet()) {
                if (entry.getValue().getType() == Value.Type.NUMBER) {
                    document.add(new StringField(entry.getKey() + "_double", entry.getValue().getValue(), Store.YES));
                } else {
                    document.add(new TextField(entry.getKey() + "_text", entry.getValue().getValue(), Store.YES));
                }
            }
        }
        return document;
    }

    public void setQueryBuilders(AbstractQueryBuilder[] pQueryBuilders) {
        mQueryBuilders = pQueryBuilders;
    }

    public SearchResult search(Expression pExpression) {
        try {
            QueryParser parser = new QueryParser(VERSION, "title", mAnalyzer);
            parser.setAllowLeadingWildcard(true);
            BooleanQuery query = new BooleanQuery();
            query.add(new MatchAllDocsQuery(), Occur.MUST);
            if (!StringUtil.isEmpty(pExpression.getSearchString())) {
                query.add(parser.parse(pExpression.getSearchString()), Occur.MUST);
            }
            int[] publicationIds = (int[]) pExpression.getParameter("publicationIds");
            if (publicationIds != null) {
                BooleanQuery publications = new BooleanQuery();
                for (int publicationId : publicationIds) {
                    publications.add(new TermQuery(new Term("publication", Integer.toString(publicationId))), Occur.SHOULD);
                }
                query.add(publications, Occur.MUST);
            }
            for (AbstractQueryBuilder builder : mQueryBuilders) {
                BooleanClause clause = builder.createClause(pExpression);
                // The builder's own query types may only render as text, so the text is parsed.
                query.add(parser.parse(clause.getQuery().toString()), clause.getOccur());
            }
            IndexSearcher searcher = new IndexSearcher(DirectoryReader.open(mDirectory));
            SearchResult result = new SearchResult();
            for (ScoreDoc scoreDoc : searcher.search(query, pExpression.getMaxSearchRows()).scoreDocs) {
                Document document = searcher.doc(scoreDoc.doc);
                result.getHits().add(new SearchResult.Hit(document.get("id"), document.get("title"), document.get("url")));
            }
            searcher.getIndexReader().close();
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("Search failed", e);
        }
    }
}
