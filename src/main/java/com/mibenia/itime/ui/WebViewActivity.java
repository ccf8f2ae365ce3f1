/*
 * Shows one web page inside a WebView, with the title and address taken from the launching
 * intent's extras. onCreate runs initViews, then setListeners, then initData. Because of that
 * order, the progress and page clients are attached before initData starts the first load. When a
 * user is logged in, an address with one particular prefix is fetched with a POST that carries
 * screen, device and user details; every other address is loaded with a GET. currentUrl is shared
 * by the link handler, the reload button and the share item. The view flipper switches between the
 * page (child 0) and a reload layout (child 1).
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;

import session.UserSession;

import com.mibenia.itime.utils.ToastUtils;

import device.DeviceInfo;

import com.mibenia.itime.R;

import share.ShareHelper;

/**
 * 使用webview 显示网页内容
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * url
	 */
	private String url = "";
	/**
	 * Toolbar标题
	 */
	private String title = "";

	/***
	 * 网页当前的url
	 */
	private String currentUrl = "";

	private WebView webView;

	private MyViewFlipper viewFlipper;

	private View reloadLayout;

	private ProgressBar progressBar;

	/**
	 * Menu
	 */
	private int menuType = 0;

	/**
	 * 打开网页界面
	 */
	public static void start(Context context, String title, String url) {
		// The keys "title" and "url" must match what initData reads back. A null or empty url
		// makes the screen show an error toast and load nothing.
		Intent intent = new Intent(context, WebViewActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);

		intent.putExtras(bundle);
		context.startActivity(intent);
	}


	/**
	 * 处理文件下载
	 */
	private class ExternalDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are never fetched inside the WebView; the link is handed to whatever app
			// handles ACTION_VIEW for that URI.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		preferenceManager = new PreferenceManager(this);

		initViews();
		setListeners();
		initData();
	}


	private PreferenceManager preferenceManager;

	protected void initViews() {
		webView = (WebView) findViewById(R.id.webview);

		// JavaScript, popup windows, file access and DOM storage are turned on. Mixed content is
		// never allowed, so an HTTPS page will not load HTTP subresources.
		webView.getSettings().setJavaScriptEnabled(true);
		//支持javascript弹出新窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//设置是否自动加载图片
		webView.getSettings().setLoadsImagesAutomatically(true);
		//设置网页是否可以访问文件
		webView.getSettings().setAllowFileAccess(true);
		//处理文件下载
		webView.setDownloadListener(new ExternalDownloadListener());
		//禁止加载混合内容
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		//获取触摸焦点
		webView.requestFocus();
		webView.requestFocusFromTouch();
		//启用DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		viewFlipper = (MyViewFlipper) findViewById(R.id.vf_container);
		reloadLayout = findViewById(R.id.ll_reload);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
	}

	protected void initData() {
		// 获取传递过来的值
		Bundle bundle = getIntent().getExtras();
		// Without extras, url and title keep their empty-string defaults. getString can also
		// return null, and the checks below handle both cases.
		if (bundle != null) {
			url = bundle.getString("url");
			title = bundle.getString("title");
		}
		if (title != null && title.length() > 0) {
			setTitle(title);
		} else {
			setTitle("标题");
		}
		// Returns before any load. menuType stays 0, so no menu is shown.
		if (url == null || url.length() == 0) {
			ToastUtils.showError(activity, "url为空");
			return;
		}

		// 网页链接才显示菜单
		if (url.startsWith("http")) {
			// Any address starting with "http" (http or https) sets menuType to 1.
			// invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, which adds
			// the share item.
			menuType = 1;
			invalidateOptionsMenu();
		}

		// For this prefix, a logged-in user is sent in a POST body; a user who is not logged in
		// falls back to a plain GET.
		if (url.startsWith("https://support.qq.com/product")) {
			UserInfo userInfo = UserSession.getUserInfo();
			if (userInfo.isUserLogin()) {
				String openId = userInfo.getUserId();
				// The nickname falls back to the username when it is empty. The name and openid
				// are URI-encoded so that characters such as & or = cannot split the form-encoded
				// body.
				String userParams = "&nickname=" + Uri.encode(TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getUsername() : userInfo.getNickName()) +
						"&avatar=https://images.example/avatar.jpg" +
						"&openid=" + Uri.encode(openId);
				String deviceIds = "";
				try {
					// If reading any identifier throws, deviceIds stays empty and the POST still
					// goes out.
					deviceIds = DeviceInfo.getImei() + "|" + DeviceInfo.getOaid() + "|" + DeviceInfo.getDeviceId();
				} catch (Exception e) {
					// 获取设备信息失败时留空
				}
				String size = ScreenUtils.getScreenSize(this);
				// The body reads
				// clientInfo=<size>|<imei>|<oaid>|<deviceId>&nickname=…&avatar=…&openid=…. If the
				// device lookup failed, it becomes clientInfo=<size>| followed directly by
				// &nickname=….
				String bodyString = "clientInfo=" + size + "|" + deviceIds + userParams;

				// getBytes uses the platform default charset, which on Android is UTF-8.
				webView.postUrl(url, bodyString.getBytes());
			} else {
				webView.loadUrl(url);
			}

		} else {
			webView.loadUrl(url);
		}

		// currentUrl is seeded with the first address, so reload and share work before any link is
		// followed.
		currentUrl = url;
	}

	protected void setListeners() {
		reloadLayout.setOnClickListener(this);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100 the bar is shown with the current value. At 100 it is filled and then
				// hidden; INVISIBLE keeps its layout space.
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(100);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Set by onReceivedError and cleared at each page start. onPageFinished still fires
			// after an error, and this flag stops it from flipping back to the broken page.
			private boolean loadError = false;

			@Override
			public void onPageFinished(WebView view, String url) {// 页面加载完成
				if (!loadError) {
					viewFlipper.setDisplayedChild(0);
				}
				progressBar.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				loadError = false;
				viewFlipper.setDisplayedChild(0);
				super.onPageStarted(webView, s, bitmap);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {   // 页面加载错误
				// The reload layout (child 1) stays visible until the next page start; clicking it
				// retries currentUrl.
				loadError = true;
				viewFlipper.setDisplayedChild(1);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is consumed by returning true. weixin-scheme links go to an
				// external app if one resolves. Any other link is recorded in currentUrl and
				// loaded in this same WebView.
				super.shouldOverrideUrlLoading(view, url);
				Uri uri = Uri.parse(url);

				if (uri.getScheme().equals("weixin")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// resolveActivity returns null when no installed app handles the intent; in
					// that case a toast is shown instead of starting an activity.
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					} else {
						ToastUtils.showError(activity, "没有应用可以处理微信请求");
					}
				} else {
					currentUrl = url;
					view.loadUrl(url);
				}

				return true;
			}
		});
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ll_reload) {
			// Reloads with loadUrl, which issues a GET, so a page first reached by POST is fetched
			// again without its body.
			webView.loadUrl(currentUrl);
		}
	}

	/**
	 * 显示菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (menuType == 1) {
			// When menuType is 0 nothing is inflated, so the menu stays empty.
			getMenuInflater().inflate(R.menu.menu_webview, menu);
		}
		return true;
	}

	/**
	 * 菜单点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finishWithTransition();
			return true;
		}

		// The share dialog receives the last page followed, paired with the title from the intent.
		if (item.getItemId() == R.id.action_copy_url) {
			// 复制链接
			ShareHelper.showWebpageShareDialog(activity, currentUrl, title);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through the WebView's own history first, and closes the activity only
			// when there is no history left. Other keys return false.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return false;
	}
}
