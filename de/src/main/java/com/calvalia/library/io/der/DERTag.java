package com.calvalia.library.io.der;

import com.calvalia.library.util.BitField;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Vector;

/**
 * One TLV node. For constructed tags derData holds a Vector of child DERTags, otherwise the value
 * object. derLength is the content length and derTotalBytes adds the header bytes.
 */
public class DERTag implements Serializable {
	public int derClass;
	public boolean derConstructed;
	public int derTag;
	public int derLength;
	public Object derData;
	public byte[] derByteData;
	/**
	 * Beinhaltet die Anzahl der Bytes, die das eigene Objekt mit seinen Headers
	 * belegt.
	 */
	public int derTotalBytes;

	public DERTag() {
		this(0, false, 0, null, 0);
		// setLength(0) has just set derTotalBytes to 2, so it is reset here so that an empty
		// default tag counts no header bytes.
		derTotalBytes = 0;
	}

	public DERTag(int derClass, boolean derConstructed, int derTag,
			Object derData, int derTotalBytes) {
		try {
			// These are the two high bits of the identifier octet: universal, application,
			// context-specific and private. Any other value only prints the exception, and the
			// object keeps its default fields.
			if (derClass == 0 || derClass == 64 || derClass == 128
					|| derClass == 192) {
				this.derClass = derClass;
				this.derConstructed = derConstructed;
				this.derTag = derTag;
				this.derData = derData;
				// The last constructor argument is the content length. setLength derives
				// derTotalBytes from it.
				setLength(derTotalBytes);// hier wird sowohl auf derLength als auf
											// derTotalBytes gleichgesetzt
				derByteData = null;
				return;
			}
			throw new DERValueException("Falsche Klasse.Erlaubt: 0,64,128,192");
		} catch (DERValueException e) {e.printStackTrace();}
	}
//----------------------------------------------------------------
	public int getDERClass() {
		return derClass;
	}
//----------------------------------------------------------------
	public boolean isConstructed() {
		return derConstructed;
	}
//----------------------------------------------------------------
	public int getTag() {
		return derTag;
	}
//----------------------------------------------------------------
	public Object getData() {
		return derData;
	}

	/**
	 * Liefert das Array der Datenbytes zurück oder null, wenn keines gesetzt ist.
	 */
	public byte[] getDataAsBytes() {
		return derByteData;
	}
//----------------------------------------------------------------
	/**
	 * Fügt Element hinzu und aktualisiert die Length
	 */
	public boolean addElement(DERTag t) {
		if (isConstructed()) {
			((Vector) getData()).addElement(t);
			// Only the child's current total is added. Later changes inside the child do not
			// update this length.
			setLength(getLength() + t.getTotalBytes());
			return true;
		}
		return false;
	}
//----------------------------------------------------------------
	public boolean removeElement(DERTag t) {
		boolean removed = false;
		if (isConstructed()) {
			Vector v = (Vector) getData();
			if (v.size() != 0)
				removed = v.removeElement(t);
			if (removed)
				setLength(getLength() - t.getTotalBytes());
		}
		return removed;
	}
//----------------------------------------------------------------
	/**
	 * Achtung: diese Methode liefert nicht die Anzahl der Bytes, die benötigt
	 * werden, um das gesamte Objekt zu speichern. Sondern es liefert bei
	 * primitiven Tags nur die Anzahl der Bytes, womit sein Value codiert wird.
	 * Bei konstruierten Tags wird mit dieser Methode die Summe der Gesamtbytes
	 * der direkt eingehängten Kinder dieses Tags zurückgeliefert. Mit dieser
	 * Methode sollte man relativ vorsichtig umgehen. Verwenden sie stattdessen
	 * lieber die Funktion getTotalBytes().
	 */
	public int getLength() {
		return derLength;
	}
	/**
	 * Setzt die derLength und berechnet daraus die derTotalBytes einschließlich
	 * der Headerbytes.
	 * 
	 * @param newLength
	 */
	private void setLength(int newLength) {
		derLength = newLength;
		// One tag byte plus one short-form length byte. In long form one more byte gives the count
		// of length bytes, e.g. length 300 needs 2 bytes, so the total is 2+2+300=304. The
		// identifier is always counted as one byte, whatever derTag is.
		if (derLength <= 127)
			derTotalBytes = derLength + 2;// heißt, es ist nur 1 Längenbyte notwendig
		else
			derTotalBytes = 2 + computeOctetNumber(derLength) + derLength;
	}   
//----------------------------------------------------------------
	/**
	 * Beinhaltet TagLength + ValueLength + HeaderLength. Heißt nach dieser
	 * Funktion, wird zurückgegeben, wieviel Bytes dieser DERTag insgesamt
	 * brauchen wird.
	 */
	public int getTotalBytes() {
		return derTotalBytes;
	}
//----------------------------------------------------------------
	/**
	 * Konstruiert einen konstruierten DERTag der Kontextklasse (128) mit der
	 * übergebenen Tagnummer.
	 * @param tagNumber
	 */
	public static DERTag createChoice(int tagNumber) {
		return new DERTag(128, true, tagNumber, new Vector(), 0);
	}
//----------------------------------------------------------------
	public boolean isInteger() {
		// Integer and BigInteger payloads are told apart by runtime class, so a tag from
		// fromInt(BigInteger) answers false here and true in isBigInteger.
		if (derTag == 2 && derClass == 0
				&& derData.getClass().getName().equals("java.lang.Integer"))
			return true;
		return false;
	}

