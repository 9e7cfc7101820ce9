/*
 * Shows web content in a WebView, either a page from the app's Html151367 asset folder named by an
 * intent extra or the configured content URL, with JavaScript, DOM and database storage, and
 * cookies turned on. ArchiveWebViewClient decides per link whether to load it in place or hand it
 * to another app through an intent. It also swaps a failed page for about:blank and offers a
 * retry. lastNavigatedUrl is shared by onPageStarted, the refresh item and the error handling so
 * they all target the real page. Geolocation prompts pass through the runtime permission flow,
 * parking the WebView callback in fields until the answer arrives.
 */
package com.taltatec.onflyrics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.taltatec.onflyrics.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;

public class Html151367 extends AndromoActivity {
	
    /**
     * Set in onCreate and set to null by onRenderProcessGone after being destroyed, so code that
     * can run afterwards checks it for null first.
     */
    WebView webView;

    int appId = -1;

    /**
     * Last URL whose load began, as recorded by onPageStarted, which skips about:blank. Refresh,
     * Retry and handleLoadError use it so they act on the real page rather than the blank page
     * shown after an error.
     */
    private String lastNavigatedUrl;
    /**
     * True between onResume and onPause. handleLoadError shows its dialog only while this is true.
     */
    private boolean resumed;

    private int pendingValue = -1;
    
    /**
     * Chooses which handleUrl branches apply. While false, sms and smsto links go to
     * launchIntentForScheme and the custom-handling branch is skipped. While true, sms links fall
     * through to that branch instead.
     */
    private boolean useCustomUrlHandling = false;
    
    @Override
    protected boolean isParentReachable() {
    	return helper.isReachable(this, "material");
    }
    
    /**
     * One checker shared by every instance of this activity.
     */
    private static AndromoActivity.ParentChecker helper = new AndromoActivity.ParentChecker();
    
