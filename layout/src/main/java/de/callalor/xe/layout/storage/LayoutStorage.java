package de.callalor.xe.layout.storage;

import de.callalor.xe.RootAPI;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.plugins.storages.CallalorStandardStorage;
import de.callalor.xe.tools.FileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Storage plugin in which only storeDocument does work: it finds the layout bundle for the current
 * document's schema namespace and location in the shared LayoutBundlePool, serializes the bundle's
 * DOM node as indented XML, and writes it to the file path the pool gives for that namespace. The
 * canonical path of that file is returned as the handle. The menu-item, open, create, load and
 * handle lookups return null and wasStored returns false.
 */
public class LayoutStorage extends CallalorStandardStorage {
	
	
	/**
	 * @see de.callalor.xe.Storage#getOpenMenuItem()
	 */
	public String getOpenMenuItem() {
		return null;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#openDocument(RootAPI)
	 */
	public FileDescriptor openDocument(RootAPI apiImp) {
		return null;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#getNewMenuItem()
	 */
	public String getNewMenuItem() {
		return null;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#createDocument(RootAPI)
	 */
	public String createDocument(RootAPI apiImp) {
		return null;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#getStoreMenuItem()
	 */
	public String getStoreMenuItem() {
		return null;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#getStoreAsMenuItem()
	 */
	public String getStoreAsMenuItem() {
		return null;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#loadDocument(RootAPI, String)
	 */
	public FileDescriptor loadDocument(RootAPI apiImp, String location) throws IllegalArgumentException {
		return null;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#storeDocument(RootAPI)
	 */
	public String storeDocument(RootAPI apiImp) {
		String handle = null;
		
		// The pool is asked with the target namespace and schema location; a null result skips
		// saving and goes to the diagnostic branch.
		LayoutBundle layout = LayoutBundlePool.getInstance().getLayoutBundle(apiImp.getDocument().getSchema().getTargetNamespace(),apiImp.getDocument().getSchemaLocation(),this);
		
		if (layout != null) {
			// The output location is the pool's URI for the namespace, used directly as a file
			// path.
			String targetURI = LayoutBundlePool.getInstance().getURI(apiImp.getDocument().getSchema().getTargetNamespace());			
			
			try {				
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// A fresh identity transformer copies the DOM unchanged, keeping the XML
				// declaration and adding indentation.
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");

				transformer.transform(new DOMSource(layout.getNode()), new StreamResult(baos));
				
				// The bytes are decoded as UTF-8, matching the transformer's default output
				// encoding, before being written out again as UTF-8 text.
				String xml = new String(baos.toByteArray(), "UTF-8");
				
				File f = new File(targetURI);
				if (f != null) {
					System.out.println("Saving Layout to: "+f.getAbsolutePath());
					// FileOutputStream replaces any existing file content; a relative target path
					// resolves against the working directory.
					PrintWriter fw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
					fw.print(xml);
					fw.flush();
					fw.close();
					
					// The handle is set only after the write and close have completed.
					handle = f.getCanonicalPath();
				}
			} catch (Exception e) {
				// Exceptions are only printed, so any failure leaves handle null.
				System.out.println("LayoutStorage::storeDocument() -> Exception:" +e.getMessage());
			}
			
		} else {
			System.out.println("NO BUNDLE FOR : \n NS="+apiImp.getDocument().getSchema().getTargetNamespace()+"\nURI="+apiImp.getDocument().getSchemaLocation());
		}
		
		// Null here means nothing was saved, either because no bundle matched or because writing
		// failed.
		return handle;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#handleForURI(RootAPI, String)
	 */
	public String handleForURI(RootAPI apiImp, String location) {
		return null;
	}
	
	
	/**
	 * @see de.callalor.xe.Storage#wasStored()
	 */
	public boolean wasStored() {
		return false;
	}
	
	
	/**
	 * @see de.callalor.xe.PluginArtefact#getName()
	 */
	public String getName() {
		return "Layout Storage";
	}
	
	/**
	 * @see de.callalor.xe.PluginArtefact#getCvsRevision()
	 */
	public String getCvsRevision() {
		return "$Revision: 1.2 $";
	}
	
	
}
