/*
 * Turns XML strings into objects. parser(String, Class) binds XML onto a class with GsonXml, using
 * pull parsers from parserCreator. parser(String) reads a login profile response through DOM and
 * XPath: it collects element text into a map first, then derives the NaverUser fields from that
 * map.
 */
package com.renbevo.speaking.manager;

import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;
import com.renbevo.speaking.model.NaverUser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {

	/**
	 * Supplies a new pull parser on request; a factory failure is rethrown unchecked.
	 */
	static XmlParserCreator parserCreator = new XmlParserCreator() {
		@Override
		public XmlPullParser createParser() {
			try {
				return XmlPullParserFactory.newInstance().newPullParser();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	};
	public static <T>T parser(String xml, Class<T> classOfT){
		return new GsonXmlBuilder()
				.setXmlParserCreator(parserCreator)
				.create()
				.fromXml(xml, classOfT);
	}
	// naver user parser
	public static NaverUser parser(String xml) {
		Map<String, Object> map = new HashMap<String, Object>();
		NaverUser user = new NaverUser();
		try {
			InputSource is = new InputSource(new StringReader(xml));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// When the feature is accepted, a document with a DOCTYPE declaration is rejected
				// instead of parsed.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
				// not every parser supports this feature
			}
			Document doc = factory.newDocumentBuilder().parse(is);

			XPath xpath = XPathFactory.newInstance().newXPath();
			// Matches every child element of response under the root data; the loop keys each one
			// by element name, so a repeated name keeps the last value.
			XPathExpression expr = xpath.compile("/data/response/*");

			NodeList nodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				map.put(node.getNodeName(), node.getTextContent());
			}
		} 
		catch (Exception e) {
			// Parse errors are only logged, leaving the map empty or partial.
			e.printStackTrace();
		}
		String id = (String) map.get("email");
		String age = (String) map.get("age");
		// The id is the part of the email before the first "@". A missing email throws
		// NullPointerException here, and an email without "@" makes substring throw as well.
		user.setId(id.substring(0, id.indexOf("@")));
		user.setEmail(id);
		user.setGender((String) map.get("gender"));
		if (age != null) { // a member may keep the age range private
			// Keeps the lower bound of the range, e.g. "20-29" gives "20".
			user.setAge(age.substring(0, age.indexOf("-")));
		}
		user.setImage((String) map.get("profile_image"));
		user.setName((String) map.get("name"));
		
		return user;
	}
}