    @Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
    
    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html151367_activity_title);
	}
    
    @Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

    /**
     * True from onPageStarted until onPageFinished. It lets onCreateOptionsMenu show the progress
     * view when the menu is built in the middle of a load.
     */
    private boolean loading = false;

    /**
     * Read in onCreate and in onGeolocationPermissionsShowPrompt. While false, WebView geolocation
     * stays off and every site request is denied without asking the user.
     */
    private boolean geolocationEnabled = false;

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // -1 means the app id is not resolved yet, so it is looked up only once per instance.
        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }
        
        setToolbarTitle(R.string.Html151367_activity_title);
        
    	// making sure that cookies would be available inside the web views.
    	CookieSyncManager.createInstance(this);
        
        // The CookieSyncManager instance created just above must exist before onResume, onPause
        // and onPageFinished call getInstance, which throws IllegalStateException without it.
        webView = findViewById(R.id.webView1);
        // Handles database quota requests and geolocation prompts from pages.
        webView.setWebChromeClient(new ArchiveChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        
        // Routes link clicks, tracks load progress, handles load errors and renderer loss.
        webView.setWebViewClient(new ArchiveWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        
        // making sure that various storage mechanisms are available
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name; for a package p it is
        // /data/data/p/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        
        // making sure that cookies would be available inside the web views.
        CookieManager.getInstance().setAcceptCookie(true);
        // Also accepts cookies for file: URLs, which is how asset pages are loaded.
        CookieManager.setAcceptFileSchemeCookies(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, HTTP content on HTTPS pages loads in compatibility mode. Third-party
            // cookies, which are off by default there, are allowed for this WebView.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        // All five zoom settings follow zoomEnabled. With it true, pages can be pinch-zoomed and
        // are laid out on a wide viewport scaled to fit the screen, while
        // setDisplayZoomControls(false) keeps the on-screen zoom buttons hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // A download is handed to whatever app views its MIME type. If none is registered,
        // startActivity throws ActivityNotFoundException and the URL is opened through
        // IntentHelper instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, final String UA, final String contentDisposition, final String mimetype,
                                        final long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });
        
        // Loading content either from a page in the app's assets or from the configured content
        String localPath = "";
        Intent intent = getIntent();
        if (intent != null) localPath = intent.getStringExtra("com.taltatec.onflyrics.NAVIGATION_PAGE");
        // A path with a ".." segment is dropped. For example "/../other/x.html" fails
        // isWithinAssetFolder, so the configured content is shown instead.
        if (localPath != null && !localPath.equals("") && !isWithinAssetFolder("file:///android_asset/Html151367" + localPath)) {
            localPath = null;
        }
        if (localPath == null || localPath.equals("")) {
            // Without an asset page, a recreated activity restores the WebView's saved history and
            // state from the bundle. Only a fresh start loads the configured content URL.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                String url = getString(R.string.Html151367_webview_content);
                webView.loadUrl(url);
            }
        } else {
            String url = "file:///android_asset/Html151367" + localPath;
            webView.loadUrl(url);
        }
        
        // onDelayedAdLoad repeats this same content ad request.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null after the render process was lost, so there is no page state to save.
        if (webView != null) {
            webView.saveState(outState);
        }
    }
    
    /**
     * Both location permissions are requested together. onRequestPermissionsResult counts the
     * request as granted only if every entry is granted.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Request code used by both requestPermissions calls and matched in
     * onRequestPermissionsResult.
     */
    private int PERMISSION_REQUEST_LOCATION = 1;

    /**
     * Hold the WebView geolocation callback and origin while the rationale dialog or the system
     * prompt is open. onRequestPermissionsResult answers them and then clears both.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results for other request codes, or results that arrive with no pending callback, go
            // to the superclass.
            if (requestCode == PERMISSION_REQUEST_LOCATION && pendingGeoCallback != null && pendingGeoOrigin != null) {
                boolean gotPermission = true;
                // An empty results array, as when the request is interrupted, counts as denial.
                // Otherwise one denied entry is enough: fine granted and coarse denied gives
                // false.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            gotPermission = false;
                            break;
                        }
                    }
                } else {
                    gotPermission = false;
                }

                // The final false tells the WebView not to retain the answer, so the next request
                // from the same origin is decided again.
                pendingGeoCallback.invoke(pendingGeoOrigin, gotPermission, false);
                pendingGeoCallback = null;
                pendingGeoOrigin = null;
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

    MenuItem refreshItem;
    
	/**
	 * Replaces the refresh item with a progress view, which onPageFinished clears. It does nothing
	 * before the options menu exists.
	 */
	protected final void updateRefreshItem() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first. The activity handles the key only when
        // no history is left or the WebView is gone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so the page callbacks can swap its action view.
        refreshItem = menu.findItem(R.id.refresh);
        
        // A page may have started loading before the menu was created, so the progress view is
        // applied here as well.
        if (loading) updateRefreshItem();
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // After a load error the WebView shows about:blank, so reload() would only
                    // reload the blank page. Loading lastNavigatedUrl retries the real page.
                    // reload() is used only when no non-blank page has started loading.
                    if (lastNavigatedUrl != null) {
                        webView.loadUrl(lastNavigatedUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // WebView.onPause is called by name through reflection. invokeWebViewMethod ignores lookup
        // and call failures, so if the method cannot be called nothing happens.
        invokeWebViewMethod("onPause");
        
    	// Cookie syncing stops while paused and restarts in onResume.
    	CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy. After a renderer loss it is already
            // destroyed and null, so this is skipped.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        invokeWebViewMethod("onResume");
        
	    CookieSyncManager.getInstance().startSync();
	    resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the content ad request made at the end of onCreate.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
    }

    final class ArchiveChromeClient extends WebChromeClient {
        
        @SuppressWarnings("deprecation")
		@Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // granting twice the estimated size
        	long newQuota = estimatedSize << 1;
            // Example: an estimated size of 5 MB gets a 10 MB quota. currentQuota and
            // totalUsedQuota are not consulted.
            quotaUpdater.updateQuota(newQuota);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation off, the site is denied at once and nothing is stored as pending.
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            
            // If both permissions are already held, the site is allowed immediately and no prompt
            // is shown.
            if (ContextCompat.checkSelfPermission(Html151367.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Html151367.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                callback.invoke(origin, true, false);
                return;
            }
            
            // Stored before any prompt so that the dialog handlers and onRequestPermissionsResult
            // answer this same callback.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;

            // When the system wants a rationale for either permission, an explanation dialog comes
            // first. OK goes on to the system prompt. Cancel, or dismissing the dialog, denies the
            // site directly without any system request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html151367.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(Html151367.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                String message = getString(R.string.location_permission_request);
                DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Show system permission request prompt
                                ActivityCompat.requestPermissions(Html151367.this, Html151367.locationPermissions, PERMISSION_REQUEST_LOCATION);
                                return;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                return;
                            default:
                                return;
                        }
                    }
                };

                DialogInterface.OnCancelListener cancelHandler = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                    }
                };

                new AlertDialog.Builder(Html151367.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, handler)
                        .setNegativeButton(android.R.string.cancel, handler)
                        .setOnCancelListener(cancelHandler)
                        .create().show();

            } else {
                // Otherwise the system prompt is shown at once, and its answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Html151367.this, locationPermissions, PERMISSION_REQUEST_LOCATION);
            }
        }
    }

    final class ArchiveWebViewClient extends WebViewClient {
        /**
         * Last URL recorded by handleUrl or a launch helper, whether it was loaded in place or
         * handed to another app. The about:blank branch of handleUrl reloads or re-fires it.
         */
        String currentUrl = "";
        
		@Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail){
            // Returning true tells the system the renderer loss was handled, so the app process is
            // not killed. The WebView is destroyed and nulled, and later callers see the null.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }
        
        private void handleLoadError(final WebView view, final String url) {
            // Only a failure of the page last navigated to counts. Errors for other URLs, such as
            // a missing image on that page, are ignored.
            if (lastNavigatedUrl != null && lastNavigatedUrl.equals(url)) {
                // The failed page is replaced by about:blank. onPageStarted does not record
                // about:blank, so lastNavigatedUrl still names the page for Retry.
                view.loadUrl("about:blank");
                // The dialog appears only while the activity is in the foreground and not
                // finishing. A failure in the background just leaves the blank page.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html151367.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (lastNavigatedUrl != null) {
                                view.loadUrl(lastNavigatedUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Skipping about:blank keeps the blank page shown after an error from replacing the
            // page to retry.
            if (!url.equals("about:blank")) {
            	lastNavigatedUrl = url;
            }
            loading = true;
            updateRefreshItem();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            // Removes the progress view put on the refresh item by updateRefreshItem.
            if (refreshItem != null) MenuItemCompat.setActionView(refreshItem, null);
            // Flushes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // keeps the blank page loaded by handleLoadError off the navigation stack
                view.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older callback that reports the failing URL as a string. Both overloads end in
            // handleLoadError.
            handleLoadError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // The request's URI is turned into a string so it can be compared with
            // lastNavigatedUrl.
            String failingUrl = req.getUrl().toString();
            handleLoadError(view, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }
        
		@Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed so the WebView does not load it, and it is still
            // recorded as currentUrl.
            if (url == null || url.equals("")) {
                currentUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }
        
        @TargetApi(Build.VERSION_CODES.N)
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
            Uri url = req.getUrl();
            // The request-based overload passes the URI straight to handleUrl.
            return handleUrl(view, url);
        }
        
        private boolean launchIntentWithFallback(String action, Uri url, int error) {
            // The target is recorded before launching, whether or not an app manages to open it.
            currentUrl = url.toString();
            
            boolean result = true;
            try {
                Intent intent = new Intent(action, url);
                startActivity(intent);
            } catch (Exception e) {
                // An error of 0 suppresses the toast. Any exception, not only
                // ActivityNotFoundException, makes the result false.
                if (error != 0) {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
                result = false;
            }
            return result;
        }
        
        private boolean launchIntentForScheme(Uri url, String scheme) {
            currentUrl = url.toString();

            boolean result = true;
            try {
                // IntentHelper builds the intent for the given scheme; any failure to start it
                // shows the generic no-app toast.
                Intent intent = IntentHelper.createSchemeIntent(url, scheme);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                result = false;
            }
            
            return result;
        }
        
        /**
         * Returns true when the URL was consumed (handed off or cancelled) and false to let the
         * WebView load it. Every scheme branch returns true even when no app opened the URL.
         */
        private boolean handleUrl(final WebView view, Uri url) {
            String scheme = url.getScheme(), current = url.toString();
            
            // App links are checked before any scheme branch. currentUrl is updated even when no
            // app opened the link.
            if (UriUtils.isAppLink(url)) {
                boolean result = IntentHelper.openAppLink(Html151367.this, url);
                if (!result) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(url)), Toast.LENGTH_SHORT).show();
                }
                
                currentUrl = url.toString();
                return true;
            }
            
            else if ("tel".equals(scheme)) {
                // A tel link opens the dialer with the number filled in, after the phone URI is
                // normalized.
                launchIntentWithFallback(
                    Intent.ACTION_DIAL,
                    UriIntentFactory.prepareUri(UriUtils.normalizePhoneUri(url), 5432),
                    R.string.dialer_not_available
                );
                return true;
            }
            
            else if (!useCustomUrlHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchIntentForScheme(UriIntentFactory.prepareUri(url, 5432), scheme);
                return true;
            }
            
            else if ("mailto".equals(scheme)) {
                launchIntentWithFallback(
                    Intent.ACTION_VIEW,
                    UriIntentFactory.prepareUri(url, 5418),
                    R.string.no_email_clients_configured
                );
                return true;
            }
            
            else if ("geo".equals(scheme)) {
                launchIntentWithFallback(
                    Intent.ACTION_VIEW,
                    UriIntentFactory.prepareUri(url, 5418),
                    R.string.no_app_found_to_open_map_location
                );
                return true;
            }
            
            else if ("market".equals(scheme)) {
                launchIntentWithFallback(
                    Intent.ACTION_VIEW,
                    UriIntentFactory.prepareUri(url, 5432),
                    R.string.no_app_found_to_open_market_link
                );
                return true;
            } 
            
            else if ("vnd.youtube".equals(scheme)) {
                launchIntentWithFallback(
                    Intent.ACTION_VIEW,
                    UriIntentFactory.prepareUri(url, 5383),
                    R.string.no_app_found_to_open_url
                );
                return true;
            } 
            
            else if (useCustomUrlHandling) {
                Uri altUrl = null;
                String altUrlStr = null;
                
                try {
                    // Web URLs stay inside the WebView. Only other schemes are converted by
                    // toExternalUri and opened outside.
                    if (UriUtils.isWebUrl(url)) {
                        currentUrl = current;
                        return false;
                    }
                    
                    altUrl = UriIntentFactory.toExternalUri(url);
                    altUrlStr = altUrl.toString();
                    
                    try {
                        IntentHelper.openUrl(view.getContext(), altUrlStr);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    currentUrl = altUrlStr;
                    return true;
                } catch (Exception e) {
                    if (UriUtils.isWebUrl(url)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.toDisplayString(url))), Toast.LENGTH_SHORT).show();
                        currentUrl = current;
                    } else if (altUrl != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(altUrl)), Toast.LENGTH_SHORT).show();
                        currentUrl = altUrlStr;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(url)), Toast.LENGTH_SHORT).show();
                        currentUrl = current;
                    }
                }
                return true;
            }

            if ("file:///android_asset/webkit/".equals(current)) {
                // let webview render this even if it's coming from the app
                return false;
            } 
            
            else if ("about:blank".equalsIgnoreCase(current)) {
                // Landing on about:blank is treated as leaving currentUrl. External schemes are
                // fired again and anything else is reloaded. currentUri is never about:blank here,
                // so the recursion stops after one level.
                Uri currentUri = Uri.parse(currentUrl);
                String currentScheme = currentUri == null ? null : currentUri.getScheme();
                boolean forceIntent = "andromo".equals(currentScheme) || "tel".equals(currentScheme) || "mailto".equals(currentScheme)
                        || "geo".equals(currentScheme) || "market".equals(currentScheme) || "vnd.youtube".equals(currentScheme)
                        || "sms".equals(currentScheme) || "smsto".equals(currentScheme);
                if (forceIntent) {
                    // still do the intent but don't navigate away from the current page
                    handleUrl(view, currentUri);
                } else {
                    // navigate back to the current page instead of the blank one
                    view.loadUrl(currentUrl);
                }
                return true;
            }
            
            else {
                // Any URL not caught above is loaded in the WebView and becomes currentUrl.
                currentUrl = current;
                return false;
            }
        }
    }

    /**
     * Read by the zoom settings in onCreate. Field initializers run at construction, before
     * onCreate, so its value is already set there.
     */
    private boolean zoomEnabled = true;

    /**
     * Uri.getPathSegments returns decoded segments, so an encoded "%2F.." arrives inside one
     * segment as "/..". Splitting each segment on slash or backslash catches it. For example
     * "a%2F..%2Fb" decodes to "a/../b", which contains ".." and returns false.
     */
    private static boolean isWithinAssetFolder(String url) {
        Uri uri = Uri.parse(url);
        for (String segment : uri.getPathSegments()) {
            for (String part : segment.split("[\\\\/]")) {
                if (part.equals("..")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Calls a public no-argument WebView method by name on the current view. It does nothing when
     * webView is null, and a missing or failing method is ignored.
     */
    private void invokeWebViewMethod(String name) {
        if (webView == null) return;
        try {
            WebView.class.getMethod(name).invoke(webView);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
    @Override
    protected boolean isToolbarEnabled() {
    	return true;
    }

}
