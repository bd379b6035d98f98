/*
 * Encrypts and decrypts data with single-key DES on 64-bit blocks held as Java longs, read and
 * written big-endian. The constructors and newKey set the 64-bit key, and initAlgorithm then
 * builds the sixteen 48-bit round keys that encryptValue and decryptValue use in their Feistel
 * rounds. Byte-array helpers run those block functions in place over whole 8-byte blocks, either
 * each block on its own or chained with a running IV. encode and decode add and strip padding, in
 * which each pad byte holds the pad count. The static block turns the standard tables into
 * byte-indexed lookup tables before any instance exists.
 */
package com.calvalia.library.security.algo;

import java.security.Key;
import java.security.SecureRandom;

// DES block cipher: block rounds, key schedule helpers, CBC chaining, padding
// and the static encode/decode entry points.
public class DES
{
	
	/**
	 * Shared by all instances; newKey and generateKey lock on it around each draw.
	 */
	private static SecureRandom gobjRandom = new SecureRandom();
	
	/**
	 * Whole 64-bit key. Its parity bits are kept here but are never picked by the PC1 table.
	 */
	private long mlKey;
	
	/**
	 * 56-bit result of PC1, with C in bits 55..28 and D in bits 27..0.
	 */
	private long mlHashKey;
	
	/**
	 * Index 0 holds the half straight from PC1. Index n holds it after the first n rotations of
	 * the shift table, so 17 entries are needed.
	 */
	private int[] miKeyFieldC = new int[17];
	
	private int[] miKeyFieldD = new int[17];
	
	/**
	 * One 48-bit round key per round, stored in the low 48 bits and indexed by round 0..15.
	 */
	private long[] mlKeyFieldK = new long[16];

	/**
	 * Chains the blocks in place: each block is XORed with the previous ciphertext block (plIV for
	 * the first), then encrypted and written back. Returns the last ciphertext block, so a later
	 * call can carry the chain on, or plIV if piLength is 0. A full 8 bytes are read at every
	 * position below piLength.
	 */
	public long encryptDataCBC(byte[] pabyData, int piLength, long plIV) {

		int liPos;
		long llIV = plIV;
		for (liPos = 0; liPos < piLength; liPos += 8) {
			llIV = encryptValue(byteArrayToLong(pabyData, liPos) ^ llIV);
			longToByteArray(pabyData, liPos, llIV);
		}
		return llIV;
	}

	/**
	 * Reverses encryptDataCBC in place and returns the last ciphertext block, the same value
	 * encryptDataCBC returned, so chained calls match up.
	 */
	public long decryptDataCBC(byte[] pabyData, int piLength, long plIV) {

		int liPos;
		long llIV = plIV;
		for (liPos = 0; liPos < piLength; liPos += 8) {
			long llValue = byteArrayToLong(pabyData, liPos);
			long llPlain = decryptValue(llValue) ^ llIV;
			// The ciphertext must be kept before the block is overwritten, because it is the IV
			// for the next block.
			llIV = llValue;
			longToByteArray(pabyData, liPos, llPlain);
		}
		return llIV;
	}

	/**
	 * The mask makes the result 0 or 1 even when the arithmetic shift carries the sign bit down.
	 */
	private static long getBit(long plValue, int piBit) {
		return (plValue >> piBit) & 0x01;
	}

	/**
	 * Only ORs, so a bit can be set but never cleared. Every caller starts from 0.
	 */
	private static long setBit(long plValue, int piBit, long plBitValue) {
		return plValue | (plBitValue << piBit);
	}

	/**
	 * Writes big-endian, most significant byte first, at piPos..piPos+7.
	 */
	private static void longToByteArray(byte[] pabyArray, int piPos,
			long plValue) {
		pabyArray[piPos] = (byte) ((plValue >> 56) & 0xFF);
		pabyArray[piPos + 1] = (byte) ((plValue >> 48) & 0xFF);
		pabyArray[piPos + 2] = (byte) ((plValue >> 40) & 0xFF);
		pabyArray[piPos + 3] = (byte) ((plValue >> 32) & 0xFF);
		pabyArray[piPos + 4] = (byte) ((plValue >> 24) & 0xFF);
		pabyArray[piPos + 5] = (byte) ((plValue >> 16) & 0xFF);
		pabyArray[piPos + 6] = (byte) ((plValue >> 8) & 0xFF);
		pabyArray[piPos + 7] = (byte) (plValue & 0xFF);
	}

