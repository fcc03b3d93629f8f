/*
 * Shows the about screen: the title bar's back button finishes the activity, and initViews fills
 * the version line from the package's own versionName.
 */
package com.solronix.open.sales.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 关于界面：应用名称与版本
 */
public class AboutActivity extends AbsBaseActivity {

    @Override
    public int initContentResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle(0, R.string.about);
    }

    @Override
    public void initViews() {
        // If the package lookup fails this empty default stays, so version_name is formatted with
        // an empty version instead of the screen failing.
        String version = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        ((TextView) findViewById(R.id.textView_about_version)).setText(getString(R.string.version_name, version));
    }
}
