package de.callalor.xe.plugins.setup.editor;

import de.callalor.xe.AppConfig;
import de.callalor.xe.setup.ConfigurationPage;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * GUI for configuring the LookNFeel options
 */
public class AppearancePage extends JPanel implements ConfigurationPage {

    /**
     * Model for the LookNFeel list box
     */
    static protected class LNFListModel extends AbstractListModel {
        /**
         * Holds LookAndFeelInfo objects in insertion order; list index i here matches row i of the
         * JList.
         */
        private Vector infos;

        public LNFListModel(AppearancePage appearancePage) {
            super();
            this.appearancePage = appearancePage;
            infos = new Vector();
        }

        public void add(UIManager.LookAndFeelInfo info) {
            infos.add(info);
        }

        /**
         * Returns the name of the LookNFeel at the given index in the list
         */
        public Object getElementAt(int i) {
            // The list shows and compares names, not class names, so setSelectedValue calls must
            // pass a look-and-feel name.
            return ((UIManager.LookAndFeelInfo) infos.elementAt(i)).getName();
        }

        /**
         * Returns the <code>UIManager.LookAndFeelInfo</code> for the given index in the list
         *
         * @param i index position
         */
        public UIManager.LookAndFeelInfo getInfoAt(int i) {
            // Gives access to the class name behind a row; the index must be a valid row, which
            // getSelectedIndex does not guarantee.
            return (UIManager.LookAndFeelInfo) infos.elementAt(i);
        }

        public int getSize() {
            return infos.size();
        }

        private final AppearancePage appearancePage;
    }
    /**
     * Property file for the language texts
     */
    private static ResourceBundle res =
            ResourceBundle.getBundle(
                    "properties.de.callalor.xe.plugins.setup.AppearancePage");
    private JCheckBox antiAliasCheckBox = new JCheckBox();
    /**
     * Static, so it is shared by every AppearancePage instance and is overwritten each time one is
     * constructed.
     */
    private static boolean oldAntiAliasState = false;
    private JPanel lookNFeelPanel = new JPanel();
    private JPanel innerLookNFeelPanel = new JPanel();
    private JList lookNFeelList = null;
    private LNFListModel lookNFeelListModel = null;
    private boolean needRestart = false;

