/*
 * Asks a yes/no question in a modal option dialog with two caller-named buttons and reports
 * whether the first button was chosen.
 */
package de.callalor.xe.plugins.pki.request;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class OKCancelDialog extends JDialog{

  /**
   * Blocks until the user answers. Closing the window without pressing a button returns
   * CLOSED_OPTION, so the result is false.
   */
  public static boolean userRequest(String questionString,
                                    String titleBarMsg, String yes, String no,
                          Component parent)
{
    System.out.println("OKCancelDialog!!!");

    Object[] options;
    int n;


      options = new Object[] {yes, no};


    n  = JOptionPane.showOptionDialog(parent, questionString,
                                    titleBarMsg, JOptionPane.YES_NO_OPTION,
                         JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    // With custom options the result is the button index, so the first button equals YES_OPTION.
    return (n == JOptionPane.YES_OPTION);
    }

  public static void main(String[] args) {
  }
  }
