package de.callalor.xe.plugins.xmlsec;

/**
 * Simple class to contain an xpath in String-format.
 *
 */
public class XPath {

  private String xpath = null;

  public XPath(String xpath) {
    setXpath(xpath);
  }

  public String getXpath() {
    return xpath;
  }

  public void setXpath(String xpath) {
    this.xpath = xpath;
  }
}
