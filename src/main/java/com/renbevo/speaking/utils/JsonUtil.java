/*
 * Gson-based conversions between Java objects, JSON strings and Gson's tree types. Most methods
 * serialize the input to a JSON string and parse it back as the target type, so only what Gson
 * serializes survives. NaturalDeserializer is used only by convertJsonStrToObject. It turns a JSON
 * tree into null, Boolean, String, Integer, Long, Double, Object[] and HashMap values, and
 * recurses through the Gson context for nested values.
 */
package com.renbevo.speaking.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {
	public static void printToJson(Object object) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String jsonStr = gson.toJson(object);
		System.out.println(jsonStr);
	}

	/**
	 * The cast needs object to serialize to a JSON object; nested values are whatever Gson's
	 * default Object handling produces.
	 */
	public static Map<String, Object> convertObjToMap(Object object) {
		Gson gson = new GsonBuilder().create();
		String jsonStr = gson.toJson(object);
		@SuppressWarnings("unchecked")
		Map<String, Object> convertedMap = (Map<String, Object>) gson.fromJson(jsonStr, Object.class);
		return convertedMap;
	}

	/**
	 * The cast needs object to serialize to a JSON array.
	 */
	public static List<Object> convertObjToList(Object object) {
		Gson gson = new GsonBuilder().create();
		String jsonStr = gson.toJson(object);
		@SuppressWarnings("unchecked")
		List<Object> convertedList = (List<Object>) gson.fromJson(jsonStr, Object.class);
		return convertedList;
	}

	/**
	 * Works between types with the same JSON shape, e.g. a Map with a key name into a class with a
	 * field name.
	 */
	public static <T> T convertToCustomObject(Object object,
			Class<T> classOfT) {
		Gson gson = new GsonBuilder().create();
		String jsonStr = gson.toJson(object);
		T convertedObject = gson.fromJson(jsonStr, classOfT);
		return convertedObject;
	}
  
  public static <T> List<T> fromJsonList(String json, Class<T> clazz){
        Gson gson = new GsonBuilder().create();
 
        // Array.newInstance(clazz, 1).getClass() gives the T[] class, so Gson builds typed
        // elements instead of generic maps; the one-element array is used only for its class.
        Object[] objects = gson.fromJson(json, ((Object[]) Array.newInstance(clazz, 1)).getClass());
        List<T> list = new ArrayList<T>();

        for(int i = 0; i < objects.length; i++){
          list.add((T) objects[i]);
        }
       return list;
  }

	public static Object convertJsonStrToObject(String jsonStr) {
		GsonBuilder gb = new GsonBuilder();

		// Sets NaturalDeserializer as the adapter for Object, so parsing into Object goes through
		// its rules.
		gb.registerTypeAdapter(Object.class, new NaturalDeserializer());
		Gson g = gb.create();

		Object r = g.fromJson(jsonStr, Object.class);
		return r;
	}

	public static String convertObjToJsonStr(Object object) {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(object);
	}

	public static JsonObject convertObjToJsonObj(Object object) {		
		Gson gson = new GsonBuilder().create();
		String jsonStr = gson.toJson(object);
		JsonParser parser = new JsonParser();
		return  (JsonObject)parser.parse(jsonStr);
	}

	/**
	 * The cast requires the string's top level to be a JSON object; an array would fail it.
	 */
	public static JsonObject convertJsonStrToJsonObj(String jsonStr) {
		JsonParser parser = new JsonParser();
		return  (JsonObject)parser.parse(jsonStr);
	}
	
	private static class NaturalDeserializer implements JsonDeserializer<Object> {
		public Object deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) {
			if (json.isJsonNull())
				return null;
			else if (json.isJsonPrimitive())
				return handlePrimitive(json.getAsJsonPrimitive());
			else if (json.isJsonArray())
				return handleArray(json.getAsJsonArray(), context);
			else
				return handleObject(json.getAsJsonObject(), context);
		}

		/**
		 * Numbers become the narrowest fitting type: 5 and 2.0 give Integer, since 2.0 has a zero
		 * fraction, 3000000000 gives Long, and 1.5 fails toBigIntegerExact and gives Double.
		 */
		private Object handlePrimitive(JsonPrimitive json) {
			if (json.isBoolean())
				return json.getAsBoolean();
			else if (json.isString())
				return json.getAsString();
			else {
				BigDecimal bigDec = json.getAsBigDecimal();
				// Find out if it is an int type
				try {
					// Called only for the ArithmeticException it throws when the fraction is not
					// zero.
					bigDec.toBigIntegerExact();
					try {
						return bigDec.intValueExact();
					} catch (ArithmeticException e) {
					}
					// Reached when the whole number is outside int range.
					return bigDec.longValue();
				} catch (ArithmeticException e) {
				}
				// Just return it as a double
				return bigDec.doubleValue();
			}
		}

		private Object handleArray(JsonArray json,
				JsonDeserializationContext context) {
			Object[] array = new Object[json.size()];
			for (int i = 0; i < array.length; i++)
				array[i] = context.deserialize(json.get(i), Object.class);
			return array;
		}

		private Object handleObject(JsonObject json,
				JsonDeserializationContext context) {
			// A HashMap does not keep the key order of the JSON object.
			Map<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : json.entrySet())
				map.put(entry.getKey(),
						context.deserialize(entry.getValue(), Object.class));
			return map;
		}
	}
}
