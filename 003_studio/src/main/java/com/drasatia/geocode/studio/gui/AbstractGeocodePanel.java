package com.drasatia.geocode.studio.gui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Base panel for the geocode GUI, providing i18n strings from a
 * ResourceBundle.
 */
public abstract class AbstractGeocodePanel extends JPanel {

  /**
   * The ResourceBundle read for i18n. 
   */
  private ResourceBundle mResourceBundle;
  
  /**
   * The Logger instance
   */
  protected Logger mLogger = Logger.getLogger(getClass().getName());


  /**
   * Constructor. Loads the resource bundle for this
   * GUI panel using the default resource path.
   */
  public AbstractGeocodePanel() {
    // getDefaultResourcePath() can be overridden and runs here, during super-construction. An
    // override must not rely on its own subclass's fields, which are not yet initialised.
    initResourceBundle(getDefaultResourcePath(), true);
  }

  /**                                             
   * Constructor. Loads the resource bundle for this GUI panel using
   * the provided resourcepath. If the flag fallBack is set to true
   * then the system will load English resource bundle.
   * 
   * In case pResourcePath == null or empty then the default
   * resource bundle path will be used.
   * 
   * @param pResourcePath Path to the ResourceBundle to load
   *                      for this GUI Panel.
   * 
   * @param pFallBack flag indicating if English resource bundle
   *                  should be loaded in case the specified
   *                  resource bundle is not found.
   */
  public AbstractGeocodePanel(String pResourcePath, boolean pFallBack) {
    // A whitespace-only path is treated like null and uses the default path.
    if (pResourcePath == null || pResourcePath.trim().equals("")) {
      initResourceBundle(getDefaultResourcePath(), pFallBack);      
    } else {
      initResourceBundle(pResourcePath, pFallBack);      
    }
  }


  /**
   * Returns the default ResourceBundle path, which should
   * be subclassed.
   */
  protected String getDefaultResourcePath() {
    // Uses the runtime class name, so each subclass looks up a bundle named after its own fully
    // qualified class.
    return getClass().getName();
  }
  
  
  /**
   * Method used to initialize the ResourceBundle for the GUI panel
   * call.
   * 
   * @param pResourcePath
   * @param pFallBack Flag indicating if fallback resource bundle should be used; English 
   */
  private void initResourceBundle(String pResourcePath, boolean pFallBack) {
    
    // Try to load the specified ResourceBundle
    try {
      if (mLogger.isLoggable(Level.FINE)) {
        mLogger.fine("Loading resource bundle: " + pResourcePath);
      }
      // getBundle already tries less specific locales and the base bundle for the default locale.
      // The English retry below only runs when that whole lookup failed.
      mResourceBundle = ResourceBundle.getBundle(pResourcePath, Locale.getDefault());      
    } catch (MissingResourceException mrEx) {
      mLogger.warning("unable to find resource bundle: " + pResourcePath + " for Locale: " + Locale.getDefault());
      if (mLogger.isLoggable(Level.FINE)) {
        mLogger.log(Level.FINE, "Stacktrace:", mrEx);
      }      
    }
    
    // mResourceBundle stays null when this lookup is skipped or also fails.
    if (pFallBack && mResourceBundle == null) {
      
      // Try to load default ResourceBundle which is English
      mLogger.fine("Loading default resource bundle [EN]");
      try {
        mResourceBundle = ResourceBundle.getBundle(pResourcePath, Locale.ENGLISH);      
      } catch (MissingResourceException mrEx) {
        mLogger.log(Level.WARNING, "unable to find default resource bundle: " + pResourcePath, mrEx);
        if (mLogger.isLoggable(Level.FINE)) {
          mLogger.log(Level.FINE, "Stacktrace:", mrEx);
        }
      }
    }
  }

  /**
   * Is responsible for fetching a String based on the key.
   * 
   * @param pKey String to retrieve
   * @return the String for the key, or null if the key or the bundle is missing
   */
  public String getString(String pKey) {
    // A missing key gives null rather than an exception, so callers must handle a null label text.
    if (mResourceBundle == null) {
      return null;
    }
    try {
      return mResourceBundle.getString(pKey);
    } catch (MissingResourceException mrEx) {
      if (mLogger.isLoggable(Level.FINE)) {
        mLogger.log(Level.FINE, "No key: " + pKey + " found in ResourceBundle", mrEx);
      }
      return null;
    }
  }

  /**
   * Same method as {@link #getString(String)}, except this will replace
   * any argument-array containing {n} where n is a the index. 
   * eg. 'You at {0}, are really important to {1}'
   * 
   * @param pKey String to retrieve
   * @param pArgs Replace the index position with the argument.
   * 
   * @return String for the key
   */
  public String getString(String pKey, String[] pArgs) {
    // Unlike getString(String), a missing key here yields "" rather than null.
    String string = getString(pKey);
    if (string == null) {
      return "";
    }
    // pArgs must not be null. Null entries are replaced with "" in the caller's own array.
    for (int i = 0; i < pArgs.length; i++) {
      if (pArgs[i] == null) {
        pArgs[i] ="";
      }
      // Every "{i}" is replaced by argument i, taken literally. For example, "From {0} to {1}"
      // with {"1", "5"} gives "From 1 to 5".
      string = string.replace("{" + i + "}", pArgs[i]);
    }     
    return string;
  }
}
