/*
 * Maps numeric attribute type codes to symbolic constants and back. The int constants are the
 * single source of values: getAllAttributes widens each one into a long array for callers that
 * enumerate every type, and getString turns a code back into its constant's name. A new code
 * therefore needs a constant, an array entry and a switch case, or it will be missing from
 * enumeration or print as the fallback text.
 */
package com.calvalia.library.security.pkcs11;

public class Pkcs11AttributeType {

	/**
	 * Values must stay distinct compile-time constants, because getString uses each one as a case
	 * label and a duplicate label would not compile.
	 */
	public static final int CLASS = 0x00;
	public static final int TOKEN = 0x01;
	public static final int PRIVATE = 0x02;
	public static final int LABEL = 0x03;
	public static final int APPLICATION = 0x10;
	public static final int VALUE = 0x11;
	public static final int CERTIFICATE_TYPE = 0x80;
	public static final int ISSUER = 0x81;
	public static final int SERIAL_NUMBER = 0x82;
	public static final int KEY_TYPE = 0x100;
	public static final int SUBJECT = 0x101;
	public static final int ID = 0x102;
	public static final int SENSITIVE = 0x103;
	public static final int ENCRYPT = 0x104;
	public static final int DECRYPT = 0x105;
	public static final int WRAP = 0x106;
	public static final int UNWRAP = 0x107;
	public static final int SIGN = 0x108;
	public static final int SIGN_RECOVER = 0x109;
	public static final int VERIFY = 0x10A;
	public static final int VERIFY_RECOVER = 0x10B;
	public static final int DERIVE = 0x10C;
	public static final int START_DATE = 0x110;
	public static final int END_DATE = 0x111;
	public static final int MODULUS = 0x120;
	public static final int MODULUS_BITS = 0x121;
	public static final int PUBLIC_EXPONENT = 0x122;
	public static final int PRIVATE_EXPONENT = 0x123;
	public static final int PRIME_1 = 0x124;
	public static final int PRIME_2 = 0x125;
	public static final int EXPONENT_1 = 0x126;
	public static final int EXPONENT_2 = 0x127;
	public static final int COEFFICIENT = 0x128;
	public static final int PRIME = 0x130;
	public static final int SUBPRIME = 0x131;
	public static final int BASE = 0x132;
	public static final int VALUE_BITS = 0x160;
	public static final int VALUE_LEN = 0x161;
	public static final int EXTRACTABLE = 0x162;
	public static final int LOCAL = 0x163;
	public static final int NEVER_EXTRACTABLE = 0x164;
	public static final int ALWAYS_SENSITIVE = 0x165;
	public static final int MODIFIABLE = 0x170;
	public static final int ECDSA_PARAMS = 0x180;
	public static final int EC_POINT = 0x181;
	/**
	 * As an int literal this is Integer.MIN_VALUE, the only negative code in the set.
	 */
	public static final int VENDOR_DEFINED = 0x80000000;
	
	/**
	 * Lists all 46 constants in declaration order, with each int widened to long by the array
	 * initializer. A fresh array is built on every call, so a caller that changes it affects no
	 * other caller.
	 */
	public static long[] getAllAttributes() {
		return new long[] {
				CLASS,
				TOKEN,
				PRIVATE,
				LABEL,
				APPLICATION,
				VALUE,
				CERTIFICATE_TYPE,
				ISSUER,
				SERIAL_NUMBER,
				KEY_TYPE,
				SUBJECT,
				ID,
				SENSITIVE,
				ENCRYPT,
				DECRYPT,
				WRAP,
				UNWRAP,
				SIGN,
				SIGN_RECOVER,
				VERIFY,
				VERIFY_RECOVER,
				DERIVE,
				START_DATE,
				END_DATE,
				MODULUS,
				MODULUS_BITS,
				PUBLIC_EXPONENT,
				PRIVATE_EXPONENT,
				PRIME_1,
				PRIME_2,
				EXPONENT_1,
				EXPONENT_2,
				COEFFICIENT,
				PRIME,
				SUBPRIME,
				BASE,
				VALUE_BITS,
				VALUE_LEN,
				EXTRACTABLE,
				LOCAL,
				NEVER_EXTRACTABLE,
				ALWAYS_SENSITIVE,
				MODIFIABLE,
				ECDSA_PARAMS,
				EC_POINT,
				VENDOR_DEFINED
		};
	};

	/**
	 * Takes an int, so a long taken from getAllAttributes must be cast back first. The cast keeps
	 * the low 32 bits, so every listed value still finds its case; for example, 0x108 returns
	 * "SIGN".
	 */
	public static String getString (int attribute) {
		switch (attribute) {
		case CLASS:
			return "CLASS";
		case TOKEN:
			return "TOKEN";
		case PRIVATE:
			return "PRIVATE";
		case LABEL:
			return "LABEL";
		case APPLICATION:
			return "APPLICATION";
		case VALUE:
			return "VALUE";
		case CERTIFICATE_TYPE:
			return "CERTIFICATE_TYPE";
		case ISSUER:
			return "ISSUER";
		case SERIAL_NUMBER:
			return "SERIAL_NUMBER";
		case KEY_TYPE:
			return "KEY_TYPE";
		case SUBJECT:
			return "SUBJECT";
		case ID:
			return "ID";
		case SENSITIVE:
			return "SENSITIVE";
		case ENCRYPT:
			return "ENCRYPT";
		case DECRYPT:
			return "DECRYPT";
		case WRAP:
			return "WRAP";
		case UNWRAP:
			return "UNWRAP";
		case SIGN:
			return "SIGN";
		case SIGN_RECOVER:
			return "SIGN_RECOVER";
		case VERIFY:
			return "VERIFY";
		case VERIFY_RECOVER:
			return "VERIFY_RECOVER";
		case DERIVE:
			return "DERIVE";
		case START_DATE:
			return "START_DATE";
		case END_DATE:
			return "END_DATE";
		case MODULUS:
			return "MODULUS";
		case MODULUS_BITS:
			return "MODULUS_BITS";
		case PUBLIC_EXPONENT:
			return "PUBLIC_EXPONENT";
		case PRIVATE_EXPONENT:
			return "PRIVATE_EXPONENT";
		case PRIME_1:
			return "PRIME_1";
		case PRIME_2:
			return "PRIME_2";
		case EXPONENT_1:
			return "EXPONENT_1";
		case EXPONENT_2:
			return "EXPONENT_2";
		case COEFFICIENT:
			return "COEFFICIENT";
		case PRIME:
			return "PRIME";
		case SUBPRIME:
			return "SUBPRIME";
		case BASE:
			return "BASE";
		case VALUE_BITS:
			return "VALUE_BITS";
		case VALUE_LEN:
			return "VALUE_LEN";
		case EXTRACTABLE:
			return "EXTRACTABLE";
		case LOCAL:
			return "LOCAL";
		case NEVER_EXTRACTABLE:
			return "NEVER_EXTRACTABLE";
		// These two cases are out of declaration order, which has no effect because a switch
		// matches by value.
		case MODIFIABLE:
			return "MODIFIABLE";
		case ALWAYS_SENSITIVE:
			return "ALWAYS_SENSITIVE";
		case ECDSA_PARAMS:
			return "ECDSA_PARAMS";
		case EC_POINT:
			return "EC_POINT";
		case VENDOR_DEFINED:
			return "VENDOR_DEFINED";
		// Any code without a constant, such as 0x04, or a vendor value other than VENDOR_DEFINED
		// itself, returns this text rather than throwing.
		default:
			return "UNDIFINED ATTRIBUTE";
		}
	}
}
