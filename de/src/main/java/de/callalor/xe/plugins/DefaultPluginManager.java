/*
 * Finds plugin classes in jar files, creates them and files each into a per-kind registry.
 * loadPlugIns builds one URLClassLoader over every jar in a directory and inspects each top-level
 * class. Each concrete Plugin class with a public no-arg constructor is instantiated and handed to
 * addPlugIn on the shared instance. addPlugIn asks a PluginTypeChecker, through visitor double
 * dispatch, which collection to use. Glyph creators are keyed by URI and then local name, and
 * layouter creators by lowercased local name. The lookup getters read these collections, and
 * initializePlugins is meant to run after loading.
 */
package de.callalor.xe.plugins;

import de.callalor.uitools.splash.ISplashScreen;
import de.callalor.uitools.splash.SplashScreenViewer;
import de.callalor.xe.EditorApplication;
import de.callalor.xe.glyphs.creator.GlyphCreator;
import de.callalor.xe.layout.creator.LayouterCreator;
import de.callalor.xe.plugins.extensions.ExtensionPlugin;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.plugins.transformers.TransformerPlugin;
import de.callalor.xe.tools.JarFilenameFilter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFrame;

public class DefaultPluginManager implements PluginManager {
    
    private Vector transformers = new Vector();
    private Vector extensions = new Vector();
    private Vector storages = new Vector();
    private Vector configurators = new Vector();
    /**
     * Maps a URI to a HashMap of local name to GlyphCreator. The URI key "*" acts as a fallback in
     * getGlyphCreator.
     */
    private HashMap glyphCreators = new HashMap();
    /**
     * Keys are lowercased local names, so lookups are case-insensitive.
     */
    private HashMap layouterCreators = new HashMap();
    
    /**
     * Maps every class loaded from a jar to that jar's base name, plugin or not.
     */
    private HashMap pluginNames = new HashMap();
    
    /**
     * When false, only the start and summary lines go to stdout. When true, per-jar and per-class
     * lines are printed instead.
     */
    private boolean verbose = false;
    /**
     * Created lazily by getInstance; loadPlugIns registers plugins here.
     */
    private static DefaultPluginManager instance = null;
    
    protected DefaultPluginManager(){
    }
    
    
    /**
     * Plugins are initialized in a fixed order: configurators, extensions, storages, then
     * transformers. Glyph and layouter creators are never passed to initialize here.
     */
    public void initializePlugins(JFrame app){
	Plugin plugin = null;
	
	for(Iterator iter = configurators.iterator();iter.hasNext(); ) {
	    plugin = (Plugin)iter.next();
	    plugin.initialize(app);
	}
	for(Iterator iter = extensions.iterator();iter.hasNext(); ) {
	    plugin = (Plugin)iter.next();
	    plugin.initialize(app);
	}
	for(Iterator iter = storages.iterator();iter.hasNext(); ) {
	    plugin = (Plugin)iter.next();
	    plugin.initialize(app);
	}
	for(Iterator iter = transformers.iterator();iter.hasNext(); ) {
	    plugin = (Plugin)iter.next();
	    plugin.initialize(app);
	}
	
    }

    public String getPluginNameForClassName(String _classname) {
	return (String) pluginNames.get(_classname);
    }
    
    /**
     * Exactly one registry is chosen, by the first flag set in this order: extension, transformer,
     * storage, glyph creator, layouter creator, configurator. A plugin whose accept calls no visit
     * method is only reported on stdout and is not stored.
     */
    public void addPlugIn(Plugin plugin) {
	
	PluginTypeChecker checker = new PluginTypeChecker(plugin);
	if (checker.isExtension()) {
	    addExtension((ExtensionPlugin) plugin);
	} else if (checker.isTransformer()) {
	    addTransformer((TransformerPlugin) plugin);
	} else if (checker.isStorage()) {
	    addStorage((StoragePlugin) plugin);
	} else if (checker.isGlyphCreator()) {
	    addGlyphCreator((GlyphCreator) plugin);
	} else if (checker.isLayouterCreator()) {
	    addLayouterCreator((LayouterCreator) plugin);
	} else if (checker.isConfigurator()) {
	    addConfigurator((ConfiguratorPlugin) plugin);
	} else {
	    System.out.println("DefaultPluginManager.addPlugIn() --> UNSUPPORTED Plugin !! \n" +
			       "Name: " + plugin.getName() + "\n" +
			       "Category: " + plugin.getCategory() + "\n" +
			       "Vendor: " + plugin.getVendor() + "\n" +
			       "Version: " + plugin.getVersion());
	}
    }
    
