/*
 * Configurator page for the PKI plugin that combines four certificate dialogs (request, insert,
 * delete and install) as sub-pages, and supplies an icon panel plus an optional start-up prompt.
 * The constructor builds each dialog without a parent window, removes its close button, sizes its
 * content pane and registers it with addSubPage. getPanel builds the overview PKIPanel from bundle
 * text and an image. initialize shows the request prompt only when that dialog says it must be
 * shown. The setup and lifecycle hooks are left empty.
 */
package de.callalor.xe.plugins.pki;

import de.callalor.xe.plugins.AbstractConfiguratorPlugin;
import de.callalor.xe.plugins.pki.certificate.deletecert.DeleteCertDialogImpl;
import de.callalor.xe.plugins.pki.certificate.insertcert.InsertCertDialogImpl;
import de.callalor.xe.plugins.pki.certificate.installcert.CertificateInstallDialogImpl;
import de.callalor.xe.plugins.pki.request.AskToMakeRequestDialog;
import de.callalor.xe.plugins.pki.request.CertRequestDialogImpl;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.util.ImageLoader;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PKIPluginConfigurator extends AbstractConfiguratorPlugin {
    /**
     * Page name and panel text come from this bundle; it is loaded at class initialization, so a
     * missing bundle makes the class unusable.
     */
    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.PKIPluginConfigurator");

    public PKIPluginConfigurator() {
        // The first three dialogs are fixed at 565 by 420 pixels so the embedded pages line up.
        CertRequestDialogImpl crdi = new CertRequestDialogImpl(null, false);
        crdi.removeCloseButton();
        crdi.getDlgContentPane().setPreferredSize(new Dimension(565, 420));
        addSubPage(crdi);

        InsertCertDialogImpl icdi = new InsertCertDialogImpl(null, false);
        icdi.removeCloseButton();
        icdi.getDlgContentPane().setPreferredSize(new Dimension(565, 420));
        addSubPage(icdi);

        DeleteCertDialogImpl dcdi = new DeleteCertDialogImpl(null, false);
        dcdi.removeCloseButton();
        dcdi.getDlgContentPane().setPreferredSize(new Dimension(565, 420));
        addSubPage(dcdi);

        CertificateInstallDialogImpl cidi = new CertificateInstallDialogImpl(null, false);
        cidi.removeCloseButton();
        // The install dialog keeps its own preferred width and only takes the common height of
        // 420.
        cidi.getDlgContentPane().setPreferredSize(new Dimension((int) cidi.getDlgContentPane().getPreferredSize().getWidth(), 420));
        addSubPage(cidi);
    }


    public void doChanges() throws SetupException {
    }

    public void initPage() {
    }

    public void destroyPage() {
    }

    public String getVendor() {
        return "Example Vendor Inc.";
    }

    public String getPageName() {
        return res.getString("page.name");
    }

    public String getPageTitle() {
        // No title is provided for this page.
        return null;
    }

    public JPanel getPanel() {

        // The image is looked up under the "/images" prefix relative to this class; the bundle
        // text is then prefixed with two spaces before it goes into the panel.
        ImageIcon icon = new ImageIcon(ImageLoader.getInstance().loadImageByPrefix("/images", getClass(), "signing.jpg"));

        //now create the panel with the panel text
        return new PKIPanel("  " + res.getString("page.panel.text"), icon);
    }

    public void loadSetup() throws SetupException {
    }

    public void saveSetup() throws SetupException {
    }

    public void initialize(JFrame parent) {
        // The prompt is created modal with the main frame as owner, and shown only when
        // mustShowDialog returns true; otherwise initialize returns without showing anything.
        AskToMakeRequestDialog atmrd = new AskToMakeRequestDialog(parent, true);
        if (!atmrd.mustShowDialog()) {
            return;
        } else {
            atmrd.showDialog();
        }
    }
}
