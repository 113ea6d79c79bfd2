/*
 * Abstract handler that parses each successful body into the class given at construction, stores
 * the result in the inherited response field, and then passes it to onResult, which subclasses
 * implement. getErrorStringRes maps a response code to a user-facing string resource.
 */
package com.obmetra.android.helpers;

import com.obmetra.a.R;
import com.obmetra.service.Response;

abstract public class TypedResponseHandler extends BaseResponseHandler<Response> {

	public TypedResponseHandler(Class<? extends Response> responseType) {
		super();
		this.responseClass = responseType;
	}
	
	/**
	 * Both not-found codes share the member-not-exist message, and any code without a case here
	 * falls back to the unknown-error text.
	 */
	public static int getErrorStringRes(int rc) {
    switch (rc) {
    case Response.RC_PHOTO_RETANT_PERIOD:
        return R.string.RC_PHOTO_RETANT_PERIOD;
    case Response.RC_FI_ALREAD_SENT_30_MIN:
        return R.string.RC_FI_ALREAD_SENT_30_MIN;
    case Response.RC_FI_ALREADY_ACCEPTED:
        return R.string.RC_FI_ALREADY_ACCEPTED;
    case Response.RC_FI_ALREADY_SENT:
        return R.string.RC_FI_ALREADY_SENT;
    case Response.RC_RECORD_ALREADY_EXISTS:
        return R.string.RC_RECORD_ALREADY_EXISTS;
    case Response.RC_PROFILE_APPROVAL_REQUIRED:
        return R.string.RC_PROFILE_APPROVAL_REQUIRED;
    case Response.RC_PHOTO_REQUIRED:
    	return R.string.RC_PHOTO_REQUIRED;
    case Response.RC_PROFILE_REQUIRED:
    	return R.string.RC_PROFILE_REQUIRED;
    case Response.RC_LOGIN_REQUIRED:
    	return R.string.RC_LOGIN_REQUIRED;
	case Response.RC_INVALID_PARAM:
        return R.string.RC_INVALID_PARAM;
    case Response.RC_SUCCESS:
    	return R.string.RC_SUCCESS;
    case Response.RC_MEMBER_NOT_EXIST:
    case Response.RC_RECORD_NOT_FOUND:
    	return R.string.RC_MEMBER_NOT_EXIST;
    case Response.RC_FRIEND_REQUIRED:
    	return R.string.RC_FRIEND_REQUIRED;
	case Response.RC_LIKE_ALREADY_EXISTS:
		return R.string.RC_LIKE_ALREADY_EXISTS;
    case Response.RC_UNKNOWN_ERROR:
    default:
        return R.string.RC_UNKNOWN_ERROR;
    }
	}

	@Override
	public void onSuccess(String content) {
		// The response is parsed and stored before the callback, so getResponse inside onResult
		// returns the same object that is passed in.
		response = gson.fromJson(content, responseClass);
		onResult(response);
	}

	abstract public void onResult(Response rsp);

}
