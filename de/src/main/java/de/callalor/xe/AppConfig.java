package de.callalor.xe;

import de.callalor.xe.tools.StringUtil;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * This class is a singleton that will provide basic parameters for
 * common things applications usually have to know, e.g. where to load
 * custom plugins, where to save it's own config files or where to find
 * schema files (must be present for certain features). It also enables
 * plugins to store their own configuration parameters by providing
 * access to a global pool of properties.
 */
public class AppConfig {

  /**
   * Created eagerly when the class loads. The constructor's folder creation and property file I/O
   * therefore run before the first getInstance call returns.
   */
  private static AppConfig instance = new AppConfig();

  private String schemaDir = "schemas"; // basic schema dir
  private String documentDir = "documents"; // default document dir

  private String indents = ""; // indentation or not
  private String enableValidation = ""; // document validation
  private String stopLoadingOnError = ""; // in case of error
  private String antiAlias = ""; // text antialiasing
  private String openLoadedMaximized = ""; // how to open loaded documents
  private String openCreatedMaximized = ""; // how to open newly created docs

  private final String PLUGINDIR = "plugins"; // plugins subfolder
  private final String IMPORTDIR = "import"; // import subfolder
  private final String DOCSDIR = "docs"; // docs subfolder
  private final String TEMPLATES = "templates.xml"; // template file
  private final String LAYOUT_SCHEMA = "free-layout.xsd"; // layout schema
  private final String USERHOMEDIR = ".xmleditor"; // user's home subfolder
  public final static String GLOBAL_PROPERTIES = "xe.properties"; // global properties file
  private final String APPCONFIG = "Application configurator"; // name of appConfigPlugin

  /**
   * Constructor for application config object.
   * It will check for needed folders. Some have to be created on run time, some have to be present.
   */
  protected AppConfig() {

    // check ~/.xmleditor folder; needed for temp cache and storage of global application params
    File userhome = new File(getUserHomeFolderOCS());
    // The .xmleditor folder must exist before the user profile can be written into it.
    if (!userhome.exists()) {
      userhome.mkdirs();
      System.out.println("Created needed '.xmleditor' folder in user's home directory");
    }

    // Order matters. Global properties are loaded before they are stored, so keys already in the
    // file are written back rather than dropped. loadUserProperties sets schemaDir and
    // documentDir, which the File objects below read.
    loadApplicationProperties(); // loads app props
    saveApplicationProperties(); // saves app props; existing props don't get touched!
    loadUserProperties(); // ensures the existence of default required pros

    // Holds the profile's absolute path, or the relative "schemas" default when loading the
    // profile failed.
    File schema = new File(schemaDir);
    File doc = new File(documentDir);
    File plugins = new File(getPluginFolder());
    File imp = new File(getImportFolder());

    // ensure the creation of required dirs and write about that to console

    if (!schema.exists()) {
      // mkdir creates only the last path element, and its result is not checked.
      schema.mkdir();
      System.out.println("Created needed 'schema' folder in working directory");
    }

    if (!doc.exists()) {
      doc.mkdir();
      System.out.println("Created needed 'document' folder in working directory");
    }

    if (!plugins.exists()) {
      plugins.mkdir();
      System.out.println("Created needed 'plugins' folder in working directory");
    }

    if (!imp.exists()) {
      imp.mkdir();
      System.out.println("Created needed 'import' folder in working directory");
    }

    // Selected shadow is blue darkened twice, and the highlight is one step brighter than that
    // shadow.
    defaultSelectedShadowColor = Color.blue.darker().darker();
    defaultSelectedHighColor = defaultSelectedShadowColor.brighter();

    defaultDeselectedShadowColor = Color.white;
    // Color.white.brighter() stays white, because every channel is already 255.
    defaultDeselectedHighColor = defaultDeselectedShadowColor.brighter();

    // Must follow the color setup, since the getters return the fields assigned just above.
    selectionBorder = BorderFactory.createEtchedBorder(getSelectedHighColor(), getSelectedShadowColor());

  }

