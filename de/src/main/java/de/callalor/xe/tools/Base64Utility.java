package de.callalor.xe.tools;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import org.apache.xerces.utils.Base64;

/**
 * Base64Utility provides static methods used for the indicated
 * Base64 conversions.  This currently makes use of the
 * <code>org.apache.xerces.utils.Base64</code> class.
 */
public class Base64Utility {

    public static Image decodeToImage(String imageString) {
        // Uses the platform default charset; any bytes that are not an image give an icon without
        // usable image data.
        byte[] bytes = Base64.decode(imageString.getBytes());
        return (new ImageIcon(bytes)).getImage();
    }

    public static String encodeFromFile(File f) throws IOException {

        InputStream is = new FileInputStream(f);
        try {

        // Get the size of the file
        long length = f.length();
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset   = 0;
        int numRead  = 0;
        // A single read may return fewer bytes than asked, so loop until the buffer is full or
        // read returns -1 at end of file.
        while (offset < bytes.length
               && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }
        return new String(Base64.encode(bytes));
        } finally {
        // Close the input stream and return bytes
        is.close();
        }
    }
}
