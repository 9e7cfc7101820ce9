/*
 * Hosts a WebView screen that shows a bundled HTML page or a configured start URL, with a toolbar
 * refresh item and a content ad. onCreate configures the WebView for JavaScript, DOM storage,
 * cookies and zoom. It attaches WebPageClient, which sends links to other apps by scheme or lets
 * the view load them, and WebChromeHandler, which answers storage-quota and geolocation prompts.
 * The two clients share navigation state with the activity through currentUrl, lastUrl and
 * loading; the refresh item uses loading to show a progress view. A geolocation prompt that needs
 * a runtime permission is parked in locationCallback and locationOrigin until
 * onRequestPermissionsResult answers it.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltatec.onflyrics.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;

public class Html151340 extends AndromoActivity {

    /**
     * -1 means not yet fetched; onCreate fills it once from AppIdProvider.
     */
    int appId = -1;
    /**
     * Null until onCreateOptionsMenu runs, so each use checks it first; page callbacks can fire
     * before the menu exists.
     */
    MenuItem refreshItem;
    /**
     * Last page URL that started loading, other than about:blank. Refresh and the error dialog's
     * Retry reload it, and handleLoadError compares against it to react only to failures of the
     * main page.
     */
    private String currentUrl;
    WebView webView;
    private int requestCode = -1;
    /**
     * True between onResume and onPause; the connection-error dialog is only shown while it is
     * true.
     */
    private boolean resumed;
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Both permissions are requested together, and the result counts as granted only if every
     * returned entry is granted.
     */
    private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    /**
     * When true, non-web links go through the external-opening branch of handleUrl, and sms/smsto
     * links skip their dedicated branch and are handled there as well.
     */
    private boolean handleExternally = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu built mid-load can still show
     * the progress view.
     */
    private boolean loading = false;
    /**
     * With this false, onCreate leaves the WebView geolocation setting off and every geolocation
     * prompt is answered with a denial.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Pending WebView prompt and its origin, kept between the permission request and
     * onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback locationCallback = null;
    private String locationOrigin = null;

    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isParentReachable()
    {
        // Reachability is delegated to the shared checker with the key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {return getResources().getStringArray(R.array.activity_000_classes);}

    protected String getActivityTypeForAnalytics()
    {
        return "HTML Archive";
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html151340_activity_title);
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @SuppressLint({"ResourceAsColor", "SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @SuppressLint({"ResourceAsColor", "SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only fetched when the field still holds its -1 marker.
        if(appId == -1) appId = AppIdProvider.getAppId(this);

        setToolbarTitle(R.string.Html151340_activity_title);

        // The CookieSyncManager instance is created here because onPageFinished, onPause and
        // onResume call getInstance on it.
        CookieSyncManager.createInstance(this);

        this.webView = findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new WebChromeHandler());
        // The geolocation setting is only switched on when the flag is set.
        if (this.geolocationEnabled)
            this.webView.getSettings().setGeolocationEnabled(true);
        this.webView.setWebViewClient(new WebPageClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are stored under the app's own data directory, built from the package
        // name.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // Mixed-content mode and third-party cookies are only available from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // One flag drives built-in zoom, zoom support, overview mode and wide viewport together,
        // while the on-screen zoom buttons stay hidden regardless.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);

        this.webView.getSettings().setDisplayZoomControls(false);

        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);

        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to any app that can view the URL with its MIME type; if
                // none is found, it falls back to IntentHelper.openUrl with the bare URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try { startActivity(intent); } catch (ActivityNotFoundException e) { IntentHelper.openUrl(webView.getContext(), url); }
            }
        });

        Intent intent = getIntent();
        String page = "";
        if (intent != null) {
            page = intent
                .getStringExtra("com.taltatec.onflyrics.NAVIGATION_PAGE");
        }

        if (page != null && !page.equals("") && isAssetPageUrl("file:///android_asset/Html151340" + page)) {
            String pageUrl = "file:///android_asset/Html151340" + page;
            this.webView.loadUrl(pageUrl);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(getString(R.string.Html151340_webview_content));
        }

        // The content ad goes into contentAdLayout with no placement; onDelayedAdLoad repeats this
        // call.
        LinearLayout container = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, container, AdPlacement.NONE);
    }

    private static boolean isAssetPageUrl(String pageUrl) {
        // Accepts only file-scheme URIs that have a path and no segment that is ".." or contains a
        // slash or backslash. getPathSegments returns decoded segments, so an encoded slash is
        // caught too. For example, the prefix plus "/../x" yields a ".." segment and returns
        // false.
        Uri uri = Uri.parse(pageUrl);
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        for (String segment : uri.getPathSegments()) {
            if (segment.equals("..") || segment.contains("\\") || segment.contains("/")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // Stores the back/forward list in the bundle; onCreate restores it when no valid
            // navigation page is passed.
            this.webView.saveState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the location request is handled here, and only while a WebView prompt is waiting;
        // any other result goes to super.
        if (requestCode == REQUEST_LOCATION_PERMISSION && this.locationCallback != null && this.locationOrigin != null)
        {
            boolean result = false;

            // An empty result array counts as denied; otherwise every entry must be granted, so
            // {GRANTED, DENIED} gives false.
            if (grantResults.length > 0)
            {
                result = true;

                for (int r : grantResults)
                {
                    if (r != PackageManager.PERMISSION_GRANTED)
                    {
                        result = false;
                        break;
                    }
                }
            }

            // Answers the prompt without retaining the decision (third argument false), then
            // clears the pending pair so it is answered only once.
            this.locationCallback.invoke(this.locationOrigin, result, false);
            this.locationCallback = null;
            this.locationOrigin = null;
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("NewApi")
    final class WebPageClient extends WebViewClient {

        /**
         * Last URL this client routed or handed off; the about:blank branch of handleUrl uses it
         * to repeat the previous action.
         */
        String lastUrl = "";

        public void onLoadResource(WebView view, String url)
        {
        }

        @TargetApi(Build.VERSION_CODES.O)
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

            // Once the renderer is gone the WebView cannot be reused, so it is destroyed and set
            // to null; the activity's null checks then skip it. Returning true reports the loss as
            // handled so the app process is not killed.
            if(webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        private void handleLoadError(WebView view, String url)
        {
            // Only a failure of the main page (same URL as currentUrl) reacts; failures of other
            // resources are ignored. The page is swapped for about:blank, and because
            // onPageStarted does not record about:blank, Retry reloads the failed URL.
            if (currentUrl != null && currentUrl.equals(url))
            {
                view.loadUrl("about:blank");

                // The dialog is skipped when the activity is paused or finishing, because there is
                // no foreground window to show it on.
                if (resumed && !isFinishing())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html151340.this);

                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (currentUrl != null)
                                view.loadUrl(currentUrl);
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is excluded so the error placeholder never replaces the URL that refresh
            // and Retry reload.
            if (!url.equals("about:blank"))
                currentUrl = url;

            loading = true;
            showRefreshing();
        }

        public void onPageFinished(WebView view, String url)
        {
            // Clearing the flag and removing the action view ends the progress indicator started
            // in onPageStarted.
            loading = false;

            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }

            // Cookies are flushed after every finished page.
            CookieSyncManager.getInstance().sync();

            // When about:blank finishes, history is cleared, so Back leaves the activity instead
            // of stepping into the placeholder or the failed page.
            if (url.equals("about:blank"))
            {
                view.clearHistory();
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Pre-N callback; the failing URL goes through the same main-page filter.
            this.handleLoadError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // On newer platforms this also fires for sub-resources, which handleLoadError filters
            // out by URL.
            this.handleLoadError(view, request.getUrl().toString());
        }

        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed and nothing loads.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);
            return this.handleUrl(view, uri);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return this.handleUrl(view, request.getUrl());
        }

        private boolean launchIntent(String action, Uri uri, int errorMessageId)
        {
            // The URI is recorded before the attempt so a following about:blank can replay it. On
            // failure it shows a toast (unless the id is 0) and returns false. The callers in
            // handleUrl ignore that result and still report the link as consumed.
            lastUrl = uri.toString();

            try
            {
                Intent intent = new Intent(action, uri);

                startActivity(intent);

                return true;
            }
            catch (Exception e)
            {
                if (errorMessageId != 0)
                {
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        private boolean openUriWithScheme(Uri uri, String scheme)
        {
            // Same pattern as launchIntent, but the intent comes from
            // IntentHelper.createSchemeIntent, and every failure shows the generic no-app message.
            lastUrl = uri.toString();

            try
            {
                Intent intent = IntentHelper.createSchemeIntent(uri, scheme);

                startActivity(intent);

                return true;
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();

                return false;
            }
        }

        private boolean handleUrl(WebView view, Uri uri)
        {
            // Returns true when the link is consumed here and false to let the WebView load it.
            // Branch order matters: app links first, then the fixed schemes, then the
            // external-opening mode, and last the asset and about:blank special cases.
            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriUtils.isAppLink(uri))
            {
                if (!IntentHelper.openAppLink(Html151340.this, uri))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }

                lastUrl = uri.toString();

                return true;
            }
            else if ("tel".equals(scheme))
            {
                // The phone URI is normalized before preparation; ACTION_DIAL only opens the
                // dialer with the number and places no call.
                launchIntent(Intent.ACTION_DIAL, UriIntentFactory.prepareUri(UriUtils.normalizePhoneUri(uri), 5432), R.string.dialer_not_available);

                return true;
            }
            else if (!handleExternally && ("sms".equals(scheme) || "smsto".equals(scheme)))
            {
                openUriWithScheme(UriIntentFactory.prepareUri(uri, 5432), scheme);

                return true;
            }
            else if ("mailto".equals(scheme))
            {
                launchIntent(Intent.ACTION_VIEW, UriIntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);

                return true;
            }
            else if ("geo".equals(scheme))
            {
                launchIntent(Intent.ACTION_VIEW, UriIntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);

                return true;
            }
            else if ("market".equals(scheme))
            {
                launchIntent(Intent.ACTION_VIEW, UriIntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);

                return true;
            }
            else if ("vnd.youtube".equals(scheme))
            {
                launchIntent(Intent.ACTION_VIEW, UriIntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);

                return true;
            }
            else if (handleExternally)
            {
                // In external mode, web URLs still load in the WebView. Anything else is converted
                // by toExternalUri and opened; a missing app only shows a toast, and the link
                // still counts as consumed.
                Uri viewUri = null;
                String viewUrl = null;

                try
                {
                    if (UriUtils.isWebUrl(uri))
                    {
                        lastUrl = url;

                        return false;
                    }

                    viewUri = UriIntentFactory.toExternalUri(uri);
                    viewUrl = viewUri.toString();

                    try
                    {
                        IntentHelper.openUrl(view.getContext(), viewUrl);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = viewUrl;

                    return true;
                }
                catch (Exception e)
                {
                    // On any other failure, the toast names the most specific URL known: the
                    // original if it is a web URL, else the converted URI if conversion succeeded,
                    // else the original. In every case lastUrl follows that URL.
                    if (UriUtils.isWebUrl(uri))
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                    else if (viewUri != null)
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(viewUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = viewUrl;
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }

                    return true;
                }
            }
            else if ("file:///android_asset/webkit/".equals(url))
            {
                // This asset URL is left for the WebView to load itself.
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(url))
            {
                // When about:blank is requested, a previous link with one of the handed-off
                // schemes is routed again through handleUrl; any other previous URL is reloaded in
                // the view. For example, lastUrl "tel:123" reopens the dialer.
                Uri lastUri = Uri.parse(lastUrl);
                boolean skip = false;

                if (lastUri != null)
                {
                    String lastScheme = lastUri.getScheme();

                    skip =  "andromo".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme);
                }

                if (skip)
                    handleUrl(view, lastUri);
                else
                    view.loadUrl(lastUrl);

                return true;
            }
            else
            {
                // Process all other links
                lastUrl = url;
                // Recording the URL lets a later about:blank reload this page; returning false
                // lets the WebView navigate normally.
                return false;
            }
        }
    }

    final class WebChromeHandler extends WebChromeClient {

        @SuppressWarnings("deprecation")
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long currentQuota, long estimatedSize,
                                            long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is always set to twice the estimated size, so a 5 MB estimate gets 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * With geolocation off, the prompt is denied. If both permissions are held, it is granted
         * at once. Otherwise the callback and origin are stored, and either a rationale dialog is
         * shown or the permissions are requested directly; the answer arrives in
         * onRequestPermissionsResult.
         */
        public void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {

            if (geolocationEnabled)
            {
                if (ContextCompat.checkSelfPermission(Html151340.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(Html151340.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    String rationale = null;
                    boolean requestPermission = true;

                    locationCallback = callback;
                    locationOrigin = origin;

                    // A rationale is due when the platform says the user declined earlier; the
                    // request then waits for the dialog's OK button.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html151340.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html151340.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        requestPermission = false;
                        rationale = getString(R.string.location_permission_request);
                    }

                    if (rationale != null)
                    {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html151340.this, locationPermissions, REQUEST_LOCATION_PERMISSION);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel and back-dismiss both deny the prompt without
                                        // retaining the decision.
                                        locationCallback.invoke(locationOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                locationCallback.invoke(locationOrigin, false, false);
                            }
                        };

                        new AlertDialog.Builder(Html151340.this)
                                .setMessage(rationale)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();

                        requestPermission = false;
                    }

                    if (requestPermission)
                    {
                        ActivityCompat.requestPermissions(Html151340.this, locationPermissions, REQUEST_LOCATION_PERMISSION);
                    }
                }
                else
                {
                    callback.invoke(origin, true, false);
                }
            }
            else
            {
                callback.invoke(origin, false, false);
            }
        }
    }

    protected final void showRefreshing() {
        // The refresh icon is swapped for a progress layout; onPageFinished puts the icon back by
        // clearing the action view.
        if (refreshItem != null) {

            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history, and only falls through to the activity when
        // there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        this.refreshItem = menu.findItem(R.id.refresh);

        // The menu can be created after a load has begun, so the progress view is restored from
        // the loading flag.
        if (loading)
            showRefreshing();

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }

        if (this.webView != null) {
            // Refresh loads currentUrl rather than calling reload(), because after an error the
            // view shows about:blank. reload() is used only when no page has started yet.
            if (this.currentUrl != null) {
                this.webView.loadUrl(this.currentUrl);
            } else {
                this.webView.reload();
            }
        }

        return true;
    }

    public void onPause() {
        super.onPause();

        // The WebView is paused through reflection, which ignores lookup or call failures; cookie
        // syncing then stops until onResume.
        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();

        this.resumed = false;
    }

    public void onDestroy() {
        if (this.webView != null) {
            // The WebView may already be null if its renderer died.
            this.webView.destroy();
        }
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        this.resumed = true;

    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onDelayedAdLoad()
    {
        // Loads the content ad into the same container as onCreate does.
        super.onDelayedAdLoad();

        LinearLayout container = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, container, AdPlacement.NONE);
    }

    private void invokeWebViewMethod(String method) {
        if (this.webView != null) {
            try {
                // Looks up a public no-argument WebView method by name and calls it; the three
                // reflection exceptions are swallowed, so an unknown name does nothing.
                WebView.class.getMethod(method).invoke(this.webView);
            }
            catch (NoSuchMethodException e) {

            }
            catch (IllegalAccessException e) {

            }
            catch (InvocationTargetException e) {

            }
        }
    }
}
