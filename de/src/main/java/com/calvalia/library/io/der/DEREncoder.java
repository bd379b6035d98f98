/*
 * Turns DERTag trees back into DER bytes. getEncoded picks an encoder by class and, for universal
 * tags, by tag number. Each encoder builds a BitField that starts with encodeHeader's identifier
 * and length octets and then appends the content; constructed tags append their children's
 * encodings recursively. Lengths are never computed from the data: the header is written from each
 * tag's getLength and getTotalBytes, so those must already match the content.
 */
package com.calvalia.library.io.der;

import com.calvalia.library.util.BitField;

import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class DEREncoder implements Serializable
{
	
	private OutputStream mOutput;
	
	public DEREncoder(OutputStream thisOut) {
		mOutput = thisOut;	
	}

	/**
	 * Any exception from encoding or writing is rethrown wrapped in a RuntimeException.
	 */
	public void write( DERTag thisTag) {
		try {
			mOutput.write( getEncoded( thisTag));	
		} catch (Exception e) {
			throw new RuntimeException( e);
		}
	}

	/**
	 * Only class values 0 (universal) and 128 (context-specific), as produced by the decoder's
	 * mask, select an encoder; any other class returns null.
	 */
	public byte[] getEncoded( DERTag thisTag) {
		byte[] buffer = null;
		switch (thisTag.getDERClass()) {
			case 0 : buffer = encodeUniversal( thisTag); break;
			case 128 : buffer = encodeContextSpecific( thisTag); break;
		}	
		return buffer;
	}

	private byte[] encodeUniversal( DERTag thisTag) {
	
		byte[] buffer = null;
		switch (thisTag.getTag()) {
	
			case 2 : 
			case 10 : 
					buffer= encodeInteger( thisTag);
					break;

			case 1 : 
					buffer= encodeBoolean( thisTag); break;


			case 3 : 
					buffer= encodeBitString( thisTag); break;

			case 4 : 
			case 12 : 
			case 18 : 
			case 19 : 
			case 20 : 
			case 21 : 
			case 22 :
			case 23 : 
			case 24 : 
			case 25 : 
			case 26 :
			case 27 :
			case 28 : {
					buffer= encodeString( thisTag);
			}
					break;

			case 5 : 
					buffer= encodeNull( thisTag); break;

			case 6 : 
					buffer= encodeOID( thisTag); break;

			
			case 16 : 
			case 17 : 
					buffer= encodeConstructedTag( thisTag); break;

			case 9 : 
					buffer= encodeReal( thisTag); break;
			
		}
		
		return buffer;
	}

	/**
	 * A context-specific tag is encoded only when it is constructed; a primitive one returns null.
	 */
	private byte[] encodeContextSpecific( DERTag thisTag) {

		byte[] buffer = null;
	
		if (thisTag.isConstructed())
		{
			buffer= encodeConstructedTag( thisTag);
		}
		
		return buffer;
	}

	/**
	 * Child encodings are appended in Vector order after the parent's header; a primitive tag
	 * returns null rather than throwing.
	 */
	private byte[] encodeConstructedTag( DERTag tag) {
		byte[] buffer = null;
		try {
				if (!tag.isConstructed()) {
						throw new DERValueException( "no constructed tag");
				}

				BitField thisBitField = encodeHeader( tag);
				Vector vValue= (Vector) tag.getData();
				int number= vValue.size();

				for ( int i= 0; i < number; i++) {
						thisBitField . append( 
							new BitField( 
								getEncoded( (DERTag) vValue.elementAt( i))) );
				}
				buffer = thisBitField.bin;

		} catch ( DERValueException ve)
		{
			ve.getMessage();
			buffer= null;
		}

		return buffer;
	}

	private byte[] encodeInteger( DERTag tag) {

		BitField thisBitField = encodeHeader( tag);
		BitField value;
		if (tag.getData() instanceof BigInteger) {
			BigInteger iValue= (BigInteger) tag.getData();
			// BigInteger data is written as its two's complement byte array.
			value = new BitField( iValue.toByteArray());	
		} else {
			// move the value bytes to the top of the long
			int shiftLeftBits= (8-tag.getLength()<<3);
			long iValue = (long) ((Integer)tag.getData()).intValue() << shiftLeftBits;
			value = new BitField( iValue, 0, (tag.getLength() * 8));
		}
		thisBitField . append( value );

		return thisBitField.bin;
	}

	private byte[] encodeBitString( DERTag tag) {
		
		BitField thisBitField = encodeHeader( tag);


		BitField value;
		BitField info;
		if ((tag.getLength()==1) && (tag.getData()==null)) {
			value = new BitField();	
			thisBitField . append( value );
		} else {
			// leading byte: number of unused bits in the last byte
			int fillBits= ((BitField) tag.getData()).bin.length * 8 - ((BitField) tag.getData()).length();
			info= new BitField( fillBits, 56, 8);
			value= (BitField) tag.getData();
				

			thisBitField . append( info );
			thisBitField . append( value );
		
		}
		return thisBitField.bin;
	}

	private byte[] encodeBoolean( DERTag tag) {

		BitField thisBitField = encodeHeader( tag);
		BitField value;
		// TRUE is one content byte of all ones (0xFF); FALSE appends an empty BitField.
		if (((Boolean) tag.getData()).booleanValue()) {
			value = new BitField( -1L, 0, 8);
		} else {
			value = new BitField();
		}
		thisBitField . append( value );

		return thisBitField.bin;
	}

	private byte[] encodeReal( DERTag tag) {
		return null;
	}



	private byte[] encodeOID( DERTag tag) {
		BitField thisBitField;
		try {
				if (tag.getTag() != 6) {
						throw new DERValueException( "DERTag nicht vom Typ OID");
				}
				thisBitField = encodeHeader( tag);

				String sOID= (String) tag.getData();

				int[] iOID= tag.parseOID( sOID);

				int part1= 0; 

				// With a single arc the second is taken as 0, so "2" combines to 80.
				if (iOID.length >= 2) {
					part1= iOID[1];
				} 
				// the first two arcs share one number
				byte[] data= encodeAsOIDNumber( iOID[0]*40 + part1);

				BitField value= new BitField( data);
				thisBitField . append( value );

				// The remaining arcs follow in order, each as its own base-128 group.
				for ( int i= 2; i < iOID.length; i++) {
					data= encodeAsOIDNumber( iOID[i]);
					thisBitField . append( new BitField( data) );
				}

		} catch ( DERValueException ie) 
		{
			return null;
		}

		return thisBitField.bin;
	}

	// base-128 encoding, every byte but the last has the high bit set
	private byte[] encodeAsOIDNumber( long value) {
		int nBytes= new DERTag(). computeOctetNumber( value);

		// nSevens is a capacity of at least one 7-bit group for every 7 bits of the octet count;
		// unused leading slots are trimmed at the end.
		int nSevens= (nBytes*8) / 7 + 1;

		
		byte[] b= new byte[ nSevens];

		byte bb;
		int first= 1;
		int count= b.length-1;
		// Groups are filled from the end, e.g. 840 gives 0x48 first, then 840>>7 = 6 with the high
		// bit set as 0x86, and stops because 6>>7 is 0, yielding 0x86 0x48.
		for ( int i= 0; i < b.length; i++) {


				if (first == 1) {
						bb= (byte)(value & 0x7fL);
						b[count--]= bb;
						first= 0;
				} else {
						if (value >> 7 == 0) break;
						value= value >> 7;
						bb= (byte)( (value & 0x7fL) ^ 0x80L);
						b[count--]= bb;
				}

		}

		// count+1 is the first filled slot, so only the bytes written are copied.
		byte[] out= new byte[ b.length-(count+1)];

		System.arraycopy( b, count+1, out, 0, out.length);
		
		return out;
	}

	private byte[] encodeNull( DERTag tag) {
		BitField thisBitField = encodeHeader( tag);
		return thisBitField.bin;
	}

	private byte[] encodeString( DERTag tag) {
		BitField thisBitField = encodeHeader( tag);
		BitField value;

		// A zero length writes only the header and never reads the data.
		if (tag.getLength() == 0) return thisBitField.bin;

		// OCTET STRING (4) data is a byte array written unchanged.
		if (tag.getTag() == 4) {
				value= new BitField( (byte[]) tag.getData());
				thisBitField . append( value );
				return thisBitField.bin;
		} else {
			String sValue = (String) tag.getData();
			if ((tag.getTag() == 19) 
				|| (tag.getTag() == 20) 
				|| (tag.getTag() == 22)) {

				String s= (String) tag.getData();

				try {
					thisBitField . append( new BitField( s.getBytes("ASCII")) );
				} catch (UnsupportedEncodingException ex)
				{
					ex.printStackTrace();
				}
				
			} else {
				// UTF8String (12) is encoded as UTF-8; the other string types here use the
				// platform default charset.
				thisBitField . append( new BitField( tag.getTag() == 12 ? sValue.getBytes( StandardCharsets.UTF_8) : sValue.getBytes()) );
			}
		}
		return thisBitField.bin;

	}

	protected BitField encodeHeader( DERTag tag)
	{
		// The identifier starts with the class bits, then the constructed bit, then the tag number
		// in five bits; the length octets follow.
		BitField identifier= new BitField( tag.getDERClass(), 56, 3);

		if ( tag.isConstructed()) 
			identifier.set( 2);
	
		identifier.append( new BitField( tag.getTag(), 59, 5));

		BitField lengthHeader;
		int nLenByte;

		// short form below 128, otherwise a count byte followed by the length bytes
		if (tag.getLength() < 128) {
				lengthHeader= new BitField( tag.getLength(), 56, 8);
				lengthHeader .clear( 0);
		} else {
				// The count of length bytes comes from the stored totals, e.g. a total of 260 and
				// length 256 give 260 - 256 - 2 = 2, with the 2 covering the identifier and the
				// count byte.
				nLenByte= tag.getTotalBytes() - tag.getLength() - 2;
				lengthHeader= new BitField( nLenByte, 56, 8);
				lengthHeader.set( 0);
				long lLength= tag.getLength();

				// Shifting by (8 - 2) * 8 = 48 puts the two length bytes at the top of the long,
				// and nLenByte*8 bits are then appended.
				lLength= lLength << (8 - nLenByte) * 8;
				lengthHeader .append( new BitField( lLength, 0, nLenByte*8));
		}
		identifier .append( lengthHeader);

		return identifier;

	}

}
