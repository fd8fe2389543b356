package com.drasatia.swing;

/**
 * Stand-in for the Studio's UI initialisation steps, run in this order by SwingHelper.initialize.
 */
public interface UIInitSequence {

    void initModels();

    void initCommands();

    void initComponents();

    void initListeners();

    void initLayout();

    void initState();
}
