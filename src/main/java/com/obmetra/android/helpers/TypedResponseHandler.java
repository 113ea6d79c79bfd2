package com.obmetra.android.helpers;

import com.obmetra.a.R;
import com.obmetra.service.Response;

abstract public class TypedResponseHandler extends BaseResponseHandler<Response> {

	public TypedResponseHandler(Class<? extends Response> responseType) {
		super();
		this.responseClass = responseType;
	}
	
	/**
	 * Maps a server result code to a message string. 0 maps to success, -20 and -22 share one
	 * string, and -2 or any unlisted code falls to the unknown-error string.
	 */
	public static int getErrorStringRes(int rc) {
    switch (rc) {
    case -50:
        return R.string.RC_PHOTO_RETANT_PERIOD;
    case -34:
        return R.string.RC_FI_ALREAD_SENT_30_MIN;
    case -31:
        return R.string.RC_FI_ALREADY_ACCEPTED;
    case -30:
        return R.string.RC_FI_ALREADY_SENT;
    case -23:
        return R.string.RC_RECORD_ALREADY_EXISTS;
    case -13:
        return R.string.RC_PROFILE_APPROVAL_REQUIRED;
    case -12:
    	return R.string.RC_PHOTO_REQUIRED;
    case -11:
    	return R.string.RC_PROFILE_REQUIRED;
    case -10:
    	return R.string.RC_LOGIN_REQUIRED;
	case -1:
        return R.string.RC_INVALID_PARAM;
    case 0:
    	return R.string.RC_SUCCESS;
    case -20:
    case -22:
    	return R.string.RC_MEMBER_NOT_EXIST;
    case -21:
    	return R.string.RC_FRIEND_REQUIRED;
	case -24:
		return R.string.RC_LIKE_ALREADY_EXISTS;
    case -2:
    default:
        return R.string.RC_UNKNOWN_ERROR;
    }
	}

	@Override
	public void onSuccess(String content) {
		// response is stored before onResult, so getResponse() already returns it inside the
		// callback.
		response = gson.fromJson(content, responseClass);
		onResult(response);
	}

	abstract public void onResult(Response rsp);

}
