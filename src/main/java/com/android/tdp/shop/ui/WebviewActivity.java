/*
 * Shows either a remote page or an inline HTML string in a WebView, titled from the intent's
 * "title" extra. onCreate reads the "url", "content" and "is_home_page" extras, sets up the
 * WebView, and installs a progress handler and a URL router. It then loads the url if that is
 * non-empty, or else the content. The router opens native screens for a few known page addresses,
 * and is_home_page turns off the product-detail and fallback jumps. The back key steps back
 * through the WebView history before closing, and pause and resume are passed on to the WebView.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.MainActivity;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class WebviewActivity extends NetWorkActivity {

    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;

    private String url;
    private String content;

    private boolean homePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        // Defaults to false when the extra is absent. When true, the router skips both the product
        // jump and the generic jump back to the main screen.
        homePage = getIntent().getBooleanExtra("is_home_page", false);
        WebSettings settings = webView.getSettings();
        // Wide viewport with overview mode makes pages laid out for a wider screen open zoomed out
        // to fit the width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//允许JS
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE, every load goes to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once progress reaches 100 the bar is hidden, and nothing here makes it visible
                // again for later pages.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

            }

            // Whatever native screen is opened, the method ends by returning the WebViewClient
            // default, so the navigation itself is not cancelled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("http://10.30.1.247/")) {
                    MyApplication.getInstance().openActivity(MainActivity.class, WebviewActivity.this);
                } else if (url.equals("http://10.30.1.247/consign/apply.htm")) {
                    startActivity(new Intent(WebviewActivity.this, SaleRequestActivity.class));
                } else if (url.contains("http://h5.shop.example/orderdetails.htm?orderId=")) {//商品详情
                    // The product id is the text after the first "=" and before any second one.
                    // For example, a URL ending in orderId=42 splits into two parts, and temp[1]
                    // is "42".
                    String[] temp = url.split("=");
                    if (!homePage && temp.length > 1 && !CommonUtils.isEmptyString(temp[1])) {
                        Intent i = new Intent(WebviewActivity.this, ProductDetailActivity.class);
                        i.putExtra("product_id", temp[1]);
                        startActivity(i);
                        // After opening the product screen, this web screen closes.
                        finish();
                    }
                } else {
                    // On a page that is not the home page, any other URL containing the h5 prefix
                    // sends the user back to the main screen; other URLs load normally.
                    if (!homePage && url.contains("http://h5.shop.example")) {
                        MyApplication.getInstance().openActivity(MainActivity.class, WebviewActivity.this);
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // A non-empty url wins over content, and with neither the view stays empty. Inline content
        // gets a null base URL, so the WebView uses its default blank base for relative links.
        if (!CommonUtils.isEmptyString(url)) {
            webView.loadUrl(url);
        } else if (!CommonUtils.isEmptyString(content)) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * 后退
     */
    @OnClick(R.id.back_view)
    public void onBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the event in both branches: the WebView steps back in its history if it
        // can, otherwise the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack())
                webView.goBack();
            else
                finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
