package com.calvalia.library.strings;

import com.calvalia.library.lang.Meta;
import com.calvalia.library.util.StringDictionary;

import java.awt.Graphics;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Static string helpers. A piece is the text between two delimiters, and pieces are numbered from
 * 1.
 */
public class StringScan
{
	private static String gsK_Base64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
/**
 * Replaces the 'pos'th piece of 'str' (cut by 'delim') by 'piece'.
 * Missing delimiters are appended when 'str' has fewer pieces.
 */
public static String setPiece(String str,String delim,int pos,String piece)
{int i,j,k;
	// Counts pieces from 1, as piece() does.
	i = 1;
	j = 0;
	k = str.indexOf(delim);
	while ((k >= j)&(i < pos))
	{	i++;
		j = k+delim.length();
		k = str.indexOf(delim,j);
	}
	// With fewer pieces than pos, empty pieces are filled in: setPiece("a,b", ",", 4, "x") gives
	// "a,b,,x".
	if (k < j)
	{	if (i == pos)
		{	return str.substring(0,j)+piece;
		} else
		{	return str+repeat(delim,pos-i)+piece;
		}
	} else
	{	return str.substring(0,j)+piece+str.substring(k);
	}
}

/**
 * Returns the part of 'str' before the first occurrence of 'delim'.
 */
public static String firstPiece(String str,String delim)
{int st;
	if (str == null)
	{	return null;
	}
	if ((st = str.indexOf(delim)) < 0)
	{	return str;
	} else
	{	return str.substring(0,st);
	}
}
/*
 * Encodes the given string to UTF8-byte format.
 * @param s The string to be encoded.
 * @return The UTF8 encoded bytes.
 */
public static byte[] toUTF8Bytes(String s)
{	try
	{	return s.getBytes("UTF8");
	} catch (UnsupportedEncodingException ex)
	{	ex.printStackTrace();
	}
	return null;
}

/*
 * Replaces all occurrences of 'SubStr' by 'NewString' in 'StrIn', ignoring case.
 */
public static String replaceIgnoreCase(String StrIn,String SubStr,String NewString)
{int i;
 String Result;
 int Pos;
	Result = "";
	i = 0;
	Pos = indexOfIgnoreCase(StrIn,SubStr,0);
	while (Pos >= 0)
	{	Result = Result+StrIn.substring(i,Pos)+NewString;
		// The search resumes after the replaced match, so inserted text is never scanned again.
		i = Pos+SubStr.length();
		Pos = indexOfIgnoreCase(StrIn,SubStr,i);
	}
	return Result+StrIn.substring(i);
}
/**
 * Replaces all occurrences of 'SubStr' by 'NewString' in 'StrIn' starting at position 'from'.
 * The case of 'SubStr' is ignored.
 * @param	from no preceding string occurrence will be replaced
 */
public static String replaceIgnoreCase(int from,String StrIn,String SubStr,String NewString)
{
	if (from >= StrIn.length())
	{	return new String(StrIn);
	} else
	{	return StrIn.substring(0,from)+replaceIgnoreCase(StrIn.substring(from),SubStr,NewString);
	}
}

private static int indexOfIgnoreCase(String s,String sub,int from)
{int i;
	for (i = Math.max(from,0);i+sub.length() <= s.length();++i)
	{	if (s.regionMatches(true,i,sub,0,sub.length()))
		{	return i;
		}
	}
	return -1;
}

private static int lastIndexOfIgnoreCase(String s,String sub)
{int i;
	for (i = s.length()-sub.length();i >= 0;--i)
	{	if (s.regionMatches(true,i,sub,0,sub.length()))
		{	return i;
		}
	}
	return -1;
}

public static String betweenIgnoreCase(String s,String s1,String s2)
{int beg,end;
	if (s == null)
	{	return null;
	}
	beg = indexOfIgnoreCase(s,s1,0)+s1.length();
	// A missing s1 makes indexOf -1, which puts beg below s1.length() and resets it to 0. s2 is
	// searched only after s1.
	if (beg < s1.length())
	{	beg = 0;
	}
	end = indexOfIgnoreCase(s,s2,beg);
	if (end < 0)
	{	end = s.length();
	}
	return s.substring(beg,end);
}

public static String between(String s,String s1,String s2)
{int beg,end;
	if (s == null)
	{	return null;
	}
	// As in betweenIgnoreCase: a missing s1 starts at 0, a missing s2 runs to the end.
	beg = s.indexOf(s1)+s1.length();
	if (beg < s1.length())
	{	beg = 0;
	}
	end = s.indexOf(s2,beg);
	if (end < 0)
	{	end = s.length();
	}
	return s.substring(beg,end);
}


public static String truncate(double value,int d)
{String v;
 int i;
	v = (new Double(value)).toString();
	// Double.toString uses E notation below 0.001 and from 10^7 on.
	if (v.indexOf('E') >= 0)		// Exponentialdarstellung wird unverändert zurückgegeben
	{	return v;
	}
	i = v.indexOf('.');
	if (i < 0)
	{	return v;
	}
	// Cuts without rounding and keeps the point: truncate(3.14159, 2) is "3.14", and d = 0 gives
	// "3.".
	return v.substring(0,Math.min(i+d+1,v.length()));
}

public static int findString(String[] strings, String s)
{int i;
	if (strings == null)
	{	return -1;
	}
	// Scans from the end, so among duplicates the highest index wins.
	for (i = strings.length-1;i >= 0;--i)
	{	if (strings[i].equals(s))
		{	return i;
		}
	}
	return -1;
}

public static String[] StringToArrayOfString(String text, String delim, int maxWidth, Graphics g)
{	int h = StringScan.length(text, delim);

	String ra[] = new String[text.length()+h];
	int i = 0;
	int z = 0;
	String s, s2;
	int l, n;

	// Text width is estimated as length times the width of 'o', giving maxChar chars per maxWidth
	// pixels. The buffer holds one line per char and paragraph.
	int minWidth = g.getFontMetrics().charWidth('o');
	int maxChar = maxWidth / minWidth;

	for (z=1; z<=h; z++) { // Anzahl Absaetze im Text
		s = Meta.forNull(StringScan.piece(text,"\n",z),"").toString(); // neuer Absatz
		l = s.length() * minWidth;
		s2 = "";
		if (l > maxWidth) { // Satz breiter als maxWidth
			while (l > maxWidth) { // Satz breiter als maxWidth
				s2 = s.substring(0, maxChar);
				// A chunk ending in a space is cut at maxChar; otherwise it is cut at its last
				// space, or at maxChar if it has none, and the rest is trimmed.
				if (s2.charAt(maxChar-1) != ' ') { // am letzten Leerzeichen umbrechen
					n = s2.lastIndexOf(" ");
					if (n < 0) {
						n = maxChar;
					}
					s2 = s2.substring(0, n);
					ra[i++] = new String(s2);
					s2 = "";
					s = new String(s.substring(n, s.length())).trim();
				} else {
					ra[i++] = new String(s2);
					s2 = "";
					s = new String(s.substring(maxChar, s.length())).trim();
				}
				l = s.length() * minWidth;
			}
			ra[i++] = s;
			s2 = "";
		} else {
			ra[i++] = s;
		}
	}
	String rr[] = new String[i];
	System.arraycopy(ra, 0, rr, 0, i);
	return rr;
}
/**
 * Returns a StringArray that contains all Pieces found when cutting s by delim.
 */
public static String[] allPieces(String s,String delim)
{int i;
	if (s == null)
	{	return null;
	}
	String[] Result = new String[StringScan.length(s,delim)];
	for (i=0;i<Result.length;++i)
	{	Result[i] = StringScan.piece(s,delim,i+1);
	}
	return Result;
}
/**
 * Returns the given String 'x' with last 'n' characters truncated.
 */
public static String allButLast(String x, int n)
{
	return x.substring(0,x.length()-n);
}
/**
 * Returns the given String 'x' with last character truncated.
 */
public static String allButLast(String x)
{
	return x.substring(0,x.length()-1);
}
/*
 * Replaces all occurrences of 'SubStr' by 'NewString' in 'StrIn'.
 */
public static String replace(String StrIn,String SubStr,String NewString)
{int i;
 String Result;
 int Pos;
	Result = "";
	i = 0;
	Pos = StrIn.indexOf(SubStr);
	while (Pos >= 0)
	{	Result = Result+StrIn.substring(i,Pos)+NewString;
		// The search resumes after the replaced match, so inserted text is never scanned:
		// replace("aaa", "aa", "a") is "aa".
		i = Pos+SubStr.length();
		Pos = StrIn.indexOf(SubStr,i);
	}
	return Result+StrIn.substring(i);
}

/**
 * Replaces all occurrences of 'SubStr' by 'NewString' in 'StrIn' starting at position 'from'.
 * @param	from no preceding string occurrence will be replaced
 */
public static String replace(int from,String StrIn,String SubStr,String NewString)
{
	// A from at or past the end returns an unchanged copy.
	if (from >= StrIn.length())
	{	return new String(StrIn);
	} else
	{	return StrIn.substring(0,from)+replace(StrIn.substring(from),SubStr,NewString);
	}
}

public static int findStringIgnoreCase(String[] strings, String search)
{int i;
	if (strings == null)
	{	return -1;
	}
	// Scans from the end, so among duplicates the highest index wins.
	for (i = strings.length-1;i >= 0;--i)
	{	if (strings[i].equalsIgnoreCase(search))
		{	return i;
		}
	}
	return -1;
}
/**
 * Returns the given String 'x' with first 'n' characters truncated.
 */
public static String allButFirst(String x, int n)
{
	return x.substring(n);
}

/**
 * Returns the given String 'x' with first character truncated.
 */
public static String allButFirst(String x)
{
	return x.substring(1);
}

/**
 * Parses a list of 'name EqOp value' entries separated by 'ArgDelim' into a table.
 * Values may be quoted with (") or (').
 */
public static Hashtable scanArgList(String s,String ArgDelim, String EqOp,boolean toUpperCase)
{Hashtable h;
 int arg;
 int p,p1,p2;
	// The trailing "#" keeps charAt(p2) in range when EqOp ends the text, and an unquoted last
	// value stops just before it. Example: "a=1, b='x y'" with "," and "=" gives A to "1" and B to
	// "x y".
	s = s.trim()+"#";		// "#": Ende der Liste
	h = new Hashtable(StringScan.length(s, ArgDelim));

	p = 0;
	while ((p1 = s.indexOf(EqOp, p)) >= 0)
	{	p2 = p1+EqOp.length();
		if (p2 < s.length())
		{	while (s.charAt(p2) == ' ')
			{	++p2;
		    }
		}
		if (s.charAt(p2) == '"')
		{	++p2;
			arg = s.indexOf("\"",p2);
		} else if (s.charAt(p2) == '\'')
		{	++p2;
			arg = s.indexOf("'",p2);
		} else
		{	arg = s.indexOf(ArgDelim,p2);
			if (arg < 0)
			{	arg = s.length()-1;
		    }
		}
		// A repeated name keeps its last value.
		if (toUpperCase)
		{	h.put(s.substring(p,p1).toUpperCase(),s.substring(p2,arg));
		} else
		{	h.put(s.substring(p,p1),s.substring(p2,arg));
	    }
		// After a quoted value, arg is the closing quote, so p skips one delimiter length and then
		// one more char. The delimiter must follow the quote directly. Spaces before a name are
		// skipped, but spaces before EqOp stay in the key.
		p = arg+ArgDelim.length();
		if ((arg < s.length()) && (new String("\"'").indexOf(s.charAt(arg)) >= 0))
		{	++p;				// Abschließende Klammerung ("|') bei String-Konstanten
	    }						//	überspringen.
		if (p < s.length())
		{	while (s.charAt(p) == ' ')
			{	++p;
		    }
		}
	}
	return h;
}

public static Hashtable scanArgList(String s,String ArgDelim, String EqOp)
{	return scanArgList(s,ArgDelim,EqOp,true);
}

public static StringDictionary scanArgList2(String s,String ArgDelim, String EqOp,boolean toUpperCase)
{StringDictionary sd;
 int arg;
 int p,p1,p2;
	// Same scan as scanArgList, filling a StringDictionary instead of a Hashtable.
	s = s.trim()+"#";		// "#": Ende der Liste
	sd = new StringDictionary(StringScan.length(s, ArgDelim));

	p = 0;
	while ((p1 = s.indexOf(EqOp, p)) >= 0)
	{	p2 = p1+EqOp.length();
		if (p2 < s.length())
		{	while (s.charAt(p2) == ' ')
			{	++p2;
		    }
		}
		if (s.charAt(p2) == '"')
		{	++p2;
			arg = s.indexOf("\"",p2);
		} else if (s.charAt(p2) == '\'')
		{	++p2;
			arg = s.indexOf("'",p2);
		} else
		{	arg = s.indexOf(ArgDelim,p2);
			if (arg < 0)
			{	arg = s.length()-1;
		    }
		}
		if (toUpperCase)
		{	sd.add(s.substring(p,p1).toUpperCase(),s.substring(p2,arg));
		} else
		{	sd.add(s.substring(p,p1),s.substring(p2,arg));
	    }
		p = arg+ArgDelim.length();
		if ((arg < s.length()) && (new String("\"'").indexOf(s.charAt(arg)) >= 0))
		{	++p;				// Abschließende Klammerung ("|') bei String-Konstanten
	    }						//	überspringen.
		if (p < s.length())
		{	while (s.charAt(p) == ' ')
			{	++p;
		    }
		}
	}
	return sd;
}

public static StringDictionary scanArgList2(String s,String ArgDelim, String EqOp)
{	return scanArgList2(s,ArgDelim,EqOp,true);
}

public static char chr(int code)
{
	// The cast keeps the low 16 bits: chr(65601) is 'A'.
	return (char)code;
}

public static String right(String s, int n)
{
	if (s == null) 
	{	return null;
	}
	// An n longer than s returns s whole.
	if (s.length() < n)
	{	return s;
	} else
	{	return s.substring(s.length()-n);
	}
}

public static String fromAnsi(int ansi)
{
	return ""+chr(ansi);
}

public static String betweenAllIgnoreCase(String s,String s1,String s2)
{int first,last;
    if (s == null)
	{	return null;
    }
	first = indexOfIgnoreCase(s,s1,0)+s1.length();
	if (first < s1.length())
	{	first = 0;
	}
	last = lastIndexOfIgnoreCase(s,s2);
	if (last < 0)
	{	last = s.length();
	}
	return s.substring(first,last);
}

public static byte[] fromBase64(String s)
{	try
	{	return Base64.getMimeDecoder().decode(s);
	} catch (IllegalArgumentException ex)
	{	ex.printStackTrace();
	}
	return null;
}


public static String fromUTF8Bytes(byte[] binaryData)
{
	try
	{	return new String(binaryData, "UTF8");
	} catch (UnsupportedEncodingException e)
	{
	}
	return null;
}

/**
 * Compares two strings with the German collation and returns true
 * if 'a' is smaller than or equal to 'b'.
 */
public static boolean smaller(String a, String b) 
{Collator gbc;
	gbc = Collator.getInstance(Locale.GERMAN);
	// Equal strings also return true.
	if (gbc.compare(a, b) > 0) 
	{	return false;
	} else 
	{	return true;
	}
}
/**
 * Returns the number of pieces, that 's' would be separated into when cut by 'delim'.
 * The number of pieces is always at least 1.
 */
public static int length(String s,String delim)
{int i,p;
	// p starts at -delim.length() so the first search begins at 0. Matches do not overlap: ""
	// gives 1, and "a,,b" with "," gives 3.
	i = 1;
	p = -delim.length();
	while ((p = s.indexOf(delim,p+delim.length())) >= 0)
	{	++i;
	}
	return i;	
}
public static String getNumbers(String s)
{int p;
	if (s == null)
	{	return null;
	}
	s = s.trim();
	// Only ASCII digits count, so a leading sign gives "": "-12" yields "".
	for (p = 0;p < s.length();++p)
	{	if ((s.charAt(p) < '0')||(s.charAt(p) > '9'))
		{	return s.substring(0,p);
		}
	}
	return s;
}

public static String toUTF8(String s)
{
	try
	{	return new String(s.getBytes("UTF8"));
	} catch (UnsupportedEncodingException ex)
	{	ex.printStackTrace();
	}
	return null;
}

/**
 * Searches 'subString' in 's' and returns it's startposition.
 */
public static int instr(String s,String subString)
{
	return s.indexOf(subString);
}
/**
 * Returns the position like instr(String,String) but starts to search at 'start'
 */
public static int instr(int start,String s,String subString)
{
	return s.indexOf(subString,start);
}
/**
 * Returns the position of the 'x'th occurrence of 'substring' in 's', or -1 if there is none.
 */
public static int instr(String s,String substring,int x)
{int i;
 int x2;
	i = -1;
	x2 = 0;
	// An x of 0 or less returns -1. Matches do not overlap: instr("aaaa", "aa", 2) is 2. A failed
	// search leaves i at -1 and ends the loop.
	while (x2 < x)
	{	if ((i = s.indexOf(substring,(i < 0) ? 0 : i+substring.length())) >= 0)	// letzte Position i wird gebraucht
		{	x2 += 1;
		}
		else
		{	x2 = x;
		}
	}
	return i;
}
/**
 * Returns the 'piece'th piece in 's' returned when cutting 's' by 'delim'.
 * @see #length
 * @see #piece
 * @see #setPiece
 */
public static String piece(String s,String delim,int piece)
{int st,ps,pe;
	if (s == null)
	{	return null;
	}
	ps = 1;
	st = 0;
	pe = s.indexOf(delim);
	while ((pe >= st)&(ps < piece))
	{	ps = ps+1;
		st = pe+delim.length();
		pe = s.indexOf(delim,st);
	}
	// A number past the last delimiter yields the last piece, not an empty one: piece("a,b", ",",
	// 5) is "b". Numbers of 1 and below yield the first piece.
	if (pe < st)
	{	return s.substring(st);
	} else
	{	return s.substring(st,pe);
	}
}
/**
 * Removes one pair of either (') or (") chars.
 */
public static String removeParentheses(String s)
{
	if (s == null)
	{	return null;
	}
	if ((s.startsWith("'") && s.endsWith("'")) || (s.startsWith("\"") && s.endsWith("\"")))
	{	return s.substring(1,s.length()-1);
	} else
	{	return s;
	}
}
public static String toCrLf(String s)
{
	if (s == null)
	{	s = "";
	}
	// Order matters: folding CRLF into CR first keeps the last step from doubling existing pairs.
	// "a\r\nb\nc" becomes "a\r\nb\r\nc".
	s = StringScan.replace(s,"\r\n","\r");// alle Zeilenumbrüche zunächst zu einzelnen CRs,
	s = StringScan.replace(s,"\n","\r");// auch einzelne LFs zu CRs machen, dann zu CRLFs erweitern
	s = StringScan.replace(s,"\r","\r\n");
	return s;
}

/**
 * Breaks 's' at spaces into lines of at most 'br' characters.
 */
public static com.calvalia.library.util.StringDictionary wortumbruch(String s, int br)
{int p0,p;
 StringDictionary res;
 String s2;
	if (s == null)
	{	return new StringDictionary(0);
	}
	p0 = 0;
	p = 0;
	res = new StringDictionary();
	// Each line breaks at the last space in the next br chars. A space at window position 0 does
	// not count, so the window is cut hard. "aaa bbb ccc" with br 5 gives "aaa", "bbb", "ccc".
	while (p+br < s.length())
	{	s2 = s.substring(p,p+br);
		if ((p0 = s2.lastIndexOf(" ")) > 0)
		{	res.add(s2.substring(0,p0).trim());
			p = p+p0;
		} else
		{	res.add(s2.trim());
			p = p+br;
		}
	}
	res.add(s.substring(p,s.length()).trim());
	return res;
}

/**
 * Searches each char in 'source' in 'oldList' and replaces it by the corresponding char from 'newList'
 * when not found, the original char in 'source' will be taken.
 */
public static String translate(String source, String oldList, String newList)
{int i;
 int p;
 StringBuffer sb;
	if (source == null)
	{	return null;
	}
	sb = new StringBuffer(source.length());
	i = newList.length();
	for (p = 0;p < source.length();++p)
	{	if ((i = oldList.indexOf(source.charAt(p))) >= 0)
		{	if (i < newList.length())
			{	sb.append(newList.charAt(i));
			}
		}
		else
		{	sb.append(source.charAt(p));
	    }
	}
	return sb.toString();
}
/**
 * Removes white space from the left side of 's'.
 */
public static String lTrim(String s)
{int i;
	if (s == null)
	{	return null;
	}
	// Character.isSpace accepts only space, tab, line feed, form feed and carriage return.
	for (i = 0;(i < s.length())&&(Character.isSpace(s.charAt(i)));++i);
	if (i == 0)
	{	return s;
	} else
	{	return s.substring(i);
	}
}

public static boolean isNumber(String value)
{int i;
	i = 0;
	// An empty string or a lone sign passes. Character.isDigit also accepts non-ASCII digits.
	if (value.startsWith("-") || value.startsWith("+"))
	{	i = 1;
	}
	while (i < value.length())
	{	if (! Character.isDigit(value.charAt(i)))
		{	return false;
		}
		++i;
	}
	return true;
}
public static String enclose(String source,String clip)
{
	if (clip == null)
	{	return source;
	} else if (clip.equals(""))
	{	return source;
	} else if (clip.length() == 1)
	{	switch (clip.charAt(0))
		{case '{':	return "{"+source+"}";
		 case '(':	return "("+source+")";
		 case '<':	return "<"+source+">";
		 case '[':	return "["+source+"]";
		 default:	return clip+source+clip;
		}
	} else
	{	return clip+source+clip;
	}
}
public static String repeat(String s,int n)
{StringBuffer sb;
int i;
	sb = new StringBuffer(s.length()*n);
	for (i = 0;i < n;++i)
	{	sb.append(s);
	}
	return sb.toString();
}
/**
 * Removes white space from the right side of 's'.
 */
public static String rTrim(String s)
{int i;
	if (s == null)
	{	return null;
	}
	i = s.length();
	while ((i > 0)&&(Character.isSpace(s.charAt(i-1))))
	{	--i;
	}
	if (i == s.length())
	{	return s;
	} else
	{	return s.substring(0,i);
	}
}
/**
 * Returns the substring between the first occurrence of 's1' and the last occurrence of 's2'.
 * If 's1' is not found, the result starts at the beginning; if 's2' is not found, it runs to the end.
 */
public static String betweenAll(String s,String s1,String s2)
{int first,last;
	if (s == null)
	{	return null;
	}
	first = s.indexOf(s1)+s1.length();
	if (first < s1.length())
	{	first = 0;
	}
	// Takes the last occurrence of s2 anywhere in s.
	last = s.lastIndexOf(s2);
	if (last < 0)
	{	last = s.length();
	}
	return s.substring(first,last);
}

public static String fromUTF8(String s)
{
	try
	{	return new String(s.getBytes(),"UTF8");
	} catch (UnsupportedEncodingException e)
	{
	}
	return null;
}

public static String copies(String s, int n)
{
	return repeat(s,n);
}
public static String translateArray(String source, String oldList, String[] strings)
{int i;
 int p;
 StringBuffer sb;
	if (source == null)
	{	return null;
	}
	// With no array, every char listed in oldList is dropped.
	if (strings == null)
	{	strings = new String[0];
	}
	sb = new StringBuffer();
	for (p = 0;p < source.length();++p)
	{	if ((i = oldList.indexOf(source.charAt(p))) >= 0)
		{	if (i < strings.length)	// Arrays starten bei Base-0
			{	sb.append(strings[i]);
			}
		} else
		{	sb.append(source.charAt(p));
	    }
	}
	return sb.toString();
}
public static String toBase64(byte[] binaryData)
{	return Base64.getMimeEncoder(76,"\n".getBytes()).encodeToString(binaryData);
}

public static String listStrings(String[] strings, String delim, String clip)
{int i;
 String s;
	if (strings == null)
	{	return "";
	}
	// An empty array gives "" without clip.
	if (strings.length > 0)
	{	s = strings[0];
		for (i = 1;i < strings.length;++i)
		{	s = s+delim+strings[i];
	  	}
		return enclose(s,clip);
	} else
	{	return "";
	}
}
/**
 * Returns the last substring, if 'delim' occurs in 's' several times.
 */
public static String lastPiece(String s,String delim)
{int p;
	if (s == null)
	{	return null;
	}
	p = s.lastIndexOf(delim);
	// Without delim the whole of s is returned.
	if (p < 0)
	{	return s;
	} else
	{	return s.substring(p+delim.length());
	}
}
}
