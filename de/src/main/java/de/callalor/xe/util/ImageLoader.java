package de.callalor.xe.util;

import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * This class is used to load (static) images from your jar resources
 * and cache them for reuse
 *
 */
public class ImageLoader {
    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static ImageLoader instance = null;

    private final static char pathSeparatorChar = '/';
    private final static String pathSeparator = "" + pathSeparatorChar;

    private static String defaultPrefix = pathSeparator + "images";

    /**
     * Shared by every caller and keyed by the full resource path. Only non-null images are stored,
     * so a failed load is tried again next time.
     */
    private static Map images = new Hashtable();

    private ImageLoader() {
    }

    public static void setDefaultPrefix(String prefix) {
        // A null prefix becomes empty, which loadImageByPrefix then turns into "/".
        defaultPrefix = (prefix != null ? prefix : "");
    }

    public static String getDefaultPrefix() {
        return defaultPrefix;
    }

    /**
     * Get the singaleton instance of this class
     *
     * @return the singaleton instance of this class
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Load an image from jar resources
     * <p>
     * See {@link #loadImage(java.lang.Class, java.lang.String, java.lang.String) loadImage() }
     * for detailed description of <code>name</code> construction, and details for placing your
     * images in jar.
     * <p>
     * This method will prepend the prefix (defaultPrefix if none is given) and the
     * package path of <code>clazz</code> to the name parameter.
     *
     * @param name
     * @return the Image object
     */
    public Image loadImageByPrefix(String prefix, Class clazz, String name) {
        if (prefix == null) {
            prefix = defaultPrefix;
        }
        // Forces a leading and a trailing separator, so "images" and "/images/" both become
        // "/images/".
        String safePrefix = (prefix.startsWith(pathSeparator) ?
                "" : pathSeparator) + prefix;
        safePrefix = safePrefix +
                (safePrefix.endsWith(pathSeparator) ?
                        "" : pathSeparator);

        // Package path of clazz plus a separator, unless name already starts with one. For package
        // a.b and name "x.gif" this gives "a/b/", and the resource is "/images/a/b/x.gif".
        String safeName = name.startsWith(pathSeparator) ? "" : pathSeparator;
        safeName = ((clazz != null ? clazz.getPackage().getName() : "")
                .replace('.', pathSeparatorChar)) + safeName;

        return loadImage(clazz, safePrefix + safeName, name);
    }

    /**
     * Load an image from jar resources
     * <p/>
     * Sample code to load "image1.gif" from the com.yourcompany.package1 package:
     * <p/>
     * <code>Image img = ImageLoader.getInstance().loadImage(this.getClass(),
     * "/jar_path_to_your_images/com/yourcompany/package1/", "image1.gif");</code>
     * <p/>
     * You will need to prepend any prefix you will need to start from root folders in
     * the jar, through all the package elements. Package folders must be prefixed by
     * forward slashes, not dots.
     *
     * @param name
     * @return the Image object
     */
    public Image loadImage(Class clazz, String path, String name) {
        Image result = null;
        if (clazz == null) {
            clazz = this.getClass();
        }

        // The same key as the two-argument overload when it is given the same absolute resource,
        // so both overloads share one cache entry.
        String hashKey = path + name;

        if (images.containsKey(hashKey)) {
            result = (Image) images.get(hashKey);
        } else {
            // getResource resolves path relative to clazz's package unless the path starts with
            // "/".
            URL url = clazz.getResource(path + name);
            ImageIcon img = url != null ? new ImageIcon(url) : null;

            // wait for process end
            while (img != null && img.getImageLoadStatus() == MediaTracker.LOADING) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }

            result = img != null ? img.getImage() : null;
            if (result != null) {
                images.put(hashKey, result);
            }
        }

        return result;
    }

    /**
     * Load an image from jar resources by its resource name; a leading path
     * separator is added if it is missing.
     */
    public Image loadImage(Class clazz, String name) {
        Image result = null;
        if (clazz == null) {
            clazz = this.getClass();
        }

        // prepend path separator if it is not there already
        String hashKey = name;
        // "icons/a.gif" becomes "/icons/a.gif". The name is then absolute from the classpath root,
        // and clazz only chooses the class loader.
        hashKey = (hashKey.startsWith(ImageLoader.pathSeparator)) ? hashKey : ImageLoader.pathSeparator + hashKey;

        if (images.containsKey(hashKey)) {
            result = (Image) images.get(hashKey);
        } else {
            URL url = clazz.getResource(hashKey);
            ImageIcon img = url != null ? new ImageIcon(url) : null;

            // wait for process end
            while (img != null && img.getImageLoadStatus() == MediaTracker.LOADING) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }

            result = img != null ? img.getImage() : null;
            if (result != null) {
                images.put(hashKey, result);
            }
        }

        return result;
    }
}
