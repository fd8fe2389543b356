package com.drasatia.studio.editors;

import com.drasatia.swing.Disposable;
import com.drasatia.swing.UIInitSequence;

import javax.swing.JComponent;

/**
 * Stand-in for the Studio's property editor: the Studio shows its root component.
 */
public interface PropertyEditorUI extends UIInitSequence, Disposable {

    JComponent getRootComponent();
}
