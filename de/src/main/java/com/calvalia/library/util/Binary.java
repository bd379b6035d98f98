package com.calvalia.library.util;

import java.math.BigInteger;

/**
 * 二进制数据实用工具类
 *
 */

public class Binary
{

	/** 十六进制字符表 */
	protected static final String[] hexChars =
	{"0", "1", "2", "3",
	 "4", "5", "6", "7",
	 "8", "9", "A", "B",
	 "C", "D", "E", "F"};

	/**
	 * 把输入字节数组右对齐(左边补零)到 len 字节.如果输入数组
	 * 比 len 长,则省略其前导字节.
	 *
	 * @param data 字节是对齐到len
	 * @param len 要对齐的字节长度
	 */
	public static byte[] alignRight(byte[] data, int len)
	{
		byte[] result;
		int dlen;

		if (data == null)
			return null;

		// Equal length returns the input array itself, not a copy.
		if (data.length == len)
			return (data);

		result = new byte[len];
		dlen = data.length;
		// For example, 3 bytes aligned to 5 copy all 3 to result offset 2, and 6 bytes aligned to
		// 4 copy source bytes 2 to 5 to offset 0.
		System.arraycopy(data, Math.max(0, dlen-len),
				           result, Math.max(0, len-dlen),
				           Math.min(len, dlen));
		return result;
	}

	/**
	 * 用第二个字节数组对第一个字节数组进行简单地加密或简单解密(异或),
	 * 结果写入新的字节数组,原数组不变.
	 *
	 * @param data 是要进行异或 (XOR) 的字节数组.
	 *             如果 data==null 返回 null.
	 * @param key 这些主机密钥可以在crypt和解密中重复使用,
	 *            因为 ((a XOR b) XOR b == a).
	 *            如果 key==null 或者 key的长度 =0 则直接返回 data,
	 *            key 比 data 短时循环使用
	 */

	public static byte[] obfuscate(byte[] data, byte[] key)
	{

		byte[] result;

		if (data == null)
			return null;
		// A null or empty key returns the input array itself, not a new one.
		if (key == null)
			return data;
		int _dl = data.length;
		int _kl = key.length;
		if (_kl == 0)
			return data;

		result = new byte[_dl];
		for(int i=0; i<_dl; i++)
		{
			// The key repeats: 5 data bytes with a 2-byte key use key indices 0,1,0,1,0.
			result[i] = (byte) (data[i] ^ key[i % _kl]);
		}

		return result;
	}

	/**
	 * 把两个字节转换成四位十六进制 String,
	 * 返回格式为 "01A2".
	 *
	 * @param s0 最高有效位字节
	 * @param s1 最低有效位字节
	 */

	public static String hexifyShort(byte s0, byte s1)
	{
		return hexifyShort(s0 & 0xFF, s1 & 0xFF);
	}

	/**
	 * 把短变量转换成 String,
	 * 返回格式为 "01A2".
	 */
	public static String hexifyShort(int s)
	{
		// Only the low 16 bits of s are used; 0x101A2 gives "01A2".
		return new StringBuffer().
										append(hexChars[ ( s & 0xFFFF & 0xF000 ) >>> 12 ]).
		                append(hexChars[ ( s & 0x0FFF & 0x0F00 ) >>>  8 ]).
		                append(hexChars[ ( s & 0x00FF & 0x00F0 ) >>>  4 ]).
		                append(hexChars[ ( s & 0x000F ) ]).
		                toString();
	}

	/**
	 * 把两个字节值组成的短变量转换成 String,
	 * 返回格式为 "01A2".
	 *
	 * @param s0 最高有效位字节
	 * @param s1 最低有效位字节
	 */

	public static String hexifyShort(int s0, int s1)
	{
		// Masking each part to 8 bits drops sign extension, so s0 = -1 contributes 0xFF00.
		s0 = (s0 & 0x00FF) << 8;
		s1 = (s1 & 0x00FF);
		return hexifyShort(s0 + s1);
	}

	/**
	 * 把十六进制字符串转换为 byte[].
	 * 比如传递一个"0A01BA7F" 的字符串,返回结果为 0Ah, 01h, ... 7Fh 的字节
	 *
	 * @param s 是 "0A01BA7F" 这种格式的字符串
	 * @exception NumberFormatException 当字符串不是十六进制格式时
	 * @exception StringIndexOutOfBoundsException 当字符串长度为奇数时
	 */

	public static byte[] parseHexString(String s)
	{
		// An odd length throws at the last substring; an empty string gives an empty array.
		byte[] result = new byte[s.length()/2];
		for(int i=0; i<s.length(); i+=2)
		{
			result[i/2] = (byte) Integer.parseInt(s.substring(i, i+2), 16);
		}
		return result;
	}

	/**
	 * 把十六进制字符串按小端顺序转换为 byte[].
	 * 就好象 "0A01BA7F" 转换成 7Fh, ... , 01h, 0Ah 和一个
	 * 用 00h 开始的结果数组.
	 *
	 * @see #parseHexString(String)
	 * @param s "0A01BA7F"这种格式的字符串
	 * @exception NumberFormatException 当 s 不是十六进制格式字符串时
	 */

