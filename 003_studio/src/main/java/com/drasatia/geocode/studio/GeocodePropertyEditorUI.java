/*
 * Edits a geocode property by keeping its XML in a GeocodeModel, which also supplies the Swing
 * panel, and syncing that XML with the property binding in both directions. Inbound, a binding
 * value that is a PlainDocument has its full text copied into the model, both when the value
 * changes and whenever that document is edited. Outbound, fireInputEvent writes the model's XML
 * back to the binding as a String. The mEventsEnabled flag, shared by every listener, keeps that
 * write from echoing back into the model. Read-only changes and binding updates enable or disable
 * every component under the panel, and dispose detaches each listener that was attached.
 */
package com.drasatia.geocode.studio;

import com.drasatia.domain.PropertyDescriptor;
import com.drasatia.geocode.plugin.GeocodePluginConstants;
import com.drasatia.geocode.studio.gui.GeocodeModel;
import com.drasatia.module.Module;
import com.drasatia.studio.binding.AbstractPropertyBinding;
import com.drasatia.studio.editors.PropertyEditorUI;
import com.drasatia.swing.DocumentAdapter;
import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.binding.BindingEvent;
import com.drasatia.swing.binding.BindingListener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This is a direct implementation of <code>PropertyEditorUI</code>.
 */
public class GeocodePropertyEditorUI implements PropertyEditorUI {
    protected final Logger mLogger = Logger.getLogger(getClass().getName());

    private JPanel mMainPanel;
    private AbstractPropertyBinding mBinding;
    private Module mRootPluginConfig;

    private GeocodeModel mGeocodeModel;
    /**
     * Cleared only for the duration of fireInputEvent's write. While it is false, document edits,
     * value changes, read-only changes and binding updates are all ignored.
     */
    private boolean mEventsEnabled = true;
    /**
     * The document the adapter is attached to. A value change swaps it for the new one, so only
     * the binding's current document is watched.
     */
    private PlainDocument mDocument;
    private DocumentAdapter mAdapter;
    private PropertyChangeListener mValueChangeListener;
    private PropertyChangeListener mReadOnlyChangeListener;
    private BindingListener<Object> mBindingListener;

    /**
     * The log line reads the content and property descriptors through pBinding, so the binding
     * must be non-null and fully set up.
     */
    public GeocodePropertyEditorUI(AbstractPropertyBinding pBinding) {
        mBinding = pBinding;
        SwingHelper.initialize(this);
        mLogger.fine("Instanted: " + getClass() + " for content-type: " + pBinding.getContentDescriptor().getContentType()
                + ", property: " + pBinding.getPropertyDescriptor().getName());
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return mBinding.getPropertyDescriptor();
    }

    public AbstractPropertyBinding getBinding() {
        return mBinding;
    }

    /**
     * Must run before initComponents and initState, which both use mGeocodeModel. The config
     * module is looked up by plugin URI and editor name only, with no enabled-attribute filter.
     */
    public void initModels() {
        final PropertyDescriptor propertyDescriptor = mBinding.getPropertyDescriptor();

        mRootPluginConfig = propertyDescriptor.getModule(GeocodePluginConstants.PLUGIN_URI, GeocodePluginConstants.GEOCODE_EDITOR);

        // The model gets this editor so it can reach getText, setText, fireInputEvent and the
        // plugin config module.
        mGeocodeModel = new GeocodeModel(this);

    }

    public void initCommands() {
    }

    public void initComponents() {
        // Until this runs, getRootComponent returns null.
        mMainPanel = mGeocodeModel.getMainPanel();
    }

