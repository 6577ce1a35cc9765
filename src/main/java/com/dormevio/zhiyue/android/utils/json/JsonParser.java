/*
 * Turns JSON text into an instance of a given class by matching keys to field names. Unknown keys
 * are skipped, and any failure is rethrown as JsonFormaterException.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * json转对象，按字段名映射，忽略多余的字段
 */
public class JsonParser {
	/**
	 * FIELD visibility ANY lets Jackson fill private fields without setters. Turning off
	 * FAIL_ON_UNKNOWN_PROPERTIES makes extra JSON keys be ignored, not rejected.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T getValueEx(String json, Class<T> clazz) throws JsonFormaterException {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			// Wraps every exception, parse errors included, so callers handle one checked type.
			throw new JsonFormaterException(e);
		}
	}
}