	/**
	 * Key schedule: PC1, then the 28-bit halves rotated step by step, then PC2 on each rotated
	 * pair. Must run after every change to mlKey.
	 */
	private void initAlgorithm() {
		int liValue, liIdx1, liIdx2;
		long llKeyPartC;
		long llKeyPartD;

		mlHashKey = createPC1HashKey(mlKey);

		miKeyFieldC[0] = (int) ((mlHashKey >> 28) & 0x0fffffff);
		miKeyFieldD[0] = (int) (mlHashKey & 0x0fffffff);

		// The shifts add up to 28, so C[16] and D[16] come back to the values at index 0.
		for (liIdx2 = 1; liIdx2 <= 16; liIdx2++) {
			miKeyFieldC[liIdx2] = ROL28Bit(miKeyFieldC[liIdx2 - 1],
					CRYPT_DES_SHIFT[liIdx2 - 1]);
			miKeyFieldD[liIdx2] = ROL28Bit(miKeyFieldD[liIdx2 - 1],
					CRYPT_DES_SHIFT[liIdx2 - 1]);
		}

		for (liIdx1 = 0; liIdx1 < 16; liIdx1++) {
			liIdx2 = liIdx1 + 1;

			// C fills bits 63..36 and D fills bits 35..8, so schedule bit n (1 = highest) lies at
			// bit 64-n. For example, PC2 entry 14 reads bit 50, in C, and entry 41 reads bit 23,
			// in D.
			llKeyPartC = (((long) miKeyFieldC[liIdx2]) << 36);
			llKeyPartD = (((long) miKeyFieldD[liIdx2]) << 8);

			llKeyPartC |= llKeyPartD;

			llKeyPartD = 0;

			// The first PC2 entry goes to bit 47, the top bit of the round key.
			for (liValue = 0; liValue < 48; liValue++) {
				llKeyPartD = setBit(llKeyPartD, 47 - liValue, getBit(
						llKeyPartC, 64 - CRYPT_DES_PC2[liValue]));
			}
			mlKeyFieldK[liIdx1] = llKeyPartD;
		}
	}

	/**
	 * Applies the initial permutation by ORing eight byte lookups, runs 16 rounds using round keys
	 * 0 to 15, and then applies the inverse permutation to the swapped halves.
	 */
	public long encryptValue(long plValue) {
		int liL, liR;
		int i;
		long llTmp;

		llTmp = CRYPT_DES_IP0[(int) (plValue & 0xff)]
				| CRYPT_DES_IP1[(int) ((plValue >> 8) & 0xff)]
				| CRYPT_DES_IP2[(int) ((plValue >> 16) & 0xff)]
				| CRYPT_DES_IP3[(int) ((plValue >> 24) & 0xff)]
				| CRYPT_DES_IP4[(int) ((plValue >> 32) & 0xff)]
				| CRYPT_DES_IP5[(int) ((plValue >> 40) & 0xff)]
				| CRYPT_DES_IP6[(int) ((plValue >> 48) & 0xff)]
				| CRYPT_DES_IP7[(int) ((plValue >> 56) & 0xff)];
		// The high 32 bits become L and the low 32 bits become R; the int cast keeps only those
		// bits.
		liL = (int) (llTmp >> 32);
		liR = (int) (llTmp);
		for (i = 0; i < 16; i++) {
			// Holds the old R, which becomes the next L.
			llTmp = liR;
			liR = liL ^ functionF(liR, i);
			liL = (int) llTmp;
		}
		return CRYPT_DES_IPINV0[liL & 0xff]
				| CRYPT_DES_IPINV1[(liL >> 8) & 0xff]
				| CRYPT_DES_IPINV2[(liL >> 16) & 0xff]
				| CRYPT_DES_IPINV3[(liL >> 24) & 0xff]
				| CRYPT_DES_IPINV4[liR & 0xff]
				| CRYPT_DES_IPINV5[(liR >> 8) & 0xff]
				| CRYPT_DES_IPINV6[(liR >> 16) & 0xff] | CRYPT_DES_IPINV7[(liR >> 24) & 0xff];
	}

