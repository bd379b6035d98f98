package de.callalor.xe.tools;

import de.callalor.xe.AppConfig;
import de.callalor.xe.schema.SchemaLocations;
import de.callalor.xe.schema.URLFactory;
import de.callalor.xe.schema.tools.FileSystemSchemaResolver;
import de.callalor.xe.ui.MissingTargetNamespaceDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SchemaImportResolver {

  private static SchemaImportResolver instance = new SchemaImportResolver();
  private static final ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.tools.SchemaImportResolver");
  private static final boolean DEBUG = false;
  private boolean checkTargetNamespace = false;
  Map mappings = null;

  public void setTargetNamespaceCheck(boolean check) {
    checkTargetNamespace = check;
  }

  protected SchemaImportResolver() {
    mappings = new Hashtable(10);
  }
  
  private static void debug(String s){
    if (DEBUG){
      System.out.println(s);
    }
  }

  public static SchemaImportResolver getInstance() {
    return instance;
  }
  
  public String mapLocationToNamespace(String schemaLocationUrl){
    String result = null;
    debug("SchemaImportResolver.mapLocationToNamespace(schemaLocationUrl) --> try to map location "+schemaLocationUrl);
		result = (String)mappings.get(schemaLocationUrl);
    debug("SchemaImportResolver.mapLocationToNamespace(schemaLocationUrl) --> returning mapped namespace "+result);
    return result;
  }
  
  /**
   * resolve all imports in an xsd and map them to the corresponding namespaces
   * based on the fact, that the referred file can be found on the filesystem.
   * 
   * @param currentDir: The directory used as basis for relative paths
   * @param fd: The FileDescriptor of the file, for which the paths should be checked on import resolving
   */
  public void resolvePaths(String currentDir, FileDescriptor fd){
    String fileUrl = fd.getUrl();
    fileUrl = fileUrl.toLowerCase();
    if (fileUrl.endsWith(".xsd")){
      this.resolveXSDPaths(currentDir, fd);
    }
    else if (fileUrl.endsWith(".xml")){
      this.resolveXMLPaths(currentDir, fd);
    }
  }
  
  private boolean handleMissingTargetNamespace(Node rootNode, String filePath) {
    //Custom button text
    Object[] options = {res.getString("yes"),
                        res.getString("cancel")};
    int answer = JOptionPane.showOptionDialog(null,
        res.getString("desc")+filePath+res.getString("question"),
        res.getString("title"),
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null,
        options,
        options[0]);

    switch (answer) {
      case JOptionPane.YES_OPTION: {
        MissingTargetNamespaceDialog dialog = new MissingTargetNamespaceDialog(rootNode, filePath, null, true);
        dialog.setEnabled(true);
        dialog.show();
        return dialog.isFixed();
      }
    }
    return false;
  }

  private void resolveXSDPaths(String currentDir, FileDescriptor fd){
    try{
      InputStream fs = fd.getStream();
      String path = fd.getUrl().replace('\\','/');
      debug("SchemaImportResolver.resolveXSDPaths(currentDir, fd) --> Loading file "+path);

      javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      dbf.setNamespaceAware(true);
      
      javax.xml.parsers.DocumentBuilder builder = dbf.newDocumentBuilder();
      Document d = builder.parse(fs);
      Node root = d.getDocumentElement();
      
      
      NamedNodeMap attrs = root.getAttributes();
      Node targetNamespaceAttr = attrs.getNamedItem("targetNamespace");
      
      if (checkTargetNamespace) {
        if (targetNamespaceAttr == null) {
          if (!handleMissingTargetNamespace(root, path)) {
            return;
          }
        }
      }
      
      NamespaceCollector col = new NamespaceCollector();

      col.collect(root);
      
      String xsdPrefix = col.getNamespacePrefix("http://www.w3.org/2001/XMLSchema");
      //fall back to 'xsd' if no prefix is declared for the schema namespace
      if (xsdPrefix == null){
        System.out.println("SchemaImportResolver.resolveXSDPaths->No xsd namespace identifier found! Using 'xsd' as fallback ...");
        xsdPrefix="xsd";
      }
      
      //take all imports from the document
      NodeList imports = XPathAPI.selectNodeList(root, "//"+xsdPrefix+":import");
      Node importNode = null;
      Node namespaceAttr = null;
      String namespace = null;
      Node schemaLocationAttr = null;
      String schemaLocation = null;
      
      debug("SchemaImportResolver.resolveXSDPaths(currentDir, fd) --> found "+imports.getLength()+" imports");
      
      //iterate over all imports
      for (int i = 0; i < imports.getLength(); i++){
        //take the import
        importNode = imports.item(i);
        namespace = null;
        schemaLocation = null;
        //check for namespace and schemaLocation
        namespaceAttr = importNode.getAttributes().getNamedItem("namespace");
        if (namespaceAttr != null){
          namespace = namespaceAttr.getNodeValue();
        }
        schemaLocationAttr = importNode.getAttributes().getNamedItem("schemaLocation");
        if (schemaLocationAttr!= null){
          schemaLocation = schemaLocationAttr.getNodeValue();
        }
        
        //looks promising ... => map!
        if (namespace != null && schemaLocation != null){
          debug("SchemaImportResolver.resolveXSDPaths(currentDir, fd) --> map \nlocation: "+schemaLocation+"\n to \nnamespace:\n"+namespace);
          //store location and namespace
          mappings.put(schemaLocation,namespace);
        
          //ask for existing location
          if (SchemaLocations.getInstance().mapFileName(namespace) == null) {
            String absPath = createAbsolutePath(currentDir, schemaLocation);
            debug("SchemaImportResolver.resolveXSDPaths(currentDir, fd) --> created absPath: "+absPath);
            //add to the namespace <=> location mapping
            SchemaLocations.getInstance().putMapping(namespace, absPath);
            //preload the imported schema ("depth=1")
            String contextDir = absPath.substring(0,absPath.lastIndexOf("/")+1);
            boolean oldCheck = checkTargetNamespace;
            setTargetNamespaceCheck(false);
            XmlUtility.preloadTargetNamespace(absPath, contextDir);
            setTargetNamespaceCheck(oldCheck);
          }
  
          //reset values
          namespace = null;
          schemaLocation = null;
        }
        else {
          debug("SchemaImportResolver.resolveXSDPaths(currentDir, fd) --> Could not map NOTHING !!");
        }
      }
    }
    catch(Exception e){
      System.out.println("SchemaImportResolver.resolveXSDPaths(currentDir, fd) ->"+e.toString());
    }
  }
  
  public String createAbsolutePath(String currentDir, String schemaLocation){
    URL u;
    InputStream stream = null;
    try {

      // xsd-Datei flach im Schemaordner?
      if (schemaLocation.indexOf("/")==-1 && 
       (FileSystemSchemaResolver.getInstance().getPathForSchema(schemaLocation) != null)) {
        
      // dann benutze den angegebenen Pfad, fange aber mit "file:" an 
      schemaLocation = FileSystemSchemaResolver.getInstance().getPathForSchema(schemaLocation);
      schemaLocation = "file:" + schemaLocation;
      }
      
      //check for "../" in schemaLocation
      if (schemaLocation.startsWith("..")){
        int nrOfPrefixes = 0;
        for (int end = schemaLocation.indexOf("../"); end != -1; end = schemaLocation.indexOf("../", end + 3)){
          nrOfPrefixes++;
        }
        //now we have the nr of prefixes
        if (nrOfPrefixes>0){
          //drop / at the end so that we can start
          if (currentDir.trim().endsWith("/")){
            currentDir = currentDir.substring(0, currentDir.length()-1);
          }
          for (int i = 1; i <= nrOfPrefixes; i++){
            currentDir = currentDir.substring(0, currentDir.lastIndexOf("/")+1);
            if (currentDir.trim().endsWith("/")){
              currentDir = currentDir.substring(0, currentDir.length()-1);
            }
          }
          //replace the "../" part
          schemaLocation = StringUtil.replace(schemaLocation, "../", "");
        }
      }

      u = URLFactory.createUrl(schemaLocation);
      
      if (u != null) {
        
        stream = u.openStream();
        if (stream != null && stream.available() > 0) {
          //everything is fine => close and return
          stream.close();
          stream = null;
          return schemaLocation;
        }
      }
    }
    catch (Exception e) {
    }
    if (stream != null) {
      try {
        stream.close();
      }
      catch (Exception e) {
      }
    }
    stream = null;
    int colonIndex = schemaLocation.indexOf(":");
    if (colonIndex != -1) {
      //the part without a protocol
      schemaLocation = StringUtil.replace(schemaLocation, schemaLocation.substring(0, colonIndex + 1), "");
    }
    //merge the location with the current dir
    return mergePaths(currentDir, schemaLocation);
  }

  /** 
   * The goal of this method is to intelligently merge a current dir (acting as a basis to resolve relative paths)
   * and a relative path that points to a file.
   * 
   * @param dir String the path to the file
   * @param realPath String the import, include or redefine path from an XSD file
   * @return String the resulting file dir
   */
  private String mergePaths(String dir, String realPath) {
    debug("SchemaImportResolver.mergePaths() passed dir=" + dir + " , realPath=" + realPath);
    dir = new String(dir.replace('\\','/'));
    realPath = new String(realPath.replace('\\','/'));

    // remove the filename from the path to get at the relative path only
    // e.g. when you have a schemaLocation="./TestFolder/TestSchema.xsd"
    // and the path to the current xsd-file /home/user/a/PageList.xsd
    // you only need "TestFolder"
    String filename = "";
    if (realPath.lastIndexOf("/") > 0) {
      filename = realPath.substring(realPath.lastIndexOf("/") + 1);
    }
    
    String filepath = realPath;

    //Because we do not know if there is a slash at the end of the dir or not
    //we check for the eventual /
    if (dir.endsWith("/")) {
      dir = dir.substring(0, dir.length() - 1);
    }
    debug("SchemaImportResolver.mergePaths() Removed the ending /");

    //remove the last part: realPath without last part => filepath
    if (filepath.lastIndexOf("/") > 0) {
      //remove the last part => only the file path
      filepath = filepath.substring(0, filepath.lastIndexOf("/"));
    }
    debug("SchemaImportResolver.mergePaths() Substring the Path part " + filepath);

    //iterate over all .. within the filepath
    while (filepath.startsWith("..")) {
      debug("SchemaImportResolver.mergePaths() iterate relative path. dir = " + dir);
      dir = dir.substring(0, dir.lastIndexOf('/'));
      debug("SchemaImportResolver.mergePaths() iterate relative path. altered dir = " + dir);
      debug("SchemaImportResolver.mergePaths() iterate relative path. filepath = " + filepath);
      filepath = filepath.substring(filepath.indexOf('/') + 1);
      debug("SchemaImportResolver.mergePaths() iterate relative path. altered filepath = " + filepath);
    }

    debug("SchemaImportResolver.mergePaths(dir, realPath) --> passed dir=" + dir + " , t=" + filepath);
      
    String newPath = null;
    //a plain file name is placed directly in the dir
    if (realPath.indexOf("/") == -1) {
      newPath = dir + "/" + realPath;
    }
    //manually merge: if the dir already ends with the file path, replace that part with the real path
    else if (dir.endsWith(filepath)) {
      newPath = dir.substring(0, dir.lastIndexOf(filepath));
      newPath += realPath;
    }
    else {
      newPath = dir + "/" + filepath + "/" + filename;
    }

    return newPath;
  }

  private void resolveXMLPaths(String currentDir, FileDescriptor fd){
    try{
      final String XML_SCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance"; 
      InputStream fs = fd.getStream();
      String path = fd.getUrl().replace('\\','/');
      debug("SchemaImportResolver.resolveXMLPaths(currentDir, fd) --> Loading file "+path);

      javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      dbf.setNamespaceAware(true);
      javax.xml.parsers.DocumentBuilder builder = dbf.newDocumentBuilder();
      
      Document d = builder.parse(fs);
      Node root = d.getDocumentElement();
      
      Node schemaLocationAttr = null;
      String namespace = null;
      String schemaLocation = null;
      
      //get the schemaLocation attribute
      schemaLocationAttr = root.getAttributes().getNamedItemNS(XML_SCHEMA_INSTANCE, "schemaLocation");
      
      
      //if schemaLocation exists
      if (schemaLocationAttr != null){
        //there may be more schemaLocations in one attributes, so tokenize them!
        StringTokenizer st = new StringTokenizer(schemaLocationAttr.getNodeValue());
        while (st.hasMoreTokens()) {
        //starting with the namespace (order important!)
        namespace = st.nextToken();
        //test namespace existance
        if (namespace == null){
          throw new Exception("The 'schemaLocation' attribute must have to two parameters, but no one has been specified");
        }
        //then we have the next param => the file
        schemaLocation = st.hasMoreTokens() ? st.nextToken() : null;
        //test schemaLocation existance
        if (schemaLocation == null){
          throw new Exception("The 'schemaLocation' attribute must have to two parameters, but only one has been specified");
        }
        //test for file existance
        File fileTest = new File(schemaLocation);
        if (!fileTest.exists()){
          String onlyLocFile = schemaLocation.substring(schemaLocation.lastIndexOf("/")+1);
          if ( FileSystemSchemaResolver.getInstance().getPathForSchema(onlyLocFile) != null) {
            //dann benutze den angegebenen Pfad, fange aber mit "file:" an 
            schemaLocation = FileSystemSchemaResolver.getInstance().getPathForSchema(onlyLocFile);
            schemaLocation = "file:" + schemaLocation;
          }
        }
        
        debug("SchemaImportResolver.resolveXMLPaths(currentDir, fd) --> map \nlocation: "+schemaLocation+"\n to \nnamespace:\n"+namespace);
        //add to hashtable
        mappings.put(schemaLocation,namespace);
        //add to the namespace <=> location mapping.
        if (SchemaLocations.getInstance().mapFileName(namespace) == null) {
          String absPath = createAbsolutePath(currentDir, schemaLocation);
          debug("SchemaImportResolver.resolveXMLPaths(currentDir, fd) --> created absPath: "+absPath);
          SchemaLocations.getInstance().putMapping(namespace, absPath);
          String contextDir = absPath.substring(0,absPath.lastIndexOf("/")+1);
          //preload the referenced schema ("depth=1")
          boolean oldCheck = checkTargetNamespace;
          setTargetNamespaceCheck(false);
          XmlUtility.preloadTargetNamespace(absPath, contextDir);
          setTargetNamespaceCheck(oldCheck);
        }
        }
        
      }
    }
    catch(Exception e){
      System.out.println("SchemaImportResolver.resolveXMLPaths(currentDir, fd) ->"+e.toString());
    }
    
  }
  
  public static void main(String[] args){
    SchemaImportResolver sir = SchemaImportResolver.getInstance();
    sir.setTargetNamespaceCheck(true);
    String schemaFolder = AppConfig.getInstance().getSchemaFolder();
    String file = schemaFolder+File.separator+"eAgreement.xsd";
    try {
      sir.resolveXSDPaths(schemaFolder,
                          new FileDescriptor("file:"+file, new FileInputStream(file), ""));
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }
}
