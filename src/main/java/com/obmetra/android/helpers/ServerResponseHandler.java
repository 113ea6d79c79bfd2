/*
 * Connects an async HTTP request to a ResponseCallback: a successful body is parsed from JSON into
 * responseType with the shared serializer, while a failure shows a short toast and then reaches
 * onError.
 */
package com.obmetra.android.helpers;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.service.Response;

public final class ServerResponseHandler extends AsyncHttpResponseHandler {
	ResponseCallback listener;
	Activity activity;
	Class<? extends Response> responseType;

	public ServerResponseHandler(Activity activity, ResponseCallback listener,
			Class<? extends Response> responseType) {
		this.activity = activity;
		this.listener = listener;
		this.responseType = responseType;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		Toast.makeText(activity.getApplicationContext(), "failed",
				Toast.LENGTH_SHORT).show();
		listener.onError(error, content);
	}

	@Override
	public void onSuccess(String content) {
		// The callback receives the base Response type and must cast it to responseType itself.
		Response response = OrmLiteFragmentActivity.serializer.fromJson(content,
				responseType);

		listener.onResponse(response);
	}
}
