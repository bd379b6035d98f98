package de.callalor.xe.menu;

import de.callalor.xe.AppConfig;
import de.callalor.xe.RootAPI;
import de.callalor.xe.document.DefaultDocumentGenerator;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.DocumentGenerator;
import de.callalor.xe.document.DocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.schema.ElementDeclaration;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaPool;
import de.callalor.xe.schema.SchemaUtility;
import de.callalor.xe.tools.EvaluationChecker;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.ui.SwingUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Handles the menu actions of a storage plugin (new, open, save, save as).
 */
public class StorageActionListener 
implements ActionListener
{
	/**
	 * default resourceBundle for properties of this class
	 */
	static ResourceBundle res = 
		ResourceBundle.getBundle("properties."+StorageActionListener.class.getName());

	/**
	 * the StoragePlugin to listen at
	 */
	private StoragePlugin storage = null;

	/**
	 * the main API
	 */
	private RootAPI api = null;

	/**
	 * ctor
	 * @param api the main API
	 * @param storage the storage plugin to listen at
	 */
	public StorageActionListener(
		RootAPI api, StoragePlugin storage)
	{
		this.api = api;
		this.storage = storage;
	}
	/**
	 * @return null if there was no layout however, to catch that state is
	 * the responsibility of the caller
	 */
	private LayoutBundle loadLayoutBundle(MsvSchema schema)
	{
		// The pool is looked up by namespace, layout location and storage, so one bundle is reused
		// per schema; createLayoutBundle runs only on a cache miss.
		String nsUri = schema.getTargetNamespace();
		String layoutLocation 
			= StorageActionListener.layoutFilename(schema.getSchemaLocation());

		LayoutBundle layoutBundle = 
				LayoutBundlePool.getInstance().getLayoutBundle(
					nsUri,
					layoutLocation,
					storage);
		if (layoutBundle == null)
		{
			layoutBundle 
					= LayoutBundlePool.getInstance().createLayoutBundle(
							nsUri,
							layoutLocation,
							storage);
		}
		//layoutBundle might be null, but catching this state is responsibility of the caller
		return layoutBundle;
	}
	
	/**
	 * @param fileName the schema location, a leading "file:" scheme is stripped
	 * @return the location of the layout file
	 */
	private static String layoutFilename(String fileName)
	{
		// A schema location without a dot still gets the suffix, e.g. "schema" becomes
		// "schema-layout.xml".
		int idx = fileName.lastIndexOf('.');
		if(idx < 0 || idx < Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')))
			idx = fileName.length();
		String f = fileName.substring(0, idx) + "-layout.xml";
		f = f.replace('\\', '/');
		// A "file:" URL becomes a plain path, e.g. "file:/C:/x/order.xsd" gives
		// "/C:/x/order-layout.xml".
		if(f.startsWith("file:")) {
			f = f.substring(5, f.length());
			String osName = System.getProperty("os.name");
			System.out.println("StorageActionListener.layoutFilename() --> os name " + osName);
			// On Windows every leading slash is removed, so "/C:/x/order-layout.xml" becomes
			// "C:/x/order-layout.xml", a drive path the file API accepts.
			if(osName.indexOf("indows") >= 0) {
				while(f.startsWith("/"))
					f = f.substring(f.indexOf("/")+1, f.length());
			}
		}
		System.out.println("StorageActionListener.layoutFilename() --> " + f);
		return f;
	}
		
	
	/**
	 * Builds a new document for the schema the storage plugin named, opens it in an editor window,
	 * and returns quietly on any failure.
	 */
	private void createDocument(String nameSpaceUri)
	{
		MsvSchema schemaObj = null;

		String currentPath = nameSpaceUri;

		currentPath = currentPath.replace('\\', '/');
		if (currentPath != null) {
			// The directory part is kept, e.g. "C:\a\b.xsd" gives "C:/a". A single slash at index
			// 0 is left alone, so "/b.xsd" stays whole.
			int lastIdx = currentPath.lastIndexOf("/");
			if (lastIdx > 0) {
				currentPath = currentPath.substring(0, lastIdx);
			}
		}

		System.out.println("StorageActionListener.actionPerformed() -->set currentPath to: " + currentPath);


		try 
		{
			// Schema loading errors are only printed; a null schema ends in the "no loaded schema"
			// branch.
			schemaObj =
				SchemaPool.getInstance().getSchema(
						nameSpaceUri, nameSpaceUri, storage, currentPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(schemaObj != null)
		{
			try 
			{
				// create the documentGenerator for this schema
				DocumentGenerator generator = 
					new DefaultDocumentGenerator(schemaObj.getTargetNamespace(), storage);

				// we need the rootelement of this document
				// either by the layoutBundle or a ElementDeclaration of the schema
				String rootElement = null;
				System.out.println("StorageActionListener.actionPerformed() --> "
					 + "determine the rootElement for schema with nameSpace-uri " +
						schemaObj.getTargetNamespace());
				LayoutBundle lb = loadLayoutBundle(schemaObj);

				if(lb != null)
				{
					// by layout
					rootElement = lb.getRootElement();
					System.out.println("StorageActionListener.actionPerformed() --> GOT ROOT_ELEMENT" + 
						" FROM LAYOUT-FILE: " + rootElement);
				}

				// The layout's root element wins. A missing or blank one falls back to the first
				// element declaration of the schema.
				if(rootElement == null || rootElement.trim().length() <= 0)
				{
					// by schema
					Iterator it = SchemaUtility.getAllElementDecl(schemaObj);
					if(! it.hasNext())
					{
						System.out.println("StorageActionListener.actionPerformed() --> " + 
							"ERROR could not get ElementDeclaration from schema and therefore no rootElement!");
						// A schema with no element declarations ends here without an error dialog.
						return;
					}
					// the first elementDeclaration will 
					// be taken as the rootElement
					ElementDeclaration elemDcl = (ElementDeclaration) it.next();
					rootElement = elemDcl.elementName; 
				}

				if(rootElement != null)
				{
					System.out.println("StorageActionListener.actionPerformed() --> " + 
						"creating a new Document with root element: " + rootElement);
					// ask the generator to create the Document
					XmlDocument doc = 
						generator.generateDocument(rootElement);
					
					// if the document could not be created 
					// show an errorDialog
					if(doc == null)
					{
						SwingUtility.showErrorDialog(
								api != null ? api.getRootFrame() : null,
								"Could not create the Document");
						return;
					}
					
					// get the to be opened edit-windows maximized state from the config
					boolean maximize = AppConfig.getInstance().isOpenCreatedDocsMaximized();
					
					// create a new Window for it
					api.getEditorFactory().newWindow(doc, maximize);
				}
			}
			catch(Exception e)
			{
				System.out.println("StorageActionListener.actionPerformed() --> " + e.toString());
				e.printStackTrace();
			}
		}
		else
		{
			System.out.println("StorageActionListener.actionPerformed() --> NO LOADED SCHEMA !!!");
		}
	}

	/**
	 *  Implements the business logic in case the element has been selected.
	 *
	 *@param  evt  the invoking event for the action
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// A null api is only logged here; the branches below still dereference it.
		if (api == null)
		{
			System.out.println("StorageActionListener.actionPerformed() -> RootAPI object is null!"
					 + " This should never happen");
		}
		// The command text is matched against the plugin's menu labels. Commands that match none
		// of them are ignored.
		String menuText = evt.getActionCommand();

		/**
		// ######## file "New"-menu ##########################
		*/
		if (menuText.equals(storage.getNewMenuItem())) // wants to created a new document
		{
			// check for evaluation period
			EvaluationChecker.check();
			String nameSpaceUri = storage.createDocument(api);

			// if a nameSpace-uri is given, a new Docuemnt will be created
			if (nameSpaceUri != null)
			{
				createDocument(nameSpaceUri);
			}
		}
		/**
		// ######## file "Open"-menu  ##########################
		*/
		else if (menuText.equals(storage.getOpenMenuItem())) // wants to open an existing document
		{
			// check for evaluation period
			EvaluationChecker.check();
			FileDescriptor fd = storage.openDocument(api);
			
			if (fd != null) // the user selected a FileDescriptor
			{
				// create the document loader and let it load it
				DocumentLoader loader = new DefaultDocumentLoader(fd, storage);
				XmlDocument doc = null;

				try
				{
					doc = loader.load();
				}
				catch (Exception e)
				{
					System.out.println("StorageActionListener.actionPerformed() " +
							storage.getOpenMenuItem() + "->" + e.toString());
					e.printStackTrace();
				}

				if (doc != null)
				{
					// get the to be opened edit-windows maximized state from the config
					boolean maximize = AppConfig.getInstance().isOpenLoadedDocsMaximized();
					
					// add the created document to the List of managed Editors
					api.getEditorFactory().newWindow(doc, maximize);
				}
			}
		}
		/**
		// ######## file "Save"-menu ##########################
		*/
		else if (menuText.equals(storage.getStoreMenuItem())) // wants to store the current document
		{
			// check for evaluation period
			EvaluationChecker.check();
			// A document without content is only logged and never handed to the storage plugin.
			if (api.getDocument().getContent() != null)
			{
				// ask the storage plugin to store the document for us
				// and let it show a selectDialog to ask for the destination

				String fileDesc = storage.storeDocument(api);
				// only if a valid destination has been selected do anything
				if (fileDesc != null)
				{
					api.getDocument().getFileDescriptor();
					// null is ok here, because the method is not using this variable in this mode
					String title = res.getString("title.editorName") + " " + fileDesc;
					// The descriptor is replaced with the returned location even when storing
					// fails. Only the modified flag and the title wait for wasStored().
					FileDescriptor postFd = new FileDescriptor(fileDesc, null, title);

					// set the fileDescriptor for the document
					api.getDocument().setFileDescriptor(postFd);

					if (storage.wasStored())
					{
						api.getDocument().setModified(false);
						api.getRootFrame().setTitle(title);
					}
				}
			}
			else
			{
				System.out.println("StorageActionListener.actionPerformed() " +
						storage.getStoreMenuItem() + "->Error in document!");
			}
		}
		/**
		// ######## file "SaveAs"-menu ##########################
		*/
		else if (menuText.equals(storage.getStoreAsMenuItem()))
		{
			// check for evaluation period
			EvaluationChecker.check();
			// This branch expects the current document to already have a file descriptor; its
			// stream and description are carried over.
			if (api.getDocument().getContent() != null)
			{
				// get original filedescriptors filename
				FileDescriptor oldfd = api.getDocument().getFileDescriptor();
				
				// create a new FileDescriptor and set it in the document
				// with the location set to null -> force to show FileDialog in storage plugin
				FileDescriptor fd = new FileDescriptor(null,
						oldfd.getStream(), oldfd.getDescription());
				api.getDocument().setFileDescriptor(fd);
				
				// let the storage plugin store
				// it will get a preselected FileDescriptor from the document
				String fileDesc = storage.storeDocument(api);
				
				// When the user cancels, the original descriptor is restored.
				if (fileDesc == null)
					api.getDocument().setFileDescriptor(oldfd);
				if (fileDesc != null)
				{
					// null is ok here, because the method is not using this variable in this mode
					String title = res.getString("title.editorName") + " " + fileDesc;
					FileDescriptor desc = new FileDescriptor(fileDesc, null, title);

					// set the fileDescriptor for the document
					api.getDocument().setFileDescriptor(desc);

					if (storage.wasStored())
					{
						api.getDocument().setModified(false);
						api.getRootFrame().setTitle(desc.getDescription());
					}
				}
			}
			else
			{
				System.out.println("StorageActionListener.actionPerformed() " +
						storage.getStoreAsMenuItem() + "-> Error in document!");
			}
		}
	}
}
