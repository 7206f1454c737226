/*
 * Turns an ad network's raw error code into readable text. getMessage looks the pair up through
 * find, which first makes sure a two-level registry (network name to code to ErrorInfo) has been
 * built. The found entry's toString is the result, and a fixed fallback string is returned when
 * nothing matches. The registry is filled once, on the first lookup, with tables for three
 * networks.
 */
package com.norrinix.wrapper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorInfo {
	private String errorCode;
	private String description;
	private String suggestion;

	/**
	 * Keyed by network first because the same code means different things per network: "1" is an
	 * invalid request for google but a proto error for huayi_abroad. Stays null until the first
	 * lookup.
	 */
	private static Map<String, Map<String, ErrorInfo>> registry;

	public ErrorInfo(String errorCode, String description, String suggestion) {
		super();
		this.errorCode = errorCode;
		this.description = description;
		this.suggestion = suggestion;
	}

	public static String getMessage(String adn, String errorCode) {
		ErrorInfo errorInfo = ErrorInfo.find(adn, errorCode);
		if (errorInfo == null) {
			// For example, getMessage("google", "9") returns "unknown error code:9, need to ask
			// google"; empty or null arguments also end up here.
			return "unknown error code:" + errorCode + ", need to ask " + adn;
		}

		return errorInfo.toString();
	}

	private static ErrorInfo find(String adn, String errorCode) {
		ErrorInfo result = null;
		ensureInitialized();
		// Keys are matched exactly, so "Google", or a code with surrounding spaces, finds nothing.
		if (!TextUtils.isEmpty(adn) && !TextUtils.isEmpty(errorCode)) {
			Map<String, ErrorInfo> errorInfos = registry.get(adn);
			if (errorInfos != null) {
				result = errorInfos.get(errorCode);
			}
		}

		return result;
	}

	/**
	 * Synchronized on the class so that concurrent first lookups build the registry only once.
	 */
	private static synchronized void ensureInitialized() {
		if (registry == null) {
			registry = new HashMap<String, Map<String, ErrorInfo>>();
			initFacebookErrors();
			initGoogleErrors();
			initHuayiErrors();
		}
	}

	private static void initFacebookErrors() {
		Map<String, ErrorInfo> errorInfos = new HashMap<String, ErrorInfo>();
		registry.put("facebook", errorInfos);
		errorInfos.put("1000", new ErrorInfo("1000", "Network Error", ""));
		errorInfos.put("1001", new ErrorInfo("1001", "No Fill", ""));
		errorInfos.put("1002", new ErrorInfo("1002", "Ad Load Too Frequently", ""));
		errorInfos.put("1011", new ErrorInfo("1011", "Display Format Mismatch", ""));
		errorInfos.put("1203", new ErrorInfo("1203", "Not An App Admin, Developer or Tester", ""));
		errorInfos.put("2000", new ErrorInfo("2000", "Server Error", ""));
		errorInfos.put("2001", new ErrorInfo("2001", "Internal Error", ""));
	}

	private static void initGoogleErrors() {
		Map<String, ErrorInfo> errorInfos = new HashMap<String, ErrorInfo>();
		registry.put("google", errorInfos);
		errorInfos.put("0", new ErrorInfo("0", "ERROR_CODE_INTERNAL_ERROR", ""));
		errorInfos.put("1", new ErrorInfo("1", "ERROR_CODE_INVALID_REQUEST", ""));
		errorInfos.put("2", new ErrorInfo("2", "ERROR_CODE_NETWORK_ERROR", ""));
		errorInfos.put("3", new ErrorInfo("3", "ERROR_CODE_NO_FILL", ""));
	}

	private static void initHuayiErrors() {
		Map<String, ErrorInfo> errorInfos = new HashMap<String, ErrorInfo>();
		registry.put("huayi_abroad", errorInfos);
		errorInfos.put("1", new ErrorInfo("1", "PROTO_ERROR", ""));
		errorInfos.put("2", new ErrorInfo("2", "APPLICATION_ERROR", ""));
		errorInfos.put("3", new ErrorInfo("3", "NO_RESULT", ""));
		errorInfos.put("4", new ErrorInfo("4", "BLACKLIST_ERROR", ""));
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("Error Message:[");
		sb.append("errorCode=").append(this.errorCode).append(",");
		sb.append("description=").append(this.description).append(",");
		// For example, google code 3 yields Error
		// Message:[errorCode=3,description=ERROR_CODE_NO_FILL,suggest=no suggest.], since every
		// registered entry has an empty suggestion.
		sb.append("suggest=").append(TextUtils.isEmpty(this.suggestion) ? "no suggest." : this.suggestion).append("]");
		return sb.toString();
	}
}
