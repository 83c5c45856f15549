/*
 * Loads the url extra into a WebView with JavaScript on, under the title extra. A b_hideleft of
 * "1" hides the back button, and a b_showright of "1" shows the right button. Back finishes with
 * RESULT_CANCELED and the right button finishes with RESULT_OK, both with an empty intent.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.txbuy168.jiyun.R;

/**
 * 网页：加载 url，标题 title；b_hideleft 为 "1" 时隐藏返回键，b_showright 为 "1" 时显示右键（完成，返回 RESULT_OK）
 */
public class WebCommonActivity extends BaseActivity {

	/**
	 * One listener serves both top buttons and branches on the view id; any other id does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			} else if (v.getId() == R.id.topRightBtn) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.web_common);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		if ("1".equals(fbundle.getString("b_hideleft"))) {
			topLeftBtn.setVisibility(View.GONE);
		}
		TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setOnClickListener(listener);
		// Any value other than exactly "1", including a missing extra, leaves the right button
		// hidden.
		topRightBtn.setVisibility("1".equals(fbundle.getString("b_showright")) ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.topTitle)).setText(fbundle.getString("title"));

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(fbundle.getString("url"));
	}
}