	public boolean isBigInteger() {
		if (derTag == 2 && derClass == 0
				&& derData.getClass().getName().equals("java.math.BigInteger"))
			return true;
		return false;
	}

	public boolean isReal() {
		if (derTag == 9 && derClass == 0)
			return true;
		return false;
	}

	public boolean isPrintableString() {
		if (derTag == 19 && derClass == 0)
			return true;
		return false;
	}

	public boolean isString() {
		// Universal string types 18 to 22 and 25 to 28. OCTET STRING (4) is not counted here,
		// although fromString accepts it.
		if ((derTag == 19
				|| derTag == 22
				|| derTag == 28
				|| derTag == 27
				|| derTag == 25 || derTag == 18
				|| derTag == 20
				|| derTag == 21 || derTag == 26)
				&& derClass == 0)
			return true;
		return false;
	}

	public boolean isBoolean() {
		if (derTag == 1 && derClass == 0)
			return true;
		return false;
	}

	public boolean isBitString() {
		if (derTag == 3 && derClass == 0) {
			return true;
		}
		return false;
	}

	public boolean isNull() {
		if (derTag == 5 && derClass == 0)
			return true;
		return false;
	}

	public boolean isOID() {
		if (derTag == 6 && derClass == 0)
			return true;
		return false;
	}

	public boolean isSequence() {
		if (derTag == 16 && derClass == 0)
			return true;
		return false;
	}

	public boolean isOctetString() {
		if (derTag == 4 && derClass == 0)
			return true;
		return false;
	}


	/**
	 * Liefert einen DERTag, der eine Set-Struktur darstellt, wo die Ordnung der
	 * Elemente irrelevant ist. Auf diesem Tag sollte die Funktion addElement()
	 * eingesetzt werden.
	 */
	public static DERTag createSet() {
		return new DERTag(0, true, 17,
				new Vector(), 0);
	}
	/**
	 * Liefert einen DERTag, der eine Sequence-Struktur darstellt. Auf diesem
	 * Tag sollte die Funktion addElement() eingesetzt werden.
	 */
	public static DERTag createSequence() {
		return new DERTag(0, true, 16,
				new Vector(), 0);
	}
	
