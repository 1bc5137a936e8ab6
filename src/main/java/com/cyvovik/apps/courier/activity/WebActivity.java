/*
 * Shows a web page in a WebView; the toolbar title comes from the "title" extra and the page from
 * the "url" extra.
 */
package com.cyvovik.apps.courier.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvovik.apps.courier.R;

/**
 * 网页：标题取 extra "title"，加载 extra "url"
 */
public class WebActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getIntent().getStringExtra("title"));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
		// The load starts after setListener, so the WebViewClient is already in place for the
		// first page and its redirects.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void findViews() {
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void setListener() {
		// With a plain WebViewClient set, links followed in the page load inside this WebView
		// rather than being handed to another app.
		mWebView.setWebViewClient(new WebViewClient());
	}
}
