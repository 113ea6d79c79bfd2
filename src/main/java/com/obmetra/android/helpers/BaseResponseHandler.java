/*
 * Turns a successful HTTP body into a typed response object. onSuccess parses the JSON text into
 * the class given at construction, using one Gson instance shared by all handlers. getResponse
 * then returns that object, or null until a success has arrived.
 */
package com.obmetra.android.helpers;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.service.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BaseResponseHandler<T extends Response> extends AsyncHttpResponseHandler {

	protected Response response;
	protected Class<? extends Response> responseClass;
	protected static final Gson gson;

	static {
		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
		gson = builder.create();
	}
	
	public BaseResponseHandler(Class<? extends Response> responseType) {
		super();
		this.responseClass = responseType;
	}

	public BaseResponseHandler() {
		super();
	}

	@SuppressWarnings("unchecked")
	public T getResponse() {
		// The cast is unchecked, so a mismatch between T and the class given at construction only
		// surfaces where the caller uses the result.
		return (T) response;
	}

	@Override
	public void onFailure(Throwable e, String content) {
		super.onFailure(e, content);
	}
	
	@Override
	public void onSuccess(String content) {
		response = gson.fromJson(content, responseClass);
	}

}
