package com.drasatia.studio.binding;

import com.drasatia.domain.ContentDescriptor;
import com.drasatia.domain.PropertyDescriptor;
import com.drasatia.swing.binding.BindingEvent;
import com.drasatia.swing.binding.BindingListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Stand-in for the Studio's binding of a content property to its editor. The value is a
 * PlainDocument: setValue with a document replaces it (a "value" change), setValue with text
 * replaces the document's text.
 */
public abstract class AbstractPropertyBinding {

    private final PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);

    private final List<BindingListener<Object>> mBindingListeners = new CopyOnWriteArrayList<BindingListener<Object>>();

    private final ContentDescriptor mContentDescriptor;

    private final PropertyDescriptor mPropertyDescriptor;

    private PlainDocument mDocument = new PlainDocument();

    private boolean mReadOnly;

    protected AbstractPropertyBinding(ContentDescriptor pContentDescriptor, PropertyDescriptor pPropertyDescriptor) {
        mContentDescriptor = pContentDescriptor;
        mPropertyDescriptor = pPropertyDescriptor;
    }

    public ContentDescriptor getContentDescriptor() {
        return mContentDescriptor;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return mPropertyDescriptor;
    }

    public Object getValue() {
        return mDocument;
    }

    public void setValue(Object pValue) {
        if (pValue instanceof PlainDocument) {
            PlainDocument oldDocument = mDocument;
            mDocument = (PlainDocument) pValue;
            mChangeSupport.firePropertyChange("value", oldDocument, mDocument);
            for (BindingListener<Object> listener : mBindingListeners) {
                listener.bindingUpdated(new BindingEvent<Object>(this));
            }
            return;
        }
        try {
            mDocument.replace(0, mDocument.getLength(), pValue == null ? "" : pValue.toString(), null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    public void setReadOnly(boolean pReadOnly) {
        boolean oldReadOnly = mReadOnly;
        mReadOnly = pReadOnly;
        mChangeSupport.firePropertyChange("readOnly", oldReadOnly, pReadOnly);
    }

    public void addPropertyChangeListener(String pProperty, PropertyChangeListener pListener) {
        mChangeSupport.addPropertyChangeListener(pProperty, pListener);
    }

    public void removePropertyChangeListener(String pProperty, PropertyChangeListener pListener) {
        mChangeSupport.removePropertyChangeListener(pProperty, pListener);
    }

    public void addBindingListener(BindingListener<Object> pListener) {
        mBindingListeners.add(pListener);
    }

    public void removeBindingListener(BindingListener<Object> pListener) {
        mBindingListeners.remove(pListener);
    }
}
