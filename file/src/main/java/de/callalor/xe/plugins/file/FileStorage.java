/*
 * Implements a storage plugin over the local file system, where a document handle is "file:"
 * followed by a path. openDocument, and storeDocument when the document has no handle yet, ask for
 * a file through the getFile chooser, which also remembers the folder last picked; loadDocument
 * resolves a known URL without any dialog. storeDocument writes the content as UTF-8 and sets a
 * flag that callers read through wasStored() after the call. createDocument hands the work to a
 * non-modal NewDocumentDialog.
 */
package de.callalor.xe.plugins.file;

import de.callalor.xe.AppConfig;
import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.storages.CallalorStandardStorage;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.ui.SwingUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Local file support for one and all..
 */
public class FileStorage extends CallalorStandardStorage {
	private static final String cvsRevision = "$Revision: 1.5 $";

	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.file.FileStorage");
	private File contractDirectory = null;
	private File templateDirectory = null;
	
	/**
	 * Reset to false at the start of each storeDocument and set true only after a write with no
	 * error, so wasStored() reports on the most recent store only.
	 */
	private boolean wasStored = false;

	/**
	 * @see StoragePlugin#getName()
	 */
	public String getName() {
		return "Local file support";
	}

	/**
	 * @see StoragePlugin#getCvsRevision()
	 */
	public String getCvsRevision() {
		return cvsRevision;
	}

	public String getProtocolPrefix() {
		return "file:";
	}

	public void initialize(JFrame rootFrame) {
		super.initialize(rootFrame);

		// Both start folders come from AppConfig; getFile later replaces them with the folder of
		// the file last picked.
		contractDirectory = new File(AppConfig.getInstance().getDocumentFolder());
		templateDirectory = new File(AppConfig.getInstance().getSchemaFolder());
	}

	/**
	 * @see CallalorStandardStorage#getOpenMenuItem()
	 */
	public String getOpenMenuItem() {
		return res.getString("menu.open");
	}

	public FileDescriptor openDocument(RootAPI context) {
		// Re-read on every open, so the folder remembered by getFile is replaced by the configured
		// one before the chooser appears.
		contractDirectory = new File(AppConfig.getInstance().getDocumentFolder());

		FileDescriptor desc = null;
		try {
			File file = getFile(context, getOpenMenuItem(), "xml", contractDirectory, "Documents");
			if(file != null) {
				System.err.println(file.getCanonicalPath());
				// The handle is the prefix plus the canonical path, e.g. "file:/home/u/a.xml",
				// which is the form loadDocument accepts; the descriptor receives the open input
				// stream.
				desc = new FileDescriptor(getProtocolPrefix() + file.getCanonicalPath(), new FileInputStream(file));
			}
		}
		catch(Exception e) {
		}

		return desc;
	}

	public FileDescriptor loadDocument(RootAPI api, String url) throws IllegalArgumentException {
		// Whitespace-only URLs are rejected as well as null and empty ones.
		if(url == null || url.trim().length() == 0) {
			throw new IllegalArgumentException("Could not load document: the passed url is null.");
		}
		if(!url.startsWith(this.getProtocolPrefix())) {
			throw new IllegalArgumentException("Could not load document: the passed url is not a local file URL.");
		}
		FileDescriptor desc = null;
		try {
			// Strips the prefix, e.g. "file:/tmp/a.xml" becomes "/tmp/a.xml"; the descriptor built
			// below stores the canonical path without the prefix.
			File file = new File(url.substring(this.getProtocolPrefix().length()));
			if(file != null) {
				System.err.println(file.getCanonicalPath());
				desc = new FileDescriptor(file.getCanonicalPath(), new FileInputStream(file));
			}
		}
		catch(FileNotFoundException e) {
			throw new IllegalArgumentException("Could not load document: " + e.getMessage());
		}
		catch(IOException e) {
			throw new IllegalArgumentException("Could not load document: " + e.getMessage());
		}
		return desc;
	}

	public String getNewMenuItem() {
		return res.getString("menu.new");
	}

	public String createDocument(RootAPI context) {
		// Non-modal, so show() returns at once and null is returned before the user chooses
		// anything; the dialog opens the editor window itself.
		NewDocumentDialog dlg = new NewDocumentDialog(context.getRootFrame(), false, this, context);
		dlg.show();

		return null;
	}

