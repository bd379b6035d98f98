/*
 * Keeps one shared map from namespace URIs to schema locations, filled from a translation file
 * when the class loads and changeable later at run time. The private constructor reads the file
 * and turns plain file names into file: URLs. Callers then use mapFileName to look up a namespace
 * and use putMapping or removeMapping to change the map.
 */
package de.callalor.xe.schema;

import de.callalor.xe.schema.tools.FileSystemSchemaResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

/**
 * Singleton-Handler für die Mappings zwischen Namespace-URIs und den lokalen Schema
 * Dateinamen.
 */
public class SchemaLocations {

    /**
     * Created eagerly, so the translation file is read exactly once, when the class is first
     * loaded.
     */
    private static final SchemaLocations instance = new SchemaLocations();
    
    private final String FILE = "file:";
    
    private final String localDirectory = System.getProperty("user.dir") + File.separator + "import";
    /**
     * Namespace URI to location string. Hashtable rejects null keys and values.
     */
    private final Hashtable namespaces = new Hashtable();
        
    private static boolean DEBUG = false;
    
    public static final SchemaLocations getInstance() {
        return instance;
    }
    
    private static void debug(String msg) {
        if (DEBUG) {
            System.out.println("" + msg);           
        }
    }

    /**
     * A null URI is ignored, because Hashtable.remove would throw on it.
     */
    public void removeMapping(String namespaceURI) {
        if (namespaceURI != null) {
            namespaces.remove(namespaceURI);
        }
    }
    
    private SchemaLocations() {
        BufferedReader br = null;
        try {
            // Reads import/namespace.translation under the working directory; if the file is
            // missing or unreadable, the catch below leaves the map empty.
            br = new BufferedReader(new FileReader(localDirectory + File.separator + "namespace.translation"));
            String line = br.readLine();
            while (line != null) {
                // skip comments
                if (!line.startsWith("#")) {
                    int divider = line.indexOf('=');
                    // Splits at the first '=' only, so a value may contain '=' but a key may not.
                    // Lines without '=' or starting with it are skipped.
                    if (divider > 0) {
                        String key = line.substring(0, divider);
                        String value = line.substring(divider + 1);
                        // normale file Angabe wird zu file:URL
                        if (!value.startsWith("/") && value.indexOf(":") < 0) {
                            String fName = FileSystemSchemaResolver.getInstance().getPathForSchema(value);
                            if(fName != null) {
                                value = FILE + fName;                               
                            } else {
                                value = FILE + localDirectory + File.separator + value;
                            }
                        }
                        // Normalizes backslash separators so stored locations always use forward
                        // slashes.
                        value = value.replace('\\', '/');
                        namespaces.put(key, value);
                    }
                }
                line = br.readLine();
            }
        } catch (Exception e) {
            // fehlende oder unlesbare Datei wird ignoriert
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    // ignoriert
                }
            }
        }
    }

    /**
     * Returns the URI the Http-URI may be interpreted as
     */
    public String mapFileName(String url) {
        // Returns null both for a null argument and for an unmapped namespace, so callers cannot
        // tell the two apart.
        if (url == null) {
            return null;
        }
        else if (namespaces.containsKey(url)) {
            return (String) namespaces.get(url);            
        }
        else {            
            return null;
        }
    }
    
    
    /**
     * The first mapping for a namespace wins and later calls are ignored. The url is stored as
     * given, without the file: prefix or slash normalization that file entries get.
     */
    public void putMapping(String nameSpace, String url) {        
        if(!namespaces.containsKey(nameSpace)) {
            debug("SchemaLocations.putMapping(nameSpace, url) --> \nns:\n" + nameSpace + "\nurl:\n" + url);
            namespaces.put(nameSpace, url);            
        }
        else {
            debug("SchemaLocations.putMapping(nameSpace, url) --> ALREADY EXISTS!! \nns:\n" + nameSpace + "\nurl:\n" + url);            
        }
    }  
}
