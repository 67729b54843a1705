package com.renbevo.speaking.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers that strip markup from fetched HTML.
 */
public class ContentParser {

    static Pattern articlePattern = Pattern.compile("START(.+)END");

    /**
     * Only logs each START...END match; the return value is always empty.
     */
    public static String parserArticle(String html) {
        Matcher matcher = articlePattern.matcher(html);
        while (matcher.find()) {
            Logger.log("DATA:" + matcher.group(0));
        }
        return "";
    }

    public static String removeTag(String html) {
        // Removes tags and line breaks, turns &nbsp; into spaces, collapses doubled spaces twice
        // and tightens spaces inside parentheses.
        return StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(
                html.replaceAll("<[^<.]+>", "").replaceAll("[\\r|\\n]*", "").replaceAll("\\(\\s+]", "("), "&nbsp;", " "), "  ", " "), "  ", " "), "( ", "("), " )", ")");
    }

}
