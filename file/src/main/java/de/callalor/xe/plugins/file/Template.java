/*
 * Holds the four string values that describe one document template: a display name, a schema
 * reference, a root element name and a target namespace. Each value can be read and replaced
 * through a getter and setter pair, and any of them may be null.
 */
package de.callalor.xe.plugins.file;

/**
 *  Template
 */
public class Template {

  // structure
  private String name = null;
  private String xsd = null;
  private String rootElement = null;
  private String targetNameSpace = null;


  /**
   *  Constructor
   */
  public Template(String name, 
                  String xsd, 
                  String rootElement,
                  String targetNameSpace) {
    this.name = name;
    this.xsd = xsd;
    this.rootElement = rootElement;         
    this.targetNameSpace = targetNameSpace;
  }


  /**
   *  getter methods
   */
  public String toString() {
    // Returns only the name, so a DefaultMutableTreeNode that wraps this object shows the template
    // name as its label.
    return this.name;
  }


  public String getName() {
    return name;
  }


  public String getRootElement() {
    return rootElement;
  }


  public String getXsd() {
    return xsd;
  }


  /**
   *  setters methods
   */
  public void setName(String name) {
    this.name = name;
  }


  public void setRootElement(String root) {
    this.rootElement = root;
  }


  public void setXsd(String xsd) {
    this.xsd = xsd;
  }


  public String getTargetNameSpace() {
    return targetNameSpace;
  }


  public void setTargetNameSpace(String targetNameSpace) {
    this.targetNameSpace = targetNameSpace;
  }

}
