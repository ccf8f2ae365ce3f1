/*
 * Shows an analysis page from the app's assets in a WebView for a date range passed through start.
 * A JsBridge registered as "Android" lets the page copy text to the clipboard and ask for an
 * export of the range. The export's ExportCallback then streams the resulting file back into the
 * page. The WebView runs JavaScript, keeps asset pages inside itself, hands http and https links
 * to another app, drops other links, and is torn down in onDestroy.
 */
package com.mibenia.itime.ui.other;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mibenia.itime.BaseNoActionBarActivity;

import com.mibenia.itime.utils.Logger;
import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import java.lang.ref.WeakReference;

import app.export.ExportHelper;

public class TimeAnalyzeWebViewActivity extends BaseNoActionBarActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_time_analyze_webview);

        initWebView();
        bindListeners();

        loadPage();
    }

    /**
     * Holds the activity and WebView only through weak references, so the bridge kept by the
     * WebView does not keep a finished activity alive. Page calls arrive on a WebView background
     * thread, so UI work is posted through the main-looper handler.
     */
    static class JsBridge {
        final Handler handler;
        private final WeakReference activityRef;
        private final WeakReference webViewRef;

        JsBridge(Activity activity) {
            activityRef = new WeakReference(activity);
            handler = new Handler(Looper.getMainLooper());
            // Reads the activity's webView field, so the bridge must be built after initWebView
            // has looked the view up.
            webViewRef = new WeakReference(((TimeAnalyzeWebViewActivity) activity).webView);
        }

        @JavascriptInterface
        public void copyTimeTxt(String text) {
            Activity activity = (Activity) activityRef.get();
            if (activity == null) return;
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(activity, "复制成功");
        }

        @JavascriptInterface
        public void selectFile() {
            Activity activity = (Activity) activityRef.get();
            WebView webView = (WebView) webViewRef.get();
            // Returns early when the activity is gone or finishing, or the WebView has been
            // released, so no export starts for a closed screen.
            if (activity == null || activity.isFinishing() || webView == null) return;

            TimeAnalyzeWebViewActivity webActivity = (TimeAnalyzeWebViewActivity) activity;
            // The loading indicator is shown on the main thread before the export starts; the
            // callback later dismisses it.
            handler.post(() -> webActivity.showLoading("数据处理中...", true));

            ExportCallback callback = new ExportCallback(JsBridge.this, webView, activity, webActivity);

            // The range is read from the activity's fields, which initWebView filled from the
            // intent extras.
            ExportHelper.exportText(
                    callback,//回调
                    1,
                    webActivity.startYear,
                    webActivity.startMonth,
                    webActivity.startDay,
                    webActivity.endYear,
                    webActivity.endMonth,
                    webActivity.endDay);
        }
    }

    private void loadPage() {
        webView.loadUrl("file:///android_asset/time_analyze.html");
    }

    public static void start(Context context, int startYear, int startMonth, int startDay,
                             int endYear, int endMonth, int endDay) {
        Intent intent = new Intent(context, TimeAnalyzeWebViewActivity.class);
        // These extra keys must match the ones read in initWebView, or the defaults are used
        // there.
        intent.putExtra("sYear", startYear);
        intent.putExtra("sMonth", startMonth);
        intent.putExtra("sDay", startDay);
        intent.putExtra("eYear", endYear);
        intent.putExtra("eMonth", endMonth);
        intent.putExtra("eDay", endDay);
        context.startActivity(intent);
    }


    protected void bindListeners() {
        findViewById(ViewIds.iv_close).setOnClickListener(v -> finish());
    }


    protected void initWebView() {
        // When an extra is missing, a whole-year default range is used.
        startYear = getIntent().getIntExtra("sYear", 2024);
        startMonth = getIntent().getIntExtra("sMonth", 1);
        startDay = getIntent().getIntExtra("sDay", 1);
        endYear = getIntent().getIntExtra("eYear", 2024);
        endMonth = getIntent().getIntExtra("eMonth", 12);
        endDay = getIntent().getIntExtra("eDay", 31);

        webView = (WebView) findViewById(ViewIds.webview);
        progressBar = (ProgressBar) findViewById(ViewIds.progress_horizontal);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " iTimeApp");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Logger.info("WebView", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                // Returning true marks the console message as handled after it has been sent to
                // Logger.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible while loading is under 100 and hidden once the page reports
                // 100.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Registered before loadPage runs in onCreate, so the page's scripts can use Android once
        // it loads.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        Logger.info("WebView", "JavaScript interface added");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.info("WebView", "Page loaded successfully: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.error("WebView", "Error loading page: " + errorCode + " - " + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is consumed and nothing loads.
                if (url == null) {
                    return true;
                }
                // Asset pages load in this same view.
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                    return true;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // http and https links open in another app, and a failure to start one is only
                // logged; every other scheme is consumed by the final return true.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        Logger.error("WebView", "Unable to open url: " + url);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Blanks the page and destroys the WebView before super.onDestroy, then clears the fields
        // so later calls see null.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        progressBar = null;
        super.onDestroy();
    }

}
