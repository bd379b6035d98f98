/*
 * Maps schema file names to file paths by recursively scanning the configured schema folder once,
 * when the shared instance is first requested. getPathForSchema then answers by file name alone,
 * returning a path with forward slashes, or null for an unknown name.
 */
package de.callalor.xe.schema.tools;

import de.callalor.xe.AppConfig;

import java.io.File;
import java.util.Hashtable;

public class FileSystemSchemaResolver {
    /**
     * Read once when the class loads, so later changes to the configured folder do not affect the
     * scan.
     */
    protected static String schema_dir = AppConfig.getInstance().getSchemaFolder();
    
    protected static FileSystemSchemaResolver _instance=null;
    
    protected Hashtable schemaHashes=null;

    protected FileSystemSchemaResolver() {
        super();
        schemaHashes = new Hashtable();
        scanSchemDirs(new File(schema_dir));
    }

    public static FileSystemSchemaResolver getInstance() {
        if(_instance==null){
            _instance=new FileSystemSchemaResolver();
        }
        return _instance;
    }

    public String getPathForSchema(String systemId) {
        // Hashtable rejects null keys, so systemId must not be null.
        if(schemaHashes.containsKey(systemId)){
            return (String) schemaHashes.get(systemId);
        }else{
           return null;
        }
    }
    
    /**
     * Any file whose lowercased path ends in xsd is keyed by its name after the last separator.
     * Files with the same name in different folders overwrite each other, so the one scanned last
     * wins.
     */
    protected void scanSchemDirs(File fn){
        
        if(fn.isDirectory()){
            File[] fa=fn.listFiles();
            // listFiles can return null for a directory it cannot read, and the null check then
            // skips the directory.
            for(int i=0; fa!=null && i<fa.length;i++){                
                scanSchemDirs(fa[i]);
            }
        }else if(fn.isFile() && (fn.getAbsolutePath().toLowerCase().endsWith("xsd"))){
            String sysId=fn.getAbsolutePath().substring(fn.getAbsolutePath().lastIndexOf(File.separator)+1);
            String value=fn.getAbsolutePath().replace('\\','/');
            schemaHashes.put(sysId,value);
        }
    }
}
