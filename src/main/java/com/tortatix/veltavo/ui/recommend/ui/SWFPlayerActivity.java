/*
 * Plays Flash content in a full-screen WebView. onCreate turns on JavaScript, file access and
 * plugins, then loads the "url" extra only if some installed package name contains the Flash
 * player identifier; otherwise it shows a toast and finishes. onPause and onResume pause and
 * resume WebView timers and forward the WebView's own onPause/onResume by reflection. When the
 * activity is finishing, onPause also blanks the page and swaps out the layout.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syvetro.util.LogUtils;
import com.tortatix.veltavo.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("NewApi")
public class SWFPlayerActivity extends Activity {
	private Intent intent;
	/**
	 * Starts false and stays true once isFlashPlayerInstalled sets it; nothing resets it.
	 */
	private boolean flashInstalled = false;
	private WebView webView;

	/**
	 * Invokes a no-argument WebView method by name via reflection.
	 */
	private void callWebViewMethod(String methodName){
        // Does nothing while webView is null. Looking the method up by name means a platform
        // without it only logs a debug line. An exception thrown inside the method is logged as an
        // error through its string form.
        if (webView != null){
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException nsme) {
                LogUtils.d("No such method: " + methodName, nsme.toString());
            } catch (IllegalAccessException iae) {
                LogUtils.d("Illegal Access: " + methodName, iae.toString());
            } catch (InvocationTargetException ite) {
                LogUtils.e("Invocation Target Exception: " + methodName, ite.toString());
            }
        }
    }

	public boolean isFlashPlayerInstalled() {
	    PackageManager pm = this.getPackageManager();
	    // Asks for every installed package with no extra flags and matches by substring, so any
	    // package whose name merely contains the identifier counts as the player.
	    List<PackageInfo> infoArr = pm.getInstalledPackages(0);
	    for (PackageInfo info : infoArr) {
	        if (info.packageName.contains("com.adobe.flashplayer")) {
	            flashInstalled = true;
	            break;
	        }
	    }
	    return flashInstalled;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so these two calls have to
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);            
		setContentView(R.layout.flash_web_detail_layout);
		intent = getIntent();
		webView = (WebView)findViewById(R.id.flash_player_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadWithOverviewMode(true);
		// GBK is used for pages that declare no charset.
		webView.getSettings().setDefaultTextEncodingName("GBK");
		if(isFlashPlayerInstalled()){
			String url = intent.getStringExtra("url");
			// A missing or empty url extra leaves the WebView blank but keeps the activity open.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
		else{
			// Without the player the activity closes right after the toast, so nothing is loaded.
			Toast.makeText(this, getString(R.string.install_flash), Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

    @Override
	protected void onPause() {
		// pauseTimers affects every WebView in the process, which is why onResume pairs it with
		// resumeTimers.
		webView.pauseTimers();
		if (isFinishing()) {
			// When finishing, a blank page and a fresh empty content view stop the plugin content
			// and take the WebView off screen before the activity goes away.
			webView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
        callWebViewMethod("onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		webView.resumeTimers();
		callWebViewMethod("onResume");
		super.onResume();
	}
	
}
