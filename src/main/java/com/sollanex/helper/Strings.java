/*
 * Static text helpers: byte counts as readable 1024-based sizes, joining and JSON conversion of
 * string lists, clamped substrings, capitalization, truncated decimals, non-overlapping substring
 * counts, masking with asterisks, and hex-to-byte parsing. The methods are independent, except
 * that hex parsing looks up each digit in the shared digit map.
 */
package com.sollanex.helper;

import android.content.Context;

import com.sollanex.mysqlmanager.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Strings {
	/**
	 * Keys are only the lowercase hex digits, each mapped to its value 0–15, so callers must
	 * lower-case input before looking it up.
	 */
	public static final Map<Character, Integer> hexCharsMap = new HashMap<Character, Integer>(){{
		this.put("0".charAt(0), 0);
		this.put("1".charAt(0), 1);
		this.put("2".charAt(0), 2);
		this.put("3".charAt(0), 3);
		this.put("4".charAt(0), 4);
		this.put("5".charAt(0), 5);
		this.put("6".charAt(0), 6);
		this.put("7".charAt(0), 7);
		this.put("8".charAt(0), 8);
		this.put("9".charAt(0), 9);
		this.put("a".charAt(0), 10);
		this.put("b".charAt(0), 11);
		this.put("c".charAt(0), 12);
		this.put("d".charAt(0), 13);
		this.put("e".charAt(0), 14);
		this.put("f".charAt(0), 15);
	}};
	
	public static String getByteSize(long bytes) {
		return getByteSize(null, bytes, 0);
	}
	
	public static String getByteSize(long bytes, int decimals) {
		return getByteSize(null, bytes, decimals);
	}
	
	/**
	 * Picks the largest unit whose ratio is strictly above 1, so exactly 1024 bytes stays "1024
	 * B", while 1536 bytes with 1 decimal gives 1.5 and "1.5 kB". A null context gives English
	 * literals in place of string resources. Negative sizes fail every test and come out in bytes.
	 */
	public static String getByteSize(Context context, long bytes, int decimals) {
		double value = bytes;
		double tb = (double)bytes / Math.pow(2, 40);
		double gb = (double)bytes / Math.pow(2, 30);
		double mb = (double)bytes / Math.pow(2, 20);
		double kb = (double)bytes / Math.pow(2, 10);
		String size = "";
		if(tb > 1) {
			// Scaling by 10^decimals around Math.round rounds to that many decimals, e.g. 1.234 at
			// 2 decimals gives round(123.4)/100 = 1.23.
			value = Math.round(tb * Math.pow(10, decimals)) / Math.pow(10, decimals);
			if(context == null)
				size = "TB";
			else
				size = context.getString(R.string.unit_TB);
		}
		else if(gb > 1) {
			value = Math.round(gb * Math.pow(10, decimals)) / Math.pow(10, decimals);
			if(context == null)
				size = "GB";
			else
				size = context.getString(R.string.unit_GB);
		}
		else if(mb > 1) {
			value = Math.round(mb * Math.pow(10, decimals)) / Math.pow(10, decimals);
			if(context == null)
				size = "MB";
			else
				size = context.getString(R.string.unit_MB);
		}
		else if(kb > 1) {
			value = Math.round(kb * Math.pow(10, decimals)) / Math.pow(10, decimals);
			if(context == null)
				size = "kB";
			else
				size = context.getString(R.string.unit_kB);
		}
		else {
			if(context == null)
				size = "B";
			else
				size = context.getString(R.string.unit_B);
		}
		String text = value + " " + size;
		// Whole values print through an int, so 2048 bytes reads "2 kB" and not "2.0 kB".
		if(value == (long)value)
			text = (int)value + " " + size;
		return text;
	}
	
	public static String join(ArrayList<String> list, String delimiter) {
		StringBuilder builder = new StringBuilder();
		for(String text : list) {
			// A delimiter goes in only once the builder holds text, so leading empty strings add
			// none: ["", "a"] with "," gives "a".
			if(builder.length() > 0) {
				builder.append(delimiter);
			}
			builder.append(text);
		}
		return builder.toString();
	}
	
	public static JSONArray getJSONArrayFromArray(String[] array) {
		JSONArray json = new JSONArray();
		for(String string : array) {
			json.put(string);
		}
		return json;
	}
	
	public static JSONArray getJSONArrayFromArrayList(ArrayList<String> array) {
		JSONArray json = new JSONArray();
		for(String string : array) {
			json.put(string);
		}
		return json;
	}
	
	public static ArrayList<String> getArrayListFromJSON(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i < array.length(); i++) {
			// Entries that getString rejects are skipped after the stack trace is printed, so the
			// list can be shorter than the array.
			try {
				list.add(array.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static String getSubStringAroundPosition(String fullString, int position, int before, int after) {
		int startPosition = position - before;
		int endPosition = position + after;
		// Both ends are clamped to the string, e.g. "abcdef" at position 2 with before 5 and after
		// 2 gives 0..4 and "abcd".
		if(startPosition < 0)
			startPosition = 0;
		if(endPosition > fullString.length())
			endPosition = fullString.length();
		return fullString.substring(startPosition, endPosition);
	}
	
	public static String capitalize(String text, Locale locale, boolean capitalizeRest) {
		if(capitalizeRest) {
			// Text must be non-empty, because charAt(0) throws on "".
			return (String.valueOf(text.charAt(0))).toUpperCase(locale) + text.substring(1).toLowerCase(locale);
		}
		else {
			return (String.valueOf(text.charAt(0))).toUpperCase(locale) + text.substring(1);
		}
	}

	/**
	 * Returns the number cut off after the specified decimals,
	 * an example: getRoundedString(3.141592, 2) = "3.14"
	 * @return The shortened number, or an empty string on failure
	 */
	public static String getRoundedString(double number, int decimals) {
		String result = "";
		try {
			double powDecimals = Math.pow(10, decimals);
			// Casting to long truncates toward zero instead of rounding, so 3.149 gives "3.14" and
			// -3.149 gives "-3.14".
			number = (long) (number * powDecimals);
			// The result is a double, so whole values keep ".0": 3.0 at 2 decimals gives "3.0".
			result = String.valueOf((long) number / powDecimals);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static int countSubstringOccurrences(String text, String searchedText, boolean ignoreCase) {
		int occurrences = 0;
		for(int i = 0; i < text.length(); i++) {
			if(searchedText.length() > 0 && i + searchedText.length() <= text.length()) {
				String tempText = text.substring(i, i + searchedText.length());
				if(!ignoreCase && tempText.equals(searchedText) || ignoreCase && tempText.equalsIgnoreCase(searchedText)) {
					occurrences++;
					// Jumping past the match keeps counts non-overlapping, so "aaaa" with "aa"
					// gives 2, not 3. An empty search string never matches and gives 0.
					i = i + searchedText.length() - 1;
				}
			}
		}
		return occurrences;
	}
	
	public static String obfuscate(String text) {
		if(text != null) {
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < text.length(); i++) {
				builder.append("*");
			}
			return builder.toString();
		}
		return null;
	}
	
	public static String obfuscateMid(String text, int charCountFromStart, int charCountFromEnd) {
		if(text != null) {
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < text.length(); i++) {
				String letter = String.valueOf(text.charAt(i));
				// Keeps the first charCountFromStart and the last charCountFromEnd characters, so
				// "password" with 2 and 2 gives "pa****rd".
				if(i < charCountFromStart || i > text.length() - 1 - charCountFromEnd)
					builder.append(letter);
				else
					builder.append("*");
			}
			return builder.toString();
		}
		return null;
	}
	
	public static byte[] hexToBytes(String hexString) throws Exception {
		if(hexString != null) {
			if(hexString.length() % 2 == 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				for(int i = 0; i < hexString.length(); i += 2) {
					// Lower-casing makes parsing case-insensitive. Each pair forms one byte with
					// the first character as the high nibble, so "1F" gives 31.
					Character char1 = Character.toLowerCase(hexString.charAt(i));
					Character char2 = Character.toLowerCase(hexString.charAt(i + 1));
					Integer map1 = hexCharsMap.get(char1);
					Integer map2 = hexCharsMap.get(char2);
					if(map1 != null && map2 != null) {
						baos.write((byte)((map1 << 4) + map2));
					}
					else
						throw new Exception("Invalid character " + (map1 == null ? char1 : char2) + " at position " + (map1 == null ? i : i + 1));
				}
				return baos.toByteArray();
			}
			else {
				// Odd lengths are rejected before any parsing. Null input returns null without
				// throwing.
				throw new Exception("Invalid string length");
			}
			
		}
		else
			return null;
	}
}
