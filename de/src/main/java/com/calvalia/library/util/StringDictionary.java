package com.calvalia.library.util;

import com.calvalia.library.strings.StringScan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

/** English: 
The hash table data structure, based on Dictionary.
It works only between Strings.

Français:
La structure de donnée table de hashage basée sur Dictionary.
Elle ne fonctionne qu'entre chaines de caractères.
*/
public class StringDictionary implements Serializable, Cloneable
{
	static final long serialVersionUID = 173537352387354808L;

	/** La classe sous-jacente à laquelle tous les appels sont délégués */
	protected Dictionary mDictionary;

	public StringDictionary() 
	{ 
		mDictionary = new Dictionary();
	}

	/** this version will init 2 arrays keys values separately */
	public StringDictionary(String[] keys, String[] values) 
	{ 
		mDictionary = new Dictionary(keys, values); 
	}

	public StringDictionary(int initialCapacity) 
	{ 
		mDictionary = new Dictionary(initialCapacity); 
	}

	public StringDictionary(int initialCapacity, int incrCapacity) 
	{
		mDictionary = new Dictionary(initialCapacity, incrCapacity);
	}

	public StringDictionary(String keys, String values) 
	{ 
		mDictionary = new Dictionary(keys, values); 
    }


	/** general functions of the StringDictionary class */
 
	public int size() { return mDictionary.size(); }

	public int capacity() { return mDictionary.capacity(); }

	public boolean rename(String key, String newName) { return mDictionary.rename(key, newName); }

	public void merge(StringDictionary dictionary) { mDictionary.merge(dictionary.mDictionary); }

	public boolean shrinkToFit() { return mDictionary.shrinkToFit(); }

	public boolean resize(int value) { return mDictionary.resize(value); }

	/**
	 * Returns the wrapped object itself, so changes made through it show in this StringDictionary.
	 */
	public Dictionary getSuper() { return mDictionary; }

	public Object clone() 
	{
		try {
			StringDictionary newDict = (StringDictionary)super.clone();
			// super.clone copies the mDictionary reference as is; it is replaced here by
			// mDictionary.clone().
			newDict.mDictionary = (Dictionary)mDictionary.clone();
			return newDict;
		} catch (CloneNotSupportedException e) {
			// Not reached in practice, since this class implements Cloneable.
			return null;
		}
	}

	public void orderByKey() { mDictionary.orderByKey(); }
	public void orderByValue() { mDictionary.orderByValue(); }

	/** Serialisable functions */

	private void writeObject(ObjectOutputStream out) throws IOException {
        // The serial form is only the wrapped Dictionary; readObject must read back exactly this
        // one object.
        out.writeObject(mDictionary);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        mDictionary = (Dictionary)(in.readObject());
    }

	/** comparaisons functions */ 

	public boolean equals(Object o) { return mDictionary.equals(o instanceof StringDictionary ? ((StringDictionary)o).mDictionary : o); }

	public int hashCode() { return mDictionary.hashCode(); }

	/**
	 * This is an overload: a StringDictionary passed as Object goes to equals(Object) instead.
	 */
	public boolean equals(StringDictionary as) { return mDictionary.equals(as.mDictionary); }

	public boolean equalsIgnoreCase(Dictionary dictionary) { return mDictionary.equalsIgnoreCase(dictionary); }

	public boolean equalsIgnoreCase(StringDictionary as) { return mDictionary.equalsIgnoreCase(as.mDictionary); }

	public boolean hasValue(String value) { return mDictionary.hasValue(value); }

	public boolean hasValueIgnoreCase(String value)
	{
		int size = mDictionary.size();
		Object[] elements = mDictionary.getElements();
		for( int i = 0; i < size; i++ )
		{
			// value must not be null; a null element just does not match.
			if( value.equalsIgnoreCase((String)elements[i]) )
			return true;
		}
		return false;
	}

	public int getIndexIgnoreCase(String key) { return mDictionary.getIndexIgnoreCase(key); }

	public int getValueIndexIgnoreCase(String value)
	{
		// index of a value, the slot after the last value is used as a sentinel
		int retValue=0;
     	int size = mDictionary.size();
		Object[] elements = mDictionary.getElements();
		// The value is put one slot past the last element so the scan always stops. The array from
		// getElements must have at least size()+1 slots, and value must not be null.
		elements[size] = value;

		for( retValue=0; !( ((String)elements[retValue]).equalsIgnoreCase(value)) ;
		retValue++);

		elements[size] = null;

		// Equals size() when no element matches.
		return retValue;
	}

