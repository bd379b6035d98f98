/*
 * Copies the resource at a URL byte by byte into a local file and returns true, or throws one of
 * three checked exceptions whose text comes from the Message bundle. A failure to open the
 * connection or its input stream becomes a ConnectException. A failure to create the local file
 * becomes a FileNotFoundException. Any other I/O failure while copying becomes a
 * WriteAbortedException.
 */
package de.callalor.xe.plugins.pki.certificate.insertcert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.WriteAbortedException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

public class ImportURLFile {
    
    private static ResourceBundle messRes = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.insertcert.Message");
    
    // this method will load from specified url specified file
    public static boolean loadFileFromURL(URL url, File fileLocal) 
    			throws ConnectException, FileNotFoundException, WriteAbortedException {
    	URLConnection urlc = null;

    	try {
    		urlc = url.openConnection();
    	} catch (IOException ioe) {
    	    System.out.println("IOException-->ImportURLFile.loadFileFromURL():"+ioe.getMessage());
			throw new ConnectException(messRes.getString("connect.exception.mess1")+"\n"+
					url.getPath()+"\n"+messRes.getString("connect.exception.mess2"));	
    	}
    	
    	try {
	    	// The local file is created or truncated before the remote stream is opened, so a
	    	// failed connection leaves an empty file behind.
	    	FileOutputStream fileOut = new FileOutputStream(fileLocal);
	    	
	    	InputStream in;
	    	// Any IOException here, including a FileNotFoundException for a missing remote
	    	// resource, becomes a ConnectException.
	    	try {
	    		in = urlc.getInputStream();
	    	} catch (IOException ioe) {
	    		    System.out.println("IOException-->"+
	    		    		"ImportURLFile.loadFileFromURL()-(second exception):"+
	    		    		ioe.getMessage());
	    		    // The file stream is closed before the ConnectException is thrown. A close
	    		    // failure is ignored so that the connection error is what reaches the caller.
	    		    try {
	    		    	fileOut.close();
	    		    } catch (IOException closeEx) {
	    		    }
					throw new ConnectException(messRes.getString("connect.exception.mess1")+"\n"+
							url.getAuthority()+url.getFile()+"\n"+messRes.getString("connect.exception.mess2"));	
	    	}
	    	
	    	int i;
	    	try {
	    		// Reads and writes one byte per call without buffering, until read returns -1 at
	    		// end of stream.
	    		while((i=in.read())!=-1)
	    			fileOut.write(i);
	    	
	    	} finally {
	    		try {
	    			in.close();
	    		} finally {
	    			// The nested finally closes fileOut even when in.close throws.
	    			fileOut.close();
	    		}
	    	}
    	
    	} catch (FileNotFoundException fnfe) {
    		System.out.println("FileNotFoundException-->ImportURLFile.loadFileFromURL():"+
    						fnfe.getMessage());
	    	throw new FileNotFoundException(messRes.getString("file.not.found.exception.mess"));
    	} catch (ConnectException ce) {
    		// The ConnectException thrown above is an IOException, so this catch must stay before
    		// the IOException one, or it would be rewrapped as WriteAbortedException.
    		System.out.println("ConnectException-->ImportURLFile.loadFileFromURL():"+
			ce.getMessage());
    		throw ce;
    		
    	} catch (IOException ioe) {
			System.out.println("IOException-->"+
					"ImportURLFile.loadFileFromURL()-(third exception):"+
					ioe.getMessage());
	    	// The cause is a new IOException with an empty message, so the original error survives
	    	// only in the printed line.
	    	throw new WriteAbortedException(messRes.getString("write.aborted.exception.mess"),new IOException(""));
    	}
    	
    	return true;
    }
}
