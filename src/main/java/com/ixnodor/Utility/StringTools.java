package com.ixnodor.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;

public class StringTools
{
	/**
	 * Returns null for null items; a null delimiter means no separator. Example: ["a","b"], ","
	 * gives "a,b".
	 */
	public static String join( Object[] items, String delimiter )
	{
		String result = null;

		String delim;
		if ( delimiter == null )
			delim = "";
		else
			delim = delimiter;
		
		if ( items != null )
		{
			StringBuffer sb = new StringBuffer();
			
			for( int i = 0; i < items.length; i++ )
			{
				// Delimiter is added only once the buffer has content, so leading items with empty
				// toString() get no separator before the next one.
				if ( sb.length() > 0 )
					sb.append( delim );
				// A null element throws NullPointerException.
				sb.append( items[i].toString() );
			}
			
			result = sb.toString();
		}
		
		return result;
	}

	public static String encodeUTF8(String str)
	  {
	    try {
	      return URLEncoder.encode(str, "UTF-8");
	    } catch (Exception e) {
	      throw new RuntimeException(e);
	    }
	  }
	
	  public static String decodeUTF8(String str)
	  {
	    try {
	      return URLDecoder.decode(str, "UTF-8");
	    } catch (Exception e) {
	      throw new RuntimeException(e);
	    }
	  }
	
	public static String join( Collection items, String delimiter )
	{
		String result = null;

		if ( items != null )
		{
			result = join( items.toArray(), delimiter );
		}
		
		return result;
	}
	
	public static String escape(String unescaped) {
		
		StringBuffer escapedString = new StringBuffer();
		
		if ( unescaped != null )
		{
			int length = unescaped.length();
			for (int i = 0; i < length; i++) {
				char ch = unescaped.charAt(i);
				// Position in this list picks the letter at the same position in the second list,
				// so the two strings must stay aligned.
				int pos = "\b\f\n\r\t'\"\\".indexOf(ch);
				if (pos >= 0) {
					escapedString.append("\\");
					escapedString.append("bfnrt'\"\\".charAt(pos));
				} else {
					escapedString.append(ch);
				}
			}
		}

		return escapedString.toString();
	}

	/**
	 * Escape for javascript
	 * @param unescaped
	 * @return
	 */
	public static String scriptEscape( String unescaped )
	{
		// URLEncoder writes spaces as +; %20 is used instead. A null argument fails inside
		// encodeUTF8.
		return encodeUTF8( unescaped ).replaceAll("\\+", "%20" );
	}
	
	/**
	 * Converts a number into hex.
	 * 
	 * @param num
	 *            number
	 * @param digits
	 *            number of digits
	 */
	public static String toHex(int num, int digits) {
		StringBuffer result = new StringBuffer();
		String hex = Integer.toHexString(num);
		// No truncation: when hex is longer than digits, it is returned whole. toHex(10, 4) gives
		// "000a".
		int zeros = digits - hex.length();
		for (int i = 0; i < zeros; i++)
			result.append("0");
		result.append(hex);
		return result.toString();
	}

	public static String JavaScriptEscape(String str) {
		String result = null;

		if (str != null) {
			StringBuffer buffer = new StringBuffer();
			char ch;
			int num;
			int length = str.length();
			for (int i = 0; i < length; i++) {
				ch = str.charAt(i);
				num = (int) ch;
				// Printable ASCII other than quotes passes through; space, control characters and
				// 128 to 255 become %XX, and 256 and above become %uXXXX.
				if (num > 32 && num < 128 && ch != '\'' && ch != '"') {
					buffer.append(ch);
				} else if (num >= 256) {
					buffer.append("%u");
					buffer.append(toHex(num, 4));
				} else {
					buffer.append("%");
					buffer.append(toHex(num, 2));
				}
			}
			result = buffer.toString();
		}

		return result;
	}
	
  /**
   * Converts plain text to HTML format
   * 
   * @param value
   *          The text to use
   * @return The parsed HTML version of the text
   */
  public static String toHTML(String value)
  {
    StringBuffer buffer = new StringBuffer();

    if (value != null)
    {
      for (int ndx = 0; ndx < value.length(); ndx++)
      {
        switch (value.charAt(ndx))
        {
          case '<':
            buffer.append("&lt;");
            break;
          case '>':
            buffer.append("&gt;");
            break;
          case '&':
            buffer.append("&amp;");
            break;
          case '"':
            buffer.append("&quot;");
            break;
          case '\n':
            buffer.append("<br>");
            break;
          default:
            buffer.append(value.charAt(ndx));
        }
      }
    }

    return buffer.toString();
  }
	
	/**
	 * Truncates to fix length and return new object
	 * @param value
	 * @param limit
	 * @return
	 */
	public static String truncate(String value, int limit) {
		// Throws on null value; a negative limit throws from substring.
		return (value.length() <= limit) ? value : value.substring(0, limit);
	}
	
	/**
	 * Pad to a fixed width using what
	 * @param str
	 * @param width
	 * @param what
	 * @return
	 */
	public static String pad(String str, int width, String what) {
		StringBuffer buf = new StringBuffer(str);
		// Appends what once per missing character, so a multi-character what overshoots width; a
		// longer str is left as is.
		int space = (width - buf.length());
		for (int i=0;i<space;i++) {
			buf.append(what);
		}
		return buf.toString();
	}
	
