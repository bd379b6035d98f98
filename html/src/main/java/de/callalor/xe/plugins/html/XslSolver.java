package de.callalor.xe.plugins.html;

/**
 * This interface defines a class which has the ability of computing a
 * stylesheet upon given input.
 *
 * @see de.callalor.xe.plugins.html.XmlTransformer
 */
public interface XslSolver {
   /**
    * Returns the computed stylesheet.
    */
   public String getXsl() throws Exception;
}
