/*
 * Reads DER-encoded tag-length-value data from an input stream and builds DERTag trees from it.
 * scanHeader parses the identifier and length octets. decode or decodeWithByte then handles the
 * content. For a constructed tag they recurse, collecting children in a Vector until the
 * children's total sizes cover the parent's length. For a primitive tag they pass the content to
 * scanData, which dispatches on the universal tag number to the typed readers. Each reader pulls
 * content bytes from the stream it is given, so the next header is read from wherever the previous
 * reader stopped. The static helpers search a tree that has already been decoded.
 */
package com.calvalia.library.io.der;

import com.calvalia.library.util.BitField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

public class DERDecoder {

	/**
	 * Stream that scanHeader and decode read from; the sub-decoders in decodeWithByte get their
	 * own stream over a tag's buffered content.
	 */
	private InputStream mInput;

	public DERDecoder( InputStream thisInput) {
		mInput= thisInput;
	}

	public DERDecoder( byte[] thisBuffer) {
		mInput= new ByteArrayInputStream( thisBuffer);
	}

	/**
	 * Returns exactly derLength content bytes, looping because read may deliver fewer than asked;
	 * a zero length yields null, which getString, getOktetString and getBigInteger replace with an
	 * empty array.
	 */
	public byte[] getData(DERTag thisTag, InputStream thisInput) throws DERValueException, IOException
	{
			if (thisTag.derLength == 0) {
					return null;
			}

			if (thisTag.derLength < 0) {
					throw new DERValueException("getData - invalid length");
			}

			// grow the buffer only as far as input actually arrives
			int remaining= thisTag.derLength;
			// The 8192 cap means a header announcing a huge length allocates no more than one
			// chunk up front.
			byte[] chunk= new byte[Math.min( remaining, 8192)];
			ByteArrayOutputStream out= new ByteArrayOutputStream( chunk.length);
			while (remaining > 0) {
				int count= thisInput.read( chunk, 0, Math.min( remaining, chunk.length));
				if (count == -1) {
					throw new DERValueException("getData - unexpected end of input");
				}
				out.write( chunk, 0, count);
				remaining-= count;
			}
			return out.toByteArray();
	}

	/**
	 * Rebuilds the dotted form, e.g. content 0x2A 0x86 0x48: 42 gives "1.2", then 0x86 sets temp
	 * to 6 and 0x48 completes (6<<7)+72 = 840, so the result is "1.2.840".
	 */
	public String getOID( DERTag thisTag, InputStream thisInput) throws DERValueException, IOException
	{
		if ( thisTag.derTag != 6)
				throw new DERValueException( "not OID");
		if ( thisTag.getDERClass() != 0)
			throw new DERValueException("OBJECT_IDENTIFIER ist nicht vom Typ:  UNIVERSAL_CLASS");

		int value;
		int temp;

		StringBuffer sb= new StringBuffer();

		// the first byte holds the first two arcs as 40 * first + second
		value= thisInput.read();
		if (value==-1) {
			throw new DERValueException(" 1:getOID - unexpected end of input");
		}
		value &= 0xff;
		sb.append( Integer.toString( value / 40));
		sb.append(".");
		sb.append( Integer.toString( value % 40));

		// remaining arcs are base-128, a set high bit means more bytes follow
		temp= 0;
		// Starts at 1 because the first content byte was already read, so exactly derLength bytes
		// are consumed in total.
		for ( int i= 1; i < thisTag.derLength; i++) {

				value= thisInput.read();
				if (value==-1) {
					throw new DERValueException(" 2: getOID - unexpected end of input");
				}
				value &= 0xff;
				if ((value & 0x80)==0x80) {
						value &= 0x7f;
						temp= (temp << 7) + value;
				} else {
						int iIn= temp;
						iIn<<=7;
						iIn+= (value & 0xff);
						value= iIn;
						sb.append(".");
						sb.append( Integer.toString( value));
						temp= 0;
				}
		}

		return sb.toString();
	}