	public int getIndex(String key) { return mDictionary.getIndex(key); }

	public int getValueIndex(String value)
	{
		// index of a value, the slot after the last value is used as a sentinel
		int retValue=0;
		Object[] elements = mDictionary.getElements();
		int size = mDictionary.size();
		// Same sentinel scan as getValueIndexIgnoreCase, but case-sensitive; returns size() when
		// nothing matches.
		elements[size] = value;
		for( retValue=0; !( ((String)elements[retValue]).equals(value)) ;
		retValue++);

		elements[size] = null;

		return retValue;
	}

	/** string adding functions */

	public void add( String key, String value ) 
	{ 
		mDictionary.add(key, value); 
	}

	public void add( String value )
	{ 
		mDictionary.add(value); 
	}

	/** delete functions */

	public String delete(String key) { return (String)mDictionary.delete(key); }

	public boolean hasKeyIgnoreCase(String key) { return mDictionary.hasKeyIgnoreCase(key); }

	public String deleteIgnoreCase(String key) { return (String)mDictionary.deleteIgnoreCase(key); }

	public String delete(int index) { return (String)mDictionary.delete(index); }

	/** rename functions */

	public boolean setKeyIgnoreCase(String key, String newKey) { return mDictionary.setKeyIgnoreCase(key, newKey); }

	public boolean renameIgnoreCase(String key, String newKey) { return mDictionary.renameIgnoreCase(key, newKey); }

	public String setKey(int index, String key) { return mDictionary.setKey(index, key); }

	public String setValue(int index, String key)
	{
		String oldValue = (String)mDictionary.setValue(index, key);
		// A missing entry and an empty value both come back as "", so callers cannot tell them
		// apart here; hasKey can.
		if (oldValue == null) return "";
		return new String(oldValue);
	}

	public String setValue(String key,String value) 
	{
		String oldValue = (String)mDictionary.setValue(key, value);
		if (oldValue == null) return "";
		return new String(oldValue);
	}

	/** get functions */

	public boolean hasKey(String key) { return mDictionary.hasKey(key); }

	public Enumeration keys() { return mDictionary.keys(); }

	public String[] getKeys() { return mDictionary.getKeys(); }

	public String getKey(int index) { return mDictionary.getKey(index); }

	public String[] getElements()
	{
		// Returns a new array of size() entries; writing to it leaves the dictionary unchanged.
		int size = mDictionary.size();
		String[] aStrings = new String[size];
		for (int i = 0; i < size; i++)
		aStrings[i] = (String)mDictionary.getValue(i);
		return aStrings;
	}


	public Enumeration elements() { return mDictionary.elements(); }

	public String getValue(int index) 
	{
		String value = (String)mDictionary.getValue(index);
		// Same null-to-"" mapping as setValue.
		if (value == null) return "";
		return new String(value);
	}

	public boolean getWriteProtection() {return mDictionary.getWriteProtection();}

	public void setWriteProtection(){ mDictionary.setWriteProtection();	}

	public String getValue(String key) 
	{
		String value = (String)mDictionary.getValue(key);
		if (value == null) return "";
		return new String(value);
	}

	public String setValueIgnoreCase(String key, String value)
	{
		String oldValue = (String)mDictionary.setValueIgnoreCase(key, value);
		if (oldValue == null) return "";
		return new String(oldValue);
	}

	public String getValueIgnoreCase(String key) 
	{
		String value = (String)mDictionary.getValueIgnoreCase(key);
		if (value == null) return "";
		return new String(value);
	}

	/** void insert(String key, String value, int entryno)
	 Elementary insert function 
	 */

	public void insert(String key, String value, int entryno)
	{	mDictionary.insert(key, value, entryno); }

	public String toString()
	{
		return mDictionary.toString();
	}

	public String toString(String start, String end)
	{
		return mDictionary.toString(start, end);
	}

	public String toString(String beginConstruct, String x, String retourLigne)
	{
		return mDictionary.toString(beginConstruct, x, retourLigne);
	}

	public String toString(String beginConstruct, String xConstruct, String endConstruct, String retourLigne)
	{
		return mDictionary.toString(beginConstruct, xConstruct, endConstruct, retourLigne);
	}

