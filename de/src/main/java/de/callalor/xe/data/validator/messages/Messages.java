/*
 * Serves localized validation messages from one resource bundle. The bundle is loaded once when
 * the class initializes, and each getter returns the string stored under one fixed key, such as
 * "date" or "integer".
 */
package de.callalor.xe.data.validator.messages;

import java.util.ResourceBundle;

public class Messages {

   /**
    * All getters share this bundle; a key that is absent from it makes getString throw
    * MissingResourceException.
    */
   static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.data.validator.messages.Messages");
   
public static String getBooleanMessage(){
	return res.getString("boolean");	
}

public static String getDateMessage(){
	return res.getString("date");
}

public static String getDoubleMessage(){
	return res.getString("double");
}

public static String getFloatMessage(){
	return res.getString("float");
}

public static String getIDRefMessage(){
	return res.getString("idref");
}

public static String getIDMessage(){
	return res.getString("id");
}

public static String getIntegerMessage(){
	return res.getString("integer");
}

public static String getLongMessage(){
	return res.getString("long");
}

public static String getStringMessage(){
	return res.getString("string");
}

public static String getTimeMessage(){
	return res.getString("time");
}

}