	/**
	 * Reads a single content byte whatever derLength says; zero is false and any other value is
	 * true.
	 */
	public Boolean getBoolean( DERTag thisTag, InputStream thisInput) throws DERValueException, IOException
	{
		if ( thisTag.derTag != 1)
				throw new DERValueException("getBoolean - not BOOLEAN");

		if ( thisTag.getDERClass() != 0)
			throw new DERValueException("BOOLEAN ist nicht vom Typ:  UNIVERSAL_CLASS");

		int value= thisInput.read();
		if (value==-1) {
			throw new DERValueException("getBoolean - unexpected end of input");
		}
		if (value == 0) return new Boolean( false);
		return new Boolean( true);
	}

	public Integer getInteger( DERTag thisTag, InputStream thisInput) throws DERValueException, IOException
	{

		// accepts INTEGER (2) and ENUMERATED (10)
		if (( thisTag.derTag != 2) && ( thisTag.derTag != 10))
			throw new DERValueException("getInteger - not INTEGER");
		// More than four bytes will not fit an int; null is returned before any byte is read, so
		// scanData can read the same content again as a BigInteger.
		if (thisTag.getLength()>4) return null;

		int value= 0;
		for (int i= 0; i < thisTag.derLength; i++) {
			int nextByte = thisInput.read();
			if (nextByte==-1) {
				throw new DERValueException("getInteger - unexpected end of input");
			}
			value <<= 8;
			// Only the first byte is sign-extended, which gives two's complement: 0xFF 0x00
			// becomes -1 and then -256, while 0x00 0x80 becomes 0 and then 128.
			value += (i == 0) ? (byte) nextByte : nextByte & 0xff;

		}
		return new Integer(value);
	}

	private BigInteger getBigInteger( DERTag thisTag, InputStream thisInput) throws DERValueException, IOException
	{

		if ( thisTag.derTag != 2)
			throw new DERValueException("getInteger - not INTEGER");

		byte[] data= getData( thisTag, thisInput);
		if (data == null) {
			data= new byte[0];
		}
		return new BigInteger( data);
	}

	/**
	 * The content bytes are turned into text with the platform default charset.
	 */
	public String getOktetString( DERTag thisTag, InputStream thisInput) throws DERValueException, IOException
	{
		if ( thisTag.getDERClass() != 0)
			throw new DERValueException("der OktetString ist nicht vom Typ:  UNIVERSAL_CLASS");

		byte[] data= getData( thisTag, thisInput);
		if (data == null) {
			data= new byte[0];
		}
		return new String( data);
	}

	public BitField getBitString( DERTag thisTag, InputStream thisInput) throws DERValueException, IOException
	{
		if ( thisTag.getDERClass() != 0)
			throw new DERValueException("der BitString ist nicht vom Typ:  UNIVERSAL_CLASS");

		byte[] data= getData( thisTag, thisInput);

		// the first content byte is the number of unused bits
		byte[] bFill= new byte[1];
		// The count byte is converted as a signed one-byte BigInteger and passed to BitField
		// together with the remaining bytes, starting at offset 1.
		bFill[0]= data[0];

		BigInteger fill= new BigInteger( bFill);

		return new BitField( data, 1, data.length-1, fill.intValue());
	}

	public String getString( DERTag thisTag, String sEncoding, InputStream thisInput) throws DERValueException, IOException, UnsupportedEncodingException
	{
		byte[] data= getData( thisTag, thisInput);
		if (data == null) {
			data= new byte[0];
		}
		if ( sEncoding == null) {
				return new String( data);
		}
		return new String( data, sEncoding);
	}

	/**
	 * Depth-first pre-order search: a tag matching both class and number is returned before its
	 * children are looked at, and the first match in child order wins; null means no match. The
	 * class must be the masked value that scanHeader stores (0, 64, 128 or 192).
	 */
	public static DERTag findTag( DERTag thisTag, int thisClass, int thisValue)
			{
				DERTag found= null;
				if (( thisTag.getTag() == thisValue) && (thisTag.getDERClass() == thisClass)) {
							return thisTag;
				} else {
						if (thisTag.isConstructed()) {

							Vector sequence= (Vector) thisTag.getData();
							for ( Enumeration e= sequence.elements(); e.hasMoreElements();) {
									found= findTag( (DERTag) e.nextElement(), thisClass, thisValue);
									if (found != null) return found;
							}

						}
				}
				return found;
		}


