package com.obmetra.android.helpers;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.service.Response;

import d.b.c.f_2;
import d.b.c.g_2;

public class BaseResponseHandler extends AsyncHttpResponseHandler {

	protected Response response;
	protected Class<? extends Response> responseClass;
	protected static final f_2 dateFormat;

	static {
		// Built once when the class loads and shared by every handler instance.
		g_2 builder = new g_2();
		builder.c("yyyyMMdd'T'HH:mm:ss.SSSZ");
		dateFormat = builder.b();
	}
	
	public BaseResponseHandler(Class<? extends Response> responseType) {
		super();
		this.responseClass = responseType;
	}

	/**
	 * Leaves responseClass null unless a subclass sets it before onSuccess.
	 */
	public BaseResponseHandler() {
		super();
	}

	/**
	 * Null until onSuccess has run.
	 */
	public Response getResponse() {
		return response;
	}

	@Override
	public void onFailure(Throwable e, String content) {
		super.onFailure(e, content);
	}
	
	@Override
	public void onSuccess(String content) {
		response = dateFormat.h(content, responseClass);
	}

}