    public void initListeners() {
        // Any insert, remove or change in the watched document re-reads the whole document into
        // the model.
        mAdapter = new DocumentAdapter() {
            @Override
            protected void editHappened(DocumentEvent pDocumentEvent) {
                if (isEventsEnabled()) {
                    setValueFromBinding();
                }
            }
        };

        // Reloads the model from the new value, then moves the document listener from the old
        // document to the new one. Removing it first stops a replaced document from still driving
        // the model. If the new value is not a PlainDocument, the old document is detached but
        // mDocument still points at it.
        mValueChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pEvent) {
                System.out.println("geocode value changed event: " + pEvent);
                if (isEventsEnabled()) {
                    setValueFromBinding();

                    if (mDocument != null) {
                        mDocument.removeDocumentListener(mAdapter);
                    }

                    if (mBinding.getValue() instanceof PlainDocument) {
                        // Only a document is watched; a value of any other type is not.
                        mDocument = (PlainDocument) mBinding.getValue();
                        mDocument.addDocumentListener(mAdapter);
                    }
                }
            }
        };
        // Only the "value" property reaches this listener. "readOnly" is handled separately below.
        mBinding.addPropertyChangeListener("value", mValueChangeListener);

        mReadOnlyChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pEvent) {
                setComponentState();
            }
        };
        // Re-applies the enabled state as soon as the binding flips read-only.
        mBinding.addPropertyChangeListener("readOnly", mReadOnlyChangeListener);

        mBindingListener = new BindingListener<Object>() {
            public void bindingUpdated(BindingEvent<Object> pEvent) {
                setComponentState();
            }
        };
        // Any binding update also re-applies the enabled state, which covers changes that do not
        // arrive as a "readOnly" property event.
        mBinding.addBindingListener(mBindingListener);
    }

    /**
     * Every component visited gets the same state, enabled exactly when the binding is writable.
     * This is skipped while fireInputEvent is writing.
     */
    private void setComponentState() {
        if (isEventsEnabled()) {
            SwingHelper.visitChildren(getRootComponent(), new SwingHelper.ComponentVisitor() {
                public void visit(Component pComponent) {
                    pComponent.setEnabled(!mBinding.isReadOnly());
                }
            }, true);
        }
    }


    /**
     * Copies the text from offset 0 to getLength, so the model receives the whole document. A
     * value that is not a PlainDocument, such as the String set by fireInputEvent, leaves the
     * model unchanged.
     */
    private void setValueFromBinding() {
        if (mBinding.getValue() instanceof PlainDocument) {
            final PlainDocument fieldXMLDoc = (PlainDocument) mBinding.getValue();
            final String fieldXML;
            try {
                fieldXML = fieldXMLDoc.getText(0, fieldXMLDoc.getLength());
                if (mLogger.isLoggable(Level.FINE)) {
                    mLogger.fine("Found existing geocode xml: " + fieldXML);
                }
                mGeocodeModel.setStoredXml(fieldXML);

            } catch (BadLocationException badLocEx) {
                // On failure the model keeps its previous XML.
                mLogger.log(Level.SEVERE, "Unable to get geofield xml", badLocEx);
            }
        }
    }


    public void initLayout() {
    }

    /**
     * Loads the XML before the enabled state is applied, so the panel shows the stored value
     * whether or not it is editable.
     */
    public void initState() {
        setValueFromBinding();
        setComponentState();
    }

    public JComponent getRootComponent() {
        return mMainPanel;
    }

    /**
     * The null checks let dispose run even when initListeners never did. The adapter is removed
     * only from the document it was last attached to.
     */
    public void dispose() {
        if (mBindingListener != null) {
            mBinding.removeBindingListener(mBindingListener);
        }
        if (mReadOnlyChangeListener != null) {
            mBinding.removePropertyChangeListener("readOnly", mReadOnlyChangeListener);
        }
        if (mValueChangeListener != null) {
            mBinding.removePropertyChangeListener("value", mValueChangeListener);
        }
        if (mDocument != null && mAdapter != null) {
            mDocument.removeDocumentListener(mAdapter);
        }
    }

    public String getText() {
        return mGeocodeModel.getStoredXml();
    }

    /**
     * Counts characters of the model's stored XML, matching what getText returns.
     */
    public int getLength() {
        return mGeocodeModel.getStoredXml().length();
    }

    public void setText(String text) {
        mGeocodeModel.setStoredXml(text);
    }


    public Module getPluginConfigModule() {
        return mRootPluginConfig;
    }

    /**
     * Turning events off around setValue means the value-change event it fires is ignored, so the
     * model is not reloaded from the binding mid-write.
     */
    public void fireInputEvent() {
        final String fieldXML = mGeocodeModel.getStoredXml();
        if (mLogger.isLoggable(Level.FINE)) {
            mLogger.fine("updating binding value with xml: " + fieldXML);
        }
        //disable listeners while updating the binding to prevent a feedback loop
        setEventsEnabled(false);
        mBinding.setValue(fieldXML);
        setEventsEnabled(true);

    }

    protected void setEventsEnabled(boolean pValue) {
        mEventsEnabled = pValue;
    }

    public boolean isEventsEnabled() {
        return mEventsEnabled;
    }

}
