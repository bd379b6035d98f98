package de.callalor.xe.plugins.html;

import de.callalor.xe.tools.Browser;
import de.callalor.xe.tools.StringUtil;

import java.util.StringTokenizer;

/**
 * This class contains methods for displaying a given HTML file. It is up to
 * the user to make it work on his system.
 *
 *
 * @see de.callalor.xe.plugins.html.ExportHtmlExtension
 */
public class HtmlViewer {

   /**The HTML file to display*/
   private String htmlFile = null;

   /**
    * Creates a new HTML viewer object.
    *
    * @param htmlFile The HTML file which should be displayed in the browser.
    */
   public HtmlViewer(String htmlFile) {
      this.htmlFile = htmlFile;
   }

   /**
    * This method calls the static <CODE>show</CODE> method for the given HTML
    * file. This is mostly used if this class is instantiated like a non static
    * class.
    *
    * @see #show(String)
    */
   public void show() throws Exception {
      // Uses the path given to the constructor, which may be null.
      show(htmlFile);
   }

   /**
    * Displays a given HTML file using an external program for executing the HTML
    * viewer.
    *
    * @param programAndParams The external program to call and its parameters to
    *    display the file (e.g. komodo, escaped).
    * @param htmlFile The HTML file to display.
    */
   public static void show(String programAndParams, String htmlFile) throws Exception {
      // The program and its parameters are split on whitespace; the file path is passed as a
      // single argument.
      StringTokenizer st = new StringTokenizer(programAndParams);
      String[] cmd = new String[st.countTokens() + 1];
      for (int i = 0; st.hasMoreTokens(); i++) {
         cmd[i] = st.nextToken();
      }
      cmd[cmd.length - 1] = htmlFile;
      Runtime.getRuntime().exec(cmd);
   }


   /**
    * Displays a given HTML file using the CALLALOR Standard browser (Browser class).
    *
    * @param htmlFile The HTML file to display.
    * @see de.callalor.xe.tools.Browser
    */
   public static void show(String htmlFile) throws Exception {

      String url = StringUtil.replace(htmlFile, "\\", "/");
      url = "file://" + url;
      System.out.println("HtmlViewer.show(): " + url);

      Browser.getInstance().displayURLWithoutSubst(url);
   }
}
