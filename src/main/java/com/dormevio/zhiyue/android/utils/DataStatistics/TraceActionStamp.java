/*
 * Wraps one user-action record as a fixed set of seven string parameters, ready to be sent as a
 * key-value map. Both constructors fill the same map in the same order. The list form first
 * flattens its error messages into one comma-separated string.
 */
package com.dormevio.zhiyue.android.utils.DataStatistics;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条行为记录
 */
public class TraceActionStamp {
	/**
	 * LinkedHashMap keeps insertion order, so toParams() lists the keys in the order the
	 * constructor puts them.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public TraceActionStamp(String group, String entryType, String entryText, String processType, String actionType,
			String errorMessage, String errorCode) {
		params.put("group", group);
		params.put("entryType", entryType);
		params.put("entryText", entryText);
		params.put("processType", processType);
		params.put("actionType", actionType);
		params.put("errorMessage", errorMessage);
		params.put("errorCode", errorCode);
	}

	public TraceActionStamp(String group, String entryType, String entryText, String processType, String actionType,
			List<String> errorMessage, String errorCode) {
		// Joins the messages with commas, so ["a", "b"] becomes "a,b" before the string
		// constructor stores it.
		this(group, entryType, entryText, processType, actionType, TextUtils.join(",", errorMessage), errorCode);
	}

	public Map<String, String> toParams() {
		// Returns the same map instance on every call, so a caller's changes show up in later
		// calls.
		return params;
	}
}
