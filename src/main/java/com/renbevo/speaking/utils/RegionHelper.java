/*
 * Static lookup tables from language codes to a Locale, a speech-recognition tag and a translator
 * Language, filled once in the static initializer. Each getter is a plain HashMap lookup, so an
 * unknown code gives null. The maps and code fields are public and not final.
 */
package com.renbevo.speaking.utils;

import com.memetix.mst.language.Language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RegionHelper {
	public static Map<String, Locale> LOCALE_MAP = new HashMap<String, Locale>();
	public static Map<String, String> SPEECH_RECOGNITION = new HashMap<String, String>();
	public static Map<String, Language> BING_TRANSLATOR = new HashMap<String, Language>();

	public static String JA = "ja";
	public static String KO = "ko";
	public static String CN = "zh-CN";
	public static String TW = "zh-TW";
	public static String EN = "en";
	public static String EN_US = "en-US";

	static {
		LOCALE_MAP.put(KO, Locale.KOREA);
		LOCALE_MAP.put(JA, Locale.JAPAN);
		LOCALE_MAP.put(EN, Locale.US);
		// Only the locale table has an en-US entry; getRecognition and getLanguage return null for
		// en-US.
		LOCALE_MAP.put(EN_US, Locale.US);
		// zh-CN maps to the language-only Locale.CHINESE, while zh-TW gets the country-specific
		// Locale.TAIWAN.
		LOCALE_MAP.put(CN, Locale.CHINESE);
		LOCALE_MAP.put(TW, Locale.TAIWAN);

		SPEECH_RECOGNITION.put(EN, "en-US");
		SPEECH_RECOGNITION.put(JA, "ja-JP");
		SPEECH_RECOGNITION.put(KO, "ko-KR");
		SPEECH_RECOGNITION.put(CN, "zh-CN");
		SPEECH_RECOGNITION.put(TW, "zh-TW");

		BING_TRANSLATOR.put(EN, Language.ENGLISH);
		BING_TRANSLATOR.put(JA, Language.JAPANESE);
		BING_TRANSLATOR.put(KO, Language.KOREAN);
		BING_TRANSLATOR.put(CN, Language.CHINESE_SIMPLIFIED);
		BING_TRANSLATOR.put(TW, Language.CHINESE_TRADITIONAL);
	}

	public static Locale getLocale(String countryCode) {
		return LOCALE_MAP.get(countryCode);
	}

	public static Language getLanguage(String countryCode) {
		return BING_TRANSLATOR.get(countryCode);
	}

	public static String getRecognition(String countryCode) {
		return SPEECH_RECOGNITION.get(countryCode);
	}
}
