package com.calvalia.library.security.algo;

import java.security.Key;
import java.security.SecureRandom;

// DES block cipher: block rounds, key schedule helpers, CBC chaining, padding
// and the static encode/decode entry points.
public class DES
{
	
	private static SecureRandom gobjRandom;
	
	private long mlKey;
	
	private long mlHashKey;
	
	private int[] miKeyFieldC = new int[17];
	
	private int[] miKeyFieldD = new int[17];
	
	private long[] mlKeyFieldK = new long[16];

	public long encryptDataCBC(byte[] pabyData, int piLength, long plIV) {

		int liPos;
		long llIV = plIV;
		for (liPos = 0; liPos < piLength; liPos += 8) {
			llIV = encryptValue(byteArrayToLong(pabyData, liPos) ^ llIV);
			longToByteArray(pabyData, liPos, llIV);
		}
		return llIV;
	}

	public long decryptDataCBC(byte[] pabyData, int piLength, long plIV) {

		int liPos;
		long llIV = plIV;
		for (liPos = 0; liPos < piLength; liPos += 8) {
			long llValue = byteArrayToLong(pabyData, liPos);
			long llPlain = decryptValue(llValue) ^ llIV;
			llIV = llValue;
			longToByteArray(pabyData, liPos, llPlain);
		}
		return llIV;
	}

	private static long getBit(long plValue, int piBit) {
		return (plValue >> piBit) & 0x01;
	}

	private static long setBit(long plValue, int piBit, long plBitValue) {
		return plValue | (plBitValue << piBit);
	}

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