	/**
	 * Runs the same network as encryptValue but with the round keys in order 15 down to 0, which
	 * undoes it.
	 */
	public long decryptValue(long plValue) {

		int liL, liR;
		int i;
		long llTmp;

		llTmp = CRYPT_DES_IP0[(int) (plValue & 0xff)]
				| CRYPT_DES_IP1[(int) ((plValue >> 8) & 0xff)]
				| CRYPT_DES_IP2[(int) ((plValue >> 16) & 0xff)]
				| CRYPT_DES_IP3[(int) ((plValue >> 24) & 0xff)]
				| CRYPT_DES_IP4[(int) ((plValue >> 32) & 0xff)]
				| CRYPT_DES_IP5[(int) ((plValue >> 40) & 0xff)]
				| CRYPT_DES_IP6[(int) ((plValue >> 48) & 0xff)]
				| CRYPT_DES_IP7[(int) ((plValue >> 56) & 0xff)];

		liL = (int) (llTmp >> 32);
		liR = (int) (llTmp);
		for (i = 15; i >= 0; i--) {
			llTmp = liR;
			liR = liL ^ functionF(liR, i);
			liL = (int) llTmp;
		}

		return CRYPT_DES_IPINV0[liL & 0xff]
				| CRYPT_DES_IPINV1[(liL >> 8) & 0xff]
				| CRYPT_DES_IPINV2[(liL >> 16) & 0xff]
				| CRYPT_DES_IPINV3[(liL >> 24) & 0xff]
				| CRYPT_DES_IPINV4[liR & 0xff]
				| CRYPT_DES_IPINV5[(liR >> 8) & 0xff]
				| CRYPT_DES_IPINV6[(liR >> 16) & 0xff] | CRYPT_DES_IPINV7[(liR >> 24) & 0xff];
	}

	/**
	 * Each byte is masked with 0xFF so that sign extension cannot spill into the higher bytes.
	 */
	private static long byteArrayToLong(byte[] pabyArray, int piPos) {
		return ((long) (pabyArray[piPos] & 0xFF) << 56)
				| ((long) (pabyArray[piPos + 1] & 0xFF) << 48)
				| ((long) (pabyArray[piPos + 2] & 0xFF) << 40)
				| ((long) (pabyArray[piPos + 3] & 0xFF) << 32)
				| ((long) (pabyArray[piPos + 4] & 0xFF) << 24)
				| ((long) (pabyArray[piPos + 5] & 0xFF) << 16)
				| ((long) (pabyArray[piPos + 6] & 0xFF) << 8)
				| (pabyArray[piPos + 7] & 0xFF);
	}

	/**
	 * Returns a new 8-byte array on each call, holding mlKey big-endian.
	 */
	public byte[] getKey() {
		byte[] lbytKey = new byte[8];
		longToByteArray(lbytKey, 0, mlKey);
		return lbytKey;
	}

	private static int ROR28Bit(int piValue, int piEdge) {
		return (piValue >> piEdge)
				| (((piValue & ((1 << piEdge) - 1)) << (28 - piEdge)));
		
	}

	/**
	 * Rotates a 28-bit value left. The input must fit in 28 bits. For example, 0x8000000 rotated
	 * by 1 gives 0x0000001, because the bit pushed out at bit 28 is masked off.
	 */
	private static int ROL28Bit(int piValue, int piEdge) {
		return ((piValue << piEdge) | (piValue >> (28 - piEdge))) & 0x0fffffff;

	}

