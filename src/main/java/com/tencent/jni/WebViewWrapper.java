package com.tencent.jni;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewWrapper extends WebView {

	public WebViewWrapper(Context context) {
		super(context);
		// links open in this view, not in a browser
		setWebViewClient(new WebViewClient());
	}
}
