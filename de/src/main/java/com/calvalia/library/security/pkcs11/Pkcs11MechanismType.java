/*
 * Defines int codes for cryptographic mechanisms and turns any code back into the constant name it
 * came from, for display. getString does the lookup with one switch and needs no other call or
 * set-up. Every declared member is static, so no instance or shared state is involved. A
 * name-to-code-to-name round trip gives back the same name except for the CAST128 aliases, which
 * come back under their CAST5 names.
 */
package com.calvalia.library.security.pkcs11;

/**
 * Integer codes for mechanisms, grouped by algorithm family in hex blocks. For example, RC2 runs
 * from 0x100 to 0x105 and DES from 0x120 to 0x125. getString names the codes for display.
 */
public class Pkcs11MechanismType {
	
	/**
	 * Zero is both this mechanism's code and the default value of an int field that was never set.
	 * getString(0) therefore returns "RSA_PKCS_KEY_PAIR_GEN", so an unset value can't be told
	 * apart from this mechanism.
	 */
	public static final int RSA_PKCS_KEY_PAIR_GEN = 0x00;
	public static final int RSA_PKCS = 0x01;
	public static final int RSA_9796 = 0x02;
	public static final int RSA_X_509 = 0x03;
	/**
	 * The RSA block runs from 0x00 to 0x06 with no gaps. Codes 0x07 to 0x0F have no constant, so
	 * getString(7) falls through to the decimal text "7".
	 */
	public static final int MD2_RSA_PKCS = 0x04;
	public static final int MD5_RSA_PKCS = 0x05;
	public static final int SHA1_RSA_PKCS = 0x06;
	/**
	 * From here on, each family starts on a multiple of 0x10: DSA at 0x10 and Diffie-Hellman at
	 * 0x20. Within a family, the codes count up by one.
	 */
	public static final int DSA_KEY_PAIR_GEN = 0x10;
	public static final int DSA = 0x11;
	public static final int DSA_SHA1 = 0x12;
	public static final int DH_PKCS_KEY_PAIR_GEN = 0x20;
	public static final int DH_PKCS_DERIVE = 0x21;
	/**
	 * RC2, DES, CDMF, the CAST families, RC5 and IDEA share one six-step layout from their base:
	 * +0 KEY_GEN, +1 ECB, +2 CBC, +3 MAC, +4 MAC_GENERAL and +5 CBC_PAD. For example,
	 * RC2_MAC_GENERAL is 0x100 + 4 = 0x104.
	 */
	public static final int RC2_KEY_GEN = 0x100;
	public static final int RC2_ECB = 0x101;
	public static final int RC2_CBC = 0x102;
	public static final int RC2_MAC = 0x103;
	public static final int RC2_MAC_GENERAL = 0x104;
	public static final int RC2_CBC_PAD = 0x105;
	/**
	 * RC4 has only a key-gen code and a cipher code, 0x110 and 0x111, so the six-step layout does
	 * not apply to it.
	 */
	public static final int RC4_KEY_GEN = 0x110;
	public static final int RC4 = 0x111;
	public static final int DES_KEY_GEN = 0x120;
	public static final int DES_ECB = 0x121;
	public static final int DES_CBC = 0x122;
	public static final int DES_MAC = 0x123;
	public static final int DES_MAC_GENERAL = 0x124;
	public static final int DES_CBC_PAD = 0x125;
	/**
	 * DES2 has only a key-gen code at 0x130, and the DES3 codes follow from 0x131. Their offsets
	 * are one higher than the usual layout: DES3_ECB is 0x132, while DES_ECB is 0x120 + 1 = 0x121.
	 * Code that adds a mode offset to a family base gets DES3 wrong.
	 */
	public static final int DES2_KEY_GEN = 0x130;
	public static final int DES3_KEY_GEN = 0x131;
	public static final int DES3_ECB = 0x132;
	public static final int DES3_CBC = 0x133;
	public static final int DES3_MAC = 0x134;
	public static final int DES3_MAC_GENERAL = 0x135;
	public static final int DES3_CBC_PAD = 0x136;
	public static final int CDMF_KEY_GEN = 0x140;
	public static final int CDMF_ECB = 0x141;
	public static final int CDMF_CBC = 0x142;
	public static final int CDMF_MAC = 0x143;
	public static final int CDMF_MAC_GENERAL = 0x144;
	public static final int CDMF_CBC_PAD = 0x145;
	/**
	 * Each digest family uses three steps: +0 the digest, +1 HMAC and +2 HMAC_GENERAL. MD2 is at
	 * 0x200, MD5 at 0x210 and SHA-1 at 0x220.
	 */
	public static final int MD2 = 0x200;
	public static final int MD2_HMAC = 0x201;
	public static final int MD2_HMAC_GENERAL = 0x202;
	public static final int MD5 = 0x210;
	public static final int MD5_HMAC = 0x211;
	public static final int MD5_HMAC_GENERAL = 0x212;
	public static final int SHA_1 = 0x220;
	public static final int SHA_1_HMAC = 0x221;
	public static final int SHA_1_HMAC_GENERAL = 0x222;
	/**
	 * The CAST, CAST3 and CAST5/CAST128 families sit at 0x300, 0x310 and 0x320, each with the
	 * six-step layout used by RC2 and DES.
	 */
	public static final int CAST_KEY_GEN = 0x300;
	public static final int CAST_ECB = 0x301;
	public static final int CAST_CBC = 0x302;
	public static final int CAST_MAC = 0x303;
	public static final int CAST_MAC_GENERAL = 0x304;
	public static final int CAST_CBC_PAD = 0x305;
	public static final int CAST3_KEY_GEN = 0x310;
	public static final int CAST3_ECB = 0x311;
	public static final int CAST3_CBC = 0x312;
	public static final int CAST3_MAC = 0x313;
	public static final int CAST3_MAC_GENERAL = 0x314;
	public static final int CAST3_CBC_PAD = 0x315;
	/**
	 * The CAST5 and CAST128 names are aliases: each pair shares one code. Either constant
	 * therefore selects the same mechanism and the same case in getString.
	 */
	public static final int CAST5_KEY_GEN = 0x320;
	public static final int CAST128_KEY_GEN = 0x320;
	public static final int CAST5_ECB = 0x321;
	public static final int CAST128_ECB = 0x321;
	public static final int CAST5_CBC = 0x322;
	public static final int CAST128_CBC = 0x322;
	public static final int CAST5_MAC = 0x323;
	public static final int CAST128_MAC = 0x323;
	public static final int CAST5_MAC_GENERAL = 0x324;
	public static final int CAST128_MAC_GENERAL = 0x324;
	public static final int CAST5_CBC_PAD = 0x325;
	public static final int CAST128_CBC_PAD = 0x325;
	/**
	 * RC5 at 0x330 and IDEA at 0x340 continue the 0x10 spacing right after the aliased
	 * CAST5/CAST128 block.
	 */
	public static final int RC5_KEY_GEN = 0x330;
	public static final int RC5_ECB = 0x331;
	public static final int RC5_CBC = 0x332;
	public static final int RC5_MAC = 0x333;
	public static final int RC5_MAC_GENERAL = 0x334;
	public static final int RC5_CBC_PAD = 0x335;
	public static final int IDEA_KEY_GEN = 0x340;
	public static final int IDEA_ECB = 0x341;
	public static final int IDEA_CBC = 0x342;
	public static final int IDEA_MAC = 0x343;
	public static final int IDEA_MAC_GENERAL = 0x344;
	public static final int IDEA_CBC_PAD = 0x345;
	/**
	 * This is the single code in its 0x350 block, so 0x351 to 0x35F all print as decimal.
	 */
	public static final int GENERIC_SECRET_KEY_GEN = 0x350;
	/**
	 * There is no constant for 0x361 between this code and CONCATENATE_BASE_AND_DATA.
	 * getString(0x361) therefore returns "865", which is 3*256 + 6*16 + 1.
	 */
	public static final int CONCATENATE_BASE_AND_KEY = 0x360;
	public static final int CONCATENATE_BASE_AND_DATA = 0x362;
	public static final int CONCATENATE_DATA_AND_BASE = 0x363;
	public static final int XOR_BASE_AND_DATA = 0x364;
	public static final int EXTRACT_KEY_FROM_KEY = 0x365;
	/**
	 * The SSL3 codes span two blocks: key generation and derivation at 0x370 to 0x372, and the two
	 * MAC codes at 0x380 and 0x381.
	 */
	public static final int SSL3_PRE_MASTER_KEY_GEN = 0x370;
	public static final int SSL3_MASTER_KEY_DERIVE = 0x371;
	public static final int SSL3_KEY_AND_MAC_DERIVE = 0x372;
	public static final int SSL3_MD5_MAC = 0x380;
	public static final int SSL3_SHA1_MAC = 0x381;
	public static final int MD5_KEY_DERIVATION = 0x390;
	public static final int MD2_KEY_DERIVATION = 0x391;
	public static final int SHA1_KEY_DERIVATION = 0x392;
	/**
	 * The password-based encryption codes run without gaps from 0x3a0 to 0x3ab, twelve values. The
	 * two aliased pairs among them take up only two of those values.
	 */
	public static final int PBE_MD2_DES_CBC = 0x3a0;
	public static final int PBE_MD5_DES_CBC = 0x3a1;
	public static final int PBE_MD5_CAST_CBC = 0x3a2;
	public static final int PBE_MD5_CAST3_CBC = 0x3a3;
	/**
	 * The same aliasing as the CAST5 and CAST128 constants above applies here: both names in each
	 * pair carry one code.
	 */
	public static final int PBE_MD5_CAST5_CBC = 0x3a4;
	public static final int PBE_MD5_CAST128_CBC = 0x3a4;
	public static final int PBE_SHA1_CAST5_CBC = 0x3a5;
	public static final int PBE_SHA1_CAST128_CBC = 0x3a5;
	public static final int PBE_SHA1_RC4_128 = 0x3a6;
	public static final int PBE_SHA1_RC4_40 = 0x3a7;
	public static final int PBE_SHA1_DES3_EDE_CBC = 0x3a8;
	public static final int PBE_SHA1_DES2_EDE_CBC = 0x3a9;
	public static final int PBE_SHA1_RC2_128_CBC = 0x3aa;
	public static final int PBE_SHA1_RC2_40_CBC = 0x3ab;
	/**
	 * The uppercase hex digit doesn't change the value: 0x3C0 equals 0x3c0, which is 960. The
	 * whole 0x3b0 block is empty.
	 */
	public static final int PBA_SHA1_WITH_SHA1_HMAC = 0x3C0;
	/**
	 * The two key-wrap codes open the 0x400 range. Nothing else is defined between 0x402 and
	 * 0xFFF.
	 */
	public static final int KEY_WRAP_LYNKS = 0x400;
	public static final int KEY_WRAP_SET_OAEP = 0x401;
	/**
	 * A second range starts at 0x1000, which is 4096, and again steps by 0x10 per family.
	 */
	public static final int SKIPJACK_KEY_GEN = 0x1000;
	public static final int SKIPJACK_ECB64 = 0x1001;
	public static final int SKIPJACK_CBC64 = 0x1002;
	public static final int SKIPJACK_OFB64 = 0x1003;
	public static final int SKIPJACK_CFB64 = 0x1004;
	public static final int SKIPJACK_CFB32 = 0x1005;
	public static final int SKIPJACK_CFB16 = 0x1006;
	public static final int SKIPJACK_CFB8 = 0x1007;
	public static final int SKIPJACK_WRAP = 0x1008;
	public static final int SKIPJACK_PRIVATE_WRAP = 0x1009;
	/**
	 * SKIPJACK_RELAYX closes the eleven SKIPJACK codes from 0x1000 to 0x100a; 0x100a is 4106.
	 */
	public static final int SKIPJACK_RELAYX = 0x100a;
	public static final int KEA_KEY_PAIR_GEN = 0x1010;
	public static final int KEA_KEY_DERIVE = 0x1011;
	/**
	 * The timestamp is the single code in the 0x1020 block.
	 */
	public static final int FORTEZZA_TIMESTAMP = 0x1020;
	public static final int BATON_KEY_GEN = 0x1030;
	public static final int BATON_ECB128 = 0x1031;
	public static final int BATON_ECB96 = 0x1032;
	public static final int BATON_CBC128 = 0x1033;
	public static final int BATON_COUNTER = 0x1034;
	public static final int BATON_SHUFFLE = 0x1035;
	public static final int BATON_WRAP = 0x1036;
	/**
	 * ECDSA takes 0x1040 to 0x1042. The 0x1050 block is skipped, so JUNIPER starts at 0x1060.
	 */
	public static final int ECDSA_KEY_PAIR_GEN = 0x1040;
	public static final int ECDSA = 0x1041;
	public static final int ECDSA_SHA1 = 0x1042;
	public static final int JUNIPER_KEY_GEN = 0x1060;
	public static final int JUNIPER_ECB128 = 0x1061;
	public static final int JUNIPER_CBC128 = 0x1062;
	public static final int JUNIPER_COUNTER = 0x1063;
	public static final int JUNIPER_SHUFFLE = 0x1064;
	public static final int JUNIPER_WRAP = 0x1065;
	/**
	 * At 0x1070, which is 4208, this is the largest positive code. Any larger positive int reaches
	 * the default case of getString.
	 */
	public static final int FASTHASH = 0x1070;
	/**
	 * As an int this is Integer.MIN_VALUE, -2147483648, the only negative constant in this class.
	 */
	public static final int VENDOR_DEFINED = 0x80000000;

