/*
 * A growable bit field stored in the public byte array bin, where bit 0 is the highest bit of the
 * first byte and miLength gives the logical number of bits. The get, set, clear and toggle methods
 * all locate a bit through the same byte index and mask. The setTo(int, BitField) method copies
 * another field in bit by bit, or byte by byte where it can, and append combines resize with that
 * copy to grow the field.
 */
package com.calvalia.library.util;

//位域
public class BitField
{
	/** 位域数据,按字节存储,位 0 为第一个字节的最高位 */
	public byte[] bin;

	/**
	 * Logical length in bits. It can be smaller than bin.length*8, for example after BitField(13)
	 * or when the skew constructor drops trailing bits, and toString reports both numbers.
	 */
	protected int miLength;

	public boolean get(int bitNr)
	{

		// Bit n is in byte n/8 under mask 1<<(7-n%8); for example, bit 9 is byte 1, mask 0x40. The
		// index is not checked against miLength, only by the array bounds.
		if ((bin[bitNr/8] & (1<<(7-bitNr%8)))> 0)
			return true;
		else
			return false;
	}

	public void set(int bitNr)
	{
		bin[bitNr/8] |= 1<<(7-bitNr%8);
	}

	public String toString()
	{
		return new StringBuffer()
		                                                                                                          .append("[GesamtBitLänge = ")
		                                                                                                          .append(Integer.toString(bin.length*8))
		                                                                                                          .append(" davon sind benutzt (erste) ")
		                                                                                                          .append(Integer.toString(miLength))
		                                                                                                          .append("  Hexadecimal_Value = ")
		                                                                                                          .append(Binary.hexify(bin))
		                                                                                                          .append("]")
		                                                                                                          .toString();
	}


	/** 建立一个1字节长度的位域 */

	public BitField()
	{
		this.bin = new byte[1];
		this.miLength = 8;
		this.bin[0] = 0;
	}

	/** 建立一个指定长度的位域 */

	public BitField(int bitsOfLength)
	{
		// Rounds up to whole bytes: 12 bits need (12+7)/8 = 2 bytes.
		this.bin = new byte[(bitsOfLength+7)/8];
		this.miLength = bitsOfLength;
		clear();
	}


	/**
	 * 建立字节数组并赋于位域.
	 * 位域长度为字节数组长度*8
	 */
	public BitField(byte[] bin)
	{
		this(bin, 0, bin.length, 0);
	}


	/**
	 * 建立字节数组并赋于位域.
	 * 位域长度为 len*8
	 */
	public BitField(byte[] bin, int offset, int len)
	{
		this(bin, offset, len, 0);
	}


	/**
	 * 建立字节数组并赋于位域.
	 * 位域长度为 len*8 减去要被忽略的末尾比特数 skew
	 */
	public BitField(byte[] bin, int offset, int len, int skew)
	{
		this.bin = new byte[len];
		System.arraycopy( bin, offset, this.bin, 0, len);
		// With len 2 and skew 4, the field holds 16 - 4 = 12 usable bits.
		miLength = this.bin.length*8 - skew;
	}


	/**
	 * 建立长变量并赋于位域.
	 *
	 * @param b 要被转换的长变量
	 * @param pos 最高有效位的比特级别
	 * @param len 要复制的位域长度
	 */
	public BitField(long b, int pos, int len)
	{
		this.bin = new byte[(len+7)/8];
		miLength = len;
		for(int i=0; i<len; i++)
		{
			// Bit positions in the long count from its highest bit as 0, so pos 56 and len 8 copy
			// the lowest byte of b into bits 0 to 7.
			setTo(i, (b & (1L << (63-pos-i))) != 0);
		}
	}

	/**
	 * 改变位域域长度.长度者,可以为新的长度.新比特是用 0 填充.
	 * 要当你要扩充或缩短已经存在的位域时
	 *
	 * @param bitsOfLength 要改变位域的长度
	 */
	public void resize(int bitsOfLength)
	{

		// 所需字节数不同时重新分配数组
		if (bin.length != (bitsOfLength+7)/8)
		{
			// A new array is made only when the byte count changes, and it keeps the old leading
			// bytes; going from 8 to 12 bits reallocates 1 byte to 2, while going from 12 to 10
			// bits only changes miLength.
			byte[] tmp = bin;
			bin = new byte[(bitsOfLength+7)/8];
			int min = Math.min(tmp.length, bin.length);
			int i;
			for(i=0; i<min; i++) bin[i] = tmp[i];
			for(i=i; i<bin.length; i++) bin[i] = 0;
		}

		// 现在位域域的长度实际被改变了
		this.miLength = bitsOfLength;
	}

	/**
	 * 通过false 值 或true 值设置一个比特
	 *
	 * @param bitNr
	 * @param value
	 */
	public void setTo(int bitNr, boolean value)
	{
		if (value) { set(bitNr); }
		else { clear(bitNr); }
	}
	
	/** 在一个已存在的位域域当中放置其他位域 */
	public void setTo(int bitNr, BitField field)
	{
		int end = field.length();
		// 如果新的域从字节边界开始,按字节复制
		if (bitNr%8 == 0)
		{
			// On a byte boundary, whole bytes are copied first and the leftover bits follow one at
			// a time; a 12-bit field placed at bit 8 copies field.bin[0] into bin[1], then field
			// bits 8 to 11 into bits 16 to 19.
			int pos = bitNr/8;
			int j;
			for(j=0; j<end/8; j++)
			{
				bin[pos+j] = field.bin[j];
			}
			for(int i=j*8; i<end; i++)
			{
				setTo(bitNr+i, field.get(i));
			}
		}
		else
		{
			// 新的域不从字节边界开始,逐位复制
			for(int i=0; i<end; i++)
			{
				setTo(bitNr+i, field.get(i));
			}
		}
	}

	/** 在位域当中切换一个比特 */
	public void toggle(int bitNr)
	{
		bin[bitNr/8] ^= 1<<(7-bitNr%8);
	}


	/** 清除位域域的所有比特 */
	public void clear()
	{
		for(int i=0, length=bin.length; i<length; i++)
			bin[i] = 0;
	}

	/** 清除比特在位域当中的 */
	public void clear(int bitNr)
	{
		bin[bitNr/8] &= ~(1<<(7-bitNr%8));
	}

	/**
	 * 把另一个位域追加到本位域末尾
	 *
	 * @param rhs 要附加上的右边操作数
	 */
	public void append(BitField rhs)
	{
		int oldLength = length();
		// The resize comes before setTo so that the copied bits land inside the enlarged array.
		resize(oldLength + rhs.length());
		setTo(oldLength, rhs);
	}

	/**
	 * Returns length of bit-field
	 */
	public int length()
	{
		return miLength;
	}
}
