package com.calvalia.library.swing;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

// 特殊抽换字符的密码框

public class cnmJPasswordField extends JPasswordField implements Serializable
{
	/**
	 * Holds one element per inserted character; getPasswordText keeps only the first byte of
	 * each element.
	 */
	Vector<String> mPassTextVector = new Vector<String>();

	public void requestFocus()
	{
		super.requestFocus();
	}

	public cnmJPasswordField()
	{
		super();
		// 输入字符抽换
		setDocument(new cnmJPassTextDocument(this));
	}

	void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException
	{
		s.defaultReadObject();
	}

	void writeObject(ObjectOutputStream s) throws IOException
	{
		s.defaultWriteObject();
	}

	public boolean isEmpty()
	{
		return mPassTextVector.isEmpty();
	}

	// 获取密码框输入的实际字符
	public byte[] getPasswordText() throws BadLocationException
	{
		int i = 0;
		int len = 0;
		byte[] passText = null;

		// With nothing typed, passText stays null and null is returned.
		len = mPassTextVector.size();
		if (len != 0)
			passText = new byte[len];

		// 保留实际输入的字符
		for (i = 0; i < len; i++)
		{
			String str;
			str = mPassTextVector.elementAt(i);
			try
			{
				// 输入法是英文
				if (str.charAt(0) > 0xFF)
					throw new IOException();
				passText[i] = str.getBytes("ISO-8859-1")[0];
			}
			catch (Exception e)
			{
				// 输入法是中文
				passText[i] = str.getBytes()[0];
			}
		}

		// 清除原始字符串
		Document doc = getDocument();
		// Removing the whole length goes through cnmJPassTextDocument.remove, which then also
		// empties mPassTextVector.
		doc.remove(0, doc.getLength());
		super.getCaret().setDot(0);

		return passText;
	}

	/**
	 * Document that stores one echo character per inserted character, while the real text goes into
	 * mPassTextVector at the same index, so document offsets and vector indices stay equal.
	 */
	static class cnmJPassTextDocument extends PlainDocument
	{
		final cnmJPasswordField passwordField;

		// 输入时记录实际字符,文档中只显示回显字符
		public void insertString(int i, String s, AttributeSet attrset) throws BadLocationException
		{
			// Null or empty text is passed on unchanged and adds no vector element.
			if (s == null || s.equals(""))
			{
			}
			else
			{
				// 在制定位置插入新的元素
				String echo = "";
				for (int k = 0; k < s.length(); k++)
				{
					passwordField.mPassTextVector.insertElementAt(s.substring(k, k + 1), i + k);
					echo += passwordField.getEchoChar();
				}
				// 密码框内容变为换算字符串
				s = echo;
			}
			super.insertString(i, s, attrset);
		}

		cnmJPassTextDocument(cnmJPasswordField jpasswordfield)
		{
			super();
			passwordField = jpasswordfield;
		}

		// 删除时同步删除记录的实际字符
		public void remove(int i, int j) throws BadLocationException
		{
			// 不是全选删除
			if (passwordField.mPassTextVector.size() != j)
			{
				// 每次删除后后面的元素前移,所以总是删除位置 i
				for (int k = 0; k < j; k++)
					passwordField.mPassTextVector.removeElementAt(i);
			}
			else
			{
				// 全选删除
				passwordField.mPassTextVector.removeAllElements();
			}
			// The vector is updated before the document, so both shrink by the same count.
			super.remove(i, j);
		}
	}
}