	/**
	 * Returns the constant name for a code, or its decimal text for codes without a case. Java
	 * rejects two case labels with the same value, so each code, aliased or not, has exactly one
	 * case. A new constant that reuses an existing code must not get a case of its own, or the
	 * class will not compile.
	 */
	public static String getString(int mechanismType) {
		// Each label must be a compile-time constant, which the static final int fields are. Two
		// labels may not share a value. Each case returns straight away, so no case falls through
		// to the next.
		switch (mechanismType) {
		// An argument of 0 lands here.
		case RSA_PKCS_KEY_PAIR_GEN:
			return "RSA_PKCS_KEY_PAIR_GEN";
		case RSA_PKCS:
			return "RSA_PKCS";
		case RSA_9796:
			return "RSA_9796";
		case RSA_X_509:
			return "RSA_X_509";
		case MD2_RSA_PKCS:
			return "MD2_RSA_PKCS";
		case MD5_RSA_PKCS:
			return "MD5_RSA_PKCS";
		case SHA1_RSA_PKCS:
			return "SHA1_RSA_PKCS";
		case DSA_KEY_PAIR_GEN:
			return "DSA_KEY_PAIR_GEN";
		case DSA:
			return "DSA";
		case DSA_SHA1:
			return "DSA_SHA1";
		case DH_PKCS_KEY_PAIR_GEN:
			return "DH_PKCS_KEY_PAIR_GEN";
		case DH_PKCS_DERIVE:
			return "DH_PKCS_DERIVE";
		case RC2_KEY_GEN:
			return "RC2_KEY_GEN";
		case RC2_ECB:
			return "RC2_ECB";
		case RC2_CBC:
			return "RC2_CBC";
		case RC2_MAC:
			return "RC2_MAC";
		case RC2_MAC_GENERAL:
			return "RC2_MAC_GENERAL";
		case RC2_CBC_PAD:
			return "RC2_CBC_PAD";
		case RC4_KEY_GEN:
			return "RC4_KEY_GEN";
		case RC4:
			return "RC4";
		// The DES labels 0x120 to 0x125 sit between RC4 and DES2. The order of labels doesn't
		// affect which one matches, only readability.
		case DES_KEY_GEN:
			return "DES_KEY_GEN";
		case DES_ECB:
			return "DES_ECB";
		case DES_CBC:
			return "DES_CBC";
		case DES_MAC:
			return "DES_MAC";
		case DES_MAC_GENERAL:
			return "DES_MAC_GENERAL";
		case DES_CBC_PAD:
			return "DES_CBC_PAD";
		case DES2_KEY_GEN:
			return "DES2_KEY_GEN";
		// The DES3 labels start one code after DES2_KEY_GEN. A new DES3 label must use the shifted
		// values seen in the constants.
		case DES3_KEY_GEN:
			return "DES3_KEY_GEN";
		case DES3_ECB:
			return "DES3_ECB";
		case DES3_CBC:
			return "DES3_CBC";
		case DES3_MAC:
			return "DES3_MAC";
		case DES3_MAC_GENERAL:
			return "DES3_MAC_GENERAL";
		case DES3_CBC_PAD:
			return "DES3_CBC_PAD";
		case CDMF_KEY_GEN:
			return "CDMF_KEY_GEN";
		case CDMF_ECB:
			return "CDMF_ECB";
		case CDMF_CBC:
			return "CDMF_CBC";
		case CDMF_MAC:
			return "CDMF_MAC";
		case CDMF_MAC_GENERAL:
			return "CDMF_MAC_GENERAL";
		case CDMF_CBC_PAD:
			return "CDMF_CBC_PAD";
		case MD2:
			return "MD2";
		case MD2_HMAC:
			return "MD2_HMAC";
		case MD2_HMAC_GENERAL:
			return "MD2_HMAC_GENERAL";
		case MD5:
			return "MD5";
		case MD5_HMAC:
			return "MD5_HMAC";
		case MD5_HMAC_GENERAL:
			return "MD5_HMAC_GENERAL";
		case SHA_1:
			return "SHA_1";
		case SHA_1_HMAC:
			return "SHA_1_HMAC";
		case SHA_1_HMAC_GENERAL:
			return "SHA_1_HMAC_GENERAL";
		// The three CAST families each contribute six labels. CAST5 is listed only once, under its
		// CAST5 names.
		case CAST_KEY_GEN:
			return "CAST_KEY_GEN";
		case CAST_ECB:
			return "CAST_ECB";
		case CAST_CBC:
			return "CAST_CBC";
		case CAST_MAC:
			return "CAST_MAC";
		case CAST_MAC_GENERAL:
			return "CAST_MAC_GENERAL";
		case CAST_CBC_PAD:
			return "CAST_CBC_PAD";
		case CAST3_KEY_GEN:
			return "CAST3_KEY_GEN";
		case CAST3_ECB:
			return "CAST3_ECB";
		case CAST3_CBC:
			return "CAST3_CBC";
		case CAST3_MAC:
			return "CAST3_MAC";
		case CAST3_MAC_GENERAL:
			return "CAST3_MAC_GENERAL";
		case CAST3_CBC_PAD:
			return "CAST3_CBC_PAD";
		// Only the CAST5 names appear as labels. A CAST128 argument holds the same code and so
		// also yields the CAST5 text; for example, CAST128_CBC gives "CAST5_CBC".
		case CAST5_KEY_GEN:
			return "CAST5_KEY_GEN";
		case CAST5_ECB:
			return "CAST5_ECB";
		case CAST5_CBC:
			return "CAST5_CBC";
		case CAST5_MAC:
			return "CAST5_MAC";
		case CAST5_MAC_GENERAL:
			return "CAST5_MAC_GENERAL";
		case CAST5_CBC_PAD:
			return "CAST5_CBC_PAD";
		case RC5_KEY_GEN:
			return "RC5_KEY_GEN";
		case RC5_ECB:
			return "RC5_ECB";
		case RC5_CBC:
			return "RC5_CBC";
		case RC5_MAC:
			return "RC5_MAC";
		case RC5_MAC_GENERAL:
			return "RC5_MAC_GENERAL";
		case RC5_CBC_PAD:
			return "RC5_CBC_PAD";
		case IDEA_KEY_GEN:
			return "IDEA_KEY_GEN";
		case IDEA_ECB:
			return "IDEA_ECB";
		case IDEA_CBC:
			return "IDEA_CBC";
		case IDEA_MAC:
			return "IDEA_MAC";
		case IDEA_MAC_GENERAL:
			return "IDEA_MAC_GENERAL";
		case IDEA_CBC_PAD:
			return "IDEA_CBC_PAD";
		// GENERIC_SECRET_KEY_GEN is the only label for the 0x350 block.
		case GENERIC_SECRET_KEY_GEN:
			return "GENERIC_SECRET_KEY_GEN";
		// There is no label for 0x361, so that code reaches the default and prints as "865".
		case CONCATENATE_BASE_AND_KEY:
			return "CONCATENATE_BASE_AND_KEY";
		case CONCATENATE_BASE_AND_DATA:
			return "CONCATENATE_BASE_AND_DATA";
		case CONCATENATE_DATA_AND_BASE:
			return "CONCATENATE_DATA_AND_BASE";
		case XOR_BASE_AND_DATA:
			return "XOR_BASE_AND_DATA";
		case EXTRACT_KEY_FROM_KEY:
			return "EXTRACT_KEY_FROM_KEY";
		case SSL3_PRE_MASTER_KEY_GEN:
			return "SSL3_PRE_MASTER_KEY_GEN";
		case SSL3_MASTER_KEY_DERIVE:
			return "SSL3_MASTER_KEY_DERIVE";
		case SSL3_KEY_AND_MAC_DERIVE:
			return "SSL3_KEY_AND_MAC_DERIVE";
		case SSL3_MD5_MAC:
			return "SSL3_MD5_MAC";
		case SSL3_SHA1_MAC:
			return "SSL3_SHA1_MAC";
		// The three key-derivation labels cover 0x390 to 0x392, in the order MD5, MD2 and SHA-1
		// given by their codes.
		case MD5_KEY_DERIVATION:
			return "MD5_KEY_DERIVATION";
		case MD2_KEY_DERIVATION:
			return "MD2_KEY_DERIVATION";
		case SHA1_KEY_DERIVATION:
			return "SHA1_KEY_DERIVATION";
		case PBE_MD2_DES_CBC:
			return "PBE_MD2_DES_CBC";
		case PBE_MD5_DES_CBC:
			return "PBE_MD5_DES_CBC";
		case PBE_MD5_CAST_CBC:
			return "PBE_MD5_CAST_CBC";
		case PBE_MD5_CAST3_CBC:
			return "PBE_MD5_CAST3_CBC";
		// This label equals PBE_MD5_CAST5_CBC, so both constants return the CAST5 text.
		// PBE_SHA1_CAST128_CBC likewise lands in the case below and returns "PBE_SHA1_CAST5_CBC".
		case PBE_MD5_CAST128_CBC:
			return "PBE_MD5_CAST5_CBC";
		case PBE_SHA1_CAST5_CBC:
			return "PBE_SHA1_CAST5_CBC";
		case PBE_SHA1_RC4_128:
			return "PBE_SHA1_RC4_128";
		case PBE_SHA1_RC4_40:
			return "PBE_SHA1_RC4_40";
		case PBE_SHA1_DES3_EDE_CBC:
			return "PBE_SHA1_DES3_EDE_CBC";
		case PBE_SHA1_DES2_EDE_CBC:
			return "PBE_SHA1_DES2_EDE_CBC";
		case PBE_SHA1_RC2_128_CBC:
			return "PBE_SHA1_RC2_128_CBC";
		case PBE_SHA1_RC2_40_CBC:
			return "PBE_SHA1_RC2_40_CBC";
		// This label holds 0x3C0, the constant written with an uppercase hex digit. It matches 960
		// the same as any other spelling would.
		case PBA_SHA1_WITH_SHA1_HMAC:
			return "PBA_SHA1_WITH_SHA1_HMAC";
		case KEY_WRAP_LYNKS:
			return "KEY_WRAP_LYNKS";
		case KEY_WRAP_SET_OAEP:
			return "KEY_WRAP_SET_OAEP";
		// The SKIPJACK labels cover all eleven codes from 0x1000 to 0x100a, so none of those
		// values falls to the default.
		case SKIPJACK_KEY_GEN:
			return "SKIPJACK_KEY_GEN";
		case SKIPJACK_ECB64:
			return "SKIPJACK_ECB64";
		case SKIPJACK_CBC64:
			return "SKIPJACK_CBC64";
		case SKIPJACK_OFB64:
			return "SKIPJACK_OFB64";
		case SKIPJACK_CFB64:
			return "SKIPJACK_CFB64";
		case SKIPJACK_CFB32:
			return "SKIPJACK_CFB32";
		case SKIPJACK_CFB16:
			return "SKIPJACK_CFB16";
		case SKIPJACK_CFB8:
			return "SKIPJACK_CFB8";
		case SKIPJACK_WRAP:
			return "SKIPJACK_WRAP";
		case SKIPJACK_PRIVATE_WRAP:
			return "SKIPJACK_PRIVATE_WRAP";
		case SKIPJACK_RELAYX:
			return "SKIPJACK_RELAYX";
		case KEA_KEY_PAIR_GEN:
			return "KEA_KEY_PAIR_GEN";
		case KEA_KEY_DERIVE:
			return "KEA_KEY_DERIVE";
		case FORTEZZA_TIMESTAMP:
			return "FORTEZZA_TIMESTAMP";
		// The BATON labels cover 0x1030 to 0x1036. A code such as 0x1037 prints as "4151".
		case BATON_KEY_GEN:
			return "BATON_KEY_GEN";
		case BATON_ECB128:
			return "BATON_ECB128";
		case BATON_ECB96:
			return "BATON_ECB96";
		case BATON_CBC128:
			return "BATON_CBC128";
		case BATON_COUNTER:
			return "BATON_COUNTER";
		case BATON_SHUFFLE:
			return "BATON_SHUFFLE";
		case BATON_WRAP:
			return "BATON_WRAP";
		case ECDSA_KEY_PAIR_GEN:
			return "ECDSA_KEY_PAIR_GEN";
		case ECDSA:
			return "ECDSA";
		case ECDSA_SHA1:
			return "ECDSA_SHA1";
		case JUNIPER_KEY_GEN:
			return "JUNIPER_KEY_GEN";
		case JUNIPER_ECB128:
			return "JUNIPER_ECB128";
		case JUNIPER_CBC128:
			return "JUNIPER_CBC128";
		case JUNIPER_COUNTER:
			return "JUNIPER_COUNTER";
		case JUNIPER_SHUFFLE:
			return "JUNIPER_SHUFFLE";
		case JUNIPER_WRAP:
			return "JUNIPER_WRAP";
		case FASTHASH:
			return "FASTHASH";
		// Only the exact value 0x80000000 matches here. Any other negative input, for example
		// 0x80000001, which is -2147483647, goes to the default and prints as "-2147483647".
		case VENDOR_DEFINED:
			return "VENDOR_DEFINED";
		// Unknown codes print as decimal, not hex: 0x1234 gives "4660" and -1 gives "-1". A
		// constant added without a case here is also printed this way.
		default:
			// String.valueOf on an int returns a string and never null. Together with the literal
			// in every case, this means getString never returns null.
			return String.valueOf(mechanismType);
		}

	}
}
