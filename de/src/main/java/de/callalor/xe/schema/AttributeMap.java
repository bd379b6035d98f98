/*
 * Stores values in an ordered map under one string key per namespace, element local name and
 * attribute name. The static helpers split such a key back into its parts; if a delimiter is
 * missing, they print a message and return an empty string.
 */
package de.callalor.xe.schema;

import de.callalor.xe.tools.OrderedMap;

public class AttributeMap extends OrderedMap {

    public AttributeMap() {
    }

    public void put(String namespace, String localname, String attributename, Object value) {
        put(
                getHashString(namespace, localname, attributename), value
        );
    }


    public Object get(String namespace, String localname, String attributename) {
        return get(getHashString(namespace, localname, attributename));
    }

    public static String getLocalnameFromHash(String hashString) {

        // Both delimiters are needed because the local name lies between the first '}' and the
        // first '$'.
        if ((hashString.indexOf("}") == -1) || (hashString.indexOf("$") == -1)) {
            System.out.println("NodeMap.getLocalnameFromHash->No valid hash key");
            return "";
        }
        return hashString.substring(hashString.indexOf("}") + 1, hashString.indexOf("$"));
    }

    public static String getAttributenameFromHash(String hashString) {
        if (hashString.indexOf("$") == -1) {
            System.out.println("NodeMap.getAttributenameFromHash() -> No valid hash key");
            return "";
        }
        return hashString.substring(hashString.indexOf("$") + 1);
    }

    public static String getNamespaceFromHash(String hashString) {
        if (hashString.indexOf("}") == -1) {
            System.out.println("NodeMap.getNamespaceFromHash->No valid hash key");
            return "";
        }
        // If '{' is absent, indexOf gives -1, so the namespace is read from the start of the key.
        return hashString.substring(hashString.indexOf("{") + 1, hashString.indexOf("}"));
    }

    /**
     * Builds "{namespace}localname$attributename", with a null namespace treated as empty; for
     * example, (null, "book", "author") gives "{}book$author".
     */
    private final String getHashString(String namespace, String localname, String attributename) {
        if (namespace == null) {
            namespace = "";
        }
        StringBuffer hashstr = new StringBuffer();
        hashstr.append("{").append(namespace).append("}").append(localname).append("$").
                append(attributename);
        return hashstr.toString();
    }

    public boolean containsKey(String namespace, String localname, String attributename) {
        return super.containsKey(getHashString(namespace, localname, attributename));
    }

    public Object remove(String namespace, String localname, String attributename) {
        return super.remove(getHashString(namespace, localname, attributename));
    }
}
