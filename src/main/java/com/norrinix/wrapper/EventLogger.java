/*
 * Contract for recording ad-session lifecycle events (request, response, failure and cancel,
 * optionally with a code), plus tagged messages and errors.
 */
package com.norrinix.wrapper;

import ads.sdk.model.AdSession;

public interface EventLogger {
	void logEvent(AdSession session);

	void logEventWithCode(AdSession session, int errorCode);

	void logMessage(String tag, String methodName);

	void logError(String tag, Throwable throwable);

	void logRequest(AdSession session);

	void logResponse(AdSession session);

	void logFailure(AdSession session);


    void logCancel(AdSession session);

}
