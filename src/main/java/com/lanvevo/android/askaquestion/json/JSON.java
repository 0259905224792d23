package com.lanvevo.android.askaquestion.json;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {
	/**
	 * Builds the text by concatenation from declared fields only, not inherited ones, private ones
	 * included. A field whose read throws is skipped silently.
	 */
	public static <E> String getJSONUsingStringParser(E object) {
		String json = "{";
		for (Field field : object.getClass().getDeclaredFields()) {
			if (!hasExcludeAnnotation(field)) {
				try {
					field.setAccessible(true);
					json = parse(object, json, field);
				} catch (Exception e) {
				}
			}
		}
		// Drops the comma after the last field; an object with no fields gives "{}".
		json = removeCharFromLast(",", json);
		json += "}";
		return json;
	}

	/**
	 * Uses org.json for quoting and escaping. Fields are not made accessible, so a field this
	 * class cannot access throws IllegalAccessException.
	 */
	public static <E> String getJSON(E object)  
			throws IllegalArgumentException, JSONException, IllegalAccessException {
		JSONObject jsonObject = new JSONObject();
		for (Field field : object.getClass().getDeclaredFields()) {
			if (!hasExcludeAnnotation(field)) {
				jsonObject.put(field.getName(), field.get(object));
			}
		}
		return jsonObject.toString();
	}

	private static boolean hasExcludeAnnotation(Field field) {
		boolean b = false;
		for (Annotation annotation : field.getDeclaredAnnotations()) {
			if (annotation.annotationType().equals(ExcludeFromJson.class)) {
				b = true;
				break;
			}
		}
		return b;
	}

	private static <E> String parse(E object, String json, Field field)
			throws IllegalAccessException {
		// Only primitive int, long, double and boolean match, because boxed types print as "class
		// ...". A String field type set to audio yields "type":"audio",; quotes in it are escaped.
		if (isPrimitiveType(field))
			json += "\"" + field.getName() + "\"" + ":" + field.get(object) + ",";
		else
			json += "\"" + field.getName() + "\"" + ":"
					+ JSONObject.quote(String.valueOf(field.get(object))) + ",";
		return json;
	}

	private static boolean isPrimitiveType(Field field) {
		boolean b = false;
		String classType = field.getType().toString().toLowerCase();
		if (classType.equals("int") || classType.equals("long")
				|| classType.equals("double") || classType.equals("boolean")) {
			b = true;
		}
		return b;
	}

	@Deprecated
	private static void p(String simpleName) {
		System.out.println(simpleName);
	}

	/**
	 * Removes the last occurrence only when data ends with Char.
	 */
	private static String removeCharFromLast(String Char, String data) {
		if (data.endsWith(Char)) {
			data = data.substring(0, data.lastIndexOf(Char));
		}
		return data;
	}
}
