/*
 * Shows the app's label and version name under a toolbar with an up button. setListener only fills
 * the two text views, because nothing on the screen is clickable.
 */
package com.cyvovik.apps.courier.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.seltelor.utils.AppUtil;

import com.cyvovik.apps.courier.R;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseActivity {
	private TextView mName;
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		mName = (TextView) findViewById(R.id.name);
		mVersion = (TextView) findViewById(R.id.version);
	}

	@Override
	public void setListener() {
		mName.setText(AppUtil.getApplicationName(this));
		// When the version lookup fails, AppUtil returns an empty string and only the prefix is
		// shown.
		mVersion.setText("版本 " + AppUtil.getVersionName(this));
	}
}