    private void addTransformer(TransformerPlugin plugin) {
	transformers.add(plugin);
    }

    private void addConfigurator(ConfiguratorPlugin _config) {
	configurators.add(_config);
    }
	
    private void addExtension(ExtensionPlugin plugin){
	extensions.add(plugin);
    }
	
    private void addStorage(StoragePlugin plugin){
	storages.add(plugin);
    }
 
    private void addGlyphCreator(GlyphCreator _creator) {
	// Registers the creator under every (uri, local name) pair it reports. URIs {"u"} with local
	// names {"a","b"} give two entries under "u". A later creator with the same pair replaces the
	// earlier one.
	String[] uris = _creator.getURI();
	String[] localnames;
	String uri;
	for(int i=0;i<uris.length;i++) {
	    uri = uris[i];
	    localnames = _creator.getLocalName(uri);
	    for(int j=0;j<localnames.length;j++) 
		addGlyphCreator(uri,localnames[j],_creator);
	}
    }
    
    private void addGlyphCreator(String _uri, String _localname, GlyphCreator _creator) {
	// The inner map for a URI is created on its first registration.
	HashMap uri = (HashMap) glyphCreators.get(_uri);
	if (uri == null) {
	    uri = new HashMap();
	    glyphCreators.put(_uri,uri);
	}
	uri.put(_localname, _creator);
    }
    
    public boolean hasGlyphCreator(String _uri, String _localname) {
	GlyphCreator gc = getGlyphCreator(_uri,_localname);
	if (gc==null) {
	    return false;
	}
	return true;
    }

    /**
     * The "*" map is consulted only when no map exists for the URI at all. If "u" is registered
     * but lacks local name "x", the result is null with no fallback to "*".
     */
    public GlyphCreator getGlyphCreator(String _uri, String _localname) {
	HashMap uri = (HashMap) glyphCreators.get(_uri);
	GlyphCreator gc;
	if (uri!=null) {
	    gc = (GlyphCreator) uri.get(_localname);
	} else {
	    uri = (HashMap) glyphCreators.get("*");
	    if (uri!=null) {
		gc = (GlyphCreator) uri.get(_localname);
	    } else {
		gc = null;
	    }
	}
	return gc;
    }
    
    private void addLayouterCreator(LayouterCreator _creator) {
	// A null local name throws NullPointerException here, and the same happens in
	// getLayouterPlugin for a null type.
	layouterCreators.put(_creator.getLocalName().toLowerCase(), _creator);
    }
    
    public Iterator getConfiguratorPlugins() {
	return configurators.iterator();
    }
    
    public Iterator getLayouterPlugins() {
	return layouterCreators.values().iterator();
    }

    public LayouterCreator getLayouterPlugin(String _type) {
	return (LayouterCreator) layouterCreators.get(_type.toLowerCase());
    }

    public Iterator getExtensionPlugins(){
	return extensions.iterator();
    }

    public Iterator getStoragePlugins(){
	return storages.iterator();
    }
    /**
     * Lazy creation; the first call builds the instance that loadPlugIns fills.
     */
    public static DefaultPluginManager getInstance()
    {
	if( instance == null )
	    instance = new DefaultPluginManager();

	return instance;
    }
	
