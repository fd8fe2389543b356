package com.drasatia.swing;

import java.awt.Component;
import java.awt.Container;

/**
 * Stand-in for the Studio's Swing helpers.
 */
public final class SwingHelper {

    private SwingHelper() {
    }

    /**
     * Runs initModels, initCommands, initComponents, initListeners, initLayout and initState in
     * that order.
     */
    public static void initialize(UIInitSequence pSequence) {
        pSequence.initModels();
        pSequence.initCommands();
        pSequence.initComponents();
        pSequence.initListeners();
        pSequence.initLayout();
        pSequence.initState();
    }

    /**
     * Visits every child of the container, and with pRecursive their children too.
     */
    public static void visitChildren(Container pContainer, ComponentVisitor pVisitor, boolean pRecursive) {
        for (Component child : pContainer.getComponents()) {
            pVisitor.visit(child);
            if (pRecursive && child instanceof Container) {
                visitChildren((Container) child, pVisitor, true);
            }
        }
    }

    /**
     * Called once for each visited component.
     */
    public interface ComponentVisitor {
        void visit(Component pComponent);
    }
}
