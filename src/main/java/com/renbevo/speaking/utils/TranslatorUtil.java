/*
 * Translates a sentence between languages over HTTP and returns a fixed message when the input is
 * blank. translate normalizes the text and language codes, then uses translateByYahoo alone when
 * isForYahoo accepts both languages. Otherwise it sends the text through translateByYahoo into
 * English and then through a second translator. translateByYahoo needs a crumb token from
 * getCrumb, which caches it in static fields and fetches it again once the date from DateUtil
 * changes.
 */
package com.renbevo.speaking.utils;

import android.util.Log;

import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TranslatorUtil {

	/**
	 * Cached crumb sent with each request; an empty value means none has been fetched yet.
	 */
	private static String CRUMB = "";
	/**
	 * Date of the last crumb fetch, compared with DateUtil.getCurrentDate() so the crumb is
	 * refreshed when the day changes.
	 */
	private static String LAST_REQ_DATE = "";
	private static String YAHOO_API_URL = "http://honyaku.yahoo.co.jp";
	
	public static String translate(String sentence, String sourceEID, String targetEID) {
		
		if (StringUtils.isBlank(sentence) || StringUtils.isEmpty(sourceEID)) {
			return "내용이 없습니다.";
		}
		
		// Line breaks are removed and a period is appended; a period that ends the result is
		// stripped before it is returned.
		sentence = sentence.replaceAll("\r?\n", "") + ".";
		
		//en-US -> en
		if (sourceEID.contains("-")) {
			// Keeps only the first two characters, so "zh-TW" becomes "zh".
			sourceEID = sourceEID.substring(0, 2);
		}
		if (targetEID.contains("-")) {
			targetEID = targetEID.substring(0, 2);
		}
		
		String ret = "";
		if (isForYahoo(sourceEID) && isForYahoo(targetEID)) {
			ret = translateByYahoo(sentence, sourceEID, targetEID);
		} else { 
			try {
				Translate.setClientId("YOUR_CLIENT_ID");
				Translate.setClientSecret("YOUR_CLIENT_SECRET");
				// The text is first taken to English through Yahoo, and that result goes to the
				// second translator from English into targetEID.
				ret = Translate.execute(translateByYahoo(sentence, sourceEID, "en"), Language.ENGLISH, Language.fromString(targetEID));
				System.out.println("BING TRANS:" + ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Strips the period added above; if the second translator throws, ret stays "" and an
		// empty string is returned.
		return ret.replaceAll("\\.$", "");
	}
	
	public static boolean isForYahoo(String langCode) {
		// Tests for a substring of the joined list: "ko" and "en" pass, "fr" fails.
		if ("ja|ko|zh|en".contains(langCode)) {
			return true;
		}
		return false;
	}
	
	private static String translateByYahoo(String sentence, String sourceEID, String targetEID) {
		// The input sentence is returned unchanged when the response is empty, has no results, or
		// any step throws.
		String ret = sentence;
		String crumb = getCrumb();
		
		try {
			String p = URLEncoder.encode(sentence, "UTF-8").replace("/%0A$/", "");
			String sourceUrl = YAHOO_API_URL + "/TranslationText?p="+ p +"&ieid="+ sourceEID +"&oeid="+ targetEID +"&results=1000&formality=0&_crumb="+ crumb +"&output=json";
			Log.i("TEST", sourceUrl);
			String responseStr = HttpUtil.request(sourceUrl);
			
			if (StringUtils.isNotEmpty(responseStr)) { 
				Map rootMap = (Map)JsonUtil.convertJsonStrToObject(responseStr);
				Map resultSetMap = (Map)rootMap.get("ResultSet");
				Map resultTextMap = (Map)resultSetMap.get("ResultText");
				List<Map> resultList = (ArrayList)resultTextMap.get("Results");
				
				if (resultList.size() == 0) {
					return ret;
				}
				
				// Only the first result's TranslatedText is used, though up to 1000 results are
				// requested.
				ret = (String)resultList.get(0).get("TranslatedText");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private static String getCrumb() {
		if (StringUtils.isEmpty(CRUMB)) {
			CRUMB = StringUtil.parseCrumb(HttpUtil.request(YAHOO_API_URL));
			LAST_REQ_DATE = DateUtil.getCurrentDate();
		} else {
			String currentDate = DateUtil.getCurrentDate();
			if (!LAST_REQ_DATE.equals(currentDate)) {
				CRUMB = StringUtil.parseCrumb(HttpUtil.request(YAHOO_API_URL));
				// The date moves forward only when a non-blank crumb arrives, so a failed refresh
				// is tried again on the next call.
				if (StringUtils.isNotBlank(CRUMB)) {
					LAST_REQ_DATE = currentDate;
				}
			}
		}
		
		return CRUMB;
	}
}