    /**
     * An IOException is thrown if the path does not exist or listFiles returns null, for example
     * when the path is not a readable directory. An IOException from opening a jar also propagates
     * out, ending the scan of later jars.
     */
    public void loadPlugIns( String _searchPath ) throws IOException {
	int cnt = 0;
	Class pluginClass;
	URL[] jarURLs;
	URLClassLoader loader = null;
	String jarname;
	
	/* Get jar archives */
	File path = new File(_searchPath);
    	
	File[] files = new File[0];
	if (!path.exists()) {
	    throw new IOException("Plugin directory doesn't exist! No plugins loaded.");
	} else {
	    URL[] urls = new URL[0];
	    files = path.listFiles(new JarFilenameFilter() );
	    if (files == null) {
		throw new IOException("Plugin path is not a readable directory! No plugins loaded.");
	    }
	    urls = new URL[files.length];
	    
	    ISplashScreen splash = SplashScreenViewer.getInstance().getSplashScreen();
	    for(int e=0; e<files.length; e++) {
		// The note shows the file name up to its last dot, so "foo.jar" appears as "foo".
		splash.setNote( "Loading Plugin ("+ (files[e].getName()).substring(0, files[e].getName().lastIndexOf(".")) +")");
		String s_url = files[e].getCanonicalPath();
		// Each jar becomes a file URL built from its canonical path with a leading slash.
		urls[e] = new URL("file", "", 0,  "/" + s_url);
	    }
	    jarURLs = urls;
	    
	    if (!verbose) {
		System.out.println("PluginManager is loading plugins from " + _searchPath + "...");
	    }
	    /* create classloader */
	    loader = new URLClassLoader(jarURLs, ClassLoader.getSystemClassLoader());
	    
	    
	    for(int i=0; i<Arrays.asList(files).size(); i++) {
	    	if (verbose) {
		    System.out.println("Inspecting jar " + files[i] + "...");
	    	}
		showInSplash("Inspecting jar " + files[i] + "...");
		
		JarFile jarfile = new JarFile(files[i]);
		
		// The jar's base name is the last path segment minus its final four characters, so
		// "/plugins/foo.jar" gives "foo".
		jarname = files[i].getAbsolutePath().substring(files[i].getAbsolutePath().lastIndexOf(File.separator) + 1, files[i].getAbsolutePath().length() - 4);
		
		Enumeration entries = jarfile.entries();
		while (entries.hasMoreElements()) {
		    JarEntry e = (JarEntry) entries.nextElement();
		    String entryname = e.getName();
		    // Only .class entries without "$" are inspected, which skips nested and anonymous
		    // classes.
		    if (entryname.endsWith(".class") && entryname.indexOf("$") < 0) {

			// Classname rausbasteln
			String vmClassName = classnameFromFilename(entryname);
				
			try {
			    pluginClass = loader.loadClass(vmClassName);
			    // The jar name is recorded for every class that loads, before the Plugin check.
			    pluginNames.put(vmClassName, jarname);
				    
			    // Interfaces and abstract classes are skipped, because newInstance could not
			    // create them.
			    if (Plugin.class.isAssignableFrom(pluginClass) &&
				!pluginClass.isInterface() &&
				!Modifier.isAbstract(pluginClass.getModifiers())) {
					    
				/* Instantiate the Class */
				if (verbose) {
		        	System.out.println("|->Loading plugin " + vmClassName);
	        		System.out.println("Class:" + vmClassName + " jar:" + jarname );
				}
				// Classname für Anzeige kürzen wenn länger als 58 Zeichen
				int classnamelen = vmClassName.length();
				// Names over 58 characters are cut to the first 28, then "...", then the last 28
				// (59 characters in all). Later log messages in this iteration use the shortened
				// name.
				if ( classnamelen > 58 ){
					vmClassName = vmClassName.substring(0,28) + "..." + vmClassName.substring(classnamelen-28);
				}	
				showInSplash( "Loading " +  vmClassName);
			    	        
			    	        
			    /* look for a public default constructor */
			    boolean hasDefaultConstructor = false;
			    // getConstructors returns only public constructors, so a plugin's no-arg
			    // constructor must be public to qualify.
			    Constructor[] constructors = pluginClass.getConstructors();
			    for ( int c=0; c<constructors.length; c++ )
			    {
				Class[] parameterTypes = constructors[c].getParameterTypes();
				if ( parameterTypes == null || parameterTypes.length == 0 ) //default constructor
				{
				    hasDefaultConstructor = true;
				    break;
				}
			    }
			    if ( hasDefaultConstructor ) {
				try {
				    Plugin plugin = (Plugin)pluginClass.newInstance();

				    // Disabled plugins are still instantiated, but they are neither registered nor
				    // counted.
				    if (!plugin.isDisabled()) {
				    	getInstance().addPlugIn(plugin);
				    	cnt++;
				    }
				} catch (InstantiationException excep) {
					System.out.println("DefaultPluginManager.loadPlugins() could not instatiate plugin class  -> " + vmClassName + " reason: " + excep.getMessage());
					excep.printStackTrace(System.err);
				}
			    } else {
				System.err.println("DefaultPluginManager.loadPlugIns() --> the plugin "+vmClassName +" has not default constructor, for this reason it will not be loaded..");
			    }

					
			    } //else if not a plugin class do nothing..
			} catch (Throwable clex) {
			    System.out.println("DefaultPluginManager.loadPlugins()" + " " + vmClassName + " -> " + clex );
			    clex.printStackTrace(System.err);
			}
		    } else {
			// no vm class (or inner class) do nothing
		    }
		    
		}//done for all .class files in this jar
		jarfile.close();
	    } //done for all jar files in plugins dir
	    if (!verbose) {
		System.out.println("Done loading " + cnt + " plugins from " + files.length + " archives.");
	    }
	    showInSplash("Done loading " + cnt + " plugins from " + files.length + " archives.");
	}
    }//end of loadPlugins
    