  /**
   * Save global system properties file in the working directory. It is also
   * called in the constructor of this class on application startup.
   */
  public void saveApplicationProperties() {

    try {
      File props = new File(getWorkingFolder() + File.separator + GLOBAL_PROPERTIES);
      // The file is rewritten with every key currently held in appProps.
      FileOutputStream out = new FileOutputStream(props);
      try {
        appProps.store(out, "Global Application Settings");
      } finally {
        out.close();
      }
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  /**
   * Returns default schema location using concatenation of the application's
   * working directory and a default schema subfolder.
   *
   * @return The default schema directory.
   */
  public String createDefaultSchemaDir() {
    // Absolute form of the "schemas" default. For example, a working folder of /opt/xe gives
    // /opt/xe/schemas.
    return getWorkingFolder() + File.separator + "schemas";
  }

  /**
   * Returns default document location using concatenation of the application's
   * working directory and a default document subfolder.
   *
   * @return The default dcoument directory.
   */
  public String createDefaultDocumentDir() {
    return getWorkingFolder() + File.separator + "documents";
  }

  /**
   * Loads global system properties file (in working directory).
   * If the file is not present, it will be created.
   */
  public void loadApplicationProperties() {
    try {

      File props = new File(getWorkingFolder()
          + File.separator + GLOBAL_PROPERTIES);

      // Creating an empty file first lets the load below succeed on the first start.
      if (!props.exists())
        props.createNewFile(); // creates new file, if it's not there
      // Keys loaded from the file are merged into appProps. Keys already in memory and missing
      // from the file remain.
      FileInputStream in = new FileInputStream(props);
      try {
        appProps.load(in);
      } finally {
        in.close();
      }

    } catch (FileNotFoundException fnfe) {
      System.out.println("[Warning] unable to load global system properties!"); // should not happen
    } catch (IOException ioe) {
      System.out.println("[Warning] unable to load global system properties!"); // shouldn't happen either
    }
  }

  private Properties userProps = new Properties(); // user properties
  private Properties appProps = new Properties(); // plugin properties

  private Border selectionBorder = null;

  private Color defaultSelectedHighColor;
  private Color defaultSelectedShadowColor;
  private Color defaultDeselectedHighColor;
  private Color defaultDeselectedShadowColor;

  /**
   * Sets the color of selected elements and recreates the etched border.
   *
   * @param c color to be set
   */
  public void setSelectedColor(Color c) {
    this.defaultSelectedShadowColor = c;
    // A null c throws NullPointerException. For black, Color.brighter returns (3,3,3), not black.
    this.defaultSelectedHighColor = c.brighter();
    selectionBorder = BorderFactory.createEtchedBorder(getSelectedHighColor(), getSelectedShadowColor());
  }

  /**
   * Sets the color of deselected elements and recreates the etched border.
   *
   * @param c color to be set
   */
  public void setDeselectedColor(Color c) {
    this.defaultDeselectedShadowColor = c;
    this.defaultDeselectedHighColor = c.brighter();
    selectionBorder = BorderFactory.createEtchedBorder(getSelectedHighColor(), getSelectedShadowColor());
  }

  /**
   * Getter for property of selected highlight color.
   *
   * @return Value of property defaultSelectedHighColor.
   */
  public Color getSelectedHighColor() {
    return defaultSelectedHighColor;
  }

  /**
   * Getter for property of selected shadow color.
   *
   * @return Value of property defaultSelectedShadowColor.
   */
  public Color getSelectedShadowColor() {
    return defaultSelectedShadowColor;
  }

  /**
   * Getter for property of deselected highlight color.
   *
   * @return Value of property defaultDeselectedHighColor.
   */
  public Color getDeselectedHighColor() {
    return defaultDeselectedHighColor;
  }

  /**
   * Getter for property of deselected shadow color.
   *
   * @return Value of property defaultDeselectedShadowColor.
   */
  public Color getDeselectedShadowColor() {
    return defaultDeselectedShadowColor;
  }

  /**
   * Returns folder location in which schema files are stored. In this
   * folder other schema files - e.g. for layout stuff - are expected.
   *
   * @return The schemaFolder.
   */
  public String getSchemaFolder() {
    // Returns null if the profile lacks the key, which only happens when loading the profile
    // failed.
    return userProps.getProperty(SCHEMADIR_KEY);
  }

  /**
   * Returns default document directory, from which documents
   * should be loaded and saved as default. Files are not required
   * to be saved there, but it's default location.
   *
   * @return The documentFolder.
   */
  public String getDocumentFolder() {
    return userProps.getProperty(DOCUMENTDIR_KEY);
  }

  /**
   * Returns plugin folder path below the working directory.
   *
   * @return The pluginFolder.
   */
  public String getPluginFolder() {
    return getWorkingFolder() + File.separator + PLUGINDIR;
  }

  /**
   * Returns import folder location. It also contains the template file!
   *
   * @return The importFolder.
   */
  public String getImportFolder() {
    return getWorkingFolder() + File.separator + IMPORTDIR;
  }

  /**
   * Returns internal documentation folder relative to current working directory.
   *
   * @return The docsFolder.
   */
  public String getDocsFolder() {
    return getWorkingFolder() + File.separator + DOCSDIR;
  }

  /**
   * Returns true if indentation should be saved / written
   *
   * @return The saveIndents.
   */
  public boolean isSaveIndents() {
    // Only "yes", in any case, means true. The initial "" (before loading, or after an I/O
    // failure) and any other text mean false.
    if (indents.equalsIgnoreCase("yes")) {
      return true;
    }
    return false;
  }

  /**
   * Returns internal path to layout schema file. It's located in the import  folder.
   *
   * @return The layoutSchema value.
   */
  public String getLayoutSchema() {
    return getImportFolder() + File.separator + LAYOUT_SCHEMA;
  }

  /**
   * Return path to user properties file.
   *
   * @return The userPropertiesFile.
   */
  public String getUserPropertiesFile() {
    // Resolves to <user home>/.xmleditor/.profile.
    return getUserHomeFolderOCS() + File.separator + ".profile";
  }

  /**
   * Gets working directory of current VM instance. This is needed to get
   * such things a plugins and according template file locations.
   *
   * @return The workingFolderFile Path.
   */
  public String getWorkingFolder() {
    // user.dir is the JVM start directory. The plugin, import, docs and template paths all derive
    // from it.
    return new File(System.getProperty("user.dir")).getAbsolutePath();
  }

  /**
   * Returns an absolute path to user's home directory, which is user context
   * dependant. Backslashes will be changed to slashes for convinience.
   *
   * @return The userHomeFolder.
   */
  public String getUserHomeFolder() {
    // Only the home part is normalized. A File.separator appended later may still be a backslash,
    // for example "C:/Users/x\.xmleditor".
    return StringUtil.replace(System.getProperty("user.home"), "\\", "/");
  }

  /**
   * Returns an absolute path to user's .xmleditor home directory, which is user context
   * dependant.
   *
   * @return The userHomeFolder.
   */
  public String getUserHomeFolderOCS() {
    return getUserHomeFolder() + File.separator + USERHOMEDIR;
  }

  /**
   * Returns internal path to template file. It's located in the import  folder.
   *
   * @return The templates value.
   */
  public String getTemplates() {
    return getImportFolder() + File.separator + TEMPLATES;
  }

  /**
   * Instance getter (constructor is protected!)
   *
   * @return The instance value.
   */
  public static AppConfig getInstance() {
    return instance;
  } // end getinstance()

  /**
   * Returns application property of user profile. These properties are stored on
   * a per user base
   *
   * @return User property
   */
  public String getUserProperty(String name) {
    // Returns null for an absent name. This class gives userProps no defaults.
    return (String) userProps.get(name);
  }

  /**
   * Sets application property of user profile and saves the user properties.
   * These properties are stored on a per user base
   */
  public void setUserProperty(String name, String value) {
    userProps.setProperty(name, value);
    // Each single set rewrites the whole profile file.
    saveUserProperties();
  }

  /**
   * Returns application property of system profile. These properties are global
   * for all users. Note that these properties should be only overwritten, if
   * you decide to write a custom setup procedure.
   *
   * @return Application property
   */
  public String getApplicationProperty(String name) {
    return (String) appProps.get(name);
  }

  /**
   * Sets application property of system profile and saves the global properties.
   * These properties are global for all users. Note that these properties should
   * be only overwritten, if you decide to write a custom setup procedure.
   */
  public void setApplicationProperty(String name, String value) {
    appProps.setProperty(name, value);
    saveApplicationProperties();
  }

  /**
   * Returns the named property; if it is absent, it is set to the default value,
   * which is then returned.
   *
   * @return The property value.
   */
  public String getOrCreateProperty(Properties props, String name, String defaultValue) {
    // An existing empty value counts as present and is returned. A default is stored only in
    // memory here, not written to disk.
    String value = props.getProperty(name);
    if (value != null) {
      return value;
    }
    props.setProperty(name, defaultValue);
    return defaultValue;
  }

  /**
   * Loads configuration file of user. Nothing much to do here ^^
   */
  public void loadUserProperties() {
    // Any I/O failure skips every default below. The flag fields then stay "", which reads as
    // false, and schemaDir and documentDir keep their relative defaults.
    try {
      File props = new File(getUserPropertiesFile());
      if (props.exists()) {
        FileInputStream in = new FileInputStream(props);
        try {
          userProps.load(in);
        } finally {
          in.close();
        }
      } else {
        // On first start the empty profile is written before the defaults are filled in. Those
        // defaults reach the file only at the next saveUserProperties.
        FileOutputStream fos = new FileOutputStream(props);
        // initial write of properties file
        try {
          userProps.store(fos, "User Properties");
        } finally {
          fos.close();
        }
      }

      // these settings have to be checked here!
      indents = getOrCreateProperty(userProps, SAVEINDENTS_KEY, "no");
      enableValidation = getOrCreateProperty(userProps, ENABLEVALIDATION_KEY, "yes");
      stopLoadingOnError = getOrCreateProperty(userProps, STOPLOADING_KEY, "no");
      antiAlias = getOrCreateProperty(userProps, ANTIALIAS_KEY, "no");
      openLoadedMaximized = getOrCreateProperty(userProps, OPENLOADEDDOCSMAX_KEY, "no");
      openCreatedMaximized = getOrCreateProperty(userProps, OPENCREATEDDOCSMAX_KEY, "no");

      // these have to be set and are required for other dependencies!
      schemaDir = getOrCreateProperty(userProps, SCHEMADIR_KEY, createDefaultSchemaDir());
      // These fields feed the folder creation in the constructor.
      documentDir = getOrCreateProperty(userProps, DOCUMENTDIR_KEY, createDefaultDocumentDir());

      // now set the initial look and feel
      getOrCreateProperty(userProps, "lookAndFeel",
          "com.jgoodies.plaf.plastic.Plastic3DLookAndFeel");

    } catch (FileNotFoundException fnfe) {
      // ignored
    } catch (IOException ioe) {
      // ignored
    }
  }

  /**
   * Save user configuration.
   */
  public void saveUserProperties() {
    try {
      File props = new File(getUserPropertiesFile());
      if (!props.exists()) {
        props.createNewFile(); // creates new file, if it's not there
      }
      // Opening the stream truncates the file, and store then writes all current keys.
      FileOutputStream fos = new FileOutputStream(props);
      try {
        userProps.store(fos, "User Properties");
      } finally {
        fos.close();
      }
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  /**
   * Indicates whether loading should stop on errors.
   *
   * @return The stopLoadingOnError value.
   */
  public boolean isStopLoadingOnError() {
    if (stopLoadingOnError.equalsIgnoreCase("yes")) {
      return true;
    }
    return false;
  }

  /**
   * Indicates whether documents should be validated.
   *
   * @return The enableValidation value.
   */
  public boolean isEnableValidation() {
    if (enableValidation.equalsIgnoreCase("yes")) {
      return true;
    }
    return false;
  }

  /**
   * Indicates to endable or disable text antialiasing.
   *
   * @return The antiAliasing.
   */
  public boolean isAntiAlias() {
    if (antiAlias.equalsIgnoreCase("yes")) {
      return true;
    }
    return false;
  }

  /**
   * Returns name of app config plugin
   *
   * @return The appConfigPluginName.
   */
  public String getAppConfigPluginName() {

    return APPCONFIG;
  }

  /**
   * Returns border to be set for selections...
   *
   * @return The selectionBorder.
   */
  public Border getSelectionBorder() {
    return selectionBorder;
  }

  /**
   * Sets selection border to be used.
   *
   * @param selectionBorder The selectionBorder to set.
   */
  public void setSelectionBorder(Border selectionBorder) {
    this.selectionBorder = selectionBorder;
  }

  /**
   * Sets indentation property in file to set value
   *
   * @param indent The indent to set.
   */
  public void setSaveIndents(boolean indent) {
    // The field and the profile file are updated together, so later reads and the next start
    // agree.
    if (indent) {
      indents = "yes";
    } else {
      indents = "no";
    }
    setUserProperty(SAVEINDENTS_KEY, indents);
  }

  /**
   * Sets stop loading on error property in file to set value
   *
   * @param stopLoading The value to set.
   */
  public void setStopLoadingOnError(boolean stopLoading) {
    if (stopLoading) {
      stopLoadingOnError = "yes";
    } else {
      stopLoadingOnError = "no";
    }
    setUserProperty(STOPLOADING_KEY, stopLoadingOnError);
  }

  /**
   * Sets validation property in file to set value
   *
   * @param enableVal The value to set.
   */
  public void setEnableValidation(boolean enableVal) {
    if (enableVal) {
      enableValidation = "yes";
    } else {
      enableValidation = "no";
    }
    setUserProperty(ENABLEVALIDATION_KEY, enableValidation);
  }

  /**
   * Sets AntiAliasing property in file to set value
   *
   * @param AntiA The value to set.
   */
  public void setAntiAlias(boolean AntiA) {
    if (AntiA) {
      antiAlias = "yes";
    } else {
      antiAlias = "no";
    }
    setUserProperty(ANTIALIAS_KEY, antiAlias);
  }

  /**
   * Specify whether loaded documents should be opened maximized.
   *
   * @param max The maximized to set.
   */
  public void setOpenLoadedDocsMaximized(boolean max) {
    if (max) {
      openLoadedMaximized = "yes";
    } else {
      openLoadedMaximized = "no";
    }
    setUserProperty(OPENLOADEDDOCSMAX_KEY, openLoadedMaximized);
  }

  /**
   * Specify whether created documents should be opened maximized.
   *
   * @param max The maximized to set.
   */
  public void setOpenCreatedDocsMaximized(boolean max) {
    if (max) {
      openCreatedMaximized = "yes";
    } else {
      openCreatedMaximized = "no";
    }
    setUserProperty(OPENCREATEDDOCSMAX_KEY, openCreatedMaximized);
  }

  /**
   * Returns whether created documents should be opened maximized.
   *
   * @return The maximized value.
   */
  public boolean isOpenCreatedDocsMaximized() {
    if (openCreatedMaximized.equalsIgnoreCase("yes")) {
      return true;
    }
    return false;
  }

  /**
   * Returns whether loaded documents should be opened maximized.
   *
   * @return The maximized value.
   */
  public boolean isOpenLoadedDocsMaximized() {
    if (openLoadedMaximized.equalsIgnoreCase("yes")) {
      return true;
    }
    return false;
  }

  /**
   * Key strings as written to .profile. Renaming one leaves the values in existing profiles
   * unread.
   */
  public static final String STOPLOADING_KEY = "stopLoadingOnError";
  public static final String ENABLEVALIDATION_KEY = "enableValidation";
  public static final String SAVEINDENTS_KEY = "saveIndents";
  public static final String ANTIALIAS_KEY = "enableAntiAlias";
  public static final String DOCUMENTDIR_KEY = "documentFolder";
  public static final String SCHEMADIR_KEY = "schemaFolder";
  public static final String OPENCREATEDDOCSMAX_KEY = "maximizeLoadedDocuments";
  public static final String OPENLOADEDDOCSMAX_KEY = "maximizeCreatedDocuments";

  // various default property values

  public static final boolean STOPLOADING_DEFAULT = false;
  /**
   * These mirror the "yes"/"no" defaults in loadUserProperties. This class does not read them.
   */
  public static final boolean ENABLEVALIDATION_DEFAULT = true;
  public static final boolean SAVEINDENTS_DEFAULT = false;
  public static final boolean ANTIALIAS_DEFAULT = false;
  public static final boolean OPENCREATEDDOCSMAX_DEFAULT = false;
  public static final boolean OPENLOADEDDOCSMAX_DEFAULT = false;

} // end class AppConfig
