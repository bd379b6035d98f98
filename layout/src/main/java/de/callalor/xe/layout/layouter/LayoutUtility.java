package de.callalor.xe.layout.layouter;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

public class LayoutUtility {
    /**
     * get constant for a text description of the font style
     */
    static int solveFontStyle(String styleName) {
        // Case-insensitive: "BOLD" gives Font.BOLD. Combined styles such as "bold italic" are not
        // recognized. styleName must be non-null.
        if (styleName.equalsIgnoreCase("bold"))
            return Font.BOLD;
        if (styleName.equalsIgnoreCase("italic"))
            return Font.ITALIC;
        if (styleName.equalsIgnoreCase("plain"))
            return Font.PLAIN;
        System.out.println("Font style " + styleName
                + " not recogized as valid style");
        // Unknown styles are reported on the console and fall back to PLAIN rather than failing.
        return Font.PLAIN;
    }
    
    /**
     * print all the available fonts
     */
    public static void dumpAvailableFonts() {
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font f[] = genv.getAllFonts();
        Font curFnt = null;
        System.out.println( "List of available fonts" 
                               +" in format \"fontname, style, size\"" );
        for ( int ii=0; ii < f.length; ii++)
        {
            curFnt = f[ii];
            // Numbering starts at 1 for readability; ii itself is zero-based.
            System.out.println( ((ii+1)
                    + ". " + curFnt.getName() + ", " + curFnt.getStyle() + ", " + curFnt.getSize()) );
        }
    }
    
    /**
     * Derive the layout file name from the given file name.
     * @param filename the file name or file URL
     * @return filename with its extension replaced by "-layout.xml"
     */
    public static String layoutFilename(String filename) {
        // Null yields an empty string instead of throwing.
        if(filename==null) {
            return "";
        }
        // Without a dot the suffix is appended: "orders" becomes "orders-layout.xml".
        int dotIndex=filename.lastIndexOf('.');
        if(dotIndex<0 || dotIndex<Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'))) {
            dotIndex=filename.length();
        }
        // "file:/data/order.xml" becomes "file:/data/order-layout.xml" before the prefix handling
        // below.
        String layoutname=filename.substring(0,dotIndex)+"-layout"+".xml";
        
        layoutname = layoutname.replace('\\','/');
        // strip the "file:" prefix of file URLs
        if(layoutname.startsWith("file:")) {
            // Removes the 5 characters of "file:".
            layoutname = layoutname.substring(5, layoutname.length());
            // Matches any os.name containing "indows", such as names starting with "Windows".
            if(System.getProperty("os.name").indexOf("indows")>=0) {
                // cut all slashes at the start
                while(layoutname.startsWith("/")) {
                    layoutname = layoutname.substring(layoutname.indexOf("/")+1, layoutname.length());
                }
            }
        }
        return layoutname;
    }

}
