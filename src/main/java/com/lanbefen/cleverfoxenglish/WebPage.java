/*
 * Builds a WebView in code as the whole content view and loads the URL string taken from the
 * launching intent's openUrl extra.
 */
package com.lanbefen.cleverfoxenglish;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "openUrl" extra that ForceRate hands on.
 */
public class WebPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("openUrl"));
	}

}
