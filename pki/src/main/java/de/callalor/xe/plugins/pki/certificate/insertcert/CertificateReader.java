/*
 * Collects X.509 certificates into a Hashtable, either from the entries of a zip archive or from a
 * file or directory tree. Each certificate is parsed by CertificateManager.importCertificate. Zip
 * results are keyed by entry name and file results by absolute path. A file that fails to parse is
 * logged to standard output and skipped, so a partly bad source still yields every certificate
 * that did parse.
 */
package de.callalor.xe.plugins.pki.certificate.insertcert;

import de.callalor.xe.plugins.pki.certificate.CertificateManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CertificateReader {
    
    
    /**
     * Reads every non-directory entry of the archive and keys it by its name inside the archive,
     * such as "ca/root.cer". If two entries have the same name, the later one replaces the
     * earlier. I/O errors propagate to the caller, and the finally blocks close each entry stream
     * and the archive.
     */
    public Hashtable getCertificatesFromZipFile(File zipFile) 
    		throws ZipException, IOException {
    	Hashtable certs = new Hashtable();
    	
      ZipFile   zIn = new ZipFile(zipFile);
         
      try {
      Enumeration en = zIn.entries();
      while (en.hasMoreElements()) {
          ZipEntry zipEntry = (ZipEntry)en.nextElement();
          if (zipEntry.isDirectory()) continue;
          String fileName = zipEntry.getName();
          InputStream zis = zIn.getInputStream(zipEntry);
          try {
            // A CertificateException affects only this entry; the loop continues with the next
            // one.
            X509Certificate cert = CertificateManager.getInstance().importCertificate(zis);
            certs.put(fileName, cert);
						
          } catch (CertificateException ce) {
              System.out.println("CertificateException-->CertificateReader.getCertificatesFromZipFile():"+
              						ce.getMessage());	 
          } finally {
              zis.close();
          }
      }
      } finally {
          zIn.close();
      }
			
			return certs;
	}

    /**
     * A single readable certificate file returns at once, as a one-entry table. If such a file
     * fails to parse, the code falls through to listFiles, which returns null for a non-directory,
     * so the result is empty. For a directory, its plain files are read first, and then, when
     * includeSubDirs is true, each subdirectory is read recursively.
     */
    public Hashtable getCertificatesFromFile(File file, boolean includeSubDirs) {
    	Hashtable certs = new Hashtable();
    	
    	// if file is file:
    	if (file.isFile()) {
    		try {
                X509Certificate cert = CertificateManager.getInstance().importCertificate(file);
				certs.put(file.getAbsolutePath(), cert);
				return certs;
				
    		} catch (FileNotFoundException fnfe) {
    		    System.out.println("FileNotFoundException-->"+
						"CertificateReader.getCertificatesFromFile():"+
						fnfe.getMessage());
    		} catch (CertificateException ce) {
                System.out.println("CertificateException-->"+
						"CertificateReader.getCertificatesFromFile():"+
						ce.getMessage());
            }    	    			
    	}
    	
    	// Only plain files are parsed at this level; directories are handled separately below.
    	File[] files = file.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return !f.isDirectory();
			}
		});
		
    	if (files != null) 
			for (int i=0;i<files.length;i++) {
				File f = files[i];
				
				try {
                    X509Certificate cert = CertificateManager.getInstance().importCertificate(f);
					certs.put(f.getAbsolutePath(), cert);
					
				} catch (FileNotFoundException fnfe) {
                    System.out.println("FileNotFoundException-->"+
						"CertificateReader.getCertificatesFromFile():"+
						fnfe.getMessage());
				} catch (CertificateException ce) {
                    System.out.println("CertificateException-->"+
						"CertificateReader.getCertificatesFromFile():"+
						ce.getMessage());
				}
			}

		File[] dirs = file.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});
		
		if (includeSubDirs)
			if (dirs != null)
				for (int i=0;i<dirs.length;i++) {
					// Absolute paths are unique, so merging the results of a subdirectory never
					// overwrites entries already in the table.
					certs.putAll(
						getCertificatesFromFile(
								dirs[i], true));
				}    		    
    	
    	return certs;
    }
}
