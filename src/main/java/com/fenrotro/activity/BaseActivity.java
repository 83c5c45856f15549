/*
 * Base activity for every page. onCreate puts the intent extras into fbundle, using an empty
 * Bundle when there are none, so a missing key just reads as null. It then builds uparam_base from
 * the SysCache uid and calls initData, getData and queryData in that order. releaseData runs in
 * onDestroy before the superclass call.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.fenrotro.util.SysCache;

/**
 * 所有页面的基类：取参数 fbundle、用户基本参数 uparam_base，再依次 initData、getData、queryData
 */
public class BaseActivity extends Activity {
	protected Bundle fbundle;
	// 拼入请求数据："{" + uparam_base + ",'k':'v'}"
	protected String uparam_base;
	protected ProgressDialog queryDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fbundle = getIntent().getExtras();
		if (fbundle == null) {
			fbundle = new Bundle();
		}
		uparam_base = "'uid':'" + SysCache.getInstance().getUid() + "'";
		initData();
		getData();
		queryData();
	}

	@Override
	protected void onDestroy() {
		releaseData();
		super.onDestroy();
	}

	protected void initData() {
	}

	protected void getData() {
	}

	protected void queryData() {
	}

	protected void releaseData() {
	}

	protected void CommitData() {
	}

	// 请求数据中的值：转义引号，避免破坏请求数据；null 记为空串
	protected String quote(String text) {
		// Backslashes are doubled before quotes are escaped, so a\ becomes a\\ and a'b becomes
		// a\'b. In the other order, a'b would become a\\'b and the added backslash would be
		// doubled.
		return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'");
	}
}
