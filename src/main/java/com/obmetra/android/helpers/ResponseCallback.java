/*
 * Receives either a parsed server response or a request failure.
 */
package com.obmetra.android.helpers;

import com.obmetra.service.Response;

public interface ResponseCallback {
	void onResponse(Response response);

	void onError(Throwable error, String content);
}