	private void initAlgorithm() {
		int liValue, liIdx1, liIdx2;
		long llKeyPartC;
		long llKeyPartD;

		mlHashKey = createPC1HashKey(mlKey);

		miKeyFieldC[0] = (int) ((mlHashKey >> 28) & 0x0fffffff);
		miKeyFieldD[0] = (int) (mlHashKey & 0x0fffffff);

		for (liIdx2 = 1; liIdx2 <= 16; liIdx2++) {
			miKeyFieldC[liIdx2] = ROL28Bit(miKeyFieldC[liIdx2 - 1],
					CRYPT_DES_SHIFT[liIdx2 - 1]);
			miKeyFieldD[liIdx2] = ROL28Bit(miKeyFieldD[liIdx2 - 1],
					CRYPT_DES_SHIFT[liIdx2 - 1]);
		}

		for (liIdx1 = 0; liIdx1 < 16; liIdx1++) {
			liIdx2 = liIdx1 + 1;

			llKeyPartC = (((long) miKeyFieldC[liIdx2]) << 36);
			llKeyPartD = (((long) miKeyFieldD[liIdx2]) << 8);

			llKeyPartC |= llKeyPartD;

			llKeyPartD = 0;

			for (liValue = 0; liValue < 48; liValue++) {
				llKeyPartD = setBit(llKeyPartD, 47 - liValue, getBit(
						llKeyPartC, 64 - CRYPT_DES_PC2[liValue]));
			}
			mlKeyFieldK[liIdx1] = llKeyPartD;
		}
	}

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
		liL = (int) (llTmp >> 32);
		liR = (int) (llTmp);
		for (i = 0; i < 16; i++) {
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

	public byte[] getKey() {
		byte[] lbytKey = new byte[8];
		longToByteArray(lbytKey, 0, mlKey);
		return lbytKey;
	}

	private static int ROR28Bit(int piValue, int piEdge) {
		return (piValue >> piEdge)
				| (((piValue & ((1 << piEdge) - 1)) << (28 - piEdge)));
		
	}

	private static int ROL28Bit(int piValue, int piEdge) {
		return ((piValue << piEdge) | (piValue >> (28 - piEdge))) & 0x0fffffff;

	}

	public void decryptData(byte[] pabyData, int piLength) {
		int liPos;
		for (liPos = 0; liPos < piLength; liPos += 8)
			longToByteArray(pabyData, liPos, decryptValue(byteArrayToLong(
					pabyData, liPos)));
	}

	public void newKey() {
		synchronized (gobjRandom) {
			mlKey = gobjRandom.nextLong();
		}
		initAlgorithm();
	}

	public void newKey(byte[] pbyteKey) {
		mlKey = byteArrayToLong(pbyteKey, 0);
		initAlgorithm();
	}

	public void newKey(Key pobjKey) {
		newKey(pobjKey.getEncoded());
	}

	private int functionF(int piValue, int piKeyField) {
	    int liE = 0;
	    long l = 0;

	    // expansion of the half block, mixed with the round key
	    l = (CRYPT_DES_ESELECT0[piValue & 0xff]
		    | CRYPT_DES_ESELECT1[(piValue >> 8) & 0xff]
		    | CRYPT_DES_ESELECT2[(piValue >> 16) & 0xff]
			    | CRYPT_DES_ESELECT3[(piValue >> 24) & 0xff])
			    ^ (mlKeyFieldK[piKeyField] << 16);
	   	
	    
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
	    return (CRYPT_DES_P0[(int)(liE & 0xff)]
			    | CRYPT_DES_P1[(int)((liE >> 8) & 0xff)]
			    | CRYPT_DES_P2[(int)((liE >> 16) & 0xff)] | CRYPT_DES_P3[(int)((liE >> 24) & 0xff)]);

	}

	private static int ROR4(int piValue) {
		return ((piValue >> 4) & 0x0fffffff) | ((piValue & 0xf) << 28);
	}

	public DES() {
		mlHashKey = 0;
		newKey();
	}

	public DES(Key pobjKey) {
		this(pobjKey.getEncoded());
	}

	public DES(byte[] pbyteKey) {
		mlKey = byteArrayToLong(pbyteKey, 0);
		mlHashKey = 0;
		initAlgorithm();
	}

	public byte[] encode(byte[] pabyData) {
		int liCryptLen = (pabyData.length + 8) & ~7;
		int liBytesLen = pabyData.length;
		byte[] lbytTmp = new byte[liCryptLen];

		System.arraycopy(pabyData, 0, lbytTmp, 0, pabyData.length);
		addPaddingBytes(lbytTmp, liBytesLen);
		encryptData(lbytTmp, liCryptLen);

		return lbytTmp;
	}

	public static byte[] encode(byte[] pabyData, Key pobjKey) {
		return new DES(pobjKey).encode(pabyData);
	}

	public static byte[] encode(byte[] pabyData, byte[] pabyKey) {
		return new DES(pabyKey).encode(pabyData);
	}

	public static int addPaddingBytes(byte[] pabyData, int piDataLen) {
		int liFillCount = 8 - (piDataLen & 0x7);
		int liPos = 0;
		while (liPos < liFillCount) {
			pabyData[piDataLen + liPos] = (byte) (liFillCount & 0xff);
			liPos++;
		}
		return piDataLen + liFillCount;
	}

	public byte[] decode(byte[] pabyData) {
		byte[] lbytTmp = new byte[8];

		longToByteArray(lbytTmp, 0, decryptValue(byteArrayToLong(pabyData,
				pabyData.length - 8)));

		int liBytesLen = (lbytTmp[7] & 0xff);
		int liCryptLen = pabyData.length - liBytesLen;
		byte[] lbytRet = new byte[liCryptLen];

		System.arraycopy(pabyData, 0, lbytRet, 0, pabyData.length - 8);
		decryptData(lbytRet, pabyData.length - 8);
		System.arraycopy(lbytTmp, 0, lbytRet, pabyData.length - 8, 8
				- liBytesLen);

		return lbytRet;
	}

	public static byte[] decode(byte[] pabyData, Key pobjKey) {
		return new DES(pobjKey).decode(pabyData);
	}

	public static byte[] decode(byte[] pabyData, byte[] pabyKey) {
		return new DES(pabyKey).decode(pabyData);
	}

	public void encryptData(byte[] pabyData, int piLength) {
		int liPos;
		for (liPos = 0; liPos < piLength; liPos += 8)
			longToByteArray(pabyData, liPos, encryptValue(byteArrayToLong(
					pabyData, liPos)));
	}

	private long createPC1HashKey(long plValue) {
		long llRet = 0;
		int i = 0;
		while (i < 56) {
			llRet = setBit(llRet, 55 - i, getBit(plValue, 64 - CRYPT_DES_PC1[i]));
			i++;
		}
		return llRet;
	}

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
	
private static final int[] CRYPT_DES_SHIFT;
private static final int[] CRYPT_DES_PC1;
private static final int[] CRYPT_DES_PC2;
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
    private static final long[] CRYPT_DES_ESELECT0;
private static final long[] CRYPT_DES_ESELECT1;
private static final long[] CRYPT_DES_ESELECT2;
private static final long[] CRYPT_DES_ESELECT3;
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
}
