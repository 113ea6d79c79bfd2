/*
 * Builds its whole view in code. onCreateView creates a WebView, enables JavaScript and loads the
 * url found in the fragment arguments. The returned WebView is the fragment's entire view, with no
 * layout file.
 */
package com.obmetra.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmetra.android.framework.SocialFragment;

import java.io.Serializable;

/**
 * Shows one page in a WebView. The url comes as WebViewArgs under its class name (WebActivity) or
 * as a String under "URL" (MainActivity). The session cookies are put into the WebView by
 * GlobalState.injectCookies.
 */
public class WebViewFragment extends SocialFragment {

	public static class WebViewArgs implements Serializable {
		public String url;
	}

	public WebViewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		Bundle args = getArguments();
		String url = null;
		if (args != null) {
			WebViewArgs webViewArgs = (WebViewArgs) args.getSerializable(WebViewArgs.class.getName());
			// WebViewArgs wins when present. The "URL" string is read only when no WebViewArgs is
			// stored, and with neither, the WebView stays blank.
			url = webViewArgs != null ? webViewArgs.url : args.getString("URL");
		}
		if (url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}
}
