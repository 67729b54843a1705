/*
 * Looks up an English word on the Daum dictionary and returns it as a Word. getMeaning strips
 * periods and commas, fetches the search page and pulls an ekw-prefixed word id out of its HTML.
 * With an id, it fetches that word's JSON and builds a Word from cleanword, summary, pron and
 * pronFile. Without one, it scrapes the meaning text from the search page, but only logs it. The
 * other extract and parse methods are separate Jsoup helpers that fetch a page and return a regex
 * match or the selected HTML.
 */
package com.renbevo.speaking.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renbevo.speaking.model.Word;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class DictionaryUtil {

    private static Pattern REDIRECT_PATTERN = Pattern.compile("url=(.+)\"", Pattern.CASE_INSENSITIVE);
    private static Pattern WORDID_PATTERN = Pattern.compile("wordid=([^&.]+)", Pattern.CASE_INSENSITIVE);
    private static Pattern VIEW_WORDID_PATTERN = Pattern.compile("wordid=([a-z0-9]+)", Pattern.CASE_INSENSITIVE);
    private static Pattern VIEW_WORDID_PATTERN2 = Pattern.compile("(ekw([0-9]+))", Pattern.CASE_INSENSITIVE);

    public static Word getMeaning(String str) {
        Word rWord = new Word();
        String result = "";
        // Removes every '.' and ','; a result of one character or fewer skips all network calls
        // and returns an empty Word, e.g. "I." becomes "I".
        String word = str.replaceAll("\\.|,", "");
        if (word.length() > 1) {
            Logger.log("SEARCH: ["+word+"]");

            // Uri.encode percent-encodes spaces and non-ASCII characters, so multi-word input
            // stays one query value.
            String url = "https://small.dic.daum.net/search.do?dic=eng&q="+Uri.encode(word);
            // Every lookup makes blocking network requests, so getMeaning has to run off the
            // Android main thread.
            String wordId = extractWordidFromMeta(url);
            Logger.log("WORD", "url:"+url+", word:"+word+", wordId:"+wordId);

            if (StringUtils.isBlank(wordId)) {
                // Tries the clean_word meaning list first and falls back to any .txt_mean element;
                // defaultString turns the null from a failed fetch into "" before the tags are
                // removed.
                String html = parseByClass(url, "div.clean_word ul.list_mean", ".txt_mean");
                result = ContentParser.removeTag(StringUtils.defaultString(html));
                Logger.log("PARSE PAGE");
            } else {
                rWord = searchByWordid(word, wordId);
            }
            // result is only logged; this branch still returns the empty rWord created at the
            // start.
            Logger.log(result);
        }
        return rWord;
    }

    private static Word searchByWordid(String word, String wordId) {
        String url = "https://dic.daum.net/word/view.json?wordid="+wordId;
        String response = HttpUtil.request(url);
        Logger.log("WORD", "url: "+url+", "+response);
        Map<String, Object> map = new HashMap();
        Gson gson = new GsonBuilder().create();
        // Nested JSON objects come back as maps, so the "word" entry is read as a map of field
        // names to values.
        Map<String, Object> keys = gson.fromJson(response, map.getClass());
        // An empty response (the request failed) parses to null: the word stays unfound.
        if (keys == null) {
            return new Word();
        }
        // Needs a "word" object in the JSON; without one, items is null and containsKey throws.
        Map<String, String> items = (Map<String, String>) keys.get("word");

        String cleanWord = word;
        // A present, non-empty cleanword replaces the searched text as the Word's word; otherwise
        // the stripped search text is kept.
        if (items.containsKey("cleanword") && !items.get("cleanword").isEmpty()) {
            cleanWord = items.get("cleanword");
        }
        return new Word(cleanWord, items.get("summary"), items.get("pron"), items.get("pronFile"));
    }

    public static String extractMeta(String url) {
        String meta = null;
        Matcher matcher;
        try {
            Document document = Jsoup.connect(url).get();
            // Reads the Refresh meta tag and returns its url= target; with no match it returns the
            // tag's outer HTML (possibly empty), and null if the fetch fails.
            meta = document.select("meta[http-equiv=Refresh]").outerHtml();
            matcher = REDIRECT_PATTERN.matcher(meta);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return meta;
    }

    public static String extractWordidFromMeta(String url) {
        String wordId = null;
        Matcher matcher;
        try {
            Document document = Jsoup.connect(url).get();
            Logger.log("WORD", "html:"+document.html());
            // Scans the whole page HTML for the first "ekw" followed by digits and keeps the full
            // match, prefix included, as the id; stays null if there is no match or any exception
            // occurs.
            matcher = VIEW_WORDID_PATTERN2.matcher(document.html());
            if (matcher.find()) {
                Logger.log("WORD", ">>> "+matcher.group());
                wordId = matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("WORD", e.getMessage());
        }
        return wordId;
    }

    public static String extractWordidFromPage(String url) {
        String html = null;
        Matcher matcher;
        try {
            Document document = Jsoup.connect(url).get();
            html = document.html();
            matcher = VIEW_WORDID_PATTERN.matcher(html);
            // Returns the first wordid value (letters and digits only, any case); with no match it
            // returns the whole page HTML, and null only if the fetch fails.
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Returns the inner HTML of all elements that match the CSS selector, joined together; empty
     * when none match and null on an IOException.
     */
    public static String parseByClass(String url, String className) {
        String html = null;
        try {
            Document document = Jsoup.connect(url).get();
            html = document.select(className).html();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }

    public static String parseByClass(String url, String className, String alterClassName) {
        String html = null;
        try {
            Logger.log("WORD", "parserByClass:"+url);
            Document document = Jsoup.connect(url).get();
            html = document.select(className).html();
            Logger.log("WORD", html);
            // Falls back to alterClassName only when the first selector yields nothing.
            if (html.isEmpty()) {
                html = document.select(alterClassName).html();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("WORD", "parseByClass: "+e.getMessage());
        }
        return html;
    }
}