	/**
	 * Looks for a primitive tag whose data is a String equal to sValue and returns the tags that
	 * follow it among its siblings, as listed by getItemTags; a match that is the last sibling
	 * yields nothing, and the search carries on.
	 */
	public static DERTag[] getValueOf( String sValue, DERTag parent, DERTag[] siblings, int index)
	{
		DERTag[] found= null;
			if ( parent.isConstructed()) {
				DERTag[] sequence= getItemTags( parent);
				for ( int i= 0; i < sequence.length; i++) {

						found= getValueOf( sValue, sequence[i], sequence, i);
						if (found != null) return found;
				}
		} else {
				Object o= parent.getData();

				if (o != null) {
					if ( o . getClass() . getName() . equals("java.lang.String")) {

						// returns the siblings following the matching string
						if ( ((String)o).equals( sValue)) {
								// E.g. five siblings with a match at index 1 give len 3, which
								// copies the tags at 2, 3 and 4.
								int len=  siblings.length-(index+1);
								if (len != 0) {
									found= new DERTag[ len];
									System.arraycopy( siblings, index+1, found, 0, len);
									return found;
								}
						}
					}
				}

		}
		return found;
	}

	/**
	 * Reads one complete tag from mInput, recursing on the same stream for constructed content.
	 */
	public DERTag decode() throws DERValueException, IOException
	{
			DERTag thisTag= scanHeader();
			if ( thisTag.derConstructed) {

					int lCount= thisTag.derLength;
					int lAktual= 0;

					Vector sequence= new Vector();

					if (thisTag.derLength != 0)
					do {			
							DERTag temp= decode();
	
							// Children are counted by their full encoded size, header included, so
							// the loop ends once they add up to derLength; a zero length skips the
							// loop and leaves an empty Vector.
							lAktual+= temp.derTotalBytes;
							sequence.add( temp);

					} while ( lAktual < lCount);

					thisTag.derData= sequence;

			} else {

					thisTag.derData= scanData( thisTag, mInput);
			}

			return thisTag;

	}

	/**
	 * Unlike decode, first buffers the whole content into derByteData and then parses it through a
	 * separate decoder over that buffer, so each tag keeps its raw content bytes next to its
	 * decoded value.
	 */
	public DERTag decodeWithByte() throws DERValueException, IOException
	{
			DERTag thisTag= scanHeader();

			byte[] b= getData( thisTag, mInput);
			thisTag.derByteData= b;
			InputStream byteInput= null;
			if ( b != null) byteInput= new ByteArrayInputStream( b);

			if ( thisTag.derConstructed) {

					DERDecoder subDecoder= new DERDecoder( byteInput);

					int lCount= thisTag.derLength;
					int lAktual= 0;

					Vector sequence= new Vector();

					if (thisTag.derLength != 0)
					do {			
							DERTag temp= subDecoder.decodeWithByte();
	
							lAktual+= temp.derTotalBytes;
							sequence.add( temp);

					} while ( lAktual < lCount);

					thisTag.derData= sequence;

			} else {

					thisTag.derData= scanData( thisTag, byteInput);
			}

			return thisTag;

	}

	/**
	 * Unwraps chains of constructed tags that have exactly one child and returns the children of
	 * the first level with zero or several; if the chain ends in a primitive tag, that tag is
	 * returned alone, as is a primitive argument.
	 */
	public static DERTag[] getItemTags( DERTag tag)
	{
				DERTag[] tags= new DERTag[1];
				if (tag.isConstructed()) {
						Vector vTags;
						// descend through constructed tags that wrap a single child
						do {
							vTags= (Vector) tag.getData();

								if (vTags.size()==1) {
										tag= (DERTag) vTags.firstElement();
								} else {
										break;
								}
						} while ( tag.isConstructed());

						Object[] os= vTags.toArray();

						tags= new DERTag[os.length];

						for ( int i= 0; i < tags.length; i++) {
								tags[i]= (DERTag) os[i];
						}
				} else {
						tags[0]= tag;
				}

				return tags;
	}

