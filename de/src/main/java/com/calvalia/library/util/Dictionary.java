package com.calvalia.library.util;

import com.calvalia.library.lang.Variant;
import com.calvalia.library.strings.StringScan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <Dictionary><BR>
 * 
 * Hilfsklasse für key-value-Paare.<BR>
 * Ist Array-basiert und wächst bei Bedarf um die initial angegebene Wachstumsrate.
 */

public class Dictionary  implements Serializable, Cloneable, java.util.Collection  {

	static final long serialVersionUID = 173537352387354808L;

	/**
	 * msKey and mValue are parallel arrays: index i in both forms one pair. Both are always one
	 * slot longer than miSize, and the slot at miFilled is the sentinel slot used by getIndex and
	 * getIndexIgnoreCase.
	 */
	private String[] msKey;

	private Object[] mValue;

	private int miSize, miIncrement, miFilled;

	private boolean mbReadOnly,mbSorted;

	/**
	 * 
	 * Fügt ein Paar in ein sortiertes Dictionary ein<BR>
	 * Das Paar wird an der von sortedFind gelieferten Stelle eingefügt, oder angehängt.<BR>
	 * 
	 *         
	 * @param sKey
	 *            --> Schlüssel
	 * @param oValue
	 *            --> Wert
	 **/
	public void sortedInsert(String sKey, Object oValue) {

		// When unsorted, the pair is appended and the whole dictionary is sorted by key.
		if (!mbSorted) {

			add(sKey, oValue);
			orderByKey();
		}
		else {
			
			// The pair is inserted even if the key already exists, so duplicate keys can result.
			int iIndex = sortedFind(sKey);
			
			//Bei negativem Index (= nicht gefunden) wird der Positive-Wert als insert-Stelle verwendet
			if (Math.abs(iIndex) < miFilled) {

				insert(sKey, oValue, Math.abs(iIndex));
			}
			else {
	
				add(sKey, oValue);
			}
			// insert and add clear mbSorted, so the flag is restored after the pair has been
			// placed in order.
			mbSorted= true;
		}
		
	}
	