	/**
	 * Liefert einen String-DERTag mit der gefragten Tagnummer. Bei einer
	 * ungültigen Tagnummer wird null zurückgeliefert.
	 * 
	 * @param value
	 * @param tag
	 */
	public static DERTag fromString(String value, int tag) {
		try {
			// A null string gives an empty tag of that type. An unlisted tag number gives null.
			if (tag == 28 || tag == 27
					|| tag == 25 || tag == 22
					|| tag == 18 || tag == 4
					|| tag == 19 || tag == 20
					|| tag == 21 || tag == 26) {
				if (value == null) {
					return new DERTag(0, false, tag, null, 0);
				}
				// For these types the length is taken from ASCII bytes. For the others it comes
				// from the platform default charset, so non-ASCII text can give different lengths.
				if (tag == 19 || tag == 20
						|| tag == 22)
					/*
					 * Für manche Stringformate muss der byteOctet speziell codiert
					 * werden.
					 */
					return new DERTag(0, false, tag, value,
							value.getBytes("ASCII").length);
				else
					return new DERTag(0, false, tag, value,
							value.getBytes().length);
			}
			throw new DERValueException("Falsche String ID");
		} catch (Exception e) {e.printStackTrace();}
		return null;
	}
	/**
	 * Liefert einen String-DERTag mit der Tagnummer 20.
	 * 
	 * @param value
	 */
	public static DERTag fromString(String value) {
		// The default type is tag 20.
		return fromString(value, 20);
	}
	public static DERTag fromNull() {
		return new DERTag(0, false, 5, null, 0);
	}
	public static DERTag fromBoolean(boolean t) {
		return new DERTag(0, false, 1,
				new Boolean(t), 1);
	}
	public static DERTag createGeneralizedTime(String time) {
		try {
			DERTag t = new DERTag();
			if (time == null)
				return new DERTag(0, false,
						24, null, 0);
			if (t.isTime(time, false)) {
				if (time.length() > 14) {
					// The 14 digits YYYYMMDDhhmmss must be followed by '.', otherwise null is
					// returned. A fraction too large for an int also ends in null.
					if (time.substring(14, 15).equals(".")) {
						/*Entferne abschließende Nullen des Sekundenbruchteils, z.b.
						 * 20070104100340.00030000 zu 20070104100340.0003*/
						int power = 1;
						int count = 0;
						int number = Integer.parseInt(time
								.substring(15));
						if (number != 0) {
							// For fraction 00030000 the number is 30000. Four factors of ten
							// divide it, so four characters are cut. An all-zero fraction drops
							// the dot as well.
							while (count < 8
									&& number % (power * 10) == 0) {
								power = power * 10;
								count++;
							}
							time = time.substring(0, time.length() - count);
						} else {
							time = time.substring(0, 14);
						}
					} else {
						throw new DERValueException("Falscher Format");
					}
				}
				// Any exception in this method ends in null, not in a tag.
				time = time + "Z";

				return new DERTag(0, false,
						24, time, time.getBytes().length);
			}
		} catch (Exception e) {
			System.err.println("falscher Format");
		}
		return null;
	}
	public static DERTag createUTCTime(String time) {
		DERTag t = new DERTag();
		if (time == null)
			return new DERTag(0, false, 23,
					null, 0);
		if (t.isTime(time, true)) {
			// isTime allows exactly 12 digits here, so the content is always 13 bytes including Z.
			time = time + "Z";
			return new DERTag(0, false, 23,
					time, time.getBytes().length);
		}
		return null;
	}
	/**
	 * Überprüft, ob time als sinnvolle Zeit dient. time muss folgenden Bestandteil
	 * besitzen: JJMMDDStundenMinutenSekunden für UTC-Time oder
	 * JJJJMMDDStundenMinutenSekunden für GeneralisedTime. Manche Zeitformate
	 * lassen sich durch diese Funktion nicht parsen
	 * 
	 * @param time
	 * @param isUTCTime
	 *          true für UTC-Time, false für GeneralisedTime
	 */
	private boolean isTime(String time, boolean isUTCTime) {
		try {
			// Only the prefix is parsed. A GeneralizedTime may be longer and is checked by the
			// caller.
			if (time != null && time.length() >= 12) {
				int index;
				/*
				 * Parse Jahr
				 */
				if (isUTCTime) {
					if (time.length() > 12)
						throw new DERValueException(
								" Falscher Format: String ist zu lang");
					index = 2;
					Integer.parseInt(time.substring(0, index));
				} else {
					index = 4;
					Integer.parseInt(time.substring(0, index));
				}
				/*
				 * Parse Monat, Tag, Stunde, Minute, Sekunde
				 */
				int res[] = new int[5];
				for (int i = 0; i < res.length; i++) {
					res[i] = Integer.parseInt(time.substring(index, index + 2));
					index += 2;
				}
				/* Werte außerhalb der gültigen Bereiche */
				if (res[0] > 12 || res[1] > 31 || res[2] > 23 || res[3] > 59
						|| res[4] > 59)
					throw new DERValueException(
							"Falscher Format: String representiert keine Zeit");
			} else
				throw new DERValueException(" Falscher Format: String ist zu kurz");
		} catch (DERValueException e) {
			e.getMessage();
			return false;
		} catch (NumberFormatException e) {
			System.err.println("falscher Format: keine Zahl");
			return false;
		}
		return true;
	}
	public static DERTag fromInt(int value) {
		// two's complement length: 300 and 128 need 2 octets, 0 and -1 one
		int octetNumber = BigInteger.valueOf(value).toByteArray().length;
		return new DERTag(0, false, 2,
				new Integer(value), octetNumber);
	}
	public static DERTag fromInt(BigInteger number) {
		if (number != null) {
			return new DERTag(0, false, 2,
					number, number.toByteArray().length);
		}
		return null;
	}
	
