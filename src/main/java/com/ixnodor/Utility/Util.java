package com.ixnodor.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welrifen.bean.BeanInfo;
import com.welrifen.bean.Introspector;
import com.welrifen.bean.PropertyDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	public static final int ADD = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;

	public static final String strADD = "add";
	public static final String strUPDATE = "edit";
	public static final String strDELETE = "delete";
	public static final String HTML_SELECTED = "selected";
	public static final String HTML_CHECKED = "checked";
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	public static final String getTextModeOfOperation(int mode) {
		String result = "";

		switch (mode) {
		case ADD:
			result = strADD;
			break;
		case UPDATE:
			result = strUPDATE;
			break;
		case DELETE:
			result = strDELETE;
			break;
		}

		return result;
	}

	public static final Date getDate(String dt) throws Exception {
		// expand a two-digit year to four digits (yy => 20yy)
		int lp = dt.lastIndexOf("/");
		String yy = dt.substring(lp + 1);
		Date result;

		// Only a trailing segment of exactly two characters is widened, so "3/4/15" becomes
		// "3/4/2015" while "3/4/1999" and a string with no slash stay as they are.
		if (yy.length() == 2) {
			yy = "20" + yy;
			dt = dt.substring(0, lp + 1) + yy;
		}

		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		// The ParsePosition form of parse returns null instead of throwing when the text does not
		// match, so callers must check the result for null.
		result = df.parse(dt, new ParsePosition(0));

		return result;
	}

	public static final Timestamp getTimeStamp(String dt) throws Exception {
		// expand a two-digit year to four digits (yy => 20yy)
		int lp = dt.lastIndexOf("/");
		String yy = dt.substring(lp + 1);
		Timestamp result;

		if (yy.length() == 2) {
			yy = "20" + yy;
			dt = dt.substring(0, lp + 1) + yy;
		}

		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		// Unlike getDate, a failed parse here leaves d null and the next line throws a
		// NullPointerException.
		Date d = df.parse(dt, new ParsePosition(0));
		result = new Timestamp(d.getTime());

		return result;
	}

	public static final Calendar getCalendar(Timestamp dt) throws Exception {
		Calendar result = Calendar.getInstance();
		result.setTime(dt);

		return result;
	}

	public static final Calendar getCalendar(Date dt) throws Exception {
		Calendar result = Calendar.getInstance();
		result.setTime(dt);

		return result;
	}

	public static final Date getEndOfDay(Date dt) throws Exception {
		Calendar result = getCalendar(dt);

		// Each field is set to its own actual maximum, giving 23:59:59.999 on the same calendar
		// day in the default time zone.
		result.set(Calendar.HOUR_OF_DAY, result
				.getActualMaximum(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, result.getActualMaximum(Calendar.MINUTE));
		result.set(Calendar.SECOND, result.getActualMaximum(Calendar.SECOND));
		result.set(Calendar.MILLISECOND, result
				.getActualMaximum(Calendar.MILLISECOND));

		return new Date(result.getTimeInMillis());
	}

	public static final boolean getBoolean(String str) {
		return Boolean.valueOf(str).booleanValue();
	}

	/**
	 * Returns the index of the first exact, case-sensitive match, or -1 when nothing matches; a
	 * null choice throws.
	 */
	public static final int choose(String choice, String[] choiceList) {
		int result = -1;

		for (int i = 0; i < choiceList.length; i++)
			if (choice.equals(choiceList[i])) {
				result = i;
				break;
			}

		return result;
	}

	public static final Method getMethod(Class aClass, String methodName,
			Class[] params) {
		Method method = null;

		// Any lookup failure, including a missing method or a security error, is swallowed and
		// yields null.
		try {
			method = aClass.getMethod(methodName, params);
		} catch (Exception ignore) {
		}

		return method;
	}

	/**
	 * The input must be non-empty; an empty string throws from charAt(0).
	 */
	public static String upperInitialCharacter(String str) {
		StringBuffer sb = new StringBuffer(str);
		String uCase = String.valueOf(Character.toUpperCase(str.charAt(0)));
		sb.replace(0, 1, uCase);

		return sb.toString();
	}

	/**
	 * return accessor method for a field, searching superclasses as well,
	 * avoids NoSuchMethodException all the time
	 * 
	 * @param c
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	public static Method getAccessorMethod(Class c, String fieldName)
			throws Exception {
		String s = upperInitialCharacter(fieldName);
		Method result = null;
		String get = "get" + s;
		String boolGet = "is" + s;
		Class[] parameterTypes = new Class[0];
		Class cx = null;

		// Only methods declared on this class are tried, first getX and then isX;
		// getDeclaredMethod does not search superclasses, so the walk up the hierarchy is done by
		// hand.
		try {
			result = c.getDeclaredMethod(get, parameterTypes);
		} catch (NoSuchMethodException ignore) {
			try {
				result = c.getDeclaredMethod(boolGet, parameterTypes);
			} catch (NoSuchMethodException ignore2) {
				cx = c.getSuperclass();
			}
		}

		// cx is set only when neither accessor exists here, so recursion climbs until a match is
		// found or getSuperclass returns null, in which case the result is null.
		if (cx != null) {
			// The already capitalized name is passed on, which is harmless because
			// upperInitialCharacter leaves it unchanged.
			result = getAccessorMethod(cx, s);
		}

		return result;
	}

	/**
	 * replace empty html string with &nbsp; for undisturbing html display
	 * property
	 * 
	 * @param str
	 * @return
	 */
	public static String NBSP(String str) {
		return (str == null || str.equals("")) ? "&nbsp;" : str;
	}

	/**
	 * bolden a string for html display
	 * 
	 * @param str
	 * @return a bolden html string
	 */
	public static String bold(String str) {
		return "<B>" + NBSP(str) + "</B>";
	}

	/**
	 * create a file object based upon the root and the sequence of directories
	 * passed in.
	 * 
	 * @param root
	 *            String
	 * @param directories
	 *            String[]
	 * @return File created file object
	 */
	public static File createFileObject(String root, String[] directories) {
		File result = new File(root);

		if (directories != null) {
			for (int i = 0; i < directories.length; i++) {
				result = new File(result, directories[i]);
			}
		}

		return result;
	}

	/**
	 * strip out anything that is non-numeric from any string
	 * 
	 * @param str
	 *            String
	 * @return String
	 */
	public static String getDigits(String str) {
		StringBuffer result = new StringBuffer();

		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);

				if (Character.isDigit(c)) {
					result.append(c);
				}
			}
		}

		return result.toString();
	}

	public static final Timestamp getTimeStamp(Date javaDate) {
		return new Timestamp(javaDate.getTime());
	}

	public static final Date getDate(Timestamp sqlDate) {
		return new Date(sqlDate.getTime());
	}

	public static final Date getDateOrNull(Timestamp sqlDate) {
		Date result = null;

		if ((sqlDate != null)) {
			result = getDate(sqlDate);
		}

		return result;
	}

	/**
	 * simple utility method used to "add" parameters to a url
	 * 
	 * @param url
	 *            String
	 * @param parmName
	 *            String
	 * @param parmValue
	 *            String
	 * @return String
	 */
	public static final String addParameterToUrl(String url, String parmName,
			String parmValue) {
		String result = url.trim();

		if (parmName == null) {
			return result;
		}

		String s = parmName.trim();

		// This branch leaves the value as it was; an empty url still gets "?" added, giving
		// "?name=value".
		if (result.length() == 0) {
			result = "";
		}

		String appendChar = (result.indexOf('?') == -1) ? "?" : "&";

		// Neither name nor value is URL-encoded, and a null value is appended as the text "null".
		result = result + appendChar + s + "=" + parmValue;

		return result;
	}

	/**
	 * do a raw get on the remote file and write it out to a local file.
	 * 
	 * @param url
	 *            URL
	 * @param file
	 *            File
	 */
	public static boolean copyRemoteFile(URL url, File file) {
		boolean result = false;

		try {
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();

			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.connect();

			try (InputStream is = httpURLConnection.getInputStream();
					OutputStream os = new FileOutputStream(file)) {

				byte[] cbuf = new byte[8 * 1024];
				int bytesRead = 0;

				while (bytesRead != -1) {
					bytesRead = is.read(cbuf, 0, cbuf.length);

					if (bytesRead != -1) {
						os.write(cbuf, 0, bytesRead);
					}
				}
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * replace spaces and #'s in a name with underscores, prefixing an "n" when
	 * the name starts with a digit.
	 * 
	 * @param nameWithSpaces
	 *            String
	 * @return String
	 */
	public static String makeParameterName(String nameWithSpaces) {
		String result = nameWithSpaces;

		// An empty name throws here, since charAt(0) requires at least one character.
		if (Character.isDigit(result.charAt(0))) {
			result = "n" + result;
		}

		result = result.replace(' ', '_').replace('#', '_');

		return result;
	}

	/**
	 * simple function which implements a html selector choice which can occur
	 * on a String basis using the equalsIgnoreCase method of String comparison
	 * 
	 * @param first
	 *            String
	 * @param second
	 *            String
	 * @param retTrue
	 *            String
	 * @param retFalse
	 *            String
	 * @return String
	 */
	public static final String getChoiceNC(String first, String second,
			String retTrue, String retFalse) {
		// A null first argument throws, while a null second argument just compares unequal.
		return first.equalsIgnoreCase(second) ? retTrue : retFalse;
	}

	/**
	 * return "selected" if the arg is true or "" otherwise
	 * 
	 * @param ckFlag
	 *            boolean
	 * @return String
	 */
	public static String getSelected(boolean ckFlag) {
		return (ckFlag) ? HTML_SELECTED : "";
	}

	/**
	 * function which tests equality of two strings (ignoring case, as HTML is
	 * non-case sensitive)
	 * 
	 * @param first
	 *            String
	 * @param second
	 *            String
	 * @return String
	 */
	public static String getSelected(String first, String second) {
		return getChoiceNC(first, second, HTML_SELECTED, "");
	}

	/**
	 * test equality of two integers and return "selected" if equal
	 * 
	 * @param first
	 * @param second
	 * @return
	 */
	public static String getSelected(int first, int second) {
		return ((first == second) ? HTML_SELECTED : "");
	}

	/**
	 * get checked value for html string
	 * 
	 * @param first
	 *            String
	 * @param second
	 *            String
	 * @return String
	 */
	public static String getChecked(String first, String second) {
		return getChoiceNC(first, second, HTML_CHECKED, "");
	}

	/**
	 * get checked value for html string
	 * 
	 * @param ckFlag
	 *            boolean
	 * @return String
	 */
	public static String getChecked(boolean ckFlag) {
		return (ckFlag) ? HTML_CHECKED : "";
	}

	/**
	 * parse a string into a double, keeping only a single sign, a single
	 * decimal point and the digits; every other character is ignored.
	 * 
	 * Returns nonNumericValue when the string is null, empty, has no digits or
	 * contains more than one sign or decimal point.
	 * 
	 * @param value
	 *            String
	 * @param nonNumericValue
	 *            double
	 * @return double
	 */
	public static double parseDouble(String value, double nonNumericValue) {
		double result = nonNumericValue;

		if (value == null) {
			return result;
		}

		value = value.trim();

		if (value.length() == 0) {
			return result;
		}

		int sign = 0;
		char period = 0;
		boolean digitSeen = false;
		StringBuffer number = new StringBuffer();

		// Characters other than signs, the period and ASCII digits are skipped, so "$1,234.50"
		// parses as 1234.5 and "12-3" as -123, because the sign may appear anywhere.
		for (int i = 0; i < value.length(); i++) {
			switch (value.charAt(i)) {
			case '+':
			case '-':
				if (sign != 0) {
					return result;
				}

				// The sign is kept apart from the digits and applied after parsing, so "-.5" gives
				// -0.5.
				sign = (value.charAt(i) == '+') ? 1 : -1;
				break;
			case '.':
				if (period != 0) {
					return result;
				}

				period = '.';
				number.append(value.charAt(i));

				break;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				digitSeen = true;
				number.append(value.charAt(i));
				break;
			}
		}

		// A value such as "." or "-" has no digits and would make Double.parseDouble throw, so the
		// default is returned instead.
		if (!digitSeen) {
			return result;
		}

		result = Double.parseDouble(number.toString());

		if (sign != 0) {
			result = result * sign;
		}

		return result;
	}

	public static String normalizeGuid(String guid) {
		String result = guid;

		if (result == null) {
			return result;
		}

		if (result.equals("")) {
			return result;
		}

		int from = 0;
		int to = result.length() - 1;

		// from < to stops the loop so that at least one character always remains; "{}" becomes "}"
		// instead of an empty string.
		while ((result.charAt(from) == '{') && (from < to)) {
			from++;
		}

		while ((result.charAt(to) == '}') && (from < to)) {
			to--;
		}

		result = result.substring(from, to + 1).toUpperCase();

		return result;
	}

	/*
	 * check that the three dates are in non-decreasing order.
	 */
	public static boolean inOrder(Date d1, Date d2, Date d3) {
		// Equal dates count as in order; any null argument throws.
		return (d2.compareTo(d1) >= 0 && d3.compareTo(d2) >= 0);
	}

	/*
	 * escape a string for use in javascript code. The quote flags select how
	 * single and double quotes are escaped.
	 */
	public static String escape(String unescaped, boolean inSingle,
			boolean inDouble) {
		StringBuffer escapedString = new StringBuffer();

		// The four tables must stay index-aligned with the lookup string "\b\f\n\r\t'\"\\" below;
		// each position holds the replacement for the character at the same position.
		String[] noQuoteChars = { "\b", "\f", "\n", "\r", "\t", "'", "\"", "\\" };
		String[] doubleQuoteChars = { "\\b", "\\f", "\\n", "\\r", "\\t", "'",
				"&#034;", "\\\\" };
		String[] singleQuoteChars = { "\\b", "\\f", "\\n", "\\r", "\\t",
				"&#039;", "\"", "\\\\" };
		String[] bothQuoteChars = { "\\b", "\\f", "\\n", "\\r", "\\t", "\\'",
				"&#034;", "\\\\" };

		String[] specialChars;

		if (inDouble) {
			if (inSingle) {
				specialChars = bothQuoteChars;
			} else {
				specialChars = doubleQuoteChars;
			}
		} else if (inSingle) {
			specialChars = singleQuoteChars;
		} else {
			// With both flags false every special character maps to itself, so the text comes back
			// unchanged.
			specialChars = noQuoteChars;
		}

		if (unescaped != null) {
			int length = unescaped.length();

			for (int i = 0; i < length; i++) {
				char ch = unescaped.charAt(i);
				// Position 5 is the single quote and position 6 the double quote; quotes become
				// HTML entities in some tables and backslash escapes in others.
				int pos = "\b\f\n\r\t'\"\\".indexOf(ch);

				if (pos >= 0) {
					escapedString.append(specialChars[pos]);
				} else {
					escapedString.append(ch);
				}
			}
		}

		return escapedString.toString();
	}

	/*
	 * escape a string for use inside double quotes.
	 */
	public static String escape(String unescaped) {
		return escape(unescaped, false, true);
	}

	public static boolean isGuid(String str) {
		// pattern is 8-4-4-4-12 hex digits
		Pattern p = Pattern
				.compile("\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}");

		Matcher m = p.matcher(str);

		return m.matches();
	}

	public static String sanitize(String str) {
		String result = null;

		StringBuffer buf = new StringBuffer();

		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char original = str.charAt(i);

				// Braces are dropped entirely, while spaces and the characters \ / : * ? " < > |
				// each become an underscore; for example "{a b}" becomes "a_b".
				if ("{}".indexOf(original) < 0) {
					if (" \\/:*?\"<>|".indexOf(original) >= 0) {
						buf.append('_');
					} else {
						buf.append(original);
					}
				}
			}

			result = buf.toString();
		}

		return result;
	}

	/**
	 * method which will get a list of the fields that a user may be interested
	 * in, a string array is passed in of fields that are merely coincidental to
	 * the actual application to omitted from the list of candidate fields.
	 * 
	 * @param objectClass
	 * @param omitFields
	 * @return List
	 */
	public static List<PropertyDescriptor> getUserAvailableFields(
			Class<?> objectClass, String[] omitFields) {
		List<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();

		try {
			BeanInfo bi = Introspector.getBeanInfo(objectClass);
			PropertyDescriptor[] pd = bi.getPropertyDescriptors();

			HashSet<String> omitted = new HashSet<String>();
			// "class" is always left out because the bean introspector reports getClass() as a
			// property.
			omitted.add("class");

			if (omitFields != null) {
				omitted.addAll(Arrays.asList(omitFields));
			}

			for (int i = 0; i < pd.length; i++) {
				if (!omitted.contains(pd[i].getName())) {
					result.add(pd[i]);
				}
			}
		} catch (Exception e) {
			System.err.println("ObjectClass:" + objectClass.getName());
			e.printStackTrace();
		}

		return result;
	}

	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = new BufferedInputStream(new URL(url).openStream(),
					IO_BUFFER_SIZE);

			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			// The buffered stream must be flushed before toByteArray, or bytes still in its 4 KB
			// buffer would be missing from the data.
			out.flush();

			final byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
		} finally {
			closeStream(in);
			closeStream(out);
		}

		return bitmap;
	}

	/**
	 * Closes the specified stream.
	 * 
	 * @param stream
	 *            The stream to close.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Copy the content of the input stream into the output stream, using a
	 * temporary byte array buffer whose size is defined by
	 * {@link #IO_BUFFER_SIZE}.
	 * 
	 * @param in
	 *            The input stream to copy from.
	 * @param out
	 *            The output stream to copy to.
	 * 
	 * @throws IOException
	 *             If any error occurs during the copy
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	
	/**
	 * Same as getDigits, except that a null input gives null here instead of an empty string.
	 */
	public static String getOnlyNumerics(String str) {

        if (str == null) {
            return null;
        }

        StringBuffer strBuff = new StringBuffer();

        char c;

        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            if (Character.isDigit(c)) {
                strBuff.append(c);
            } 
        }
        
        return strBuff.toString();
    }
}