    /**
     * Creates a classname out of a Filename
     *
     * Input:  "/foo/bar/classfile.class"
     * Output: "foo.bar.classfile"
     */
    private String classnameFromFilename(String _filename) {
	// Splits on both "/" and "." and skips every token equal to "class". "de/x/Foo.class" becomes
	// "de.x.Foo".
	StringTokenizer strtok = new StringTokenizer(_filename, "/.");
	String result = strtok.nextToken();
	while (strtok.hasMoreTokens()) {
	    String tmp = strtok.nextToken();
	    if (!tmp.equals("class")) {
		result = result + "." + tmp;
	    }
	}
	
	return result;
    }
    


    public Iterator getAllPlugins() {
	// The set is ordered and deduplicated by getName. Two plugins with the same name collapse to
	// the one added first, so the order of the addAll calls decides which survives.
	TreeSet plugins = new TreeSet(new PluginComparator());
	
	plugins.addAll(storages);
	plugins.addAll(extensions);
	plugins.addAll(transformers);
	plugins.addAll(configurators);
	
	// only the first glyph creator of each uri is added
	Collection base = glyphCreators.values();
	if(!base.isEmpty()){
	    Collection col = null;
	    Iterator iter2 = null;
	    HashMap map = null;
	    Iterator iter = base.iterator();
	    while(iter.hasNext()){
		map = (HashMap)iter.next();
		col = map.values();
		if(!col.isEmpty()){
		    iter2 = col.iterator();
		    Object firstCreator = iter2.next();
		    if (!plugins.contains(firstCreator)) {
			plugins.add(firstCreator);
		    }
		}
	    }
	}
	plugins.addAll(layouterCreators.values());
	
	return plugins.iterator();
    }
		
    public void showInSplash(String _toAppend) {
	// Output is silently dropped when no splash window exists.
	if (EditorApplication.splashWindow != null) {
	    EditorApplication.splashWindow.getPrintWriter().println(_toAppend);
	}
    }

    public Iterator getTransformerPlugins() {
	return transformers.iterator();
    }


    
    
    /**
     * This is a linear scan that returns the first plugin whose name equals the argument exactly,
     * or null. The three lookups below work the same way.
     */
    public ExtensionPlugin getExtensionPlugin(String _name){
	Iterator iter = getExtensionPlugins();
	ExtensionPlugin plug = null;
	while(iter.hasNext()){
	    plug = (ExtensionPlugin)iter.next();
	    if(plug.getName().equals(_name)){
			return plug;
	    }
	}
	return null;
    }
    
    /**
     * Configurators built on AbstractConfiguratorPlugin are named "<page name> Configurator", and
     * the argument must include that suffix.
     */
    public ConfiguratorPlugin getConfiguratorPlugin(String _name){
	Iterator iter = getConfiguratorPlugins();
	ConfiguratorPlugin plug = null;
	while(iter.hasNext()){
	    plug = (ConfiguratorPlugin)iter.next();
	    if(plug.getName().equals(_name)){
		return plug;
	    }
	}
	return null;
    }
    
    public StoragePlugin getStoragePlugin(String _name){
	Iterator iter = getStoragePlugins();
	StoragePlugin plug = null;
	while(iter.hasNext()){
	    plug = (StoragePlugin)iter.next();
	    if(plug.getName().equals(_name)){
		return plug;
	    }
	}
	return null;
    }
    
    public TransformerPlugin getTransformerPlugin(String _name){
	Iterator iter = getTransformerPlugins();
	TransformerPlugin plug = null;
	while(iter.hasNext()){
	    plug = (TransformerPlugin)iter.next();
	    if(plug.getName().equals(_name)){
		return plug;
	    }
	}
	return null;
    }

    private class PluginComparator implements Comparator {

	public int compare(Object o1, Object o2) {
	    Plugin p1 = (Plugin) o1;
	    Plugin p2 = (Plugin) o2;
	    
	    // A plugin whose getName returns null makes this throw NullPointerException while
	    // getAllPlugins fills its set.
	    return p1.getName().compareTo(p2.getName());
	}
    }
}
