package com.drasatia.standin;

import com.drasatia.domain.ContentDescriptor;
import com.drasatia.domain.PropertyDescriptor;
import com.drasatia.studio.binding.AbstractPropertyBinding;
import com.drasatia.studio.editors.PropertyEditorUI;
import com.drasatia.studio.editors.spi.PropertyEditorSpi;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ServiceLoader;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import com.drasatia.swing.DocumentAdapter;

import neo.xredsys.api.Article;
import neo.xredsys.api.ContentStore;
import neo.xredsys.content.type.ArticleType;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.TaskService;

/**
 * Stand-in for the Studio host program, only the part that hosts a property editor: it reads a
 * content type of the content store, binds its com.drasatia.geocode field to the stored value of
 * the first article of that type, finds the editor through ServiceLoader and supports(), shows
 * its root component in a frame and prints each new field value to standard output.
 * Start: StudioHost [content type, default geoarticle] [--read-only].
 */
public final class StudioHost {

    private StudioHost() {
    }

    public static void main(String[] pArgs) throws Exception {
        String contentType = "geoarticle";
        boolean readOnly = false;
        for (String arg : pArgs) {
            if ("--read-only".equals(arg)) {
                readOnly = true;
            } else {
                contentType = arg;
            }
        }
        final String title = "Studio stand-in: " + contentType;
        final AbstractPropertyBinding binding = createBinding(contentType, readOnly);
        printValues(binding);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame(title);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(new JScrollPane(createEditor(binding).getRootComponent()));
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    /**
     * A binding of the type's com.drasatia.geocode field, holding the field's value in the first
     * article of that type.
     */
    public static AbstractPropertyBinding createBinding(String pContentType, boolean pReadOnly) {
        ArticleType type = ContentStore.getArticleType(pContentType);
        PropertyDescriptor descriptor = new PropertyDescriptor(type.getField("com.drasatia.geocode"));
        AbstractPropertyBinding binding = new AbstractPropertyBinding(new ContentDescriptor(pContentType), descriptor) {
        };
        for (Article article : ContentStore.getArticles()) {
            if (article.getArticleType() != null && pContentType.equals(article.getArticleType().getName())) {
                binding.setValue(article.getFieldValue(descriptor.getName()));
                break;
            }
        }
        binding.setReadOnly(pReadOnly);
        return binding;
    }

    /**
     * Creates the editor of the first PropertyEditorSpi that supports the bound property.
     */
    public static PropertyEditorUI createEditor(AbstractPropertyBinding pBinding) {
        ApplicationContext context = Application.getInstance().getContext();
        synchronized (StudioHost.class) {
            if (context.getTaskService("secondary") == null) {
                context.addTaskService(new TaskService("secondary"));
            }
        }
        for (PropertyEditorSpi spi : ServiceLoader.load(PropertyEditorSpi.class)) {
            if (spi.supports(pBinding.getPropertyDescriptor())) {
                return spi.createPropertyEditor(pBinding, null);
            }
        }
        throw new IllegalStateException("No property editor supports " + pBinding.getPropertyDescriptor().getName());
    }

    private static void printValues(final AbstractPropertyBinding pBinding) {
        final DocumentAdapter printer = new DocumentAdapter() {
            protected void editHappened(DocumentEvent pEvent) {
                Document document = pEvent.getDocument();
                try {
                    if (pEvent.getType() == DocumentEvent.EventType.INSERT) {
                        System.out.println("New value of " + pBinding.getPropertyDescriptor().getName() + ": "
                                + document.getText(0, document.getLength()));
                    }
                } catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        ((Document) pBinding.getValue()).addDocumentListener(printer);
        pBinding.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pEvent) {
                ((Document) pEvent.getOldValue()).removeDocumentListener(printer);
                ((Document) pEvent.getNewValue()).addDocumentListener(printer);
            }
        });
    }
}
