/*
 * Base for storage plugins. It routes visitors to visitStorage, defaults the protocol prefix to an
 * empty string, and strips that prefix from URIs in handleForURI.
 */
package de.callalor.xe.plugins.storages;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.AbstractPlugin;
import de.callalor.xe.plugins.PluginVisitor;

public abstract class AbstractStorage extends AbstractPlugin implements StoragePlugin {

	/**
	 * @see StoragePlugin
	 */
	public String getProtocolPrefix() {
		return "";
	}

	/**
	 * @see PluginVisitor
	 */
	public void accept (PluginVisitor pluginVisitor) {
	  pluginVisitor.visitStorage(this);
	}

	/**
	 * Checks for the prefix and strip it off
	 */
	public String handleForURI (RootAPI rootAPI, String absoluteURI) {
    System.out.println("AbstractStorage.handleForURI(): '" + absoluteURI + "'; '" + getProtocolPrefix() + "'");
		String prefix = getProtocolPrefix();
		if (absoluteURI.startsWith(prefix)) {
		  return absoluteURI.substring(prefix.length());
		} else {
			return prefix + "oops";
		}
	}

}