	/** This function builds a StringDictionary from a string.
	Entries are separated by xSeparator, key and value by valueSeparator,
	and a value may be enclosed between a startQuote and the matching endQuote,
	ie :"country.value = "United Kingdom"; element.value='photo';"
	*/

	public static StringDictionary fromString(String stringToCut, String xSeparator, String valueSeparator, String startQuote, String endQuote, boolean forceToUpperCase)
    {
		// The appended '#' means the space-skipping loops always stop inside the string. An
		// unquoted last value runs up to the '#' but never includes it, and empty input gives an
		// empty dictionary.
		stringToCut = stringToCut.trim()+"#";

		/** On détermine la taille initiale en fonction 
		de la chaine à découper */
		int arrayInit = StringScan.length(stringToCut, xSeparator);
        StringDictionary retourvalue = new StringDictionary( arrayInit);

        int keyStart = 0;
        int nextSeparator  = 0; int valueStart = 0;
        int TvChar = 0; int separatorPos = 0;
        // quoteflag is the position of the opening quote in startQuote, and the closing quote is
        // the char at that same position in endQuote. An unclosed quote makes indexOf return -1,
        // and substring then throws StringIndexOutOfBoundsException.
        int quoteflag = 0;
   
        // Each pass reads one entry: the trimmed text before valueSeparator is the key, and the
        // value starts after any spaces. For "x='p q';y = 1" the result is x→"p q", y→"1"; "a=1 ;"
        // keeps "1 ".
        while((separatorPos = stringToCut.indexOf( valueSeparator, keyStart)) >= 0) 
        {
            // début de la valeur, juste après le valueSeparator
            valueStart = separatorPos + valueSeparator.length();

            // on saute les espaces devant la valeur
            if(valueStart < stringToCut.length())
            {
                TvChar = stringToCut.charAt(valueStart);
                while(TvChar==' ') TvChar = stringToCut.charAt(++valueStart);
            }
            // la valeur commence-t-elle par une quote ?
            if( (quoteflag = startQuote.indexOf(stringToCut.charAt(valueStart))) >= 0) 
            {
                // la valeur se termine à la quote fermante correspondante
                TvChar = stringToCut.indexOf( endQuote.charAt(quoteflag), ++valueStart);
			}
            else 
            {
                // pas de quotes : la valeur se termine au séparateur suivant
                TvChar = stringToCut.indexOf( xSeparator, valueStart); 
    
                if(TvChar < 0) 
                {
                    // Il n'y pas d'élément suivant
                    TvChar = stringToCut.length()-1;
                }
			}

			// Only keys are upper-cased; values keep their case.
			if( forceToUpperCase )
			{
				retourvalue.add((stringToCut.substring( keyStart, separatorPos)).trim().toUpperCase(),stringToCut.substring( valueStart, TvChar));
			}else{
				retourvalue.add((stringToCut.substring( keyStart, separatorPos)).trim(),stringToCut.substring( valueStart, TvChar));
			}

            // début de la clé suivante
            keyStart = TvChar;
			if( TvChar < stringToCut.length() )
            {
                // après une quote fermante on va jusqu'au séparateur suivant
                if( endQuote.indexOf(stringToCut.charAt(TvChar)) >= 0 )
                {
                    // Any text between a closing quote and the next separator is dropped.
                    nextSeparator = stringToCut.indexOf( xSeparator, keyStart);
                    if( nextSeparator >= 0 )
                        keyStart = nextSeparator+xSeparator.length();
                }
                else
                    keyStart += xSeparator.length();
			}

            // on saute les espaces devant la clé
            if( keyStart < stringToCut.length() )
            {
                while( stringToCut.charAt(keyStart) == ' ' ) keyStart++;
            }
        } 

        return retourvalue;
	}

	public static StringDictionary fromString(String s, String x, String v, String quotes)
	{ return fromString(s, x, v, quotes, quotes, false);}

	public static StringDictionary fromString(String s, String x, String v, String startQuote, String endQuote)
	{ return fromString(s, x, v, startQuote, endQuote, false);}

	public static StringDictionary fromString(String s, String x, String v)
	{ return fromString(s, x, v,"\"\'", "\"\'", false);} 

    /** Uses ';' between entries, '=' between key and value
        and '"' or '\'' as quotes */
	public static StringDictionary fromString(String s)
	{ return fromString(s,";","=","\"\'", "\"\'", false);} 

}
