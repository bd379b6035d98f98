/*
 * Checks and repairs the schema reference on an XML document's root element. check resolves a
 * "file:" schema path, either as an absolute path or against the directory of the document
 * location, and reports whether that file exists; a schema path that is not a "file:" URL counts
 * as valid. fix asks the user whether to store an absolute or a relative path and lets them pick a
 * schema file. It then writes xsi:noNamespaceSchemaLocation or xsi:schemaLocation, depending on
 * whether the element declares a default xmlns namespace, and returns the new "file:" URL, or null
 * if the user cancels.
 */
package de.callalor.xe.document;

import de.callalor.xe.AppConfig;
import de.callalor.xe.tools.FileUtility;
import de.callalor.xe.tools.StringUtil;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XsdPathChecker {
	private static final ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.document.XsdPathChecker");
	
	public XsdPathChecker()
	{
	}
	
	/**
	 * documentLocation must start with "file:", because its first five characters are cut off
	 * unchecked; schemaLocationResult is cast to Element when a new attribute has to be created.
	 */
	public String fix(String documentLocation, Node schemaLocationResult) {
		
		String filePath = "";
		String uri = "";
		String namespace = "";
		
		String baseURL = documentLocation;
		// Example: "file:C:\docs\a.xml" becomes "C:/docs/a.xml", so baseURLPath below becomes
		// "C:/docs", the directory that relative schema paths are built against.
		baseURL = StringUtil.replace(baseURL.substring("file:".length()), "\\", "/");
		
		String baseURLPath = "";
		if (baseURL != null)
		{
			int index = baseURL.lastIndexOf("/");
            if (index == -1)
            {
                index = baseURL.lastIndexOf("\\");
            }                 

			if (index != -1)
				baseURLPath = baseURL.substring(0, index);		
		}		


		// The button order fixes the answer codes: 0 absolute, 1 relative, 2 cancel. Closing the
		// dialog gives -1 and is treated as cancel; cancelling the file chooser continues with an empty filePath.
		Object options[] = {res.getString("absolute"), res.getString("relative"), res.getString("cancel")}; 
		int answer = JOptionPane.showOptionDialog(null,
											   res.getString("desc"),
											   res.getString("title"), 
											   JOptionPane.DEFAULT_OPTION,
											   JOptionPane.WARNING_MESSAGE, 
											   null, 
											   options, 
											   options[0]);
							  
		if ( answer == 0 || answer == 1)
		{
			// The chooser starts in the configured schema folder.
			JFileChooser dialog = new JFileChooser (AppConfig.getInstance().getSchemaFolder());
			if (dialog.showOpenDialog(null)==JFileChooser.APPROVE_OPTION )
			{
				if ( answer == 0 )
				{
					filePath = buildAbsolutePath(dialog.getSelectedFile().getAbsolutePath());
				}
				else if ( answer == 1 )
				{
					filePath = buildRelativePath(baseURLPath, dialog.getSelectedFile().getAbsolutePath());
				}
			}
		}
		else if ( answer == 2 || answer == JOptionPane.CLOSED_OPTION)
		{
			return null;
		}
		
		
		Node xmlnsAttr=null;
		// Only a default namespace declaration (xmlns="...") on this node is read; prefixed
		// declarations do not count.
		if ((xmlnsAttr=schemaLocationResult.getAttributes().getNamedItemNS("http://www.w3.org/2000/xmlns/","xmlns"))!=null)
	    {
			namespace = xmlnsAttr.getNodeValue();
	    }

		
		// With no default namespace the value is just the URL; if the chooser was cancelled,
		// filePath is empty and the attribute becomes "file:".
		if ( namespace == null || namespace.equals(""))
		{
			uri = "file:" + filePath;
			Node schemaAttr = schemaLocationResult.getAttributes().getNamedItemNS("http://www.w3.org/2001/XMLSchema-instance","noNamespaceSchemaLocation");
			if (schemaAttr != null)
			{
				System.out.println("XsdPathChecker.fix()->SETTING xsi:noNamespaceSchemaLocation to " + uri);
			    schemaAttr.setNodeValue(uri);
			}
			else
			{
				System.out.println("XsdPathChecker.fix()->CREATING xsi:noNamespaceSchemaLocation with value " + uri);
				// Creating the attribute with the qualified name fixes the "xsi" prefix; an
				// existing attribute is instead overwritten in place.
				Attr schemaLocationAttr = schemaLocationResult.getOwnerDocument().createAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:noNamespaceSchemaLocation");
				schemaLocationAttr.setValue(uri);
				((Element) schemaLocationResult).setAttributeNodeNS(schemaLocationAttr);
			}
		}
		else
		{
			// schemaLocation takes a namespace/location pair, e.g. "urn:x file:../s.xsd" for
			// namespace "urn:x".
			uri = namespace + " file:" + filePath;
			Node schemaAttr = schemaLocationResult.getAttributes().getNamedItemNS("http://www.w3.org/2001/XMLSchema-instance","schemaLocation");
			if (schemaAttr != null)
			{
				System.out.println("DefaultDocumentLoader.load->SETTING xsi:schemaLocation to " + uri);
			    schemaAttr.setNodeValue(uri);
			}
			else
			{
				System.out.println("DefaultDocumentLoader.load->CREATING xsi:schemaLocation with value " + uri);
				Attr schemaLocationAttr = schemaLocationResult.getOwnerDocument().createAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:schemaLocation");
				schemaLocationAttr.setValue(uri);
				((Element) schemaLocationResult).setAttributeNodeNS(schemaLocationAttr);
			}
		}		

		// The returned URL differs from the stored attribute value: it omits the namespace, and
		// backslashes are turned into forward slashes only here.
		filePath = "file:" + filePath;
		filePath = StringUtil.replace(filePath, "\\", "/");
		return filePath;
	}



	
	/**
	 * Returns false on null input and true for any path that is not a "file:" URL; otherwise the
	 * result depends on whether the referenced file exists.
	 */
	public boolean check(String base, String path) 
	{
		String schemaFilePath = "";
		String documentPath = "";
		String baseURLPath = "";

		
		if (base == null || path == null)
			return false;

		if (!path.startsWith("file:"))
		{
			return true;
		}
		else 
		{
			// schemaFilePath takes the schema path from path, and documentPath the document location from
			// base. base must also start with a five-character prefix.
			schemaFilePath = path.substring("file:".length());
			documentPath = base.substring("file:".length());

			schemaFilePath = StringUtil.replace(schemaFilePath, "\\", "/");
			documentPath = StringUtil.replace(documentPath, "\\", "/");

			if (documentPath != null)
			{
				int index = documentPath.lastIndexOf("/");

                if (index == -1)
               	{
                   index = documentPath.lastIndexOf("\\");
                }
                                        
				if (index != -1)
					baseURLPath = documentPath.substring(0, index);		
			}		
			
            // Example: with base "file:/home/u/doc.xml" and path "file:schemas/a.xsd", the
            // relative branch checks "/home/u/schemas/a.xsd".
            if (new File(schemaFilePath).isAbsolute())
            {
            	return checkAbsolutePath(schemaFilePath);
            }
            else
            {
            	return checkRelativePath(baseURLPath, schemaFilePath);
            } 					
		}		
	}

	private boolean checkRelativePath(String basePath, String docPath)
	{
		// If the document location had no separator, basePath is empty and this yields "/" +
		// docPath.
		String docurl = basePath + "/" + docPath;
		File docFile = new File( docurl);
		if (!docFile.exists())
		{
			return false; 
		}
		return true;
	}
	
	private boolean checkAbsolutePath(String docPath)
	{
		File docFile = new File( docPath );		
		if (!docFile.exists())
		{
			return false; 
		}
		return true;
	}


	private String buildAbsolutePath(String docPath)
	{
		return FileUtility.buildAbsolutePath(docPath);
	}

	private String buildRelativePath(String basePath, String docPath)
	{
		return FileUtility.buildRelativePath(basePath, docPath);
	}		
}
