/*
 * Double-dispatch entry: accept calls the visitor method for this node's kind.
 */
package de.callalor.xe.plugins;

public interface PluginNode {
    void accept(PluginVisitor visitor);
}