    public AppearancePage() {
        super();
        initGUI();
        // Records the anti-alias state at construction; doChanges compares the checkbox against
        // this to detect a change.
        oldAntiAliasState = AppConfig.getInstance().isAntiAlias();
    }
    /**
     * Baut die Oberfläche der Seite auf und füllt die Liste der
     * verfügbaren Look&Feels.
     */
    private void initGUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBounds(new Rectangle(0, 0, 485, 264));
        lookNFeelListModel = new LNFListModel(this);
        // A synthetic first entry whose name and class name are both "Aqua"; it stands in for the
        // "SkinLF" look and feel in the selection logic.
        String defaultAqua = "Aqua";
        lookNFeelListModel.add(
                new UIManager.LookAndFeelInfo(defaultAqua,defaultAqua));
        UIManager.LookAndFeelInfo[] lookAndFeels =
                UIManager.getInstalledLookAndFeels();
        // The installed look and feels follow the synthetic entry, so list indices are shifted by
        // one relative to this array.
        for (int i = 0; i < lookAndFeels.length; i++) {
            lookNFeelListModel.add(lookAndFeels[i]);
        }
        lookNFeelList = new JList(lookNFeelListModel);
        lookNFeelList.setFont(UserInterface.getInstance().getDialogFont());
        LookAndFeel currentLookAndFeel = UIManager.getLookAndFeel();
        String currentLookNFeel = currentLookAndFeel.getName();
        // A current look and feel named "SkinLF" has no row of its own, so the "Aqua" entry is
        // selected in its place.
        if(currentLookNFeel.equals("SkinLF")) {
            lookNFeelList.setSelectedValue("Aqua", true);
        } else
            lookNFeelList.setSelectedValue(currentLookNFeel, true);
        add(antiAliasCheckBox);
        add(lookNFeelPanel);
        antiAliasCheckBox.setText(res.getString("Enable_Anti_Alias_Fonts_in_menus"));
        antiAliasCheckBox.setFont(UserInterface.getInstance().getDialogFont());
        antiAliasCheckBox.setHorizontalTextPosition(SwingConstants.TRAILING);
        antiAliasCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        antiAliasCheckBox.setAlignmentY(CENTER_ALIGNMENT);
        antiAliasCheckBox.setMargin(new Insets(2,3,12,2));
        lookNFeelPanel.setBorder(
                BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        res.getString("Installed_LookNFeels"),
                        TitledBorder.LEADING,
                        TitledBorder.TOP,
                        new Font("SansSerif", Font.PLAIN, 11),
                        new Color(60, 60, 60)));
        lookNFeelPanel.setLayout(new BorderLayout());
        lookNFeelPanel.setMaximumSize(new Dimension(150, 150));
        lookNFeelPanel.setAlignmentX(LEFT_ALIGNMENT);
        lookNFeelPanel.add(innerLookNFeelPanel, BorderLayout.CENTER);
        innerLookNFeelPanel.setLayout(new BorderLayout());
        innerLookNFeelPanel.setBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        innerLookNFeelPanel.setMaximumSize(new Dimension(9999, 9999));
        innerLookNFeelPanel.add(lookNFeelList, BorderLayout.CENTER);
    }
    /**
     * Liefert den Namen der Seite.
     * @return der Name der Seite
     */
    public String getPageName() {
        return res.getString("Appearance");
    }
    /**
     * Liefert den Titel der Seite.
     * @return der Titel der Seite
     */
    public String getPageTitle() {
        return res.getString("Configure_the_LookNFeel");
    }
    /**
     * Liefert das Panel dieser Seite.
     * @return diese Seite selbst
     */
    public JPanel getPanel() {
        return this;
    }
    /**
     * Übernimmt die Anti-Alias-Einstellung und das gewählte Look&Feel.
     * Bei einer Änderung wird auf den nötigen Neustart hingewiesen.
     * @throws SetupException, wenn die Informationen nicht gesichert werden konnten.
     */
    public void doChanges() throws SetupException {
        // Reset on each call so only changes made in this run trigger the restart notice.
        needRestart = false;
        // Only a real change updates the stored state and the configuration; an unchanged checkbox
        // writes nothing.
        if (antiAliasCheckBox.isSelected() != oldAntiAliasState) {
            needRestart = true;
            oldAntiAliasState = antiAliasCheckBox.isSelected();
            AppConfig.getInstance().setAntiAlias(antiAliasCheckBox.isSelected());
        }
        String currentLookAndFeel =
                UIManager.getLookAndFeel().getName();
        // Same mapping as in initGUI, so an active "SkinLF" is not seen as differing from a
        // selected "Aqua".
        if (currentLookAndFeel.equals("SkinLF"))
            currentLookAndFeel="Aqua";
        // The selected value is a display name, so this compares names; the class name is looked
        // up only when they differ.
        if (!currentLookAndFeel.equals(
                lookNFeelList.getSelectedValue())) {
            try {
                String className =
                        lookNFeelListModel.getInfoAt(
                                lookNFeelList.getSelectedIndex()).getClassName();
                UserInterface.getInstance().setLookAndFeel(className);
                needRestart = true;
            } catch (Exception e) {
                SwingUtility.showErrorDialog(this,res.getString("Couldnt_change_the_LookNFeel_setting")+e.getMessage());
            }
        }
        // Anti-alias and look-and-feel changes share one flag, so at most one restart notice is
        // shown.
        if (needRestart) {
            SwingUtility.showInfoDialog(
                    this,
                    res.getString("You_have_to_restart_the_application_to_apply_the_changes"));
        }
    }
    /**
     * Hier ist nichts aufzuräumen.
     */
    public void destroyPage() {
    }
    /**
     * Zeigt die aktuelle Anti-Alias-Einstellung und das aktive
     * Look&Feel in der Seite an.
     */
    public void initPage() {
        // Reloads both controls from the live configuration, discarding edits not yet applied.
        antiAliasCheckBox.setSelected(AppConfig.getInstance().isAntiAlias());
        LookAndFeel currentLookAndFeel = UIManager.getLookAndFeel();
        String currentLookNFeel = currentLookAndFeel.getName();
        if(currentLookNFeel.equals("SkinLF")) {
            lookNFeelList.setSelectedValue("Aqua", true);
        } else
            lookNFeelList.setSelectedValue(currentLookNFeel, true);
    }
    /**
     * @return immer <code>true</code>, die Dialogbox darf
     * geschlossen werden.
     */
    public boolean canClose() {
        return true;
    }
    /**
     * Keine Aktion beim Öffnen der Seite.
     */
    public void onOpen() {
    }
    /**
     * Setzt die Standardwerte in der Seite.
     */
    public void restoreDefaults() {
        antiAliasCheckBox.setSelected(false);
        // Selection matches by display name, so this string must equal the name of an entry in the
        // list.
        lookNFeelList.setSelectedValue("JGoodies Plastic 3D",true);
    }
    /**
     * Keine eigenen Daten zu laden.
     * @throws SetupException, wenn die Informationen nicht geladen
     * werden konnten.
     */
    public void loadSetup() throws SetupException {
        
    }
    /**
     * Speichert die Klasse des gewählten Look&Feels in den
     * Benutzereinstellungen.
     * @throws SetupException, wenn die Informationen nicht gesichert
     * werden konnten.
     */
    public void saveSetup() throws SetupException {
        // Stores the class name, not the display name; for the synthetic entry that is the plain
        // string "Aqua".
        int selectedIndex = lookNFeelList.getSelectedIndex();
        if (selectedIndex < 0) {
            return;
        }
        String className =
                lookNFeelListModel.getInfoAt(
                        selectedIndex).getClassName();
        AppConfig.getInstance().setUserProperty("lookAndFeel", className);
    }

}
