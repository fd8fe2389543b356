package com.drasatia.studio.browser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Plain stand-in for the Studio's embedded browser, which is a renderer and is not rebuilt. It
 * shows the address it was sent to and lists every script executed on it; its title field stands
 * in for the page title, and Enter there fires titleChanged as a dragged marker would.
 */
public class BrowserComponent {

    private final List<BrowserComponentAdapter> mListeners = new CopyOnWriteArrayList<BrowserComponentAdapter>();

    private final List<String> mExecutedScripts = new CopyOnWriteArrayList<String>();

    private final JPanel mRootPanel = new JPanel(new BorderLayout());

    private final JLabel mLocationLabel = new JLabel(" ");

    private final JTextField mTitleField = new JTextField();

    private final JTextArea mScriptArea = new JTextArea();

    private String mTitle = "";

    public BrowserComponent() {
        mScriptArea.setEditable(false);
        mRootPanel.add(mLocationLabel, BorderLayout.NORTH);
        mRootPanel.add(new JScrollPane(mScriptArea), BorderLayout.CENTER);
        mRootPanel.add(mTitleField, BorderLayout.SOUTH);
        mTitleField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                setTitle(mTitleField.getText());
            }
        });
    }

    public JComponent getRootComponent() {
        return mRootPanel;
    }

    public void addBrowserComponentListener(BrowserComponentAdapter pListener) {
        mListeners.add(pListener);
    }

    public void removeBrowserComponentListener(BrowserComponentAdapter pListener) {
        mListeners.remove(pListener);
    }

    public void setContent(final String pHtml) {
        showLocation(pHtml);
    }

    public void navigate(URI pURI) {
        showLocation(pURI.toString());
        for (BrowserComponentAdapter listener : mListeners) {
            listener.locationChanged(new BrowserComponentEvent(this));
        }
    }

    public void executeJavaScript(final String pScript) {
        mExecutedScripts.add(pScript);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mScriptArea.append(pScript + "\n");
            }
        });
    }

    public List<String> getExecutedScripts() {
        return mExecutedScripts;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Sets the page title, as the page's own script would, and fires titleChanged.
     */
    public void setTitle(String pTitle) {
        mTitle = pTitle;
        for (BrowserComponentAdapter listener : mListeners) {
            listener.titleChanged(new BrowserComponentEvent(this));
        }
    }

    private void showLocation(final String pText) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mLocationLabel.setText(pText);
            }
        });
    }
}