	/**
	 * Decrypts each block on its own (no chaining), in place.
	 */
	public void decryptData(byte[] pabyData, int piLength) {
		int liPos;
		for (liPos = 0; liPos < piLength; liPos += 8)
			longToByteArray(pabyData, liPos, decryptValue(byteArrayToLong(
					pabyData, liPos)));
	}

	public void newKey() {
		synchronized (gobjRandom) {
			// All 64 bits come from one nextLong; parity is not adjusted.
			mlKey = gobjRandom.nextLong();
		}
		initAlgorithm();
	}

	/**
	 * Uses only the first 8 bytes, read big-endian; the array needs at least 8.
	 */
	public void newKey(byte[] pbyteKey) {
		mlKey = byteArrayToLong(pbyteKey, 0);
		initAlgorithm();
	}

	public void newKey(Key pobjKey) {
		newKey(pobjKey.getEncoded());
	}

	/**
	 * Round function: expands the 32-bit half to 48 bits, XORs in the round key, substitutes
	 * through the eight S-boxes and permutes with P.
	 */
	private int functionF(int piValue, int piKeyField) {
	    int liE = 0;
	    long l = 0;

	    // expansion of the half block, mixed with the round key
	    l = (CRYPT_DES_ESELECT0[piValue & 0xff]
		    | CRYPT_DES_ESELECT1[(piValue >> 8) & 0xff]
		    | CRYPT_DES_ESELECT2[(piValue >> 16) & 0xff]
			    | CRYPT_DES_ESELECT3[(piValue >> 24) & 0xff])
			    ^ (mlKeyFieldK[piKeyField] << 16);
	   	
	    
	    // Brings the 48 bits down to bits 47..0. Any sign bits this shift copies in above bit 47
	    // are never read.
	    l = l >>16;
	    // S-box substitution, S8 from the lowest six bits up to S1
	    liE = ROR4(CRYPT_DES_S8[(int)(l & 0x3F)]);
	    liE = ROR4(liE | CRYPT_DES_S7[(int)((l >> 6) & 0x3F)]);
	    liE = ROR4(liE | CRYPT_DES_S6[(int)((l >> 12) & 0x3F)]);
	    liE = ROR4(liE | CRYPT_DES_S5[(int)((l >> 18) & 0x3F)]);
	    liE = ROR4(liE | CRYPT_DES_S4[(int)((l >> 24) & 0x3F)]);
	    liE = ROR4(liE | CRYPT_DES_S3[(int)((l >> 30) & 0x3F)]);
	    liE = ROR4(liE | CRYPT_DES_S2[(int)((l >> 36) & 0x3F)]);
	    liE = ROR4(liE | CRYPT_DES_S1[(int)((l >> 42) & 0x3F)]);
	    return (CRYPT_DES_P0[liE & 0xff]
			    | CRYPT_DES_P1[(liE >> 8) & 0xff]
			    | CRYPT_DES_P2[(liE >> 16) & 0xff] | CRYPT_DES_P3[(liE >> 24) & 0xff]);

	}

	/**
	 * A 32-bit rotate right by 4. The mask removes the sign bits that >> copies in.
	 */
	private static int ROR4(int piValue) {
		return ((piValue >> 4) & 0x0fffffff) | ((piValue & 0xf) << 28);
	}

	/**
	 * Builds the instance with a fresh random key.
	 */
	public DES() {
		mlHashKey = 0;
		newKey();
	}

	public DES(Key pobjKey) {
		this(pobjKey.getEncoded());
	}

	/**
	 * The key schedule is built at once, so the instance is ready to use.
	 */
	public DES(byte[] pbyteKey) {
		mlKey = byteArrayToLong(pbyteKey, 0);
		mlHashKey = 0;
		initAlgorithm();
	}

