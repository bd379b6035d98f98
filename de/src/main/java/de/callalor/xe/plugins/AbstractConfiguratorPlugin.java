/*
 * Acts as a plugin that is also a configuration page. Every Configurator call is forwarded to a
 * DefaultConfigurator built in the constructor, so subclasses mostly supply the page name. accept
 * dispatches to visitConfigurator, so the manager files these plugins as configurators. initialize
 * loads the stored setup and shows any SetupException in an info dialog rather than propagating
 * it.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.setup.ConfigurationPage;
import de.callalor.xe.setup.Configurator;
import de.callalor.xe.setup.DefaultConfigurator;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.ui.SwingUtility;

import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class AbstractConfiguratorPlugin extends AbstractPlugin implements ConfiguratorPlugin {
    private Configurator configurator;

    public AbstractConfiguratorPlugin() {
	super();
	// The delegate is created before any other call can reach it, so every forwarding method below
	// can use it without a null check.
	configurator = new DefaultConfigurator();
    } // AbstractConfiguratorPlugin constructor

    public void accept(PluginVisitor v){
	// This callback is what makes PluginTypeChecker report isConfigurator, which routes the plugin
	// into the manager's configurator list.
	v.visitConfigurator(this);
    }

    public String getName() {
	// getConfiguratorPlugin matches on this value, so a page named "Fonts" is found under "Fonts
	// Configurator".
	return getPageName() + " Configurator";
    }
    
    public void initialize(JFrame app) {
	try {
	    // Failures are reported to the user here and not rethrown, so a broken setup does not stop
	    // the remaining plugins from being initialized.
	    loadSetup();
	} catch (SetupException _exception) {
	    SwingUtility.showInfoDialog(app, "Failed to load configuration for plugin " + _exception.getOrigin() + "\nReason: " + _exception.getMessage());
	}
    }

    public void addSubPage (ConfigurationPage _subpage) {
	configurator.addSubPage(_subpage);
    }

    public void doChanges() throws SetupException{
	configurator.doChanges();
    }

    public String getPageTitle() {
	return configurator.getPageTitle();
    }

    public JPanel getPanel() {
	return configurator.getPanel();
    }

    public Iterator getSubPages() {
	return configurator.getSubPages();
    }

    public void loadSetup() throws SetupException {
	configurator.loadSetup();
    }

    public void saveSetup() throws SetupException {
	configurator.saveSetup();
    }

    public void destroyPage() {
	configurator.destroyPage();
    }

    public void initPage() {
	configurator.initPage();
    }

    public boolean canClose() {
	return configurator.canClose();
    }

    public void restoreDefaults(){

    }

    public void onOpen(){
	configurator.onOpen();
    }
} // AbstractConfiguratorPlugin
