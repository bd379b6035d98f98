/*
 * Swing editor for an XML node that holds an embedded file in four child nodes: filename, data,
 * date and length, found under the prefix declared for the types namespace. The constructor builds
 * the labels and three icon buttons. setModel must run next, because it looks up the child nodes,
 * fills the labels, binds the buttons to those nodes and assembles the panel. Import reads a
 * chosen file into Base64 text in the data node and records its name, byte length and modification
 * time in milliseconds. Export decodes the data back to a chosen file and restores that time, and
 * remove blanks all four nodes. update re-reads the nodes to refresh labels and buttons, while
 * ConfigurationManager keeps the load and save directories and the never-ask choice.
 */
package de.callalor.xe.glyphs;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.NamespaceCollector;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.tools.XPathUtil;
import de.callalor.xe.util.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.xml.transform.TransformerException;

import org.apache.xerces.utils.Base64;

public class BinaryGlyph
        extends AbstractGlyph {
    /**
     * Localized strings for labels, tooltips and dialogs; a key missing from the bundle makes
     * getString throw MissingResourceException.
     */
    static ResourceBundle res = ResourceBundle.getBundle(
            "properties.de.callalor.xe.glyphs.BinaryGlyph");
    /**
     * Shared formatter that update uses to turn the stored millisecond date into text, with medium
     * date style and long time style.
     */
    private static final DateFormat
            format = java.text.DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM, DateFormat.LONG);

    /**
     * The icons are static, so every instance shares the set assigned by the most recently
     * constructed glyph.
     */
    private static ImageIcon _addImage = null;
    private static ImageIcon _removeImage = null;
    private static ImageIcon _exportImage = null;
    /**
     * imagesOK is an instance field that starts false, so each constructor call loads the three
     * icons again.
     */
    private boolean imagesOK = false;
    /**
     * Resource prefix passed to ImageLoader together with this class and each gif name.
     */
    private static final String imagesPrefix = "/images";

    /**
     * Panel returned by getComponent; it stays empty until setModel adds the labels and the button
     * row.
     */
    private JPanel resultPanel = null;
    private JLabel nameLabel = null;
    private JLabel lengthLabel = null;
    private JLabel dateLabel = null;

    private JButton importButton = null;
    private JButton exportButton = null;
    private JButton removeButton = null;

    /**
     * Builds every component in the no-file state: the labels read as no file and 0 kbytes, and
     * export and remove start disabled.
     */
    public BinaryGlyph() {
        super();

        // first of all, load the button images
        if (!imagesOK) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            _addImage = new ImageIcon(
                    imageLoader.loadImageByPrefix(imagesPrefix, BinaryGlyph.class,
                            "binaryAdd.gif")
            );
            _removeImage = new ImageIcon(
                    imageLoader.loadImageByPrefix(imagesPrefix, BinaryGlyph.class,
                            "binaryRemove.gif")
            );
            _exportImage = new ImageIcon(imageLoader.loadImageByPrefix(
                    imagesPrefix, BinaryGlyph.class, "binaryExtract.gif")
            );
            imagesOK = true;
        }



        resultPanel = new JPanel();
        nameLabel = new JLabel(res.getString("file.none"), SwingConstants.LEFT);
        lengthLabel = new JLabel(res.getString("size")+ " 0 " +
                                  res.getString("kbytes"), SwingConstants.LEFT);
        dateLabel = new JLabel();


        importButton = new JButton(_addImage);
        importButton.setToolTipText(res.getString("import_file"));
        // The same 17x17 preferred size is used for all three icon-only buttons.
        importButton.setPreferredSize(new Dimension(17, 17));
        exportButton = new JButton(_exportImage);
        exportButton.setToolTipText(res.getString("export_file"));
        exportButton.setPreferredSize(new Dimension(17, 17));
        // There is nothing to export or remove yet; setModel and update enable these only when the
        // filename node is non-empty.
        exportButton.setEnabled(false);

        removeButton = new JButton(_removeImage);
        removeButton.setToolTipText(res.getString("remove_file"));
        removeButton.setPreferredSize(new Dimension(17, 17));
        removeButton.setEnabled(false);

    }

    public JComponent getComponent() {
        return resultPanel;
    }

    public boolean needLayoutManager() {
        return false;
    }

    /**
     * Looks up the four child nodes once and binds the button listeners to them, so later actions
     * work on these nodes even if update finds others.
     */
    public void setModel(Model model) {
        super.setModel(model);

        // The cast requires a NodeModel; any other Model type fails with ClassCastException.
        NodeModel nodeModel = (NodeModel) getModel();

        NodeModel filenameModel = null;
        NodeModel dataModel = null;
        NodeModel dateModel = null;
        NodeModel lengthModel = null;
        // get the namespace from the model..
        NamespaceCollector nsc = new NamespaceCollector();
        // Gathers the namespace prefixes visible from the node so that the child lookups can be
        // qualified.
        nsc.collect(nodeModel);

        String ns = nsc.getNamespacePrefix("http://www.open-contracting.de/types");
        // A non-blank prefix p turns the lookups into p:filename, p:data and so on; a missing or
        // blank prefix leaves a bare colon in front of each name.
        if (ns != null && ns.trim().length() > 0) {
            ns += ":";
        } else {
            ns = ":";
        }

        //Load initial ..
        try {
            // Each lookup selects one matching child. A TransformerException is swallowed, which
            // leaves the failing node and every node after it null.
            filenameModel = XPathUtil.selectSingleNode(nodeModel, ns +
                "filename");
            dataModel = XPathUtil.selectSingleNode(nodeModel, ns + "data");
            dateModel = XPathUtil.selectSingleNode(nodeModel, ns + "date");
            lengthModel = XPathUtil.selectSingleNode(nodeModel, ns + "length");
        } catch (TransformerException ex1) {
        }
        // Final copies, so the anonymous listeners below can capture them.
        final NodeModel nameNode = filenameModel;
        final NodeModel dataNode = dataModel;
        final NodeModel dateNode = dateModel;
        final NodeModel lengthNode = lengthModel;

        // The glyph counts as empty when there is no filename node or its value is empty; in that
        // case the length node is not read and export and remove stay disabled.
        boolean disabled = nameNode == null || nameNode.getNodeValue().length() == 0;

        if (!disabled) {
            // length holds the byte count written by importFile; a non-numeric value throws
            // NumberFormatException.
            String value = lengthNode.getNodeValue();
            // simple size guess ...
            long length = Long.valueOf(value).intValue();

                    // Converts bytes to whole kilobytes, rounding down but showing at least 1:
                    // 3000 bytes gives 3000/1024 = 2, while 500 bytes gives 0 and is shown as 1.
                    if ((length / 1024) > 0L) {
              length = (length / 1024);
            } else {
              length = 1L;
            }

            // New labels replace the ones from the constructor before they are added to the panel;
            // the date label stays blank here until update fills it.
            nameLabel = new JLabel(res.getString("file.name")+ " " + nameNode.getNodeValue(), SwingConstants.LEFT);
            lengthLabel = new JLabel(res.getString("size")+ " " + length+ " " + res.getString("kbytes"), SwingConstants.LEFT);
        }


        // Left-aligned row that holds the three icon buttons.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // An IOException during import is only printed to the console and the user sees no
        // message.
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { //import
                try {
                    BinaryGlyph.this.importFile(nameNode, lengthNode, dateNode,
                                                dataNode);
                } catch (IOException ex) {
                    System.out.println("BinaryGlyph.setModel() --> ERROR: Could not import the selected file:");
                    ex.printStackTrace();
                }
            }
        });


        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    BinaryGlyph.this.exportFile(nameNode, lengthNode, dateNode,
                                                dataNode);
                } catch (IOException ex) {
                    System.out.println(
                            "_BinaryEditor.getChildrenPanel(): ERROR Could not export the file: ");
                    ex.printStackTrace();
                }
            }
        });
        // Export and remove are enabled only when a file name is present.
        exportButton.setEnabled(!disabled);


        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BinaryGlyph.this.removeFile(nameNode, lengthNode, dateNode,
                                            dataNode);
            }
        });
        removeButton.setEnabled(!disabled);
        buttonPanel.add(importButton);
        buttonPanel.add(exportButton);
        buttonPanel.add(removeButton);

        // The name, size and date labels are stacked above the button row.
        resultPanel.setLayout(new GridLayout(3,1));
        resultPanel.add(nameLabel);
        resultPanel.add(lengthLabel);
        resultPanel.add(dateLabel);
        resultPanel.add(buttonPanel);
    }

    public void setBackgroundColor(Color color) {
        nameLabel.setBackground(color);
        lengthLabel.setBackground(color);

        importButton.setBackground(color);
        exportButton.setBackground(color);
        removeButton.setBackground(color);

        resultPanel.setBackground(color);
    }

    public void setFont(Font font) {
        nameLabel.setFont(font);
        lengthLabel.setFont(font);

        importButton.setFont(font);
        exportButton.setFont(font);
        removeButton.setFont(font);

        resultPanel.setFont(font);
    }

    public void setForegroundColor(Color color) {
        nameLabel.setForeground(color);
        lengthLabel.setForeground(color);

        importButton.setForeground(color);
        exportButton.setForeground(color);
        removeButton.setForeground(color);
        resultPanel.setForeground(color);
    }

    /**
     * Repeats setModel's lookup and refreshes the existing labels in place, so the panel reflects
     * an import, a removal or an outside edit. Unlike setModel, it also shows the date and resets
     * the labels when no file is present.
     */
    public void update() {
        super.update();

        NodeModel nodeModel = (NodeModel) getModel();

        NodeModel filenameModel = null;
        NodeModel dataModel = null;
        NodeModel dateModel = null;
        NodeModel lengthModel = null;

        // get the namespace from the model..
        NamespaceCollector nsc = new NamespaceCollector();
        nsc.collect(nodeModel);

        String ns = nsc.getNamespacePrefix("http://www.open-contracting.de/types");
        if (ns != null && ns.trim().length() > 0) {
            ns += ":";
        } else {
            ns = ":";
        }

        //Load initial ..
        try {
            filenameModel = XPathUtil.selectSingleNode(nodeModel, ns +
                "filename");
            dataModel = XPathUtil.selectSingleNode(nodeModel, ns + "data");
            dateModel = XPathUtil.selectSingleNode(nodeModel, ns + "date");
            lengthModel = XPathUtil.selectSingleNode(nodeModel, ns + "length");
        } catch (TransformerException ex1) {
        }
        final NodeModel nameNode = filenameModel;
        final NodeModel dataNode = dataModel;
        final NodeModel dateNode = dateModel;
        final NodeModel lengthNode = lengthModel;

        boolean disabled = (nameNode == null) || (nameNode.getNodeValue().length() == 0);

        if (!disabled) {
          String value = lengthNode.getNodeValue();
          // simple size guess ...
          long length = Long.valueOf(value).intValue();
                  if ((length / 1024) > 0L) {
            length = (length / 1024);
          } else {
            length = 1L;
          }

          nameLabel.setText(res.getString("file.name")+ " " + nameNode.getNodeValue());
          lengthLabel.setText(res.getString("size")+ " " + length + " " + res.getString("kbytes"));
          // The date node holds milliseconds since the epoch as text, as importFile stores it. An
          // empty value is shown unchanged; any other value is parsed and formatted, and
          // non-numeric text throws NumberFormatException.
          String dateString = dateNode.getNodeValue();
          System.out.println("_BinaryEditor.update(): file time is "+dateString);
          if (dateString.length() > 0) {
            long dateLong = Long.parseLong(dateString);
            System.out.println("_BinaryEditor.update(): file time is "+dateLong);
            dateString = format.format(new Date(dateLong));
          }
          dateLabel.setText(dateString);
        }
        else {
          // Back to the no-file texts the constructor uses.
          nameLabel.setText(res.getString("file.none"));
          lengthLabel.setText(res.getString("size")+ " 0 " + res.getString("kbytes"));
          dateLabel.setText("");
        }
        exportButton.setEnabled(!disabled);
        removeButton.setEnabled(!disabled);
    }