	public Object scanData( DERTag tag, InputStream thisInput) throws DERValueException, IOException {
		// Only universal class (0) content is typed; other classes and unlisted universal numbers
		// come back as raw bytes from getData.
		switch (tag.getDERClass()) {
			case 0: {
				switch (tag.derTag) {

					case 1 : return getBoolean( tag, thisInput);
					case 4 : return getData( tag, thisInput);
					case 3 : return getBitString( tag, thisInput);
					case 2 : {
						Integer oValue= getInteger( tag, thisInput);
						if (oValue == null) {
								// A null from getInteger means more than four bytes, none of them
								// consumed yet, so getBigInteger reads them.
								return getBigInteger( tag, thisInput);
						}
						return oValue;
					}
					case 10 : {
						Integer oValue= getInteger( tag, thisInput);
						if (oValue == null) {
								// ENUMERATED content wider than four bytes is still read and
								// discarded so the stream stays aligned, and null is returned.
								getData( tag, thisInput);
						}
						return oValue;
					}
					// NULL reads no content bytes.
					case 5 : return null;
					case 6 : return getOID( tag, thisInput);
					
					case 18 :
					case 21 :
					case 23 :
					case 24 :
					case 25 :
					case 26 :
					case 27 :
					// These string types use the platform default charset; 19, 20 and 22 below are
					// decoded as ASCII.
					case 28 : return getString( tag, null, thisInput);

					case 19 : return getString( tag, "ASCII", thisInput);
					case 20 : return getString( tag, "ASCII", thisInput);
					case 22 : return getString( tag, "ASCII", thisInput);

					default : return getData(tag, thisInput);
				}
			}
			default : return getData(tag, thisInput);
		}
	}

	/**
	 * Parses the identifier and length octets and leaves the stream at the first content byte.
	 */
	public DERTag scanHeader() throws DERValueException, IOException
	{
		DERTag tag= new DERTag();
		int value= mInput.read();
		if (value==-1) {
			throw new DERValueException("1 scanHeader - unexpected end of input");
		}
		// The class keeps its bit position, so universal is 0, application 64, context-specific
		// 128 and private 192, which are the values compared elsewhere.
		tag.derClass= value & 0xc0;
		if ( (value & 0x20) != 0) tag.derConstructed= true;

		int nBytes= 1;

		// tag number 0x1f means the number follows in base-128 bytes
		value&= 0x1f;
		// E.g. 0x1F 0x81 0x00 gives 1, then (1<<7)+0 = 128, with nBytes 3.
		if ( value == 0x1f) {
				value= 0;
				int bit= 0;
				do {
					bit= mInput.read();
					if (bit==-1) {
						throw new DERValueException(" 2 scanHeader - unexpected end of input");
					}
					value= (value << 7) + (bit & 0x7f);
					nBytes++;
				} while ((bit & 0x80) != 0);
		}
		tag.derTag= value;

		
		value= mInput.read();
		if (value==-1) {
			throw new DERValueException(" 3 scanHeader - unexpected end of input");
		}
		
		// long form: the low 7 bits give the number of length bytes
		int nLenBytes= value & 0x7f;
		int length= 0;
		if ( (value & 0x80) != 0) {

			length=0;
			for ( int i= 0; i < nLenBytes; i++) {
					
					value= mInput.read();
					if (value==-1) {
						throw new DERValueException(" 4 scanHeader - unexpected end of input");
					}
					// Rejecting a length above Integer.MAX_VALUE>>8 before shifting keeps the next
					// shift within int range.
					if (length > (Integer.MAX_VALUE >> 8)) {
						throw new DERValueException(" 5 scanHeader - length out of range");
					}
	
					length = (length << 8) | (value & 0xff);
			}
		} else {
			// In short form the byte itself is the length, and no extra length bytes count toward
			// the total.
			length = nLenBytes;
			nLenBytes= 0;
		}
		tag.derLength= length;

		// E.g. one identifier byte followed by 0x82 0x01 0x00 gives length 256 and a total of
		// 1+2+1+256 = 260.
		tag.derTotalBytes= nBytes+nLenBytes+1+length;

		return tag;
	}
}
