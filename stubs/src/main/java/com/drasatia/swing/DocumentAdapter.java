package com.drasatia.swing;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Stand-in for the Studio's document adapter: every document event calls editHappened.
 */
public abstract class DocumentAdapter implements DocumentListener {

    public void insertUpdate(DocumentEvent pEvent) {
        editHappened(pEvent);
    }

    public void removeUpdate(DocumentEvent pEvent) {
        editHappened(pEvent);
    }

    public void changedUpdate(DocumentEvent pEvent) {
        editHappened(pEvent);
    }

    protected abstract void editHappened(DocumentEvent pEvent);
}
