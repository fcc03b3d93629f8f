/*
 * Holds the page setup for a web screen taken from the launching Intent: title, URL, a tag
 * returned as the user token, and the static and advertising flags. handleIntent fills the fields
 * and the getters return them.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;

import com.solronix.open.sales.base.AbsWebRepository;
import com.solronix.open.sales.contract.CommonWebContract;

/**
 * des:model层实现类
 */

public class CommonWebRepository extends AbsWebRepository implements CommonWebContract.Model {

	public String title;
	public String url;
	public String tag;
	public boolean isStatic;
	public boolean isAdverting;

	@Override
	@CallSuper
	public void init(Context context) {
		super.init(context);
	}

	@Override
	public void handleIntent(Intent intent) {
		// Missing string extras become null, and missing boolean extras default to false.
		this.title = intent.getStringExtra("extra_title");
		this.url = intent.getStringExtra("extra_url");
		this.tag = intent.getStringExtra("extra_tag");
		this.isStatic = intent.getBooleanExtra("extra_is_static", false);
		this.isAdverting = intent.getBooleanExtra("extra_is_adverting", false);
	}

	@Override
	@CallSuper
	public void destroy() {
		// Only the strings are cleared. isStatic and isAdverting keep their last values after
		// destroy.
		this.title = null;
		this.url = null;
		this.tag = null;
	}


	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getUserToken() {
		// The token is the "extra_tag" value, so it is null when the Intent had no tag.
		return tag;
	}

	@Override
	public boolean isStaticPage() {
		return isStatic;
	}

	@Override
	public boolean isAdvertising() {
		return isAdverting;
	}
}
