/*
 * Shows the about screen: a fixed title, the app's name and its version read through AppUtils, and
 * a back button that closes the screen.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.utils.AppUtils;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView appNameView = (TextView) findViewById(R.id.tv_app_name);
        TextView versionView = (TextView) findViewById(R.id.tv_version);

        backButton.setOnClickListener(this);
        titleView.setText("关于");
        appNameView.setText(AppUtils.getAppName());
        // The version gets the label 版本 in front, so a version of 1.2 shows as 版本 1.2.
        versionView.setText("版本 " + AppUtils.getAppVersion(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any other id is ignored.
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }
}
