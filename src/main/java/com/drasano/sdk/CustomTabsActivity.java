/*
 * Opens a URL for the Unity game either in a Custom Tabs browser or in a full-screen in-app
 * WebView, then tells Unity's "SWAccessManager" object with an "OnWebViewFinished" message.
 * Callers use the static startActivityWithUrl, which stores the URL and mode in static fields and
 * launches this activity; onCreate reads those fields and resets them. The static
 * onWebViewFinishedSent flag is shared by stopActivity and onDestroy, so the message goes out once
 * per launch. In the Custom Tabs path this activity finishes right after opening the tab, so the
 * message is sent from its onDestroy.
 */
package com.drasano.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class CustomTabsActivity extends Activity
{
    /**
     * Static handle on the live instance so the static stopActivity can finish it; set in onCreate
     * and cleared by stopActivity or by this instance's onDestroy.
     */
    private static CustomTabsActivity mActivity;
    /**
     * Pending URL handed from startActivityWithUrl to onCreate through a static field, because the
     * launch intent carries no extras.
     */
    private static String mUrl;
    private static boolean mUseCustomTabs = true;
    /**
     * True once OnWebViewFinished has gone out for the current launch; onCreate sets it false
     * after opening the page.
     */
    private static boolean onWebViewFinishedSent = false;

    Dialog mDialog = null;
    WebView mWebview = null;

    public static void startActivityWithUrl(String url)
    {
        Log.d("SWCustomTabsActivity", "startActivity: " + url);

        if (url.matches("^\\w+?://.*"))
        {
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
            {
                Log.d("SWCustomTabsActivity", "startActivityWithUrl UNSUPPORTED URL SCHEME ");
                // A refused launch never reaches onCreate, so the one-shot mode set by the
                // two-argument overload is reset here.
                mUseCustomTabs = true;

                // Just put a dummy response for a non-http url
                UnityPlayer.UnitySendMessage("SWAccessManager", "OnWebViewFinished", "");

                return;
            }
        }
        else {
            url = "http://" + url;
        }
        mUrl = url;
        // UnityPlayer.currentActivity is the context for the launch, so this needs the Unity
        // activity to exist.
        Intent myIntent = new Intent(UnityPlayer.currentActivity, CustomTabsActivity.class);
        UnityPlayer.currentActivity.startActivity(myIntent);
    }

    /**
     * The flag is reset to true in onCreate, or at once when the URL is refused, so it applies to
     * this one launch only.
     */
    public static void startActivityWithUrl(String url, boolean useCustomTabs)
    {
        mUseCustomTabs = useCustomTabs;
        startActivityWithUrl(url);
    }

    public static void stopActivity()
    {
        Log.d("SWCustomTabsActivity", "StopActivity: " + (mActivity == null));
        
        // Whichever of stopActivity and onDestroy runs first sends the message; the other sees the
        // flag and skips it.
        if (onWebViewFinishedSent == false)
        {
            Log.d("SWCustomTabsActivity", "Sending OnWebViewFinished. (stopActivity)");
            UnityPlayer.UnitySendMessage("SWAccessManager", "OnWebViewFinished", "");
            onWebViewFinishedSent = true;
        }
        else
        {
            Log.d("SWCustomTabsActivity", "OnWebViewFinished already sent, skipping. (stopActivity)");
        }

        if (mActivity != null)
        {
            mActivity.finish();
            mActivity = null;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Log.d("SWCustomTabsActivity", "onCreate");

        mActivity = this;

        // A null URL means the activity was started without startActivityWithUrl, or was recreated
        // after the URL was used, so it closes at once.
        if (mUrl != null)
        {
            // Command to show Chrome Custom Tabs if made available
        	if (mUseCustomTabs == true && CustomTabsHelper.getPackageNameToUse(this) != null)
        	{
	            // check if Custom Tabs are supported... otherwise launch the Webview Activity;
	            try
	            {
	                // Any exception from building or starting the tab falls back to the WebView.
	                startChromeCustomTabs();
	            }
	            catch(Exception ex)
	            {
	            	// Fall back to the internal webview if custom tabs fail
	            	ex.printStackTrace();
	            	
	            	startWebview();
	            }
        	}
        	// Command to launch internal Webview instead of the Chrome app
        	else
        	{
        		startWebview();
        	}

            // startChromeCustomTabs has already called finish(), but onDestroy runs only after
            // onCreate returns, so it sees false here and still sends the message for this launch.
            onWebViewFinishedSent = false;

            // Both statics go back to their defaults. A recreated instance then closes, and the
            // next launch uses Custom Tabs unless told otherwise.
            mUrl = null;
            mUseCustomTabs = true;
        }
        else
        {
            finish();
        }
    }

     
    /*
     * Start Chrome Custom Tabs Activity
     */
    void startChromeCustomTabs()
    {
        // API 22 and later clear the cookie store through removeAllCookies and flush; older
        // versions go through CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            CookieManager.getInstance().removeAllCookies(null);                                  
            CookieManager.getInstance().flush();
        }
      else
        {
        	CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
        	cookieSyncMngr.startSync();
        	CookieManager cookieManager = CookieManager.getInstance();
        	cookieManager.removeAllCookie();
        	cookieManager.removeSessionCookie();
        	cookieSyncMngr.stopSync();
        	cookieSyncMngr.sync();
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();

        CustomTabsHelper.addKeepAliveExtra(this, customTabsIntent.intent);

        Intent intent = customTabsIntent.intent;
        intent.setData(Uri.parse(mUrl));
        // startActivity with an options bundle exists only from API 16, so older versions launch
        // without the start animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            startActivity(intent, customTabsIntent.startAnimationBundle);
            // This activity only launches the tab and closes right away, which triggers onDestroy
            // and its message.
            finish();
        }
        else
        {
            startActivity(intent);
            finish();
        }



    }

    /**
     * Sends the message unless stopActivity already did, drops the WebView reference, dismisses
     * the loading dialog and clears the static handle.
     */
    protected void onDestroy() {
        Log.i("SWCustomTabsActivity","onDestroy");


        if (onWebViewFinishedSent == false)
        {
        	Log.d("SWCustomTabsActivity", "Sending OnWebViewFinished. (onDestroy)");
            UnityPlayer.UnitySendMessage("SWAccessManager", "OnWebViewFinished", "");
            onWebViewFinishedSent = true;
        }
        else
        {
        	Log.d("SWCustomTabsActivity", "OnWebViewFinished already sent, skipping. (onDestroy)");
        }

        if (mWebview != null)
        {
        	mWebview = null;
        }
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        // A newer instance may already hold mActivity, so the handle is cleared only when it still
        // points here.
        if(mActivity == this) {
            mActivity = null;
        }

        super.onDestroy();
    }


    ////////////////////////// WEBVIEW CODE /////////////////////////////


    private void startWebview() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(relativeLayout, rlp);

        mWebview = new WebView(this);
        RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        wlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mWebview.setLayoutParams(wlp);
        mWebview.setBackgroundColor(0xFF000000);
        relativeLayout.addView(mWebview);

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);


        mWebview.loadUrl(mUrl);

        // Overriding onBackPressed makes Back close the whole page and notify Unity, even though
        // the dialog is made non-cancelable when a page starts.
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL) {

            @Override
            public void onBackPressed() {
                dismiss();
                CustomTabsActivity.stopActivity();
            }
        };

        mDialog = dialog;

        mWebview.setWebViewClient(new WebViewClient() {
            
            // This is the pre-API-24 callback. Both overloads route to handleUri, so every version
            // filters links the same way.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handleUri(uri);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return handleUri(uri);
            }

            private boolean handleUri(Uri uri) {
                String host = uri.getHost();
                String scheme = uri.getScheme();

                Log.d("SWCustomTabsActivity", "Webview handleUri host: " + host + ", scheme: " + scheme);
                boolean handled = false;

                // A link that is neither http nor https goes to the system as an ACTION_VIEW
                // intent and returns true, so the WebView does not load it. If no app handles it,
                // the link is dropped.
                if (!scheme.equalsIgnoreCase("http")
                        && !scheme.equalsIgnoreCase("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    handled = true;
                }

                return handled;
            }

            // Shows the loading dialog on each page start, redirects included, unless onDestroy
            // has already cleared mDialog.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mDialog != null) {
                    dialog.setMessage("Loading ...");
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            public void onPageFinished(WebView view, String url) {

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
    
}