	/**
	 * The length always grows to the next multiple of 8 above it, so 0 becomes 8, 5 becomes 8 and
	 * 8 becomes 16. The blocks are then encrypted one by one, without chaining.
	 */
	public byte[] encode(byte[] pabyData) {
		int liCryptLen = (pabyData.length + 8) & ~7;
		int liBytesLen = pabyData.length;
		byte[] lbytTmp = new byte[liCryptLen];

		System.arraycopy(pabyData, 0, lbytTmp, 0, pabyData.length);
		addPaddingBytes(lbytTmp, liBytesLen);
		encryptData(lbytTmp, liCryptLen);

		return lbytTmp;
	}

	/**
	 * Builds a new instance, and so a new key schedule, on each call.
	 */
	public static byte[] encode(byte[] pabyData, Key pobjKey) {
		return new DES(pobjKey).encode(pabyData);
	}

	public static byte[] encode(byte[] pabyData, byte[] pabyKey) {
		return new DES(pabyKey).encode(pabyData);
	}

	/**
	 * Adds 1 to 8 bytes, each holding the count. For example, length 13 gives 13&7=5, so three
	 * bytes of value 3 are written and 16 is returned. pabyData must have room for them.
	 */
	public static int addPaddingBytes(byte[] pabyData, int piDataLen) {
		int liFillCount = 8 - (piDataLen & 0x7);
		int liPos = 0;
		while (liPos < liFillCount) {
			pabyData[piDataLen + liPos] = (byte) (liFillCount & 0xff);
			liPos++;
		}
		return piDataLen + liFillCount;
	}

	/**
	 * The input must be a multiple of 8 and at least 8 long. The last block is decrypted first so
	 * that its final byte gives the pad length before the result is sized. Only that byte is
	 * checked.
	 */
	public byte[] decode(byte[] pabyData) {
		byte[] lbytTmp = new byte[8];

		longToByteArray(lbytTmp, 0, decryptValue(byteArrayToLong(pabyData,
				pabyData.length - 8)));

		int liPadLen = (lbytTmp[7] & 0xff);
		if (liPadLen < 1 || liPadLen > 8)
			throw new IllegalArgumentException("Invalid padding");
		// For example, a 16-byte input with pad 3 gives 13 bytes: 8 from the first block and 5
		// from the last.
		int liPlainLen = pabyData.length - liPadLen;
		byte[] lbytRet = new byte[liPlainLen];

		System.arraycopy(pabyData, 0, lbytRet, 0, pabyData.length - 8);
		decryptData(lbytRet, pabyData.length - 8);
		System.arraycopy(lbytTmp, 0, lbytRet, pabyData.length - 8, 8
				- liPadLen);

		return lbytRet;
	}

	public static byte[] decode(byte[] pabyData, Key pobjKey) {
		return new DES(pobjKey).decode(pabyData);
	}

	public static byte[] decode(byte[] pabyData, byte[] pabyKey) {
		return new DES(pabyKey).decode(pabyData);
	}

	/**
	 * Encrypts each block on its own, in place.
	 */
	public void encryptData(byte[] pabyData, int piLength) {
		int liPos;
		for (liPos = 0; liPos < piLength; liPos += 8)
			longToByteArray(pabyData, liPos, encryptValue(byteArrayToLong(
					pabyData, liPos)));
	}

	/**
	 * Output bit 55-i takes key bit PC1[i], counted from 1 at the top, which is bit 64-PC1[i]. PC1
	 * holds no multiple of 8, so the parity bits drop out.
	 */
	private long createPC1HashKey(long plValue) {
		long llRet = 0;
		int i = 0;
		while (i < 56) {
			llRet = setBit(llRet, 55 - i, getBit(plValue, 64 - CRYPT_DES_PC1[i]));
			i++;
		}
		return llRet;
	}

	/**
	 * Draws 8 random bytes under the shared lock.
	 */
	public static Key generateKey() {
		byte[] lbytKey = new byte[8];
		synchronized (gobjRandom) {
			gobjRandom.nextBytes(lbytKey);
		}
		return new DESKey(lbytKey);
	}

