/*
 * Regex helpers for stripping HTML, extracting fragments and formatting numbers. The replacing
 * methods share matchAndReplaceAll, which returns null or empty input unchanged. The extractors
 * return the first group of the last match, or "" when nothing matches.
 */
package com.renbevo.speaking.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
	private final static Pattern BODY_PATTERN = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	private final static Pattern SCRIPT_PATTERN = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	private final static Pattern IMGTAG_PATTERN = Pattern.compile("<img[^>]*src=[\"']?([^>\"']+)[\"']?[^>]*>", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
	private final static Pattern HTML_TAG_PATTERN = Pattern.compile("<(/)?([a-zA-Z0-9]*)(\\s[a-zA-Z0-9]*=[^>]*)?(\\s)*(/)?>");
	private final static Pattern BR_TAG_PATTERN = Pattern.compile("\r?\n");
	private final static Pattern CRUMB_PATTERN = Pattern.compile("name=\"TTcrumb\" value=\"(.*)\"");
    private final static Pattern BR_PATTREN = Pattern.compile("<br ?/?>", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Only null and zero length count as blank, so a string of spaces is not blank.
	 */
	public static boolean isNotBlank(String string) {
		return string == null || string.length() == 0 ? false : true;
	}

	public static boolean isBlank(String string) {
		return string == null || string.length() == 0 ? true : false;
	}

	public static String removeNewLine(String value) {
		// Each line break becomes the literal text DELIMITER, and \r\n counts as one break.
		return matchAndReplaceAll(value, BR_TAG_PATTERN, "DELIMITER");
	}

	public static final String removeHtmlTags(String html) {
		return matchAndReplaceEmpty(html, HTML_TAG_PATTERN);
	}

	public static String matchAndReplaceEmpty(String html, Pattern pattern) {
		return matchAndReplaceAll(html, pattern, "");
	}

	/**
	 * The greedy DOTALL pattern makes the first match run from the first <body> tag to the last
	 * </body>.
	 */
	public static String getHtmlBody(String html) {
		Matcher m = BODY_PATTERN.matcher(html);
		String result = "";
		
		while (m.find()) {
			result = m.group(1);
		}
		
		return result;
	}
	
	public static String removeScript(String html) {
		return matchAndReplaceAll(html, SCRIPT_PATTERN, "");
	}
	
	public static String removeImgTag(String html) {
		return matchAndReplaceAll(html, IMGTAG_PATTERN, "");
	}

	/**
	 * The find check only skips replaceAll when nothing matches; replaceAll resets the matcher and
	 * replaces from the start.
	 */
	private static String matchAndReplaceAll(String value, Pattern pattern, String replace) {
		if (StringUtils.isEmpty(value)) {
			return value;
		}

		Matcher m = pattern.matcher(value);
		if (m.find()) {
			return m.replaceAll(replace);
		}

		return value;
	}

    public static String removeBRTag(String value) {
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        
        // Turns <br>, <br/>, <br /> and <BR> into a newline.
        return BR_PATTREN.matcher(value).replaceAll("\n");
    }
    
    public static String removeBRTagToSpace(String value) {
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        
        return BR_PATTREN.matcher(value).replaceAll(" ");
    }
    
    public static String parseCrumb(String html) {
    	// The greedy group ends at the last double quote on the line of the match.
    	Matcher m = CRUMB_PATTERN.matcher(html);
		String result = "";
		
		while (m.find()) {
			result = m.group(1);
		}
		
		return result;
    }
    
    /**
     * Adds a comma before every third digit from the right by recursing on the front part: 1234567
     * splits into 1234 and 567, 1234 becomes 1,234, giving 1,234,567.
     */
    public static String makeDotNumber(String number) {
    	int length = number.length();
    	if (length > 3) {
    		String front = number.substring(0, length - 3);
    		String back = number.substring(length - 3 , length);
    		
    		return makeDotNumber(front) + "," + back;
    	}
    	
    	return number;
    }
}
