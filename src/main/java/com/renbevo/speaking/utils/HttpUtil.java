/*
 * Blocking HTTP helpers that return response bodies as UTF-8 strings, plus wrappers that run them
 * on new threads and Jsoup-based page scrapers. request is the shared GET path: asyncRequest,
 * asyncRequests and the redirect branch of requestWithRedirect all go through it. Errors are
 * printed and not thrown. They become an empty string, or null from parseHTML and parseByClass, so
 * an error and an empty body look the same to callers.
 */
package com.renbevo.speaking.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HttpUtil {
	/**
	 * Starts one new thread per call and throws the body away, so the caller never learns whether
	 * the request succeeded.
	 */
	public static void asyncRequest(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil.request(url);
			}
		}).start();
	}
	
	/**
	 * Requests run one after another on a single new thread, in list order; request catches its
	 * own exceptions, so a failing URL does not stop the ones after it.
	 */
	public static void asyncRequests(final List<String> urlList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String url : urlList) {
					HttpUtil.request(url);
				}
			}
		}).start();
	}
	
	/**
	 * Plays success.wav through AudioPlayer off the calling thread, which keeps a reference to
	 * context until that call returns.
	 */
	public static void playSound(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AudioPlayer.play(context, "success.wav");
			}
		}).start();
	}
	
	/**
	 * Returns the inner HTML of the element with the given id; an IOException while fetching
	 * leaves the result null.
	 */
	public static String parseHTML(String url, String id) {
		String html = null;
		try {
			Document doc = Jsoup.connect(url).get();
			html = doc.getElementById(id).html();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return html;
	}
	
	/**
	 * Takes the content attribute of the first og:image meta tag in the head, or "" when there is
	 * none or any exception occurs.
	 */
	public static String parseImageFromMeta(String url) {
		String imageUrl = "";
		try {
			Document doc = Jsoup.connect(url).get();
			Elements elems = doc.head().select("meta[property=og:image]");
			if (!elems.isEmpty()) {
				imageUrl = elems.get(0).attr("content");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return imageUrl;
	}
	
	/**
	 * The query may match several elements, and Jsoup joins their inner HTML; no match gives "".
	 */
	public static String parseByClass(String url, String cssQuery) {
		String html = null;
		try {
			Document doc = Jsoup.connect(url).get();
			html = doc.select(cssQuery).html();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return html;
	}
	
	public static String request(String url) {
		String result = "";

		// Null or empty URLs return "" without opening a connection; requestWithRedirect relies on
		// this when a 302 has no Location header.
		if (StringUtils.isEmpty(url)) {
			return result;
		}

		URL urlz;
		HttpURLConnection urlConn = null;
		try {
			urlz = new URL(url);
			urlConn = (HttpURLConnection) urlz.openConnection();
			// Only connecting is limited to 3000 ms; no read timeout is set, so a slow body can
			// still block this thread.
			urlConn.setConnectTimeout(3000);
			InputStream inputStream = new BufferedInputStream(
					urlConn.getInputStream());

			// The body is always decoded as UTF-8, whatever charset the server declares.
			result = IOUtils.toString(inputStream, "utf-8");

			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after both success and failure, so the connection is released even when reading
			// throws.
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

		return result;
	}
	
	/**
	 * Sends param as a UTF-8 form-encoded body in the map's iteration order, with a new
	 * DefaultHttpClient per call; the reply is read as UTF-8, and a protocol or I/O error gives
	 * "".
	 */
	public static String post(String url, Map<String, String> param) {
		String result = "";
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Iterator<String> key = param.keySet().iterator();
		while (key.hasNext()) {
			String k = key.next();
			nameValuePairs.add(new BasicNameValuePair(k, param.get(k)));
		}
		
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			InputStream inputStream = new BufferedInputStream(
					response.getEntity().getContent());

			result = IOUtils.toString(inputStream, "utf-8");

			inputStream.close();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Follows at most one 302 by passing its Location header to request; any other status that is
	 * not 200 gives "".
	 */
	public static String requestWithRedirect(String url) {
		String result = "";

		URL urlz;
		HttpURLConnection urlConn = null;
		String redirectedUrl = "";
		InputStream inputStream = null;
		// Starts at HTTP_OK so that an exception before the status is read falls through to
		// returning result, which is still "".
		int responseCode = HttpURLConnection.HTTP_OK;
		try {
			urlz = new URL(url);
			urlConn = (HttpURLConnection) urlz.openConnection();
			responseCode = urlConn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = new BufferedInputStream(urlConn.getInputStream());
				result = IOUtils.toString(inputStream, "utf-8");

				inputStream.close();
			} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				redirectedUrl = urlConn.getHeaderField("Location");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

		// The redirected fetch starts only after the first connection has been disconnected.
		return (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) ? request(redirectedUrl)
				: result;
	}
  
}