	public static Key generateKey(byte[] pbyteKey) {
		return new DESKey(pbyteKey);
	}
	
/**
 * Filled in only by the static block below.
 */
private static final int[] CRYPT_DES_SHIFT;
private static final int[] CRYPT_DES_PC1;
private static final int[] CRYPT_DES_PC2;
/**
 * IPk maps the value of byte k (bits 8k..8k+7) to the output bits it feeds. Each output bit comes
 * from one input bit, so ORing the eight lookups gives the whole permutation.
 */
private static final long[] CRYPT_DES_IP0;
private static final long[] CRYPT_DES_IP1;
private static final long[] CRYPT_DES_IP2;
private static final long[] CRYPT_DES_IP3;
private static final long[] CRYPT_DES_IP4;
private static final long[] CRYPT_DES_IP5;
private static final long[] CRYPT_DES_IP6;
private static final long[] CRYPT_DES_IP7;
private static final long[] CRYPT_DES_IPINV0;
private static final long[] CRYPT_DES_IPINV1;
private static final long[] CRYPT_DES_IPINV2;
private static final long[] CRYPT_DES_IPINV3;
private static final long[] CRYPT_DES_IPINV4;
private static final long[] CRYPT_DES_IPINV5;
private static final long[] CRYPT_DES_IPINV6;
private static final long[] CRYPT_DES_IPINV7;
    /**
     * Only four tables, because the input half is 32 bits.
     */
    private static final long[] CRYPT_DES_ESELECT0;
private static final long[] CRYPT_DES_ESELECT1;
private static final long[] CRYPT_DES_ESELECT2;
private static final long[] CRYPT_DES_ESELECT3;
/**
 * Indexed directly by the raw 6-bit group.
 */
private static final int[] CRYPT_DES_S1;
private static final int[] CRYPT_DES_S2;
private static final int[] CRYPT_DES_S3;
private static final int[] CRYPT_DES_S4;
private static final int[] CRYPT_DES_S5;
private static final int[] CRYPT_DES_S6;
private static final int[] CRYPT_DES_S7;
private static final int[] CRYPT_DES_S8;
private static final int[] CRYPT_DES_P0;
private static final int[] CRYPT_DES_P1;
private static final int[] CRYPT_DES_P2;
private static final int[] CRYPT_DES_P3;

