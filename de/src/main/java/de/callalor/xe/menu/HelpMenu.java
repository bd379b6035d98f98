/*
 * Builds the Help menu from fixed entries whose labels come from a resource bundle: manual,
 * homepage, plugin list, bug report, an optional extra entry, and about. Every entry gets its own
 * HelpActionListener, which picks the action by comparing the event's action command with these
 * label strings, so the labels must differ from one another. The constructor gathers Java,
 * operating system and editor version details into a mail body that is added to the bug report
 * link. Browser failures are shown as error dialogs, except that a failed bug report link is first
 * retried without its body.
 */
package de.callalor.xe.menu;

import de.callalor.xe.AppConfig;
import de.callalor.xe.Constants;
import de.callalor.xe.tools.Browser;
import de.callalor.xe.ui.ApplicationInfodialog;
import de.callalor.xe.ui.PluginInfoDialog;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

public class HelpMenu extends AbstractMenu {

    /**
     * Set to false here; the extra otto_is entry is added only when it is true.
     */
    private boolean OTTO=false;
    
    static ResourceBundle res=ResourceBundle.getBundle("properties.de.callalor.xe.menu.HelpMenu");

    private String about    = res.getString("about");
    private String homepage = res.getString("homepage");
    private String homepage_url = "http://www.vendor.example/en";
    private String plugins  = res.getString("plugins");
    private String manual   = res.getString("manual");
	private String bugreport = res.getString("report_bug");
    private String bugreport_mail = "mailto:xe-development@vendor.example?subject=Feedback [Vendor X/E]";
    /**
     * Begins with "&body=" because bugreport_mail already contains "?subject=", so joining the two
     * gives one mailto link with subject and body parameters.
     */
    private String bug_message = "";
    private String otto_is = "Wie erstelle ich eine Restbestandsmeldung?";

    public HelpMenu() {
        super();
        // Each detail is written as name=value and closed with a semicolon, for example "Java
        // version=…;", and the editor version comes last.
        bug_message = "&body=System Details:"+
            "Java version="+System.getProperty("java.version")+";"+
            "Java vendor="+System.getProperty("java.vendor")+";"+
            "Operating System="+System.getProperty("os.name")+";"+
            "OS version="+System.getProperty("os.version")+
            "; X/E Version="+Constants.EDITOR_VERSION;
	}

    public void populate() {
        JMenuItem mitem = null;

        mitem = UserInterface.getInstance().getUIFactory().createMenuItem(manual);
        mitem.setFont(UserInterface.getInstance().getMenuFont());
        mitem.addActionListener(new HelpActionListener());
        getRootMenu().add(mitem);
        getRootMenu().addSeparator();

        mitem = UserInterface.getInstance().getUIFactory().createMenuItem(homepage);
        mitem.setFont(UserInterface.getInstance().getMenuFont());
        mitem.addActionListener(new HelpActionListener());
        getRootMenu().add(mitem);
        getRootMenu().addSeparator();

        mitem = UserInterface.getInstance().getUIFactory().createMenuItem(plugins);
        mitem.setFont(UserInterface.getInstance().getMenuFont());
        mitem.addActionListener(new HelpActionListener());
        getRootMenu().add(mitem);
        getRootMenu().addSeparator();

        mitem = UserInterface.getInstance().getUIFactory().createMenuItem(bugreport);
        mitem.setFont(UserInterface.getInstance().getMenuFont());
        mitem.addActionListener(new HelpActionListener());
        getRootMenu().add(mitem);
        
        // The extra entry, with its own leading separator, is added only when OTTO is set.
        if(OTTO){
            getRootMenu().addSeparator();
            mitem = UserInterface.getInstance().getUIFactory().createMenuItem(otto_is);
            mitem.setFont(UserInterface.getInstance().getMenuFont());
            mitem.addActionListener(new HelpActionListener());
            getRootMenu().add(mitem);
        }
        
        // About always comes last and has a separator above it.
        getRootMenu().addSeparator();
        mitem = UserInterface.getInstance().getUIFactory().createMenuItem(about);
        mitem.setFont(UserInterface.getInstance().getMenuFont());
        mitem.addActionListener(new HelpActionListener());
        getRootMenu().add(mitem);
    }

    public String getName() {
        return MenuConstants.HELP;
    }

    private class HelpActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String actionCommand = e.getActionCommand();
            ApplicationInfodialog infodialog;
            // The labels are compared by value, so this works only while each item's action
            // command equals its label text.
            if (actionCommand.equals(about)) {
				JFrame rootFrame = getRootAPI().getRootFrame();
				infodialog = new ApplicationInfodialog(rootFrame);
				Dimension d = infodialog.getPreferredSize();
				Dimension frame_d = rootFrame.getSize();
				Point loc = rootFrame.getLocation();
				// Centers the dialog on the root frame: for an 800x600 frame at (100,50) and a
				// 400x300 dialog, the position is (300,200).
				infodialog.setLocation((frame_d.width - d.width)/2 + loc.x, (frame_d.height - d.height)/2 + loc.y);
                // Modal, so show() blocks until the dialog is closed.
                infodialog.setModal(true);
                infodialog.show();
            } else if (actionCommand.equals(homepage)) {
                try {
                    Browser.getInstance().displayURLWithoutSubst(homepage_url);
                } catch (IOException ex) {
                    SwingUtility.showErrorDialog(getRootAPI().getRootFrame(), res.getString("no_browser"));
                }
            } else if (actionCommand.equals(plugins)) {
                // The second argument makes the plugin dialog modal; its parent frame comes from
                // the menu manager's root API.
                PluginInfoDialog pdialog = new PluginInfoDialog(getMenuManager().getRootAPI().getRootFrame(),true);
                pdialog.show();
            } else if(actionCommand.equals(bugreport)){
                // failed records whether the full link with system details could be opened; on
                // failure the plain address with only the subject is tried.
                boolean failed = false;
                try {
                    Browser.getInstance().displayURLWithoutSubst(bugreport_mail+bug_message);
                } catch (IOException ex) {
                    failed = true;
                }
                if(failed){
                    try {
                        Browser.getInstance().displayURLWithoutSubst(bugreport_mail);
                    } catch (IOException ex) {
                        // This error dialog appears only when both attempts throw IOException.
                        SwingUtility.showErrorDialog(res.getString("no_browser_email"));
                    }
                }
            } else if(actionCommand.equals(manual)){
                try {
                    // Builds a file URL to the manual PDF in the configured docs folder, joined
                    // with the platform's separator.
                    Browser.getInstance().displayURLWithoutSubst("file:"+AppConfig.getInstance().getDocsFolder()+File.separator+"XE-Manual.pdf");
                } catch (IOException ex) {
                    SwingUtility.showErrorDialog(res.getString("no_browser"));
                }
            } else if(actionCommand.equals(otto_is)){
                try {
                    // Opens an HTML page from the same docs folder; reached only when the extra
                    // entry exists.
                    Browser.getInstance().displayURLWithoutSubst("file:"+AppConfig.getInstance().getDocsFolder()+File.separator+"Otto_IS.html");
                } catch (IOException ex) {
                    SwingUtility.showErrorDialog(res.getString("no_browser"));
                }
            } 
        }
    }
}