/*
 * Select a file to import.
 */
    private File getFile(JFrame frame) throws IOException {
        // Starts in the stored load.dir, or in the user's home when none is stored. On approval,
        // the canonical path of the chosen file, not its directory, is saved back under load.dir.
        ConfigurationManager cm = ConfigurationManager.getInstance();
        String path = cm.getProperty(this, "load.dir");
        if (path == null) {
            // Take the homedir
            path = System.getProperty("user.home");
        }
        JFileChooser chooser = new JFileChooser(new File(path));
        chooser.setAcceptAllFileFilterUsed(true);

        // Any result other than approve, such as cancel or a dialog error, makes this return null.
        int state = chooser.showDialog(frame,res.getString("select_file"));
        // Process the results.
        if (state == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file != null) {
                cm.setProperty(this, "load.dir", file.getCanonicalPath());
            }
            return file;
        }
        else
            return null; // selection aborted
    }

    /**
     * Save variant: it starts in save.dir or the home directory, with the embedded file name
     * preselected.
     */
    private File getFile(JFrame frame, String fileName) throws IOException {

        ConfigurationManager cm = ConfigurationManager.getInstance();
        String lastDir = cm.getProperty(this, "save.dir");
        if (lastDir == null) {
            // Take the homedir
            lastDir = System.getProperty("user.home");
        }

        File parent = new File(lastDir);
        JFileChooser chooser = new JFileChooser(parent);
        chooser.setSelectedFile(new File(parent, fileName));

        int state = chooser.showDialog(frame,res.getString("save_file"));
        if (state != JFileChooser.APPROVE_OPTION)
            return null;

        if( chooser.getSelectedFile() != null ) {
          // Stores the parent directory of the chosen file, so the next export opens there.
          cm.setProperty(this, "save.dir", chooser.getSelectedFile().getCanonicalFile().getParent());
        }
        return chooser.getSelectedFile();

    }

    /**
     * Fills the data node first and sets name, date and length only afterwards. It then notifies
     * observers of this model and its parent so that update and the enclosing views refresh; it
     * returns without changes when the user cancels.
     */
    private void importFile(NodeModel nameNode, NodeModel lengthNode,
                            NodeModel dateNode,
                            NodeModel dataNode) throws IOException {

        File file = getFile(getRootAPI().getRootFrame());
        if (file == null) {
            System.out.println("_BinaryEditor.importFile(): File import Aborted by user");
            return;
        }
        System.out.println("_BinaryEditor.importFile(): File to import path: " +
                           file.getPath());
        System.out.println("_BinaryEditor.importFile(): File to import name: " +
                           file.getName());
        System.out.println("_BinaryEditor.importFile(): File to import length: " +
                           file.length());
        // Recorded before reading; exportFile later restores it as the file's modification time.
        String fileTime = ""+file.lastModified();
        System.out.println("_BinaryEditor.importFile(): File to import time: " + fileTime);
        // open file..
        FileInputStream fin = new FileInputStream(file);
        try {
        // read buffer, encoded line by line
        byte[] buffer;
        // 54 bytes encode to exactly 72 Base64 characters without padding, so each full block
        // becomes one line.
        buffer = new byte[54];

        // read the first 54 bytes..
        dataNode.setNodeValue("");
        StringBuffer buf = new StringBuffer();
        long totalRead = 0L;

        // Keeps reading while each read fills the whole buffer; the first shorter read, or -1 at
        // end of file, ends the loop. Example: a 130-byte file gives two 54-byte lines and then a
        // read of 22.
        int read = fin.read(buffer);
        while (read == buffer.length) {
          totalRead += read;
          buf.append("\n");
          buf.append(new String(Base64.encode(buffer)));
          read = fin.read(buffer);
        }

        // encode the remaining bytes of the last, partially filled buffer
        if (read > 0) {
          // The tail is copied into an array of exactly read bytes, so no stale bytes from the
          // previous block are encoded; 22 bytes become 32 padded characters.
          byte[] cutBuffer = new byte[read];
          System.arraycopy(buffer, 0, cutBuffer, 0, read);
          buf.append("\n");
          buf.append(new String(Base64.encode(cutBuffer)));
        }
        // Each line starts with a newline and the text ends with one; exportFile strips this
        // whitespace before decoding.
        buf.append("\n");

        dataNode.setNodeValue(buf.toString());
        System.out.println("_BinaryEditor.importFile(): read bytes "+totalRead);
        System.out.println("_BinaryEditor.importFile():  should be "+file.length());
        } finally {
        // The stream is closed even when reading fails; in that case the name, date and length
        // nodes keep their old values.
        fin.close();
        }

        // The length is the file's size as the file system reports it.
        nameNode.setNodeValue(file.getName());
        dateNode.setNodeValue(fileTime);
        lengthNode.setNodeValue(""+file.length());
        System.out.println("_BinaryEditor.importFile(): File successufully imported");
        // Observers of both this model and its parent are notified, so both views refresh.
        getModel().notifyObservers();
        if( ((NodeModel)getModel()).getParent() != null ) {
          ((NodeModel)getModel()).getParent().notifyObservers();
        }
    }