	// The tables of FIPS 46-3 (bit 1 is the highest bit of a block), turned
	// into the byte lookup tables read above.
	static {
		int[] laiIP = { 58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
				62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
				57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
				61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };
		int[] laiE = { 32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13,
				12, 13, 14, 15, 16, 17, 16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25,
				24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };
		int[] laiP = { 16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
				2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };
		// Inverts IP: if IP[i] is n, the inverse sends n back to i+1. For example, IP[0] = 58
		// gives laiIPInv[57] = 1.
		int[] laiIPInv = new int[64];
		for (int i = 0; i < 64; i++)
			laiIPInv[laiIP[i] - 1] = i + 1;

		CRYPT_DES_SHIFT = new int[] { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };
		CRYPT_DES_PC1 = new int[] { 57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
				10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
				63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
				14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };
		CRYPT_DES_PC2 = new int[] { 14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10,
				23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
				41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
				44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };
		CRYPT_DES_IP0 = permute(laiIP, 64, 0, 64);
		CRYPT_DES_IP1 = permute(laiIP, 64, 1, 64);
		CRYPT_DES_IP2 = permute(laiIP, 64, 2, 64);
		CRYPT_DES_IP3 = permute(laiIP, 64, 3, 64);
		CRYPT_DES_IP4 = permute(laiIP, 64, 4, 64);
		CRYPT_DES_IP5 = permute(laiIP, 64, 5, 64);
		CRYPT_DES_IP6 = permute(laiIP, 64, 6, 64);
		CRYPT_DES_IP7 = permute(laiIP, 64, 7, 64);
		// the final permutation reads R16 L16: L gives bytes 0-3, R bytes 4-7
		CRYPT_DES_IPINV0 = permute(laiIPInv, 64, 0, 64);
		CRYPT_DES_IPINV1 = permute(laiIPInv, 64, 1, 64);
		CRYPT_DES_IPINV2 = permute(laiIPInv, 64, 2, 64);
		CRYPT_DES_IPINV3 = permute(laiIPInv, 64, 3, 64);
		CRYPT_DES_IPINV4 = permute(laiIPInv, 64, 4, 64);
		CRYPT_DES_IPINV5 = permute(laiIPInv, 64, 5, 64);
		CRYPT_DES_IPINV6 = permute(laiIPInv, 64, 6, 64);
		CRYPT_DES_IPINV7 = permute(laiIPInv, 64, 7, 64);
		// the 48 bits of E at bits 63 down to 16, as the round key is shifted
		CRYPT_DES_ESELECT0 = permute(laiE, 32, 0, 64);
		CRYPT_DES_ESELECT1 = permute(laiE, 32, 1, 64);
		CRYPT_DES_ESELECT2 = permute(laiE, 32, 2, 64);
		CRYPT_DES_ESELECT3 = permute(laiE, 32, 3, 64);
		// Rows are given in the standard layout and rearranged by sBox.
		CRYPT_DES_S1 = sBox(new int[] {
				14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
				0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
				4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
				15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 });
		CRYPT_DES_S2 = sBox(new int[] {
				15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
				3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
				0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
				13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 });
		CRYPT_DES_S3 = sBox(new int[] {
				10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
				13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
				13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
				1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 });
		CRYPT_DES_S4 = sBox(new int[] {
				7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
				13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
				10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
				3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 });
		CRYPT_DES_S5 = sBox(new int[] {
				2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
				14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
				4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
				11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 });
		CRYPT_DES_S6 = sBox(new int[] {
				12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
				10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
				9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
				4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 });
		CRYPT_DES_S7 = sBox(new int[] {
				4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
				13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
				1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
				6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 });
		CRYPT_DES_S8 = sBox(new int[] {
				13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
				1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
				7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
				2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 });
		// P maps 32 bits to 32 bits, so the int tables lose nothing.
		CRYPT_DES_P0 = toInt(permute(laiP, 32, 0, 32));
		CRYPT_DES_P1 = toInt(permute(laiP, 32, 1, 32));
		CRYPT_DES_P2 = toInt(permute(laiP, 32, 2, 32));
		CRYPT_DES_P3 = toInt(permute(laiP, 32, 3, 32));
	}

	// For each value of byte piByte of a piInBits wide input, the output bits
	// (from bit piOutBits-1 down) that the table takes from that byte.
	private static long[] permute(int[] paiTable, int piInBits, int piByte, int piOutBits) {
		long[] lalRet = new long[256];
		for (int liValue = 0; liValue < 256; liValue++)
			for (int i = 0; i < paiTable.length; i++) {
				// Table entry n (1 = highest) sits at bit piInBits-n; subtracting 8*piByte gives
				// its place in that byte, which counts only if it falls in 0..7. For example, IP
				// entry 58 gives bit 6 of byte 0, which goes to output bit 63.
				int liBit = piInBits - paiTable[i] - 8 * piByte;
				if (liBit >= 0 && liBit < 8)
					lalRet[liValue] = setBit(lalRet[liValue], piOutBits - 1 - i, (liValue >> liBit) & 1);
			}
		return lalRet;
	}

	// S box as 64 values for the six input bits b1..b6 (b1 highest): row b1b6, column b2..b5.
	private static int[] sBox(int[] paiRows) {
		int[] laiRet = new int[64];
		for (int i = 0; i < 64; i++)
			laiRet[i] = paiRows[(((i >> 4) & 2) | (i & 1)) * 16 + ((i >> 1) & 0xf)];
		return laiRet;
	}

	/**
	 * The cast keeps the low 32 bits, which hold every P output bit.
	 */
	private static int[] toInt(long[] palValues) {
		int[] laiRet = new int[palValues.length];
		for (int i = 0; i < palValues.length; i++)
			laiRet[i] = (int) palValues[i];
		return laiRet;
	}
}
