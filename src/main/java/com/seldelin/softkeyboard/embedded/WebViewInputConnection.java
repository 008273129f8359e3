package com.seldelin.softkeyboard.embedded;

import android.view.inputmethod.BaseInputConnection;
import android.webkit.WebView;

/**
 * Connection to a WebView's focused input. As a dummy editor it sends committed text and keys to
 * the WebView as key events.
 */
final class WebViewInputConnection extends BaseInputConnection {

	WebViewInputConnection(WebView webView) {
		super(webView, false);
	}
}
