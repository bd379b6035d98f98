package de.callalor.xe.tools;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

/**
* <p>This is a singleton</p> 
*
*/
public class Browser
{
  private final static boolean DEBUG = false;

  // The OS dependent string array that represents the execute
  // command to call the browser
  private String[] exec = null;

  private static Browser instance = null;
  
  /**
   * Chooses the launch command once; getInstance keeps this instance, so the probe runs once per
   * process.
   */
  private Browser()
  {
  
    System.out.println("Browser()");


    // Attempts to locate a browser
    // First test for Windows
    if (System.getProperty("os.name").startsWith("Windows")) 
    {
        exec = new String[1];
        // {0} is the MessageFormat placeholder that receives the URL.
        exec[0] = "rundll32 url.dll,FileProtocolHandler {0}";
    } 
    else
    {
      // Else it's probably some form of UNIX (Solaris or LINUX, but MAC OS X (darwin) ?)
      boolean launched = false;
      if (!launched) 
      {
        // Mozilla
        try
        {
          // 'which' exits with 0 only when the program is on the PATH; the first browser found
          // wins, in the order mozilla, netscape, lynx.
          if (Runtime.getRuntime().exec("which mozilla").waitFor() == 0)
          {
            exec = new String[1];
            exec[0] = "mozilla {0}";
            launched = true;
          }
        }
        catch(IOException ignore) {}
        catch(InterruptedException ignore) {}
      }
      if (!launched) 
      {
        try
        {
          // Netscape: try the remote command first, then a new instance
          if (Runtime.getRuntime().exec("which netscape").waitFor() == 0) 
          {
            // Tried in order: the remote call reuses a running Netscape; if it exits non-zero, a
            // new instance is started.
            exec = new String[2];
            exec[0] = "netscape -remote openURL({0})";
            exec[1] = "netscape {0}";
            launched = true;
          }
        }
        catch(IOException ignore) {}
        catch(InterruptedException ignore) {}
      }
      if (!launched) 
      {
        try
        {
          // lynx inside an xterm
          if (Runtime.getRuntime().exec("which xterm").waitFor() == 0)
          {
            if (Runtime.getRuntime().exec("which lynx").waitFor() == 0)
            {
              exec = new String[1];
              exec[0] = "xterm -e lynx {0}";
              launched = true;
            }
          }
        }
        catch(IOException ignore) {}
        catch(InterruptedException ignore) {}
      }
      if (!launched) 
        exec = null;
    }
  }


  public static Browser getInstance()
  {
    if (instance == null)
      instance = new Browser();
    return instance;
  }

  
  /**
  * Will take an String representing the URL to be displayed, prep it and then
  * call displayURLWithoutSubst() to actually render the URL via the commandline
  */
  public void displayURL(String url) throws IOException
  {

    // Let's see if its a URL (throws MalformedURLException otherwise)
    new URL(url);

    // Escape every character outside the allowed set as %xx
    StringBuffer buf = new StringBuffer(url.length());
    // Any character outside the set becomes %xx with lowercase hex of each of its UTF-8 bytes, e.g.
    // space gives "%20" and '\u00e4' gives "%c3%a4". '%' passes through, so existing escapes stay.
    for(int i = 0; i < url.length(); i++)
    {
      char ch = url.charAt(i);
      if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '.' || 
         ch == ':' || ch == '&' || ch == '@' || ch == '/' || ch == '?' || 
         ch == '%' || ch == '+' || ch == '=' || ch == '_' || ch == '-' || ch == '~' || ch == '#' ||
         ch == ',' || ch == ';' || ch == '!' || ch == '$' || ch == '*' || ch == '(' || ch == ')' ||
         ch == '[' || ch == ']' || ch == '\'')
        buf.append(ch);
      else
      {
        int count = Character.charCount(url.codePointAt(i));
        byte[] utf8 = url.substring(i, i + count).getBytes("UTF-8");
        i += count - 1;
        for (int j = 0; j < utf8.length; j++)
          buf.append(String.format("%%%02x", utf8[j] & 0xff));
      }
    }

    displayURLWithoutSubst(buf.toString());
      
  }
  
  /**
  * May be used in rare instances in which the replication of spaces must be preserved
  */
  public void displayURLWithoutSubst(String url) throws IOException
  {
    if (exec == null || exec.length == 0)
    {
      throw new IOException("Browser execute command not defined");
    }
    
    // Let's see if its a URL (throws MalformedURLException otherwise)
    new URL(url);

    // MessageFormat treats braces as syntax; displayURL escapes them first, this method does not.
    Object[] messageArguments = { url };
    
    Process p = null;
    boolean success = false;

    try
    {
      // Stops at the first command whose process has exited with 0 after about two seconds.
      for (int i = 0; (i < exec.length) && (!success); i += 1)
      {
        // The command is split at its own spaces, so the URL stays one argument even with spaces.
        String[] cmd = exec[i].split(" ");
        for (int j = 0; j < cmd.length; j++)
          cmd[j] = MessageFormat.format(cmd[j], messageArguments);
        p = Runtime.getRuntime().exec(cmd);
        // give the browser about two seconds to start
        for (int j = 0; j < 2; j += 1)
        {
          try
          {
            Thread.currentThread().sleep(1000);
          }
          catch(InterruptedException ignore) {}
        }
        
        // throws IllegalThreadStateException if p is still running
        if (p.exitValue() == 0)
          success = true;
      }
      if (!success)
       {
         System.out.println("Browser.displayURL(): launch problem");
         throw new IOException("Browser launch failed.");
       }
     }
     catch(IllegalThreadStateException ignore) {}
     
  }
}
