/*
 * Opens a page in a WebView. start packs a title and a url into the intent under EXTRA_TITLE and
 * EXTRA_URL. onCreate reads them back to set the title and load the page, and onDestroy releases
 * the WebView.
 */
package com.fennotix.clean.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.web.helper.WebViewHelper;

import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;

/**
 * Shows one web page under a title bar, in a WebView made by WebViewHelper.
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    public WebView webView;

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        // The WebView is built in code and added to the container at full size before the page is
        // loaded.
        webView = WebViewHelper.create(this);
        // Links on the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findView(R.id.vg_web_container)).addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onDestroy() {
        // A fresh WebView is made in every onCreate, so each one is destroyed here along with its
        // activity.
        webView.destroy();
        super.onDestroy();
    }
}