	public static DERTag fromBinary(byte b[]) {
		if (b != null)
			return new DERTag(0, false,
					4, b, b.length);
		return new DERTag(0, false, 4,
				null, 0);
	}
	public static DERTag fromBitField(BitField b) {
		if (b != null)
			return new DERTag(0, false, 3, b,
					b.bin.length + 1);
		return new DERTag(0, false, 3,
				null, 1);
	}
	/**
	 * Liefert einen DERTag, der den OID darstellt, der im stringOid codiert
	 * ist.
	 * StringOid kann z.B. 1.5.6.7
	 */
	public static DERTag createOID(String stringOID) {
		if (stringOID == null) {
			return null;
		}
		DERTag d = new DERTag();
		int[] byteOID = d.parseOID(stringOID);
		return createOID(byteOID);
	}
	/**
	 * Zerlegt einen OID-String wie 1.5.6.7 in seine Zahlen. Liefert null bei
	 * falschem Format.
	 *
	 * @param stringOID
	 */
	public int[] parseOID(String stringOID) {
		if (stringOID == null) {
			return null;
		}
		try {
			if (stringOID.indexOf('-') != -1)
				throw new DERValueException("falscher Format: negative Zahl");
			int result[] = new int[1];
			int length = stringOID.length();
			// Each pass stores the next dot position, and the final entry is -1. "1.2.3" gives {1,
			// 3, -1} and indexCount 3, so at most 19 dots fit.
			int[] tmpIndex = new int[20];// Merke mir alle Indexe von Punkte
			
			int i = 0;
			int indexCount = 0;
			/*Ermittle die Positionen aller Punkte im stringOID*/
			while (i < length) {
				tmpIndex[indexCount] = stringOID.indexOf(".", i);
				// A string without any dot is parsed as a single number.
				if (tmpIndex[0] == -1) {
					result[0] = Integer.parseInt(stringOID);
					return result;
				}
				if (tmpIndex[indexCount] != -1)
					i = tmpIndex[indexCount];
				else
					i = length;
				indexCount++;
				i++;
			}
			
			/* Bsp: stringOID = 1.3.6. ==> Abfangen*/
			if (tmpIndex[indexCount - 1] == length - 1)
				throw new DERValueException(
						"falscher Format: zahl_1.zahl_2 wird erwartet");
			
			/*Parse die Zahlen zwischen den Punkten*/
			int tmpResult[] = new int[indexCount];
			tmpResult[0] = Integer.parseInt(stringOID.substring(0, tmpIndex[0]));
			i = 0;
			//durchlaufe alle Stellen des Punktepositionsarray
			for (i = 1; i < tmpResult.length - 1; i++)
				tmpResult[i] = Integer.parseInt(stringOID.substring(
						tmpIndex[i - 1] + 1, tmpIndex[i]));
			tmpResult[i] = Integer.parseInt(stringOID
					.substring(tmpIndex[i - 1] + 1));
			return tmpResult;
		} catch (DERValueException e) {} catch (NumberFormatException e) {
			System.err.println("falscher Format: keine Zahl");
		}
		return null;
	}
	/**
	 * Liefert einen DERTag, der den OID mit den übergebenen Zahlen darstellt.
	 */
	public static DERTag createOID(int[] byteOID) {
		if (byteOID == null) {
			return null;
		}
		DERTag d = new DERTag();
		/*Konfiguriere stringform des Oid*/
		String strForm = byteOID[0] + "";
		for (int i = 1; i < byteOID.length; i++) {
			strForm = strForm + "." + byteOID[i];
		} 
		int length = d.computeOIDLength(byteOID);
		return new DERTag(0, false, 6, strForm,
				length);
	}
	
