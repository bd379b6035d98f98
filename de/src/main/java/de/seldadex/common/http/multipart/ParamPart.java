package de.seldadex.common.http.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletInputStream;

/**
 * A ParamPart implements a multipart parameter. 
 */
public class ParamPart extends Part {

    private byte[] value;
    private String encoding;


    /**
     * The whole part body is read into memory here. An empty part gives a zero-length array, never
     * null.
     */
    ParamPart(String name, ServletInputStream in, String boundary, String encoding) throws IOException {
        super(name);
        this.encoding = encoding;
        
        PartInputStream pin = new PartInputStream(in, boundary);
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        byte[] buf = new byte[128];
        
        for (int read; (read = pin.read(buf)) != -1;) {
            out.write(buf, 0, read);
        }
        
        pin.close();
        out.close();
        
        value = out.toByteArray();
    }

    /**
     * Returns the value of the parameter as a byte[].
     */
    public byte[] getValue() {
        // Returns the stored array itself, so a caller's changes to it alter the value seen by
        // later calls.
        return value;
    }

    /**
     * Returns the value of the parameter as a String using the encoding
     * given at construction.
     */
    public String getStringValue() throws UnsupportedEncodingException {
        return getStringValue(encoding);
    }

    /**
     * Returns the value of the parameter as a String using the specified encoding.
     */
    public String getStringValue(String encoding) throws
            UnsupportedEncodingException {
        // An unknown encoding name throws UnsupportedEncodingException. A null name throws
        // NullPointerException, which also covers getStringValue() when null was given at
        // construction.
        return new String(value, encoding);
    }

    public boolean isParam() {
        return true;
    }
}