	public static String formatedName(
			String firstName,
			String middleInit,
			String lastName,
			String suffix) {
		// Null first or last names appear as the text "null".
		String result = firstName;
		if ((middleInit != null) && (middleInit.length() > 0)) {
			result += " " + middleInit + ".";
		}
		result += " " + lastName;
		if ((suffix != null) && (suffix.length() > 0)) {
			result += ", " + suffix;
		}
		return result;
	}
	
	/**
	 * Checks if String is null and returns a blank if
	 * this is true.
	 * @param s
	 * @return
	 */
	public static String deNull(String s) {
	  return (s == null) ? "" : s;
	}
 
  /**
   * Checks if String is null and returns a blank if
   * this is true.
   * @param s
   * @return
   */
  public static String deNull(StringBuffer s) {
    return (s == null) ? "" : s.toString();
  }
  
  /**
   * The opposite of deNull.  If the string is null or a blank will
   * return null.
   * @param s
   * @return
   */
  public static String reNull(String s) {
    // Whitespace-only strings count as blank and give null.
    return(((s == null) || (s.trim().equals("")))) ? null : s;
  }
  
  /**
   * The opposite of deNull.  If the string is null or a blank will
   * return null.
   * @param s
   * @return
   */
  public static String reNull(StringBuffer s) {
    return(((s == null) || (s.toString().trim().equals("")))) ? null : s.toString();
  }
  
  /**
   * Takes web "wildcards" and turns them into SQL 
   * wildcards
   */
  public static String sqlWildcard(String s) {
  	String result = s;
  	// Throws on null input. Literal % and _ already in s are left unescaped and act as SQL
  	// wildcards.
  	result = result.replace('*', '%');
  	result = result.replace('?','_');
  	return result;
  }

	/**
	 * Collapse multiple whitespace to single spaces.
	 * @param s
	 * @return 
	 */
	public static String oneSpace(String s) {
	  String result = null;
	  
	  if ( s != null )
	  {
		  int len  = s.length();
		  int c0 = 0;
		  int c1;
		
		  StringBuffer sb = new StringBuffer();
		
		  // Trims trailing then leading whitespace first, so the loop never appends a space at
		  // either end.
		  while ( len > 0 && Character.isWhitespace( s.charAt( len-1 ) ) )
			  len--;
			  
		  while ( c0 < len && Character.isWhitespace( s.charAt(c0) ) )
			  c0++;
			  
		  c1 = c0;
		  while ( c1 < len )
		  {
			  // Scans one word; c0 to c1 is the word just found.
			  while ( c1 < len && ! Character.isWhitespace( s.charAt(c1) ) )
				  c1++;
				  
			  sb.append( s.substring( c0, c1 ) );
			  
			  if ( c1 < len )
			  {
				  sb.append( ' ' );
				  
				  c0=c1;
				  // Skips the whole whitespace run so it becomes the single space appended above.
				  while ( c0 < len && Character.isWhitespace( s.charAt(c0) ) )
					c0++;
			  		
			  	  c1=c0;
			  }
		  }
		  
		  result = sb.toString();
	  }

	  return result;
	}
	
  /**
   * Take out ALL white space
   * <p>
   * @param s The original string.
   * @return       The filtered string.
   */
  public static String removeWhiteSpace( String s )
  {
	  // Null or whitespace-only input yields "" rather than null.
	  String s1 = reNull( s );
	  
	  if ( s1 != null )
	  {
		StringBuilder tmp = new StringBuilder();
		
		for ( char c : s1.toCharArray() )
		{
		  if ( !Character.isWhitespace( c ) )
		    tmp.append( c );
		}
		return tmp.toString();
	  }
	  else
		  return "";
  }
  
  /**
   * Repeat a string cnt times.
   * 
   * @param s The string to repeat.
   * @param cnt The # of times to repeat.
   * @return The final string.
   */
  public static String repeatString(String s,int cnt) {
    StringBuffer result = new StringBuffer("");
    for (int i=0;i<cnt;i++) {
      result.append(s);
    }
    return result.toString();
  }
  
  public static String quote(String s) {
  	StringBuffer sb = new StringBuffer("'");
  	sb.append(s);
  	sb.append("'");
  	return sb.toString();
  }
  
  
  
  public static String arrayToHtml(String[] value) {
  	StringBuffer out = new StringBuffer("");
  	String brTag = "";
  	
  	if ((value == null) || (value.length==0)) {
  		// Entity written without the trailing semicolon.
  		out.append("&nbsp");
  	} else {
	  	for (int i=0;i<value.length;i++) {
	  		out.append(brTag);
	  		// Null elements throw NullPointerException.
	  		out.append(StringTools.toHTML((value[i].toString())));
	  		brTag = "<br>";
	  	}
  	}
  	return out.toString();
  }
  
	/**
	 * Get a properties list as a text string name=value delimited by newlines
	 */
	public static String propertiesToText(Properties props) {
		String name;
		String value;
		StringWriter strWriter = new StringWriter();
		PrintWriter pw = new PrintWriter(strWriter);

		if ((props != null) && (!props.isEmpty())) {
			// propertyNames also includes keys from the defaults; the cast assumes String keys.
			Enumeration<?> names = props.propertyNames();
			while (names.hasMoreElements()) {
				name = (String) names.nextElement();
				value = props.getProperty(name, "");
				pw.print(name);
				pw.print("=");
				pw.println(value);
			}
		} else {
			strWriter.write("");
		}
		strWriter.flush();

		return strWriter.toString();
	}
	
}
