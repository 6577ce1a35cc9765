/*
 * Turns an object into JSON from its fields alone, with any failure rethrown as
 * JsonFormaterException.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 对象转json，按字段名
 */
public class JsonWriter {
	/**
	 * Setting all accessors to NONE first and then fields to ANY means getters and setters are
	 * ignored. Only the fields, private ones included, are written.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

	public static String writeValue(Object value) throws JsonFormaterException {
		try {
			return mapper.writeValueAsString(value);
		} catch (Exception e) {
			// Every serialization error comes out as JsonFormaterException.
			throw new JsonFormaterException(e);
		}
	}
}
