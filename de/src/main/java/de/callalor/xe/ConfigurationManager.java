package de.callalor.xe;

import de.callalor.xe.plugins.DefaultPluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Since storing plugin properties has become a generic task everyone had to deal with,
 * this class has been created to reduce redundancy.
 */
public class ConfigurationManager {

  /**
   * Eager singleton. All owners share one cache of properties sets.
   */
  protected final static ConfigurationManager instance = new ConfigurationManager();

  protected final static String DEFAULT_PROPERTY_FILENAME = ".configuration";

  /**
   * Keyed by properties file path. All instances of one owner class share one Properties object.
   */
  protected HashMap loadedProperties = null;

  /**
   * Sole constructor, which initializes properties cache.
   */
  protected ConfigurationManager() {

    loadedProperties = new HashMap(5);

  }

  /**
   * We're a singleton; here we are.
   *
   * @return The instance of the one and only ConfigurationManager
   */
    public static ConfigurationManager getInstance() {

        return instance;

    }

  /**
   * Retrieves the property from a caller owned set of persistent properties.
   *
   * @param owner The owner of the properties to be queried
   * @param name  The property name to be looked up
   * @param defaultValue in case value is not present, it is created with this value
   * @return The requested default value or property name
   */
  public String getProperty(Object owner, String name, String defaultValue) {

    String prop = getProperty(owner, name);
    if (prop == null) {

      // The default is stored and written to disk, so the first lookup of a missing name creates
      // the file.
      setProperty(owner, name, defaultValue);
      return defaultValue;

    }
    return prop;

  }

  /**
   * Retrieves the property from a caller owned set of persistent properties.
   *
   * @param owner The owner of the properties to be queried
   */
  public String getProperty(Object owner, String name) {

    // Resolving the path calls getPluginPropertyFolder, which runs mkdirs on every lookup, cache
    // hits included.
    String propertyPath = getDefaultPropertyName(owner);
    if (loadedProperties.containsKey(propertyPath)) {

      Properties props = (Properties) loadedProperties.get(propertyPath);
      return props.getProperty(name);

    }

    // no cache hit, load from the file system...
    Properties props = loadProperties(propertyPath);
    // loadProperties has cached this set, so later calls for this path skip the file system.
    return props.getProperty(name);

  }

  /**
   * Sets the property for a caller owned set of persistent properties.
   * Note that setting a property will cause the entire properties set
   * to be written to disk!
   *
   * @param owner The owner of the properties to be queried
   * @param name  The property name to be set
   */
  public void setProperty(Object owner, String name, String value) {

    String propertyPath = getDefaultPropertyName(owner);
    Properties props = null;

    if (loadedProperties.containsKey(propertyPath)) {
      // already cached
      props = (Properties) loadedProperties.get(propertyPath);
      props.setProperty(name, value);

    } else {

      props = loadProperties(propertyPath);
      props.setProperty(name, value);

    }

    // The whole set is rewritten for every single property change.
    saveProperties(propertyPath);

  }

  /**
   * Returns property directory to be used for a specific plugin. It will create
   * such a filename according to <user.home>/.xmleditor/<plugin name>/
   *
   * @return The property filename for passed object
   */
  public String getPluginPropertyFolder(Object owner) {

    String name = owner.getClass().getName();
    DefaultPluginManager pmgr = DefaultPluginManager.getInstance();

    // there might be cases in which the above class is not a plugin.
    // use class name instead in those cases

    String pluginName = pmgr.getPluginNameForClassName(owner.getClass().getName());
    // Owners without a plugin name use their full class name as folder name, for example
    // .xmleditor/de.callalor.xe.AppConfig.
    if (pluginName == null) {

      pluginName = owner.getClass().getName();

    }

    name = AppConfig.getInstance().getUserHomeFolderOCS() + File.separator + pluginName;
    File ppFile = new File(name);
    // Also creates .xmleditor itself if it is missing. The result is not checked.
    ppFile.mkdirs();

    return name;

  }

  /**
   * Returns the filename to be used for the standard property set.
   *
   * @param owner The owner of the configuration
   * @return The name of the properties file
   */
  protected String getDefaultPropertyName(Object owner) {
    return getPluginPropertyFolder(owner) + File.separator + DEFAULT_PROPERTY_FILENAME;
  }

  /**
   * Loads properties from filesystem, stores them in our convenience cache
   * and/or returns them.
   *
   * @param propertyPath The file to be loaded
   * @return The properties isntance loaded from file, or an empty instance
   *                     if the file simply did not exists yet!
   */
  protected Properties loadProperties(String propertyPath) {

    // A missing or unreadable file still yields a cached set, empty or partly read. The next save
    // writes that set over the file.
    Properties props = new Properties();
    try {

      File propFile = new File(propertyPath);
      if (propFile.exists()) {

        FileInputStream in = new FileInputStream(propFile);
        try {
          props.load(in);
        } finally {
          in.close();
        }

      }

    } catch (FileNotFoundException fnf) {
      // it's OK to jsut ignore that oen, since it's simply not there so far...
    } catch (IOException ioex) {
      // in case things are really buggy...
    }

    // store in cache, next time we're called, we win big-time!
    loadedProperties.put(propertyPath, props);

    return props;
  }

  /**
   * Saves properties to file system.
   *
   * @param propertyPath The file name to write the properties set to
   */
  protected void saveProperties(String propertyPath) {

    // The path must already be cached. setProperty guarantees this by loading before saving.
    Properties props = (Properties) loadedProperties.get(propertyPath);

    try {

      File propFile = new File(propertyPath);
      // The path itself is written as the file's header comment.
      FileOutputStream out = new FileOutputStream(propFile);
      try {
        props.store(out, propertyPath);
      } finally {
        out.close();
      }

    } catch (FileNotFoundException fnf) {
      // ignored
    } catch (IOException ioex) {
      // ignored
    }

  }

}