	public static byte[] parseLittleEndianHexString(String s)
	{
		// 多出一个字节,首字节置 0
		byte[] result = new byte[s.length()/2 + 1];
		for(int i=0; i<s.length(); i+=2)
		{
			// For "0A01BA7F" (length 8), pair i=0 lands at index 4 and i=6 at index 1, giving
			// {00,7F,BA,01,0A}.
			result[(s.length()-i)/2] = (byte) Integer.parseInt(s.substring(i, i+2), 16);
		}
		// The loop never writes index 0 for even-length input, so the leading byte is always 0.
		result[0] = 0; // 必须
		return result;
	}

	/**
	 * 产生一个字节数组十六进制的格式列表(内存转储)
	 * @see #dump(byte[],int,int)
	 */

	public static String dump(byte[] data)
	{
		return dump(data, 0, data == null ? 0 : data.length);
	}

	/**
	 * 产生一个字节数组十六进制的格式列表(内存转储)
	 *
	 * <h4>字段描述</h4>
	 * <ul>
	 *  <li><b>第 1 字段:</b> 四位十六进制的偏移量,格式为 "HHHH:"
	 *  <li><b>挨着第 1 字段:</b> 每行 16 个字节的十六进制列表
	 *  <li><b>第 2 字段:</b> 对应的 ASCII 字符,只有字符 32-126
	 * 被打印,不可打印字符被一个"."取代(点).
	 * </ul>
	 *
	 * @param start 第 1 字节
	 * @param count 要转储的字节数
	 * @return 如果数据==null 返回 "null"
	 */

	public static String dump(byte[] data, int start, int count)
	{
		if (data == null)
			return "null";
		char[] line = new char[16];
		int nLine;
		StringBuffer result = new StringBuffer(256);

		nLine = start;
		// Output is whole lines of 16, and positions past data.length are padded.
		while (nLine < start+count)
		{
			int address = nLine;
			// Only the low 16 bits of the offset are shown, as four hex digits.
			result.append(hexify((address>>>8)&0xFF));
			result.append(hexify(address&0xFF));
			result.append(":  ");

			int k=0;
			do
			{
				int b;
				if (nLine < data.length)
				{
					b = data[nLine]; b = b & 0xFF;
					result.append(hexify(b))
					      .append(' ');

					line[k] = 32 <= b && b < 127 ? (char) b : '.';
				}
				else
				{
					// 数据不足一行时用空格补齐
					result.append("   ");
					line[k] = ' ';
				}
				k++;
				nLine++;
			}
			while (k < 16);

			result.append(' ').append(line).append("\n");
		}
		return result.toString();
	}


	/** 从字节数组 data 的 offset 处复制 len 个字节到新的字节数组中 */
	public static byte[] extract(byte[] data, int offset, int len)
	{
		byte[] result = new byte[len];
		System.arraycopy(data, offset, result, 0, len);
		return result;
	}

	/**
	 * 在同一数据数组中进行替换,采用简单方法(异或)进行加密或
	 * 者解密,这个方法不建立字节数组的拷贝
	 *
	 * @param data_override 是被进行异或的字节数组
	 *             如果 data_override == null, key == null 或者
	 *             key.length == 0 则不做任何处理. key 比数据短时循环使用
	 * @param key 这些master可以在加密和解密中重复使用
	 * 因为 ((a XOR b) XOR b == a).
	 * @see #obfuscate(byte[],byte[])
	 */

	public static void obfuscateMe(byte[] data_override, byte[] key)
	{

		if (data_override == null || key == null)
			return;
		int _dl = data_override.length;
		int _kl = key.length;
		if (_kl <= 0)
			return;

		for(int i=0; i<_dl; i++)
		{
			data_override[i] ^= key[i % _kl];
		}

		return;
	}

	/**
	 * 把一个 BigInteger 转成最短的字节数组(去掉多余的符号字节)
	 */
	public static byte[] getBytes(BigInteger bi)
	{
		byte[] _array = bi.toByteArray();
		// A positive value whose bit length is a multiple of 8 gets a leading 0 sign byte from
		// toByteArray; 255 gives {00,FF}, trimmed to {FF}. Zero gives an empty array.
		if (bi.bitLength() % 8 != 0)
			return _array;
		byte[] result = new byte[bi.bitLength()/8];
		System.arraycopy(_array, 1, result, 0, result.length);
		return result;
	}

	/**
	 * 产生一个字节数组对 ASCII 进行十六进制编码
	 *
	 * @return hexified 字节数组,每 16 个字节换行
	 * @see #dump(byte[],int,int)
	 */

	// 高位先行
	public static String hexify(byte[] data)
	{
		if (data == null)
			return "null";

		StringBuffer result = new StringBuffer(256);
		int i;
		int k=0;
		for(i=0; i<data.length; i++)
		{
			// The & 0x0F undoes sign extension: byte 0xA2 >> 4 is -6, masked to 0xA.
			result.append(hexChars[(data[i] >> 4) & 0x0F]);
			result.append(hexChars[(data[i]     ) & 0x0F]);
			k++;
			// A newline follows every 16th byte, including the last when the length is a multiple
			// of 16.
			if (k==16)
			{
				result.append('\n');
				k=0;
			}
		}

		return result.toString();
	}

	/**
	 * 把一个字节值转换成两位十六进制 String,
	 * 返回格式为 "A2".
	 *
	 * @param s 字节值(只使用低 8 位)
	 */
	public static String hexify(int s)
	{
		// Only the low 8 bits of s are used.
		return new StringBuffer()
		                .append(hexChars[ ( s & 0x00FF & 0x00F0 ) >>>  4 ])
		                .append(hexChars[ ( s & 0x000F ) ])
		                .toString();
	}

}