	/**
	 * @see CallalorStandardStorage#getStoreMenuItem()
	 */
	public String getStoreMenuItem() {
		return res.getString("menu.save");
	}
	
	/**
	 * @see CallalorStandardStorage#getStoreAsMenuItem()
	 */
	public String getStoreAsMenuItem() {
		return res.getString("menu.saveas");
	}

	public String storeDocument(RootAPI context) {
		contractDirectory = new File(AppConfig.getInstance().getDocumentFolder());

		String handle = context.getDocument().getFileDescriptor().getUrl();
		String contents = context.getDocument().getContent();

		System.err.println("FileStorage.storeDocument(): handle=" + handle);

		// Cleared before any dialog or write, so a cancel or a failure leaves wasStored() false.
		wasStored = false;
		try {
			File file;		
			if(handle == null) {
				//no handle yet: ask the user for a file name
				file = getFile(context, getStoreAsMenuItem(), "xml", contractDirectory, "Documents");
			}
			else {
				//remove prefix from handle, if given as parameter
				if(handle.startsWith(getProtocolPrefix())) {
					handle = handle.substring(getProtocolPrefix().length());
					System.err.println("FileStorage.storeDocument(): cut handle=" + handle);
				}
				file = new File(handle);
			}
			if(file != null) {
				// The overwrite prompt appears only for a file picked in the chooser; a document
				// with a known handle is overwritten without asking. Declining returns the handle,
				// which is null on this path.
				if(file.exists() && handle == null) {
					int answer = SwingUtility.showConfirmDialog((context != null) ? context.getRootFrame() : null, res.getString("overwritetitle"), res.getString("overwritemsg"));
					System.out.println("FileStorage.storeDocument() answer=" + answer);
					if(answer != JOptionPane.YES_OPTION)
						return handle;
				}
				System.out.println("FileStorage.storeDocument(): saving document " + file.getCanonicalPath());
				// PrintWriter does not throw on write errors, so checkError after close is the
				// only sign of a failed write.
				PrintWriter o = new PrintWriter(new FileWriter(file, java.nio.charset.StandardCharsets.UTF_8));
				o.print(contents);
				o.flush();
				o.close();
				if(o.checkError()) {
					throw new IOException("Could not write document " + file.getCanonicalPath());
				}
				// The returned handle is the canonical path without the "file:" prefix.
				handle = file.getCanonicalPath();
				wasStored = true;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return handle;
	}
	
	public boolean wasStored() {
		return wasStored;
	}

	/*
	 * utility method for displaying a file chooser dialog.
	 */
	private File getFile(RootAPI context, String approveText, final String extension, File directory, String description) throws IOException {
		// For example "Documents (*.xml)".
		final String filterInfo = description + " (*." + extension + ")";

		JFileChooser chooser = new JFileChooser(directory);

		// Directories are always shown so the user can navigate; a file is shown when its
		// canonical path ends with the extension text, and a path that cannot be resolved becomes
		// "" and is hidden.
		FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				if(f.isDirectory()) {
					return true;
				}

				String fname = "";
				try {
					fname = f.getCanonicalPath();
				}
				catch(Exception ignore) {
				}

				return fname.endsWith(extension);
			}

			public String getDescription() {
				return filterInfo;
			}
		};
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		
		int reply = chooser.showDialog(context.getRootFrame(), approveText);
		if(reply != JFileChooser.APPROVE_OPTION) {
			return null;
		}

		File answer = chooser.getSelectedFile();

		if(answer != null) {
			// Compared by identity: only a directory that is the templateDirectory field itself
			// updates that field, and every other argument updates contractDirectory.
			if(directory == templateDirectory) {
				templateDirectory = answer.getParentFile();
			}
			else {
				contractDirectory = answer.getParentFile();
			}
		}

		// Adds the extension only to a new file whose name has no dot, chosen while this filter
		// was active: "report" becomes "report.xml", but "report.v2" stays as typed.
		if(!answer.exists() && chooser.getFileFilter() == filter && answer.getName().indexOf('.') < 0) {
			answer = new File(answer.getCanonicalPath() + "." + extension);
		}

		return answer;
	}
}
