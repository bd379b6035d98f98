package de.callalor.xe.schema;

import de.callalor.xe.tools.OrderedMap;

public class NodeMap extends OrderedMap {
	
	
	/**
	 * Keys take the form "{namespace}localname", and a null namespace equals "". For example,
	 * ("urn:a", "item") gives "{urn:a}item".
	 */
	public void put(String namespace, String localname, Object value){
		super.put(getHashString(namespace, localname), value);
	}

	public Object get(String namespace, String localname){
		return super.get(getHashString(namespace, localname));
	}
	
	/**
	 * having use of a hash string, the method is needed to calculate the name from the hash
	 */
	public static String getLocalnameFromHash(String hashString){
		// A key without "}" yields "" instead of throwing.
		if (hashString.indexOf("}") == -1){
			System.out.println("NodeMap.getLocalnameFromHash->No valid hash key");
			return "";			
		}
		return hashString.substring(hashString.indexOf("}")+1);
	}

	/**
	 * @return the namespace calculated from that hashString. 
	 * If the namespace is an 0-length-String the result will be an empty String
	 */
	public static String getNamespaceFromHash(String hashString){
		if (hashString.indexOf("}") == -1){
			System.out.println("NodeMap.getNamespaceFromHash->No valid hash key");
			return "";			
		}
		// Takes the text between the first "{" and the first "}", so "{}item" gives "". A
		// namespace that contains "}" would be cut short.
		return hashString.substring(hashString.indexOf("{")+1,hashString.indexOf("}"));
	}
	
	/**
	 * Creates a unique string for the key of the nodeInfo-map
	 * "{namespace}localname"
	 * @param namespace namespace of the element/attribute. If null, an empty namespace is used
	 * @param localname name of the element/attribute. 
	 * @return a unique string for the key of the NodeMap
	 */
	private final String getHashString(String namespace, String localname) {
		if (namespace == null) {
			namespace = "";
		}
		StringBuffer hashString = new StringBuffer();
		hashString.append("{").append(namespace).append("}").append(localname);
		return hashString.toString();
	}
	
	public boolean containsKey(String namespace, String localname){
		return super.containsKey(getHashString(namespace, localname));
	}

	public Object remove(String namespace, String localname){
		return super.remove(getHashString(namespace, localname));
	}
	

}