	/**
	 * 
	 *  
	 *{@inheritDoc}
	 **/
	public boolean addAll(java.util.Collection collection) {
		
		if (!mbReadOnly) {

			mbSorted= false;
			Object[] oAddValues= collection.toArray();
			
			for (int i= 0; i < oAddValues.length; i++) {
	
				// Each element is added under a generated numeric key.
				add(oAddValues[i]);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 *  
	 *{@inheritDoc}
	 **/
	public boolean containsAll(Collection collection) {
		
		Object[] oSearchValues= collection.toArray();
		
		for (int i= 0; i < oSearchValues.length; i++) {

			if (!hasValue(oSearchValues[i]))return false;
		}	
		return true;
	}

	/**
	 * <sortedMerge><BR>
	 * 
	 * 
	 * Verbindet zwei Dictionary's und sortiert das Ergebnis nach den Schlüsseln.
     * 
	 * 
	 * @param dicMerge
	 *            --> Dictionary, welches dem ersten als Quelle dienen soll
	 */
	public  void sortedMerge(Dictionary dicMerge) {
		
		if (!mbReadOnly) {

			//Kein weiterarbeiten, wenn kein Element vorhanden ist.
			if (dicMerge.size() == 0) return;
			
			//Wenn dieses Dictionary leer ist, wird der Speicher des anderen Dictionarys uebernommen
			if (this.size() == 0) {
				
				// An empty dictionary takes over copies of the other dictionary's arrays, so both
				// objects keep separate storage.
				miFilled= dicMerge.miFilled;
				miSize= dicMerge.miSize;
				msKey= dicMerge.msKey.clone();
				mValue= dicMerge.mValue.clone();
				return;
			}
			
			//Wenn nur dieses Dictionary sortiert ist, koennen wir mit diesem Algorithmus arbeiten.
			if (mbSorted && !dicMerge.mbSorted) {
				
				String[]    sKeys   = new String[miFilled + dicMerge.miFilled + 1]; 
				Object[]    oValues = new Object[miFilled + dicMerge.miFilled + 1];
				
				int iIteratorPrimary= 0, iIteratorSecondary= 0;
				
				//Dictionaries jeweils per ITERATOR durchgehen und vergleichen.
				for (int i= 0; i < miFilled + dicMerge.miFilled; i++) {

					
					if ((iIteratorSecondary >= dicMerge.miFilled) || ((iIteratorPrimary < miFilled) && StringScan.smaller(this.getKey(iIteratorPrimary),dicMerge.getKey(iIteratorSecondary)))) {

						sKeys[i]    = this.getKey(iIteratorPrimary);
						oValues[i]  = this.getValue(iIteratorPrimary);
						
						iIteratorPrimary++;
					}
					else {

						sKeys[i]    = dicMerge.getKey(iIteratorSecondary);
						oValues[i]  = dicMerge.getValue(iIteratorSecondary);
						
						iIteratorSecondary++;
					}
				}
				
				miFilled= iIteratorPrimary + iIteratorSecondary;
				msKey   = sKeys;
				mValue  = oValues;
				miSize  = miFilled;
				orderByKey();
			}

			//Sonst wird der Default-Algorithmus verwendet:
			else {
			
				// Default path: append all pairs, duplicates included, then sort the whole
				// dictionary by key.
				merge(dicMerge);
				orderByKey();
			}
		}	
	}
	
	/**
	 * 
	 * 
	 * Entfernt das Schlüssel-Wert-Paar mit dem Schlüssel (ohne Case-Sensitivitaet).<BR>
	 *  
     * @param sKey --> Der Berreffende Schlüssel
	 * @return Object | null --> Das Objekt, oder NULL bei Fehler
	 **/
	public Object deleteIgnoreCase(String sKey) {
		
		if (!mbReadOnly) {
			
			int iIndex= getIndexIgnoreCase(sKey);

			if (iIndex < miFilled) {

				return delete(iIndex);
			}
			else return null;
		}
		else return null;
	}

	/**
	 * returns true when key is within dictionary
	 * but ignoring upper and lower cases
	 * 
	 * @param sKey
	 *            --> Key
	 * @return bHas --> true when key is within
	 **/
	public boolean hasKeyIgnoreCase(String sKey) {
		
		for (int i= 0; i < miFilled; i++) {

			if (sKey.equalsIgnoreCase(msKey[i])) {

				return true;
			}
		}
		
		return false;
	}
	
	/**
	 *  
	 *{@inheritDoc}
	 **/
	public Object clone() {
		
		try {
			
			Dictionary oClone= (Dictionary)super.clone();
			
			// The clone is always writable, even when the original is write-protected.
			oClone.mbReadOnly= false;
			
			// The array copies make the clone's storage independent, but values other than
			// directly stored Dictionary objects are shared between original and clone.
			oClone.msKey= msKey.clone();
			oClone.mValue= mValue.clone();
			
			// "Deep-Copy of dictionaries
			for (int i= 0; i < miFilled; i++) {
				
				// Nested Dictionary values are cloned recursively; Dictionary arrays and other
				// containers are not.
				if (mValue[i] instanceof Dictionary) oClone.mValue[i]=((Dictionary)mValue[i]).clone();
			}
			return oClone;
		}
		catch (CloneNotSupportedException cnse) {
			
			return null;
		}
	}
	
	/**
	 * Hilfsmethode zum Debuggen
	 * 
	 * @param sBlanks
	 *            --> Blankzeichen für Indentierung (Vorrückung der Ausgabe)
	 */
	public void showDictionary(String sBlanks) {
		
		String sLinebreak="\n";
		int iSize = size();
		
		System.err.println("Show-Dictioary");
		System.err.println("-------------------------------------------BEGIN-");
		
		for (int i = 0; i < iSize; i++) {

			if (getValue(i) instanceof Dictionary) {

				System.err.println("-<>- Dictionary -<>-");
				((Dictionary) getValue(i)).showDictionary("   ");
			}
			else if (getValue(i) instanceof Dictionary[]) {
				
				System.err.println("-<>- Dictionary Array -<>- Count (" +((Dictionary[])getValue(i)).length +")");
				
				Dictionary[] oDics= (Dictionary[])getValue(i);
				
				for (int y= 0; y < oDics.length;y++) {
					
					if (oDics[y] != null) oDics[y].showDictionary("   ");
				}
			}
			else {

				// Values must be non-null here, since toString and getClass are called on them.
				System.err.print(sBlanks + "# KEY #" + getKey(i) + "#" + sLinebreak
									+ "  VALUE #" + getValue(i).toString() + "#" + sLinebreak
									+ "  vom TYP " + getValue(i).getClass() + sLinebreak);
			}
		}
		
		System.err.println("---------------------------------------------END-");
	}

	/**
	 * Hilfsmethode zum Debuggen
	 */
	public void showDictionary() {
		
		showDictionary("");
	}
	
	/** setzt Schreibschutz */
	public void setWriteProtection() {

		mbReadOnly = true;
	}

	/** liefert true bei Schreibschutz */
	public boolean getWriteProtection() {

		return mbReadOnly;
	}
	
	/**
	 * returns max size before resize is called in method
	 **/
	public int capacity() {

		// Excludes the sentinel slot; the arrays are always miSize+1 long.
		return miSize;
	}
	
	/**
	 * resizes to exact need so there will be no more space to add values without
	 * resizing.
	 * 
	 * @return result of resize
	 **/
	public boolean shrinkToFit() {

		// After this call, the next add triggers growth by one increment.
		if (!mbReadOnly) return resize(miFilled);
		else return false;
	}

	/**
	 * Hinzufügen eines Elements
	 * 
	 * @param o
	 *            ist das anzuhaengene Element
	 */
	public boolean add(Object o) {

		// The generated key is the current entry count as text, so the first add into an empty
		// dictionary gets "0". After a delete the count drops, so a generated key can equal one
		// already present.
		return add(String.valueOf(miFilled), o);
	}

	/**
	 * Quicksort-Algo
	 * 
	 * @param iLow
	 *            --> Untergrenze
	 * @param iHigh
	 *            --> Obergrenze
	 */
	private void quicksort(int iLow, int iHigh) {
		
		if (iHigh > iLow) {
			
			// Ranges of more than 21 entries are partitioned around the last key as pivot; shorter
			// ranges go to simplesort.
			if (iHigh - iLow > 20) {
				
				String sSplitter = msKey[iHigh];
				
				int iLeft = iLow - 1, iRight = iHigh;
				
				while (true) {
					
					while (iLeft < iRight) {
						
						iLeft++;
						if (!StringScan.smaller(msKey[iLeft], sSplitter)) break;
					}
					
					while (iRight > iLeft) {
						
						iRight--;
						if (!StringScan.smaller(sSplitter, msKey[iRight])) break;
					}

					if (iLeft < iRight) {
						String sTemp = msKey[iLeft];
						Object oTemp=mValue[iLeft];
						
						msKey[iLeft] = msKey[iRight];
						mValue[iLeft]= mValue[iRight];
						
						msKey[iRight] = sTemp;
						mValue[iRight]= oTemp;

					}
					else {
						break;
					}
				}
				
				// Moves the pivot from iHigh to its final position iLeft; the two recursive calls
				// then leave that index out.
				String sTemp = msKey[iLeft];
				Object oTemp=mValue[iLeft];
				
				msKey[iLeft] = msKey[iHigh];
				mValue[iLeft]= mValue[iHigh];
				
				msKey[iHigh] = sTemp;
				mValue[iHigh]= oTemp;

				quicksort(iLow, iLeft - 1);
				quicksort(iLeft + 1, iHigh);

			}
			else {
				simplesort(iLow, iHigh);
			}
		}
	}

	/**
	 * Fügt einen Schlüssel-Wert-Paar zu diesem Objekt hinzu<BR>
	 * Es wird dabei das Dictionary desorientiert, die Methode ist also UNSORTIERT
	 * 
	 * @param sKey
	 *            --> key des zu speichernde Value <BR>
	 * @param oObject
	 *            --> Objekt welches die Daten besitzt <BR>
	 */
	public boolean add(String sKey, Object oObject) {
		
		if (!mbReadOnly) {
			
			// Capacity grows by one increment when full. With the defaults (20, 40), the 21st add
			// grows capacity to 60.
			if (miFilled >= miSize) {
				resize(miSize + miIncrement);
			}
			msKey[miFilled] = sKey;
			mValue[miFilled] = oObject;
			miFilled++;
			mbSorted= false;
			return true;
		}
		else return false;
	}
	/**
	 * Fügt einen boolschen Wert zum Schlüssel hinzu
	 * @param sKey
	 * @param bObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(String sKey, boolean bObject) {

		return add(sKey, new Boolean(bObject));
	}
	/**
	 * Fügt einen Byte-Wert zum Schlüssel hinzu
	 * @param sKey
	 * @param bObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(String sKey, byte bObject) {

		return add(sKey, new Byte(bObject));
	}
	/**
	 * Fügt einen char-Wert zum Schlüssel hinzu
	 * @param sKey
	 * @param cObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(String sKey, char cObject) {

		return add(sKey, new Character(cObject));
	}
	/**
	 * Fügt einen int-Wert zum Schlüssel hinzu
	 * @param sKey
	 * @param iObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(String sKey, int iObject) {

		return add(sKey, new Integer(iObject));
	}

	/**
	 * Fügt einen long-Wert zum Schlüssel hinzu
	 * @param sKey
	 * @param lObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(String sKey, long lObject) {

		return add(sKey, new Long(lObject));
	}
	/**
	 * Fügt einen float-Wert zum Schlüssel hinzu
	 * @param sKey
	 * @param fObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(String sKey, float fObject) {

		return add(sKey, new Float(fObject));
	}

	/**
	 * Fügt einen double-Wert zum Schlüssel hinzu
	 * @param sKey
	 * @param dObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(String sKey, double dObject) {

		return add(sKey, new Double(dObject));
	}
	
	/**
	 * Fügt einen boolschen Wert hinzu
	 * @param bObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(boolean bObject) {

		return add(new Boolean(bObject));
	}
	/**
	 * Fügt einen Byte-Wert hinzu
	 * @param bObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(byte bObject) {

		return add(new Byte(bObject));
	}
	/**
	 * Fügt einen char-Wert hinzu
	 * @param cObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(char cObject) {

		return add(new Character(cObject));
	}
	/**
	 * Fügt einen int-Wert hinzu
	 * @param iObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(int iObject) {

		return add(new Integer(iObject));
	}

	/**
	 * Entfernt aus dem (dafuer sortierten) Dictionary alle Eintraege, deren Schluessel
	 * ohne Case-Sensitivitaet dem vorhergehenden gleicht.
	 */
	public void sortedDeleteDoubleKeys() {

		if (!mbReadOnly && miFilled > 0) {

			// Only neighbouring keys are compared, so keys equal ignoring case are removed only
			// when the sort places them next to each other. The first key of each such run is
			// kept.
			if (!mbSorted) orderByKey();

			String sLastKey = null;
			boolean bFound = false;
			boolean[] bDelete = new boolean[miFilled];

			for (int i = 0; i < miFilled; i++) {

				if (i == 0) {
					sLastKey = msKey[i];
				}
				else if (!sLastKey.equalsIgnoreCase(msKey[i])) {
					sLastKey = msKey[i];
				}
				else {
					bDelete[i] = true;
					bFound = true;
				}
			}

			if (bFound) delete(bDelete);
		}
	}

	/**
	 * erzeugt eine Enumeration fuer die Schluessel dieses dictionarys.
	 * 
	 * @return Enumeration --> Ergebnis
	 */
	public Enumeration keys() {

		return new DicEnum(this, true);
	}

	/**
	 * Fügt einen long-Wert hinzu
	 * @param lObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(long lObject) {

		return add(new Long(lObject));
	}
	/**
	 * Fügt einen float-Wert hinzu
	 * @param fObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(float fObject) {

		return add(new Float(fObject));
	}

	/**
	 * Fügt einen double-Wert hinzu
	 * @param dObject
	 * @return boolean --> true bei Erfolg
	 */
	public boolean add(double dObject) {

		return add(new Double(dObject));
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @param bDefault --> Standartwert
	 * @return byte-Value
	 **/
	public byte getByteValue(int iNumber,byte bDefault) {
		
		return new Variant(getValue(iNumber)).getByte(bDefault);
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @return byte-Value
	 **/
	public byte getByteValue(int iNumber) {
		
		return new Variant(getValue(iNumber)).getByte();
	}

	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @param bDefault --> Standartwert
	 * @return byte-Value
	 **/
	public byte getByteValue(String sKey,byte bDefault) {
		
		return new Variant(getValue(sKey)).getByte(bDefault);
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @return byte-Value
	 **/
	public byte getByteValue(String sKey) {
		
		return new Variant(getValue(sKey)).getByte();
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @param lDefault --> Standartwert
	 * @return long-Value
	 **/
	public long getLongValue(int iNumber,long lDefault) {
		
		return new Variant(getValue(iNumber)).getLong(lDefault);
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @return long-Value
	 **/
	public long getLongValue(int iNumber) {
		
		return new Variant(getValue(iNumber)).getLong();
	}

	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @param lDefault --> Standartwert
	 * @return long-Value
	 **/
	public long getLongValue(String sKey,long lDefault) {
		
		return new Variant(getValue(sKey)).getLong(lDefault);
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @return long-Value
	 **/
	public long getLongValue(String sKey) {
		
		return new Variant(getValue(sKey)).getLong();
	}
	
	
	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @param fDefault --> Standartwert
	 * @return float-Value
	 **/
	public float getFloatValue(int iNumber,float fDefault) {
		
		return new Variant(getValue(iNumber)).getFloat(fDefault);
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @return float-Value
	 **/
	public float getFloatValue(int iNumber) {
		
		return new Variant(getValue(iNumber)).getFloat();
	}

	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @param fDefault --> Standartwert
	 * @return float-Value
	 **/
	public float getFloatValue(String sKey,float fDefault) {
		
		return new Variant(getValue(sKey)).getFloat(fDefault);
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @return float-Value
	 **/
	public float getFloatValue(String sKey) {
		
		return new Variant(getValue(sKey)).getFloat();
	}
	
	/**
	 * Konstruktor, welcher Vorkapazitäten angeben lässt
	 * 
	 * @param iSize
	 *            --> maximale anzahl der elemente, bevor das array
	 *            vergroessert wird <BR>
	 * @param iIncrement
	 *            --> rate des wachsens <BR>
	 */
	public Dictionary(int iSize, int iIncrement) {
		
		// One extra slot beyond iSize reserves room for the search sentinel even when the
		// dictionary is full.
		msKey = new String[iSize+1];
		mValue = new Object[iSize+1];
		
		miSize= iSize;
		miIncrement= iIncrement;
		miFilled= 0;
		mbReadOnly= false;
	}

	/**
	 * Konstruktor, welcher Vorkapazitäten angeben lässt
	 * 
	 * @param iSize
	 *            --> maximale anzahl der elemente, bevor das array
	 *            vergroessert wird <BR>
	 */
	public Dictionary(int iSize) {
		
		// Growth step 100 is used when only a size is given.
		this(iSize,100);
	}
	
	/**
	 * Konstruktor mit Standardwerten
	 * iSize=20; iIncrement= 40
	 *
	 */
	public Dictionary() {
		this(20,40);
	}
	
	/**
	 * Konstruktor mit einem Key-Wert-Paar
	 * @param sKey
	 * @param oValue
	 */
	public Dictionary(String sKey,Object oValue) {
		
		this(2,10);
		
		add(sKey,oValue);
	}
	
	/**
	 * Konstruktor um gleich mit Values zu starten
	 * @param asKeys
	 * @param aoValues
	 */
	public Dictionary(String[] asKeys,Object[] aoValues) {
		
		// Capacity is the longer array's length, so the loops below never trigger growth.
		this(Math.max(asKeys.length,aoValues.length));
		
		int iMin=Math.min(asKeys.length,aoValues.length);
		int iMax=Math.max(asKeys.length,aoValues.length);

		for (int i=0; i<iMin;i++) {
			add(asKeys[i],aoValues[i]);
		}
		
		// Surplus values get generated keys. With 3 keys and 5 values, values 3 and 4 receive the
		// keys "3" and "4".
		if (asKeys.length == iMin) {

			for (int i=iMin; i<iMax;i++) {
				add(aoValues[i]);
			}
		}
		else {

			for (int i=iMin; i<iMax;i++) {
				// Surplus keys are stored with null values.
				add(asKeys[i],null);
			}
		}
	}
	
	/**
	 * 
	 * Gibt die aktuelle Größe des Dictionarys an (untypisch für Arrays)
	 * 
	 *         
	 * @return int --> Größe des Dictionare's
	 **/
	public int size() {

		return miFilled;
	}

	/**
	 * Setzt den Speicherbereich auf den angegebenen Wert. Liefert true,
	 * wenn dabei Elemente abgeschnitten wurden.
	 * 
	 * @param iSize
	 *            --> Laenge des zu erhaltenen Arrays
	 */
	public boolean resize(int iSize) {
		
		if (!mbReadOnly) {
			
			if (miSize != iSize) {
				
				// The new arrays also get the extra sentinel slot.
				String[] sKey = new String[iSize+1];
				Object[] oObj = new Object[iSize+1];
			
				// Only the first min(miFilled, iSize) pairs survive. For example, with 30 entries
				// and iSize 25, pairs 25 to 29 are dropped.
				for (int i = 0; i < Math.min(miFilled, iSize); i++) {
					sKey[i] = msKey[i];
					oObj[i] = mValue[i];
				}
				
				msKey = sKey;
				mValue = oObj;
				
				miSize= iSize;
			}

			// True is returned only when entries were cut off; growing, or shrinking above the
			// fill level, returns false.
			if (iSize < miFilled) {

				miFilled= iSize;
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * merges two dictionaries. already existing key's are replaced.
	 * 
	 * @param dicMerge
	 *            --> dictionary which will be added
	 */
	public  boolean mergeReplaceIgnoreCase(Dictionary dicMerge) {
		
		if (!mbReadOnly) {
			
			for (int i = 0; i < dicMerge.size(); i++) {
				// A case-insensitive match keeps the existing key spelling and replaces only its
				// value.
				setValueIgnoreCase(dicMerge.getKey(i), dicMerge.getValue(i));
			}
			mbSorted= false;
			return true;
		}
		else return false;
	}
	
	/**
	 * Answers true if old key can be renamed to new key ignoring case
	 *  
	 * @param sRename
	 *            --> value to be renamed
	 * @param sNewName
	 *            --> New name for rename
	 **/
	public boolean renameIgnoreCase(String sRename, String sNewName) {

		if (!mbReadOnly) {

			int iIndex= getIndexIgnoreCase(sRename);
			
			// Renaming fails when the new name already exists ignoring case, so changing only the
			// case of a key ("a" to "A") is rejected.
			if ((iIndex < 0) || (iIndex >= miFilled) || (hasKeyIgnoreCase(sNewName))) return false;
			else {
				
				msKey[iIndex]= sNewName;
				mbSorted= false;
				return true;
			}
		}
		else return false;
	}
	
	/**
	 * Answers true if old key can be renamed to new key ignoring case
	 *  
	 * @param sRename --> value to be renamed
	 * @param sNewName --> New name for rename
	 **/
	public boolean setKeyIgnoreCase(String sRename,String sNewName) {

		if (!mbReadOnly) {

			int iIndex=getIndexIgnoreCase(sRename);
			
			// Unlike renameIgnoreCase, no duplicate check is made, so this can create two keys
			// equal ignoring case.
			if ((iIndex < 0) || (iIndex >= miFilled)) return false;
			else {
				
				msKey[iIndex]=sNewName;
				mbSorted=false;
				return true;
			}
		}
		else return false;
	}

	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @param bDefault --> Standartwert
	 * @return byte-Value
	 **/
	public byte getByteValueIgnoreCase(String sKey,byte bDefault) {
		
		return new Variant(getValueIgnoreCase(sKey)).getByte(bDefault);
	}

	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @return byte-Value
	 **/
	public byte getByteValueIgnoreCase(String sKey) {
		
		return new Variant(getValueIgnoreCase(sKey)).getByte();
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @param lDefault --> Standartwert
	 * @return long-Value
	 **/
	public long getLongValueIgnoreCase(String sKey,long lDefault) {
		
		return new Variant(getValueIgnoreCase(sKey)).getLong(lDefault);
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @return long-Value
	 **/
	public long getLongValueIgnoreCase(String sKey) {
		
		return new Variant(getValueIgnoreCase(sKey)).getLong();
	}
	
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @param fDefault --> Standartwert
	 * @return float-Value
	 **/
	public float getFloatValueIgnoreCase(String sKey,float fDefault) {
		
		return new Variant(getValueIgnoreCase(sKey)).getFloat(fDefault);
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @return float-Value
	 **/
	public float getFloatValueIgnoreCase(String sKey) {
		
		return new Variant(getValueIgnoreCase(sKey)).getFloat();
	}

	/**
	 * Setzt alles auf null
	 */
	public void clear() {
		
		if (!mbReadOnly) {
			
			// Values are released, but keys stay in their slots until overwritten.
			for (int i = 0; i < miFilled; i++) mValue[i] = null;
			
			miFilled= 0;
			
			// Oversized storage is cut back to two increments. For example, a capacity of 200 with
			// increment 40 becomes 80.
			if (miSize > (2 * miIncrement)) {
				
				resize((2 * miIncrement));
			}
		}
	}

	/**
	 * Entfernt alle marken Einträge
	 * 
	 * @param bBits
	 *            --> boolsches sammeln, welches die zu entfernenden einträge
	 *            markiert
	 */
	public void delete(boolean[] bBits) {
		
		if (mbReadOnly) return;
		
		int iCounter = 0;
		
		// Compaction keeps the relative order of the kept pairs, so a key-sorted dictionary stays
		// sorted. bBits must have at least miFilled entries.
		for (int i = 0; i < miFilled; i++) {
			
			if (bBits[i] == false) {
				
				msKey[iCounter] = msKey[i];
				mValue[iCounter] = mValue[i];
				
				iCounter++;
			}
			else {
				
				msKey[i] = null;
				mValue[i] = null;
			}
		}

		miFilled= iCounter;
	}

	/**
	 * Löscht die Einträge mit den angegebenen Indizes
	 * 
	 * @param iIndices --> Indizes der Werte, welche gelöscht werden sollen
	 */
	public void delete(int[] iIndices) {

		if (!mbReadOnly) {

			boolean[] bDelete= new boolean[miFilled];
			
			for (int i= 0; i < iIndices.length;i++) {

				// Indices outside 0 to miFilled-1 are ignored, and duplicate indices mark the same
				// slot only once.
				if ((iIndices[i] < bDelete.length) && (iIndices[i] >= 0)) {
					
					bDelete[iIndices[i]] = true;
				}
			}
			
			delete(bDelete);
		}
	}

	/**
	 * Loescht einen element mit dem Index iIndex<BR>
	 * 
	 * @param iIndex
	 *            --> index des zu loeschenden Elements
	 * @return Object|null --> Das Object welches geloescht wurde,
	 *         oder null, wenn es einen Fehler gab
	 */
	public Object delete(int iIndex) {
		
		if (!mbReadOnly) {
			
			if ((iIndex < 0) || (iIndex >= miFilled)) {
				
				return null;
			}
			
			Object obj = mValue[iIndex];
			
			// Later pairs shift down by one to keep the entries contiguous from index 0.
			for (int i = iIndex + 1; i < miFilled; i++) {
				
				msKey[i - 1] = msKey[i];
				mValue[i - 1] = mValue[i];
			}
			miFilled--;
			
			// The vacated last slot is cleared so the arrays hold no stale key or value beyond
			// miFilled.
			msKey[miFilled] = null;
			mValue[miFilled] = null;
			
			// Capacity shrinks by one increment once at least two increments are unused. For
			// example, with miSize 60 and increment 20, dropping to 20 entries leaves 40 spare,
			// and capacity becomes 40.
			if ((miSize - miFilled) >= (miIncrement * 2)) {
				
				resize(miSize - miIncrement);
			}
			return obj;
		}
		else return null;
	}

	/**
	 * Löscht den Eintrag mit dem Schlüssel
	 * 
	 * @param sKey --> Key des Wertes, welches gelöscht werden soll
	 */
	public Object delete(String sKey) {
		
		if (!mbReadOnly) {
			
			int iIndex = getIndex(sKey);
			
			if (iIndex < miFilled) {
				
				return delete(iIndex);
			}
			else return null;
		}
		return null;
	}

	/**
	 * Verbindet zwei Dictionary's. Bereits vorhandene Key's werden ersetzt. Der Key
	 * des Übergebenen Dictionarys wird an das Ende angefängt
	 * 
	 * @param dicMerge
	 *            --> Dictionary, welches dem ersten als Quelle dienen soll
	 */
	public  boolean mergeReplace(Dictionary dicMerge) {
		
		if (!mbReadOnly) {
			
			for (int i = 0; i < dicMerge.size(); i++) {
				
				// setValue replaces the first pair with an equal key, or appends the pair when the
				// key is missing.
				setValue(dicMerge.getKey(i), dicMerge.getValue(i));
			}
			mbSorted= false;
			return true;
		}
		else return false;
	}

	/**
	 * internal serialisatio-method
	 * @param oOut
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream oOut) throws IOException {
		
		// Only filled pairs are written, not the capacity slack. readObject must read the fields
		// in exactly this order.
		oOut.writeInt(miSize);
		oOut.writeInt(miIncrement);
		oOut.writeInt(miFilled);
		oOut.writeBoolean(mbReadOnly);
		
		for (int i= 0; i < miFilled; i++) {
			
			oOut.writeObject(msKey[i]);
			oOut.writeObject(mValue[i]);
		}
	}
	/**
	 * interne Deserialisationsmethoden
	 * @param oIn
	 * @throws IOException
	 */
	private void readObject(ObjectInputStream oIn) throws IOException, ClassNotFoundException {
		
		miSize=oIn.readInt();
		miIncrement=oIn.readInt();
		miFilled=oIn.readInt();
		mbReadOnly=oIn.readBoolean();
		
		// Arrays are rebuilt with the extra sentinel slot. mbSorted is not stored, so it is false
		// after deserialization and the next sorted operation sorts again.
		msKey= new String[miSize +1];
		mValue= new Object[miSize +1];
		
		for (int i=0; i < miFilled; i++) {

			msKey[i] = (String)oIn.readObject();
			mValue[i] = oIn.readObject();
		}
	}

	/**
	 * <sortedFind><BR>
	 * 
	 * Suche innerhalb eines sortierten Dictionary's.<BR>
	 * Bei NICHTFINDEN einer Zeichenkette wird der Negativ-Index des kleineren Elements
	 * zurückgegeben. Bei Fund der Zeichenkette wird der index ebenso zurückgegeben
	 * 
	 * 
	 * @param sSearch
	 *            --> Der zu suchende Schlüssel.
	 * @return int --> Index des Findes - ODER - Negativindex des nächstkleineren Elements (Ergibt oft Einfügestelle)
	 */
	public int sortedFind(String sSearch) {
		
		int iFoundIndex,
			iStartSearchRange=0,
			iEndSearchRange;

		
		
		// An empty dictionary answers 0.
		if (miFilled==0) return 0;
		
		// Sorting here reorders the entries, so indices obtained before this call no longer hold.
		// If the dictionary is read-only, it stays unsorted.
		if (!mbSorted) orderByKey();
		
		
		iEndSearchRange= miFilled - 1;
		
		while (iEndSearchRange > iStartSearchRange) {
			
			iFoundIndex = (iEndSearchRange + iStartSearchRange) / 2;
			String sFoundValue= msKey[iFoundIndex];
			
			if (sFoundValue.equals(sSearch)) {
				
				return iFoundIndex;
			}
			else {
				if(StringScan.smaller(sFoundValue,sSearch)) {
					iStartSearchRange= iFoundIndex + 1;
				}
				else {
					iEndSearchRange = iFoundIndex;
				}
			}
		}
		
		String sFoundValue = msKey[iEndSearchRange];
		
		if (sFoundValue.equals(sSearch)) {
			
			return iStartSearchRange;
		}
		else if (StringScan.smaller(sFoundValue,sSearch)) {
			
			return (iStartSearchRange + 1) * -1;
		}
		else {
			
			return (iStartSearchRange *-1);		
		}
	}

	
	/**
	 *  
	 *{@inheritDoc}
	 **/
	public boolean equals(Object oObj) {

		if (!(oObj instanceof Dictionary)) return false;

		Dictionary dicTest=(Dictionary)oObj;

		// Order does not matter: each key is looked up in the other dictionary. With duplicate
		// keys, the lookup uses the first occurrence there. Values must be non-null, since equals
		// is called on them.
		if(dicTest.miFilled != miFilled) return false;

		for (int i=0;i<miFilled;i++) {
			
			if(!dicTest.hasKey(msKey[i])) return false;
			
			else if (!dicTest.getValue(msKey[i]).equals(mValue[i])) return false;				
		}
		
		return true;
	}
	
	/**
	 * 
	 *  
	 *  
	 *{@inheritDoc}
	 **/
	public boolean retainAll(Collection oCollection) {
		
		if(!mbReadOnly) {

			// The loop runs backwards so that deleting index i does not shift entries that have
			// not yet been checked.
			for (int i=miFilled-1;i>=0;i--) {
                
				if(!oCollection.contains(mValue[i]))delete(i);
			}
			return true;
		}
		else return false;
	}
	/**
	 * merges two dictionaries. already existing keys are ignored.<BR>
	 * 
	 * 
	 * 
	 * @param dicMerge --> dictionary which will be added
	 */
	public  boolean mergeKeep(Dictionary dicMerge) {
		
		if (!mbReadOnly) {
			
			for (int i= 0; i < dicMerge.size(); i++) {

				// hasKey also sees pairs appended earlier in this loop, so repeated keys within
				// dicMerge keep only their first value.
				if(!hasKey(dicMerge.getKey(i))) {

					add(dicMerge.getKey(i), dicMerge.getValue(i));
				}
			}
			mbSorted= false;
			return true;
		}
		else return false;
	}
	
	/**
	 *  
	 *{@inheritDoc}
	 **/
	public int hashCode() {

		// Equal dictionaries always hold the same number of entries; keys and values are left
		// out because equals tolerates duplicate keys.
		return miFilled;
	}

	/**
	 * Entfeernt das Element oValue
	 * 
	 * @param oValue
	 *            --> das zu entfernente Element
	 */
	public boolean remove(Object oValue) {
		
		if (!mbReadOnly) {

			if (hasValue(oValue)) {
				
				int iIndex= 0;
				while (!oValue.equals(mValue[iIndex])) iIndex++;
				delete(iIndex);
				return true;
			}
			else {
				
				return false;
			}
		}
		else return false;
	}

	/**
	 * liefert das array mit den Elementen
	 */
	public Object[] toArray() {
		
		return getElements();
	}
	
	/**
	 *  
	 *{@inheritDoc}
	 **/
	public Object[] toArray(Object[] oArray) throws UnsupportedOperationException{

		throw new UnsupportedOperationException("Methode toArray(Object[] o) wird nicht von Dictionary unterstützt.");
	}

	/**
	 * 
	 * Fügt ein Wert in das Dictionary ein oder überschreibt diesen bei vorhandenen Schlüssel.<BR>
	 * Das Dictionary bleibt hierbei sortiert; existiert kein Schlüssel, wird das Paar zu passender Position eingefügt
	 * 
	 *         
	 * @param sKey --> Schlüssel
	 * @param oObject --> Wert
	 **/
	public void sortedSetValue(String sKey, Object oObject) {

		if (!mbSorted) {
			
			add(sKey, oObject);
			orderByKey();
		}
		else {
			
			// A non-negative result whose key matches is the position of an existing key, whose
			// value is overwritten in place.
			int iIndex= sortedFind(sKey);
			
			if ((iIndex >= 0) && sKey.equals(getKey(iIndex))) setValue(iIndex,oObject);
			else {
				
				//Bei negativem Index (= nicht gefunden) wird der Positive-Wert als insert-Stelle verwendet
				if (Math.abs(iIndex) < miFilled) {
					
					insert(sKey, oObject, Math.abs(iIndex));
				}
				else {
					
					add(sKey, oObject);
				}
			}
			// insert and add clear the flag, so it is set again after placement.
			mbSorted= true;
		}
	}

	/**
	 * Gibt den Wert mit dem angegebenenen Index, oder NULL bei Fehler zurueck
	 * 
	 * @param iIndex --> Index des zu holenden Wertes <BR>
	 * @return Object|null --> Wert
	 */
	public Object getValue(int iIndex) {

		if ((iIndex <0) || (iIndex >= miFilled)) {

			return null;
		}
		return mValue[iIndex];
	}

	/**
	 * Gibt den Wert des uebegebenen Parameters zurueck<BR>
	 * 
	 * @param sKey --> Key, der kopiert werden soll <BR>
	 * @return Object|null --> Value fuer den Key
	 */
	public Object getValue(String sKey) {

		int iIndex = getIndex(sKey);
		
		// null is returned both for a missing key and for a key stored with a null value.
		if (iIndex < miFilled) {
			
			return mValue[iIndex];
		}
		else {
			
			return null;
		}
	}
	/**
	 * Setzt den Wert des uebegebenen Parameters<BR>
	 * 
	 * @param iKey --> Index, der geaendert werden soll <BR>
	 * @param oObject --> Der Wert, der hinzugefuegt wird <BR>
	 * @return Object --> Das alte Obejkt, oder null
	 */
	public Object setValue(int iKey, Object oObject) {

		if (!mbReadOnly) {
			
			if ((iKey < 0) || (iKey >= miFilled)) {
				
				return null;
			}
			
			Object obj = mValue[iKey];
			mValue[iKey] = oObject;
			
			return obj;
		}
		return null;
	}
	
	/**
	 * Setzt den Wert des uebegebenen Parameters<BR>
	 * 
	 * @param sKey --> Key, der kopiert werden soll <BR>
	 * @param oObject --> Der Wert, der hinzugefuegt wird <BR>
	 * @return Object --> Das alte Obejkt, oder null
	 */
	public Object setValue(String sKey, Object oObject) {
		
		if (!mbReadOnly) {
			
			int iKey = getIndex(sKey);
			
			// When the key is missing, the pair is appended and null is returned, the same as when
			// the old value was null.
			if (iKey < miFilled) {
				
				Object obj = mValue[iKey];
				mValue[iKey] = oObject;
				
				return obj;
			}
			else {
				
				add(sKey, oObject);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * creates textual output in following pattern (using parameters)
	 * 
	 * <prefix><key><keyvaluedelimiter><valueprefix><value><valuesuffix>
	 * 
	 * @param sPrefix --> prefix string between value pairs
	 * @param sKeyValueDelimiter --> is between key and value
	 * @param sValuePrefix --> is just before value (but behind keydelimiter)
	 * @param sValueSuffix --> is just after value
	 * @return String --> representing text for dictionary
	 **/
	public String toString(String sPrefix, String sKeyValueDelimiter, String sValuePrefix, String sValueSuffix) {
		
		String sRet = "";
		
		for (int i = 0; i < miFilled; i++) {
			sRet = sRet + sPrefix + msKey[i] + sKeyValueDelimiter + sValuePrefix + mValue[i].toString() + sValueSuffix;
		}
		
		// Every pair starts with the prefix, so the leading one is removed. For example, with ";"
		// and "=" the pairs a=1 and b=2 give ";a=1;b=2", which becomes "a=1;b=2". Values must be
		// non-null.
		if (sRet.startsWith(sPrefix)) return sRet.substring(sPrefix.length());
		else return sRet;
	}
	
	/**
	 * creates textual output in following pattern (using parameters)
	 * 
	 * <prefix><key><keyvaluedelimiter><valueprefix><value><valueprefix>
	 * 
	 * @param sPrefix --> prefix string between value pairs
	 * @param sKeyValueDelimiter --> is between key and value
	 * @param sValuePrefix --> is just before and just after value
	 * @return String --> representing text for dictionary
	 **/
	public String toString(String sPrefix, String sKeyValueDelimiter, String sValuePrefix) {
		
		return toString(sPrefix,sKeyValueDelimiter,sValuePrefix,sValuePrefix);
	}
	
	/**
	 * creates textual output in following pattern (using parameters)
	 * 
	 * <prefix><key><keyvaluedelimiter><value> sample with "," and "=":
	 * 
	 * i=300,b=600
	 * 
	 * @param sPrefix --> prefix string between value pairs
	 * @param sKeyValueDelimiter --> is between key and value
	 * @return String --> representing text for dictionary
	 **/
	public String toString(String sPrefix, String sKeyValueDelimiter) {
		
		return toString(sPrefix,sKeyValueDelimiter,"","");
	}
	
	/**
	 * Erzeugt textuelle Darstellung des internen Wertespeichers ( ';' als Trenner und '=' zwischen
	 * Paar-Elementen: i=10;bTest=false )
	 * 
	 */
	public String toString() {
		
		// Standart-Trennzeichen auf ";" gesetzt
		return toString(";","=","","");
	}
	
	/**
	 * Fuegt einen Wert in den uebegebenen Parametern ein. Dadurch wird das dictionary desortiert.<BR>
	 * 
	 * @param sKey --> Key, der kopiert werden soll <BR>
	 * @param oObject --> Das hinzuzufuegende Objekt <BR>
	 * @param iStation --> Station, wo eingefuegt werden soll
	 */
	public void insert(String sKey, Object oObject, int iStation) {
		
		// Only existing positions 0 to miFilled-1 are accepted; appending at miFilled must go
		// through add.
		if ((!mbReadOnly) && (iStation >= 0) && (iStation < miFilled)) {
			
			// Growing first guarantees that index miFilled, written by the shift, lies inside the
			// arrays.
			if (miFilled >= miSize) {
				resize(miSize + miIncrement);
			}
			
			// The shift runs from the end backwards so no pair is overwritten before it is moved.
			for (int i = miFilled; i > iStation; i--) {
				
				msKey[i] = msKey[i - 1];
				mValue[i] = mValue[i - 1];
			}
			
			msKey[iStation] = sKey;
			mValue[iStation] = oObject;
			
			miFilled++;
			mbSorted= false;
		}
	}
	/**
	 * ueberprueft, ob diese Collection ein bestimmtes Element enthaelt<BR>
	 * @return boolean --> true bei Erfolg
     *{@inheritDoc}
	 **/
	public boolean contains(Object oObjectToContain) {

		return hasValue(oObjectToContain);
	}
	/**
	 * Liefert eine Kopie des Objektspeichers zurück.<BR>
	 *  
	 * @return Objectarray --> Object-Array, welches alle belegten Values beinhaltet
	 */
	public Object[] getElements() {

		// A new array with only the filled values, so capacity slack and the sentinel slot are not
		// exposed. The elements themselves are shared, not copied.
		Object[] oObjects = new Object[miFilled];
		System.arraycopy(mValue,0,oObjects,0,miFilled);
		return oObjects;
	}
	/**
	 * erzeugt eine Enumeration fuer die elemente dieses dictionarys.
	 * 
	 * @return Enumeration --> Ergebnis
	 */
	public Enumeration elements() {

		return new DicEnum(this, false);
	}

	/**
	 * Verbindet zwei Dictionary's. Alle Paare des Uebergebenen Dictionarys werden
	 * an das Ende angefuegt, auch wenn der Key bereits vorhanden ist.
	 * 
	 * @param dicMerge --> Dictionary, welches dem ersten als Quelle dienen soll
	 */
	public boolean merge(Dictionary dicMerge) {

		if (!mbReadOnly)	{

			// Growing once to the exact total avoids repeated step-wise resizes in the add loop.
			// For example, 15 entries with capacity 20 plus 10 merged pairs gives a capacity of
			// 25.
			if ((miFilled + dicMerge.size()) > miSize)	{

				resize(miFilled + dicMerge.size());
			}

			for (int i = 0; i < dicMerge.size(); i++)	{

				// Every pair is appended, even when its key already exists here.
				add(dicMerge.getKey(i), dicMerge.getValue(i));
			}
			mbSorted= false;
			return true;
		}
		else return false;
	}

	
	
	
	/**
	 * Gibt den Wert des uebegebenen Parameters zurueck ! ohne ohne Case-sensitivitaet
	 * 
	 * @param sKey
	 *            --> Key, der kopiert werden soll
	 * @return Object --> Value fuer den Key
	 */
	public Object getValueIgnoreCase(String sKey) {

		int iIndex = getIndexIgnoreCase(sKey);
		
		if (iIndex < this.miFilled) {
			
			return this.mValue[iIndex];
		}
		else {
			
			return null;
		}
	} 

	/**
	 * Setzt den Wert des uebegebenen Parameters ! Ohne Case-sensitivitaet.
     * Existiert der Wert nicht, wird er angefügt.
	 * 
	 * @param sKey --> Key, der kopiert werden soll
	 * @param oObject --> Der Wert, der hinzugefuegt wird
	 */
	public Object setValueIgnoreCase(String sKey, Object oObject) {

		if (!mbReadOnly)	{

			int iKey = getIndexIgnoreCase(sKey);
			
			if (iKey < miFilled)	{
				
				Object obj = mValue[iKey];
				mValue[iKey] = oObject;
				return obj;
			}
			
			// A missing key is appended with the caller's spelling; null is returned both then and
			// when write-protected.
			add(sKey,oObject);
			
		}
		return null;
	}

	/**
	 * Prueft auf Gleichheit zweier Dictionary's ohne Case-Sensitivitaet (nur Strings)
	 * 
	 * @param dicTest --> zu vergleichendes Dictionary
	 * @return boolean --> true bei Gleichheit
	 */
	public boolean equalsIgnoreCase(Dictionary dicTest) {
		
		if (dicTest == null)
			return false;
		
		if (dicTest.miFilled != miFilled)
			return false;
		
		for (int i = 0; i < miFilled; i++) {
			
			if (!dicTest.hasKeyIgnoreCase(msKey[i])) {
				return false;
			}
			Object oTestObject = dicTest.getValueIgnoreCase(msKey[i]);
			
			// Only pairs of String values are compared ignoring case; all other values use equals.
			if ((oTestObject instanceof String) && (mValue[i] instanceof String)) {

				if (! ((String)oTestObject).equalsIgnoreCase((String)mValue[i])) {
					return false;
				}
			}
			else if (!oTestObject.equals(mValue[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sucht einen Schlüssel in diesem Dictionary ohne Case-Sensitivitaet
	 * 
	 * @param sKey --> Schlüssel, welcher als Stopper hinter den belegten Einträgen abgelegt wird
	 * @return int --> Index des Schlüssels, oder die Anzahl der Einträge, wenn er fehlt
	 */
	public int getIndexIgnoreCase(String sKey) {

		int iCounter;
		// Same sentinel scheme as getIndex(String): a missing key returns miFilled.
		msKey[miFilled] = sKey;
		iCounter = 0;

		while (!msKey[iCounter].equalsIgnoreCase(sKey)) {
			iCounter = iCounter + 1;
		}
		return iCounter;
	}

	/**
	 * merges two dictionaries. already existing keys are ignored.<BR>
	 * 
	 * 
	 * 
	 * @param dicMerge
	 *            --> dictionary which will be added
	 */
	public  boolean mergeKeepIgnoreCase(Dictionary dicMerge) {
		
		if (!mbReadOnly)	{
			
			for (int i = 0; i < dicMerge.size(); i++) {
				
				if (!hasKeyIgnoreCase(dicMerge.getKey(i))) {
					add(dicMerge.getKey(i), dicMerge.getValue(i));
				}
			}
			mbSorted= false;
			return true;
		}
		else return false;
	}

	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @param bDefault --> Standartwert
	 * @return boolean-Value
	 **/
	public boolean getBoolValueIgnoreCase(String sKey,boolean bDefault) {
		
		return new Variant(getValueIgnoreCase(sKey)).getBoolean(bDefault);
	}

	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @return boolean-Value
	 **/
	public boolean getBoolValueIgnoreCase(String sKey) {
	
		return new Variant(getValueIgnoreCase(sKey)).getBoolean();
	}
	
	
	/**
	 * 
	 * Navigiert innerhalb eines sortierten Dictionary's.<BR>
	 * 
	 *         
	 * @param sSearch --> Zeichenkette, nach welchen gesucht werden soll
	 * @return Object | null --> gefundenes Element. Bei NICHTFUND wird NULL zurückgegeben.
	 **/
	public Object sortedGetValue(String sSearch) {
		
		if (miFilled==0) return null;
		
		// Lookup may reorder the entries by sorting them first.
		if (!mbSorted) orderByKey();
		
		int iIndex= sortedFind(sSearch);
		
		if ((iIndex >= 0) && sSearch.equals(getKey(iIndex))) {
			
			return getValue(iIndex);
		}
		else {
			return null;
		}
	}
	 
	/**
	 * Sortiert nach dem Value. Zur Aktivierung muss das Value-Object
	 * {@link Comparable} implementiert haben und alle Values muessen der gleichen Klasse angehoeren.<BR>
	 * 
	 * @return boolean --> true bei Erfolg des sortierens oder wenn das Dictionary leer ist.
	 **/
	public boolean orderByValue() {

		if (miFilled > 0) {

			if (!mbReadOnly)	{

				// All values must be Comparable, and each value's class must accept the first
				// value as an instance; otherwise false is returned with nothing reordered.
				if (mValue[0] instanceof Comparable) {

					//Pruefe ob alle Value-Elemente der gleichen Klasse angehoeren
					for (int i= 1;i < miFilled;i++) {

						if (!mValue[i].getClass().isInstance(mValue[0])) return false;						
					}

					//Schnelle Bubble-Sort
					boolean bOrdered= false;
					
					for (int i = 0; (i < miFilled-1); i++) {
	
						if (!bOrdered) {
							
							bOrdered= true;
							
							for (int k= miFilled-1;k > i;k--) {
	
								if (((Comparable)mValue[k]).compareTo(mValue[k-1]) < 0) {
									
									String sTempKey = msKey[k-1];
									msKey[k-1] = msKey[k];
									msKey[k] = sTempKey;
	
									Object oTemp = mValue[k-1];
									mValue[k-1] = mValue[k];
									mValue[k] = oTemp;
									
									bOrdered= false;
								}
							}
						}
					}
				}
				else return false;
				
				// The order is now by value, not by key, so key-sorted searches must sort again
				// first.
				mbSorted= false;
				return true;	
			}
			return false;
		}
		// An empty dictionary counts as successfully sorted, even when read-only.
		return true;
	}

	/**
	 * Prueft ab, ob ein Wert mit dem Uebergebenen Objekt in diesem Dictionary vorhanden ist.<BR>
	 * Dazu wird die equals-Methode verwendet. Den equals muss also implementiert oder ueberschrieben sein.<BR>
	 * 
	 * @param objFind --> Zu suchendes Objekt
	 * @return booelan --> true bei Fund
	 **/
	public boolean hasValue(Object objFind) {
		
		for (int i=0; i< miFilled;i++) {
			
			// objFind must be non-null, because its equals method does the comparison.
			if (objFind.equals(mValue[i])) return true;
		}
		return false;
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @param bDefault --> Standartwert
	 * @return boolean-Value
	 **/
	public boolean getBoolValue(int iNumber,boolean bDefault) {
		
		return new Variant(getValue(iNumber)).getBoolean(bDefault);
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @return boolean-Value
	 **/
	public boolean getBoolValue(int iNumber) {
		
		return new Variant(getValue(iNumber)).getBoolean();
	}

	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @param bDefault --> Standartwert
	 * @return boolean-Value
	 **/
	public boolean getBoolValue(String sKey,boolean bDefault) {
		
		return new Variant(getValue(sKey)).getBoolean(bDefault);
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @return boolean-Value
	 **/
	public boolean getBoolValue(String sKey) {
		
		return new Variant(getValue(sKey)).getBoolean();
	}
	
	/**
	 *  
	 *{@inheritDoc}
	 **/
	public Iterator iterator() {
		
		// The iterator always yields values; only keys() enumerates keys.
		return new DicEnum(this, false);
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @param iDefault --> Standartwert
	 * @return int-Value
	 **/
	public int getIntValue(int iNumber,int iDefault) {
		
		return new Variant(getValue(iNumber)).getInt(iDefault);
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @return int-Value
	 **/
	public int getIntValue(int iNumber) {
		
		return new Variant(getValue(iNumber)).getInt();
	}

	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @param iDefault --> Standartwert
	 * @return int-Value
	 **/
	public int getIntValue(String sKey,int iDefault) {
		
		return new Variant(getValue(sKey)).getInt(iDefault);
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @return int-Value
	 **/
	public int getIntValue(String sKey) {
		
		return new Variant(getValue(sKey)).getInt();
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @param iDefault --> Standartwert
	 * @return int-Value
	 **/
	public int getIntValueIgnoreCase(String sKey,int iDefault) {
		
		return new Variant(getValueIgnoreCase(sKey)).getInt(iDefault);
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @return int-Value
	 **/
	public int getIntValueIgnoreCase(String sKey) {
		
		return new Variant(getValueIgnoreCase(sKey)).getInt();
	}
	
	
	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @param dDefault --> Standartwert
	 * @return double-Value
	 **/
	public double getDoubleValue(int iNumber,double dDefault) {
		
		return new Variant(getValue(iNumber)).getDouble(dDefault);
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @return double-Value
	 **/
	public double getDoubleValue(int iNumber) {
		
		return new Variant(getValue(iNumber)).getDouble();
	}

	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @param dDefault --> Standartwert
	 * @return double-Value
	 **/
	public double getDoubleValue(String sKey,double dDefault) {
		
		return new Variant(getValue(sKey)).getDouble(dDefault);
	}
	
	/**
	 * Liefert zum Uebergebenen Wert den Key dazu, oder null, fall kein Zugehöriger Eintrag existiert
	 * 
	 * @param o --> Objekt
	 * @return String --> Schlüssel
	 **/
	public String getKey(Object o)	{
		
		return getKey(getIndex(o));	
	}
	
	/**
	 * Hilfsmethode - sucht den key am Index iIndex. Dabei ist 0 der erste Index.<BR>
	 * 
	 * @return String --> Gefundener Key, oder null bei ungueltigem Index
	 */
	public String getKey(int iIndex) {
		
		if ((iIndex < 0) || (iIndex >= miFilled)) {
			
			return null;
		}
		
		return msKey[iIndex];
	}
	
	/**
	 * Setzt den Key an der Stelle iIndex zum Uebergebenen Wert und liefert den
	 * bisherigen Key. Bei ungueltigem Index wird "" geliefert.
	 * 
	 * @param iIndex
	 *            --> insert position
	 * @param sNewKey
	 *            --> New Key for this position
	 * @return String --> Replaced key or empty string
	 */
	public String setKey(int iIndex, String sNewKey) {
		
		if (!mbReadOnly) {
			
			if ((iIndex < 0) || (iIndex >= miFilled)) {
				
				// The empty string, not null, signals an invalid index or write protection.
				return "";
			}
			
			String sBackup = msKey[iIndex];
			msKey[iIndex] = sNewKey;
			
			mbSorted= false;
			
			return sBackup;
		}
		return "";
	}

	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @return double-Value
	 **/
	public double getDoubleValue(String sKey) {
		
		return new Variant(getValue(sKey)).getDouble();
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @param dDefault --> Standartwert
	 * @return double-Value
	 **/
	public double getDoubleValueIgnoreCase(String sKey,double dDefault) {
		
		return new Variant(getValueIgnoreCase(sKey)).getDouble(dDefault);
	}

	/**
	 * 
	 *  
	 *  
	 *{@inheritDoc}
	 **/
	public boolean isEmpty() {

		return miFilled == 0;
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @return double-Value
	 **/
	public double getDoubleValueIgnoreCase(String sKey) {
		
		return new Variant(getValueIgnoreCase(sKey)).getDouble();
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @param sDefault --> Standartwert
	 * @return String-Value
	 **/
	public String getStringValue(int iNumber,String sDefault) {
		
		return new Variant(getValue(iNumber)).getString(sDefault);
	}

	/**
	 * Hilfsmethode
	 *
	 * @param iNumber --> String-Index
	 * @return String-Value
	 **/
	public String getStringValue(int iNumber) {
		
		return new Variant(getValue(iNumber)).getString();
	}

	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @param sDefault --> Standartwert
	 * @return String-Value
	 **/
	public String getStringValue(String sKey,String sDefault) {
		
		return new Variant(getValue(sKey)).getString(sDefault);
	}
	
	/**
	 * Hilfsmethode
	 *
	 * @param sKey --> Key
	 * @return String-Value
	 **/
	public String getStringValue(String sKey) {
		
		return new Variant(getValue(sKey)).getString();
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @param sDefault --> Standartwert
	 * @return String-Value
	 **/
	public String getStringValueIgnoreCase(String sKey,String sDefault) {
		
		return new Variant(getValueIgnoreCase(sKey)).getString(sDefault);
	}
	
	/**
	 * Hilfsmethode ! ohne ohne Case-sensitivitaet
	 *
	 * @param sKey --> Key
	 * @return String-Value
	 **/
	public String getStringValueIgnoreCase(String sKey) {
		
		return new Variant(getValueIgnoreCase(sKey)).getString();
	}
	
	/**
	 * 
	 * Entfernt alle Werte ({@link Object#equals(Object oElement)}), welche auch in der uebergebenen
	 * Collection enthalten sind.<BR>
	 *  
     * @param collection --> Menge, dessen drinnen vorhandene Elemente aus diesem entfernt werden sollen.
	 * @return booelan --> true, wenn nicht schreibgeschuetzt
	 **/
	public boolean removeAll(java.util.Collection collection) {
		
		if (!mbReadOnly) {
			
			Object[] oDeleteValues= collection.toArray();
			
			for (int i= 0; i < oDeleteValues.length; i++) {
	
				remove(oDeleteValues[i]);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Sucht einen Schlüssel in diesem Dictionary
	 * 
	 * @param sKey --> Schlüssel, welcher als Stopper hinter den belegten Einträgen abgelegt wird,
	 *                 damit etwas gefunden wird.
	 * @return int --> Index des Schlüssels, oder die Anzahl der Einträge, wenn er fehlt
	 */
	public int getIndex(String sKey) {

		int iCounter = 0;
		// The search key is stored as a sentinel right after the last entry, so the loop always
		// stops by miFilled without a bounds check. A missing key therefore returns miFilled,
		// which callers test with "< miFilled". The sentinel stays in the key slot after return;
		// slots from miFilled up are never read as entries.
		msKey[miFilled] = sKey;

		// Stored keys must be non-null, because equals is called on each one up to the sentinel.
		while (!msKey[iCounter].equals(sKey)) {

			iCounter = iCounter + 1;
		}
		return iCounter;
	}
	/**
	 * Liefert zum Uebergebenen (identischen) Wert den Index, oder die Anzahl der Einträge,
	 * falls kein Zugehöriger Eintrag existiert
	 * @param o --> Objekt
	 * @return int --> index des Objektes
	 */
	public int getIndex(Object o)	{

		int iCounter = 0;
		// The value sentinel makes the identity scan stop at miFilled at the latest. Matching uses
		// ==, not equals, so an equal but distinct object is not found.
		mValue[miFilled] = o;

		while (mValue[iCounter] != o)
		{
			iCounter++;
		}

		// Clearing the sentinel keeps the spare value slot from holding a reference to the
		// searched object.
		mValue[miFilled] = null;
		return iCounter;
	}

	/**
	 * Alter Simplesort
	 * 
	 * @param iLow --> Untergrenze
	 * @param iHigh --> Obergrenze 
	 */
	private void simplesort(int iLow, int iHigh) {
		
		int iCounter1, iMin = iLow;
		
		if (iHigh > iLow) {
			for (iCounter1 = iLow; iCounter1 < iHigh; iCounter1++) {
				iMin = iCounter1;
				for (int iCounter3 = iCounter1 + 1; iCounter3 <= iHigh; iCounter3++) {

					if (StringScan.smaller(msKey[iCounter3],msKey[iMin])) {
						iMin = iCounter3;
					}
				}
				String sTemp = msKey[iCounter1];
				Object oTemp = mValue[iCounter1];
				
				msKey[iCounter1] = msKey[iMin];
				mValue[iCounter1]= mValue[iMin];

				msKey[iMin] = sTemp;
				mValue[iMin]= oTemp;

			}
		}
	}

	/**
	 * Liefert alle Keys zurueck.
	 *
	 * @return String[] --> Array mit allen Schluesseln
	 */
	public String[] getKeys() {

		String[] sKeys = new String[miFilled];
		System.arraycopy(msKey, 0, sKeys, 0, miFilled);
		
		return sKeys;
	}

	/**
	 * sortiert die internen Daten nach den internen key's mithilfe des Quick-Sort<BR>
	 */
	public void orderByKey() {
		if(!mbReadOnly) {
			// If the dictionary is read-only, neither the order nor mbSorted changes.
			quicksort(0, miFilled -1);
			mbSorted= true;
		}
	}

	/**
	 * gibt true zurück wenn der Parameter bereits als Key vorkommt<BR>
	 * 
	 * @param sKey --> Schlüssel, welches vorhanden sein soll
	 * @return boolean --> true bei Vorhanden-Sein
	 */
	public boolean hasKey(String sKey) {

		for (int i = 0; i < miFilled; i++) {
			if (sKey.equals(msKey[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gibt true zurück, wenn der Key sRename umbenannt zu sNewName werden kann
	 *  
	 * @param sRename
	 *            --> zu umbenennender Parameter
	 * @param sNewName
	 *            --> Neuer Name
	 **/
	public boolean rename(String sRename, String sNewName) {

		if (!mbReadOnly) {

			int iIndex = getIndex(sRename);
			
			// Renaming fails when the new name already exists, which keeps this operation from
			// creating a duplicate key.
			if ((iIndex < 0) || (iIndex >= miFilled) || (hasKey(sNewName))) {
				return false;
			}
			else {
				
				msKey[iIndex] = sNewName;
				mbSorted= false;
				return true;
			}
		}
		else return false;
	}
	
	
	/**
	 * Innerclass Enumeration / Iterator
	 * 
	 */
	protected class DicEnum implements java.util.Enumeration, java.util.Iterator {
		
		protected Dictionary mDictionary;
		protected int mIndex;
		protected boolean mbEnumKeys;
		
		public DicEnum(Dictionary dic, boolean bEnumKeys) {
			
			mDictionary = dic;
			mIndex = 0;
			mbEnumKeys = bEnumKeys;
		}
		
		/**
		 * checks if there are more elements in this array
		 */
		public boolean hasMoreElements() {
			
			// The size is read on every call, so entries added or deleted during iteration change
			// what remains.
			if (mIndex >= mDictionary.size()) {
				return false;
			}
			return true;
		}
		
		/**
		 * checks if there are more elements in this array
		 * 
		 * @throws NoSuchElementException --> ggf zu werfende Exception
         *{@inheritDoc}
		 */
		public boolean hasNext()  throws NoSuchElementException{
			
			if (mIndex >= mDictionary.size()) {
				return false;
			}
			return true;
		}
		
		/**
		 * returns next value or throws exception when there are no more.
		 * 
		 * @throws NoSuchElementException --> ggf zu werfende Exception
         *{@inheritDoc}
		 */
		public Object next()  throws NoSuchElementException{
			
			if (hasNext()) {
				return mDictionary.getValue(mIndex++);
			}
			throw new NoSuchElementException();
		}
		
		/**
		 * returns next key or value or throws exception when there are no more.
		 * 
		 * @throws NoSuchElementException --> ggf zu werfende Exception
		 */
		public Object nextElement() {
			
			if (hasMoreElements()) {
				
				if (mbEnumKeys) {
					
					return mDictionary.getKey(mIndex++);
				}
				return mDictionary.getValue(mIndex++);
			}
			throw new NoSuchElementException();
		}
		
		/** 
		 * deletes the element last returned by next.
         *{@inheritDoc}
		 **/
		public void remove() {
			
			if (mIndex > 0) mDictionary.delete(--mIndex);
		}
		
	}

}
