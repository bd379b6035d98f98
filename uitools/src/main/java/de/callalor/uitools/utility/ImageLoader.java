package de.callalor.uitools.utility;

import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Hilfsklasse als Singleton für das einlesen von Bildern.
 *
 *
 */
public class ImageLoader {
    /**
     * Only one instance exists, but the cache and prefix are static and shared by every caller.
     */
    private static ImageLoader instance = null;
    private static final char pathSeparatorChar = '/';
    private static final String pathSeparator = "/";
    private static String defaultPrefix = "/images";
    /**
     * Cache keyed by the full resource path and never emptied. Both loadImage variants use this
     * one map.
     */
    private static Map images = new Hashtable();

    /**
     * Konstruktor der ImageLoader Klasse.
     *
     */
    private ImageLoader() {
    }

    /**
     * Setzen des Standard-Verzeichnis für Bilder.
     *
     * @param prefix
     */
    public static void setDefaultPrefix(String prefix) {
        // A null prefix becomes an empty string, so loadImageByPrefix then uses just "/" as the
        // prefix.
        defaultPrefix = prefix != null ? prefix : "";
    }

    public static String getDefaultPrefix() {
        return defaultPrefix;
    }

    /**
     * Statische get-Funktion für das interne Singleton.
     *
     * @return Abfrage-Schnittstelle für das ImageLoader Object
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Holen eines Images aus dem Seiten Paket mit dem Standardprefix.
     *
     * @param prefix -
     *            Prefix -> NULL = Standard Bilder Prefix
     * @param clazz -
     *            Klasse aus welcher der Pfad gelesen werden soll (Aktuelles
     *            Paket?)
     * @param name -
     *            Name des Bildes im Verzeichnis
     * @return Image Object
     */
    public Image loadImageByPrefix(String prefix, Class clazz, String name) {
        // Example: prefix "images", a class in package a.b and name "x.gif" give "/images/a/b/"
        // plus "x.gif". The leading "/" makes getResource resolve from the classpath root, not
        // from the class's package.
        if (prefix == null) {
            prefix = defaultPrefix;
        }
        // führenden Separator einfügen
        String prefPath = (prefix.startsWith(pathSeparator) ? "" : pathSeparator) + prefix;
        // ggf. folgenden Separator einfügen
        prefPath += (prefPath.endsWith(pathSeparator) ? "" : pathSeparator);

        // ggf. führenden Separator anhängen
        String imgPath = (name.startsWith(pathSeparator) ? "" : pathSeparator);
        String pkgPath = (clazz != null ? clazz.getPackage().getName() : "").replace('.', pathSeparatorChar);
        prefPath += pkgPath + (pkgPath.length() > 0 ? imgPath : "");
        return loadImage(clazz, prefPath, name);
    }

    /**
     * Holen eines Images unter Angabe des Paketpfades.
     *
     * @param clazz
     *            The class to load as a resource.
     * @param filePath -
     *            Pfad zum Image
     * @param fileName -
     *            Name des Image
     * @return a Image Object.
     */
    public Image loadImage(Class clazz, String filePath, String fileName) {
        // Standardklasse setzen, wenn keine angegeben?
        if (clazz == null) {
            clazz = this.getClass();
        }

        // The cache key is path plus name. A hit returns the stored image without consulting
        // clazz, so the first class that loaded a path decides which resource is used.
        String compoundPath = filePath + fileName;
        // already present?
        if (images.containsKey(compoundPath)) {
            return (Image) images.get(compoundPath);
        }
        // new one, then load it for the first time
        URL url = clazz.getResource(filePath + fileName);
        if (url == null) {
            return null;
        }
        ImageIcon amIcon = new ImageIcon(url);
        boolean cancel = false;

        // while not loaded - sleep 50 ms
        while ((amIcon.getImageLoadStatus() == MediaTracker.LOADING) && (!cancel)) {
            if (amIcon.getImageLoadStatus() == MediaTracker.ERRORED) {
                cancel = true;
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    cancel = true;
                }
            }
        }
        Image img = (amIcon == null) ? null : amIcon.getImage();
        // store it in local storage
        if (img != null) {
            images.put(compoundPath, img);
        }
        return img;
    }

    /**
     * Holt Bild über Abfrage der übergebenen Klasse oder dieser Klasse selbst.
     *
     * @param clazz
     * @param compoundPath
     * @return
     */
    public Image loadImage(Class clazz, String compoundPath) {
        // Standardklasse setzen, wenn keine angegeben?
        if (clazz == null) {
            clazz = this.getClass();
        }

        String compPath = compoundPath;
        // Normalising to a leading "/" makes "a.gif" and "/a.gif" share one cache key. Both
        // resolve from the classpath root.
        if (!compPath.startsWith(pathSeparator)) {
            compPath = pathSeparator + compPath;
        }
        // already present?
        if (images.containsKey(compPath)) {
            return (Image) images.get(compPath);
        }
        // new one, then load it for the first time
        URL url = clazz.getResource(compPath);
        if (url == null) {
            return null;
        }
        ImageIcon amIcon = new ImageIcon(url);
        boolean cancel = false;

        // while not loaded - sleep 50 ms
        while ((amIcon.getImageLoadStatus() == MediaTracker.LOADING) && (!cancel)) {
            if (amIcon.getImageLoadStatus() == MediaTracker.ERRORED) {
                cancel = true;
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    cancel = true;
                }
            }
        }
        Image img = (amIcon == null) ? null : amIcon.getImage();
        // store it in local storage
        if (img != null) {
            images.put(compPath, img);
        }
        return img;

    }
}