/**
 * Clear the embedded file. Optionally ask before removing!
 */
    private void removeFile(NodeModel nameNode, NodeModel lengthNode,
                            NodeModel dateNode, NodeModel dataNode) {

        System.out.println(
                "_BinaryEditor.removeFile(): optionally asking user");
        ConfigurationManager cm =
                ConfigurationManager.getInstance();
        // The prompt is skipped only when never.ask is stored as the exact text true; a missing or
        // different value asks.
        String never = cm.getProperty(this, "never.ask");
        if (!"true".equals(never)) {

            String msg = res.getString("remove.from.document");
            msg = msg + " '" + nameNode.getNodeValue() + "'?";

            // The answer index matches the switch below: 0 yes, 1 no, 2 never.
            String[] options = new String[3];
            options[0] = res.getString("yes");
            options[1] = res.getString("no");
            options[2] = res.getString("never");

            // Ask only, if the "never.ask" property is not "true"
            int n =
                    JOptionPane.
                    showOptionDialog(getRootAPI().getRootFrame(), msg,
                                     res.getString("question"),
                                     JOptionPane.YES_NO_OPTION,
                                     JOptionPane.QUESTION_MESSAGE, null,
                                     options, options[0]);
            // CLOSED_OPTION (-1) and 1 leave the file in place and 0 goes ahead; 2 stores
            // never.ask=true so later removals skip the dialog, then goes ahead.
            switch (n) {
            // Closing the dialog counts as "no".
            case JOptionPane.CLOSED_OPTION: // window close
            case 1: // user clicked no -> do not remove..
              return;
            case 0: // user clicked yes
              break;
            case 2: // set the never ask again parameter
              System.out.println("_BinaryEditor.removeFile(): never ask again!");
              cm.setProperty(this, "never.ask", "true");
              break;
            }
        }

        // first of all, remove the data!
        System.out.println(
                "_BinaryEditor.removeFile(): Removing " +
                                   nameNode.getNodeValue());
        // All four nodes are blanked, with the length set to 0 so it stays numeric; setModel and
        // update treat an empty name as no file.
        lengthNode.setNodeValue("0");
        dataNode.setNodeValue("");
        dateNode.setNodeValue("");
        nameNode.setNodeValue("");

        // Same observer notification as after an import.
        getModel().notifyObservers();
        if (((NodeModel) getModel()).getParent() != null) {
            ((NodeModel) getModel()).getParent().notifyObservers();
        }

    }

    /**
     * Writes the decoded data to a file the user chooses, asks before overwriting an existing one,
     * then sets the file's modification time to the stored date.
     */
    private void exportFile(NodeModel nameNode, NodeModel lengthNode,
                            NodeModel dateNode, NodeModel dataNode) throws
            IOException {
        String fileName = nameNode.getNodeValue();
        // Parsed before any dialog opens, so an empty or non-numeric date node throws
        // NumberFormatException and no dialog is shown.
        long dateLong =Long.parseLong(dateNode.getNodeValue());

        File file = getFile(getRootAPI().getRootFrame(), fileName);
        if (file == null) {
            System.out.println("_BinaryEditor.exportFile(): Aborted by user");
            return;
        }
        String fileData = dataNode.getNodeValue();
        System.out.println("_BinaryEditor.exportFile(): fileName to save: " +
                           file.getPath());
        System.out.println("_BinaryEditor.exportFile(): file time : " +
                           dateLong);

        // check, if the file already exists and ask to overwrite ..
        if (!file.exists()) {
            System.out.println("_BinaryEditor.exportFile(): File " +
                               file.getPath() +
                               " does not exists.. creating a new one ....");
        } else {
            System.out.println("_BinaryEditor.exportFile(): File " +
                               file.getPath() +
                               " already exists!! overwrite it!");
            // An OK/Cancel dialog; any answer other than OK returns without writing.
            String msg = res.getString("overwrite.file")+" "+file.getName()+"?";
            int n = JOptionPane.showConfirmDialog(getRootAPI().getRootFrame(), msg,
                res.getString("question"),
                JOptionPane.OK_CANCEL_OPTION);
            // Anything but OK, including closing the dialog, cancels the export.
            if( n == JOptionPane.OK_OPTION) {
            } else {
              return;
            }
        }

        // false opens the file in truncating mode, so earlier content is replaced.
        FileOutputStream fos = new FileOutputStream(file.getPath(), false);
        try {
          // The newlines added by importFile are removed first, then the Base64 text is decoded
          // back to the original bytes.
          fos.write(Base64.decode(
            Base64.removeWhiteSpace(fileData.getBytes())));

        fos.flush();
        } finally {
        fos.close();
        }
        System.out.println("_BinaryEditor.exportFile(): File exported successfully!");
        // Applied after the stream is closed, once all bytes are written, to restore the time
        // recorded at import.
        file.setLastModified(dateLong);
    }
}
