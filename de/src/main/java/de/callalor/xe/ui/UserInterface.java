package de.callalor.xe.ui;

import com.jgoodies.clearlook.ClearLookManager;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;
import com.l2fprod.gui.plaf.skin.SkinUtils;

import de.callalor.xe.AppConfig;
import de.callalor.xe.ui.aa.AntiAliasSwingUIFactory;

import java.awt.Font;
import java.io.File;

import javax.swing.UIManager;

/**
   Singleton-Class that manages the Application's UI
*/
public class UserInterface {

  // instance of this class
  private static UserInterface instance = new UserInterface();

  // Menu Font
  private Font menuFont = new Font("Dialog", Font.PLAIN, 12);

  // Outliner-Tree Font
  private Font outlinerFont = new Font("Tahoma", Font.PLAIN, 11);

  // Outliner-Tree Font - Bold
  private Font outlinerBoldFont = new Font("Tahoma", Font.BOLD, 11);

  // Dialog Default
  private Font dialogFont = new Font("Dialog", Font.PLAIN, 12);

  // Dialog Default - Bold
  private Font dialogFontBold = new Font("Dialog", Font.BOLD, 12);
  
  // Font Resource Tree
  private Font treeFont = new Font("Tahoma", Font.PLAIN, 11);
    
  /** Constants */
  public static final String LOOKNFEEL_KEY= "lookAndFeel";
  /**
   * Aqua is matched as a plain name, not a class name. init and setLookAndFeel load it as a SkinLF
   * theme pack instead of going through UIManager.
   */
  public static final String LOOKNFEEL_AQUA= "Aqua";
  public static final String LOOKNFEEL_SKINLF= "SkinLF";
  /**
   * Display name under which installLookAndFeels registers the Plastic 3D class. The stored
   * property must hold the class name below, not this name, for ClearLook to be installed.
   */
  public static final String LOOKNFEEL_JGOODIES= "JGoodies Plastic 3D";
  public static final String LOOKNFEEL_JGOODIES_CLASS= "com.jgoodies.plaf.plastic.Plastic3DLookAndFeel";

  /**
   * These carry the same values as the JGoodies name and class constants above.
   */
  public static final String LOOKNFEEL_NAME_DEFAULT= "JGoodies Plastic 3D";
  public static final String LOOKNFEEL_DEFAULT= "com.jgoodies.plaf.plastic.Plastic3DLookAndFeel";
  
  /**
   * Helper Method for the AquaThemePath which is variable because
   * it depends on the User WorkingFolder
   *
   * @return AquaThemePath
   */
  public String getAquaThemePath() {
    // Built from the working folder on every call with a '/' separator. For example, working
    // folder /home/u gives /home/u/import/aquathemepack.zip.
    return (AppConfig.getInstance().getWorkingFolder() + "/import/aquathemepack.zip");
  }  
   
  /**
   * initializes the Userinterface with the look and feel from the user properties
   */
  public void init() {
     // Registers the Plastic 3D entry with UIManager. Setting a look and feel by class name
     // further down loads the class directly either way.
     installLookAndFeels();
     String lnfprop = AppConfig.getInstance().getUserProperty(LOOKNFEEL_KEY);
     System.out.println("UserInterface.init()->lookandfeel: " + lnfprop);
     
     // If the property is missing, lnfprop is null and the NullPointerException from equals ends
     // in the generic error dialog below.
     try {
        // check for Aqua Setting at start-up
        if (lnfprop.equals(LOOKNFEEL_AQUA)) {
          SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(SkinUtils.toURL(new File(getAquaThemePath()))));
          SkinLookAndFeel.enable();
        } else if (lnfprop.equals(LOOKNFEEL_JGOODIES_CLASS)) {
          UIManager.setLookAndFeel(AppConfig.getInstance().getUserProperty(LOOKNFEEL_KEY));
          
          // Runs only after Plastic 3D has been set, and only when the property holds exactly the
          // Plastic 3D class name.
          ClearLookManager.installDefaultMode();
          System.out.println("UserInterface.init()->ClearLook activated");
        } else {
          UIManager.setLookAndFeel(AppConfig.getInstance().getUserProperty(LOOKNFEEL_KEY));
        }
     } catch (ClassNotFoundException e) {
       // The message of a ClassNotFoundException carries the class name that could not be loaded.
       SwingUtility.showErrorDialog("Couldn't change the user interface look and feel!\nClassname: " +
                                    e.getMessage());
     } catch (Exception e) {
       SwingUtility.showErrorDialog("Couldn't change the user interface look and feel!\nReason: " +
                                    e.getMessage());
     }    
  }
  
  /*
   * Constructor. Private because Singleton
   */
  private UserInterface() {}

 /**
  * installs the LookAndFeels which are not installed automatically
  */
  private void installLookAndFeels() {
    // install JGoodies
    UIManager.installLookAndFeel(LOOKNFEEL_JGOODIES, LOOKNFEEL_JGOODIES_CLASS);    
  }
  
  /***
   * instance Getter
   *
   * @return             the UserInterface
   */
  public static UserInterface getInstance() {
    // Created when the class loads, so every caller shares this one instance.
    return instance;
  }

  /***
   * Outliner-Tree font Getter
   *
   * @return             font
   */
  public Font getOutlinerFont() {
    return outlinerFont;
  }

  /***
   * Outliner-Tree bold font Getter
   *
   * @return             font
   */
  public Font getOutlinerBoldFont() {
    return outlinerBoldFont;
  }

  /***
   * Dialog font Getter
   *
   * @return             font
   */
  public Font getDialogFont() {
    return dialogFont;
  }
  
 /**
  *   Returns the Application Menu font
  */
 public Font getMenuFont() {
   return menuFont;  
 }

  /***
   * UIFactory Getter
   *
   * @return             the anti aliasing factory if enabled, else the default factory
   */
  public UIFactory getUIFactory() {
    UIFactory uic;
    // Checked on every call, so a change to the anti-alias setting only affects components created
    // afterwards.
    if (AppConfig.getInstance().isAntiAlias()) {
      uic = AntiAliasSwingUIFactory.getInstance();
    } else {
      uic = DefaultSwingUIFactory.getInstance();
    }
    return uic;
  }

  /***
   * Dialog bold font Getter
   *
   * @return             font
   */
  public Font getDialogFontBold() {
    return dialogFontBold;
  }
  
  /*
   * Sets the Look And Feel to be used at startup or by changing it during runtime
   * Exception if not successfull
   */
  public void setLookAndFeel(String lnf) throws Exception {
    // Unlike init, exceptions reach the caller and ClearLook is not installed for Plastic 3D. A
    // null lnf throws before anything changes.
    if (lnf.equals(LOOKNFEEL_AQUA)) {
      SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(SkinUtils.toURL(new File(getAquaThemePath()))));
      SkinLookAndFeel.enable();  
    } else {
      UIManager.setLookAndFeel(lnf);
    }      
  }
   
 /***
  * Resource-Tree font Getter
  *
  * @return             font
  */
 public Font getTreeFont() {
   return treeFont;
 }
 
}