	/**
	 * Ermittle Länge des codierten OID-Werts ( ohne Header ).
	 * Achtung: die Elemente ab Index 2 von byteOID werden dabei verändert.
	 *
	 * @param byteOID
	 */
	public int computeOIDLength(int[] byteOID) {
		int counter = 0;
		if (byteOID == null)
			return 0;
		int secondElem = 0;
		if (byteOID.length >= 2)
			secondElem = byteOID[1];
		// The first two arcs share their first encoded value as 40 * first + second.
		int e = byteOID[0] * 40 + secondElem;
		
		/* Nun muss auch der erste Byteoctet bestimmt werden*/
		do {
			counter++;
			e = e >> 7;
		} while (e != 0);
		
		for (int i = 2; i < byteOID.length; i++) {
			// Seven bits an octet, at least one octet (an arc of 0 too).
			do {
				counter++;
				// Writes the shifted value back, so the caller's array is left changed.
				byteOID[i] = byteOID[i] >> 7;
			} while (byteOID[i] != 0);
			
		}
		return counter;
	}
	/*------------------------------------------------------------------------------------------------------------*/
        @Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DERValue [class = ");
		buffer.append(Integer.toString(derClass));
		buffer.append(",  \n constructed = ");
		buffer.append(new Boolean(derConstructed).toString());
		buffer.append(",\n tag = ");
		buffer.append(Integer.toString(derTag));
		buffer.append(", \n length = ");
		buffer.append(Integer.toString(derLength));
		buffer.append(", \n totalBytes = ");
		buffer.append(Integer.toString(derTotalBytes));
		buffer.append(" \n Value:  =  ");
		if (isConstructed()) {
			buffer.append(((Vector) derData).toString());
		} else {
			if (derData == null) {
				buffer.append("null");
			} else {
				buffer.append(derData.toString());
			}
		}
		buffer.append("]");
		return new String(buffer);
	}
	public void toValueString() {
		toString(0);
	}
	/**
	 * Prints only leaf values to System.out, with one leading space per nesting level. Constructed
	 * tags print nothing themselves.
	 */
	private void toString(int level) {
		StringBuffer buffer = new StringBuffer();
		StringBuffer tabulator = new StringBuffer();
		/* Anzahl der Leerzeichen pro Ebene */
		int space_number = 1;
		int newLevel = level + 1;

		for (int i = 0; i < newLevel; i++) {
			for (int j = 0; j < space_number; j++)
				tabulator.append(" ");
		}
		buffer.append(tabulator);
		if (isConstructed()) {
			Vector v = (Vector) derData;
			int length = v.size();
			for (int i = 0; i < length; i++) {
				((DERTag) v.elementAt(i)).toString(newLevel);
			}
			return;
		} else {
			if (derData == null) {
				buffer.append(" null ");
				System.out.println(buffer);
			} else {
				buffer.append(derData.toString());
				System.out.println(buffer);
			}
		}
	}
	/*------------------------------------------------------------------------------------------------------------*/
	
	/**
	 * Diese Funktion liefert die Anzahl der Bytes, die für einen bestimmten Wert
	 * verbraucht werden
	 *
	 * @param value
	 */
	public int computeOctetNumber(int value) {
		return computeOctetNumber((long)value);
	}
	/**
	 * Diese Funktion liefert die Anzahl der Bytes, die für einen bestimmten Wert
	 * verbraucht werden
	 *
	 * @param value
	 */
	public int computeOctetNumber(long value) {
		// bitLength ignores the sign, so 255 gives 1 octet, 256 gives 2, and 0 or -1 gives 0.
		BigInteger b = new BigInteger(value + "");
		b.bitLength();
		int octetNumber = b.bitLength() / 8;
		if (b.bitLength() % 8 != 0)
			octetNumber++;
		return octetNumber;
	}
	/*------------------------------------------------------------------------------------------------------------*/
	public byte[] getEncoded() {
		if (getDataAsBytes() == null) {
			return null;
		}
		DEREncoder encoder = new DEREncoder(null);
		// The header comes from DEREncoder.encodeHeader, and derByteData is appended to it
		// unchanged.
		BitField b = encoder.encodeHeader(this);
		b.append(new BitField(getDataAsBytes()));
		return b.bin;
	}
	/*------------------------------------------------------------------------------------------------------------*/

}
