/*
 * Shows pages from an HTML archive bundled in the app's assets inside a WebView, with a refresh
 * toolbar item, back-key page history and a content ad. onCreate sets up the WebView (JavaScript,
 * storage, cookies, zoom) and attaches ChromeClient, which handles database quota and location
 * prompts, and PageViewClient, which handles page progress, load errors and link routing. It then
 * loads a requested asset page, restored state or the default content URL. The activity and
 * PageViewClient share currentUrl, loading, resumed and refreshMenuItem to drive the refresh
 * spinner, retries and error dialogs. Links with the tel, sms, mailto, geo, market and vnd.youtube
 * schemes go to other apps through intents, and location permission results return through
 * onRequestPermissionsResult to the WebView callback that is waiting.
 */
package com.taltatec.onflyrics;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltatec.onflyrics.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;

public class Html151366 extends AndromoActivity {
    /**
     * -1 marks the id as not yet fetched, and onCreate fills it in only while it still holds that
     * value.
     */
    int appId = -1;
    /**
     * Both location permissions are requested together under request code 1, and
     * onRequestPermissionsResult treats a denial of either one as a denial of the whole request.
     */
    private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    private int pendingIndex = -1;
    /**
     * When true, sms and smsto links skip their own branch in handleUrlLoading, and any other
     * non-web scheme is converted and opened outside the app. When false, unknown schemes are left
     * for the WebView to load.
     */
    private boolean useIntentFallback = false;
    WebView webView;
    MenuItem refreshMenuItem;
    /**
     * Holds the last non-blank URL whose load started. Refresh, the error filter and the retry
     * button all use it.
     */
    private String currentUrl;
    /**
     * True between onPageStarted and onPageFinished, so a menu built in the middle of a load can
     * still show the spinner.
     */
    private boolean loading = false;
    /**
     * Controls both the WebView geolocation setting in onCreate and whether ChromeClient grants
     * location at all. While it is false, every site request is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * A single switch for the gesture zoom, overview mode and wide viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * geoCallback and geoOrigin hold a WebView location request while the permission dialog is
     * open. Both are cleared once the result has been delivered.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Set in onResume and cleared in onPause, so the load error dialog appears only while the
     * activity is in the foreground.
     */
    private boolean resumed;

    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static AndromoActivity.ParentChecker parentChecker         = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable( this, "material" );
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray( R.array.activity_000_classes );
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html151366_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup is skipped if appId already holds a real value.
        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }
        setToolbarTitle(R.string.Html151366_activity_title);

        // The CookieSyncManager singleton must exist before onResume, onPause and onPageFinished
        // call getInstance, because getInstance throws IllegalStateException if createInstance has
        // not run.
        CookieSyncManager.createInstance( this );

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        // The WebView setting is switched on only when the feature flag allows it. Otherwise the
        // WebView leaves location requests off.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled( true );
        }
        webView.setWebViewClient(new Html151366.PageViewClient());
        // JavaScript may also open windows without a user gesture, which archive pages may rely
        // on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled( true );

        // Database storage and DOM storage let pages keep local data. When a page needs more
        // database space, ChromeClient.onExceededDatabaseQuota handles it.
        webView.getSettings().setDatabaseEnabled( true );
        // The path is built from the package name. For example, "com.taltatec.onflyrics" gives
        // "/data/data/com.taltatec.onflyrics/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

        webView.getSettings().setDomStorageEnabled( true );

        // enable cookies
        CookieManager.getInstance().setAcceptCookie( true );
        CookieManager.getInstance().setAcceptFileSchemeCookies( true );
        // From Lollipop onward the WebView blocks mixed content and third-party cookies by
        // default. These two calls loosen both defaults for pages that load remote resources.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
            CookieManager.getInstance().setAcceptThirdPartyCookies( webView, true );
        }

        // Plugin state is set only on API levels above ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // With zoomEnabled, pinch zoom works while the on-screen zoom buttons stay hidden, and
        // wide pages open scaled to fit the screen.
        webView.getSettings().setBuiltInZoomControls( zoomEnabled );
        webView.getSettings().setDisplayZoomControls( false );
        webView.getSettings().setSupportZoom( zoomEnabled );
        webView.getSettings().setLoadWithOverviewMode( zoomEnabled );
        webView.getSettings().setUseWideViewPort( zoomEnabled );

        // handle downloads
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to another app as a typed VIEW intent. If no app accepts
                // that URL and MIME type pair, IntentHelper.openUrl is tried with the URL alone.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity( i );
                }
                catch( ActivityNotFoundException e ) {
                    IntentHelper.openUrl(webView.getContext(), url );
                }
            }
        });

        // open the requested page of the archive, if one was passed
        String page = "";
        // getStringExtra returns null when the extra is absent, and the check below handles that
        // case.
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.taltatec.onflyrics.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals("")) {
            String fullPath = "file:///android_asset/Html151366" + page;
            webView.loadUrl(fullPath);
        } else {
            // restore state if bundle exists
            if (savedInstanceState != null)
            {
                // The back/forward list and the current page come back only when the activity is
                // recreated without an explicit page.
                webView.restoreState(savedInstanceState);
            }
            else
            {
                // On a first launch without a page extra, the start URL comes from a string
                // resource.
                webView.loadUrl(getString(R.string.Html151366_webview_content));
            }
        }

        // Content ad
        LinearLayout layout = this.findViewById(R.id.contentAdLayout);
        // The ad goes into a layout separate from the WebView, with placement NONE.
        // onDelayedAdLoad repeats this call.
        AdLoader.loadContentAd(this, layout, AdPlacement.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // webView is null after the render process was lost, and then no page state is saved.
        if (webView != null) {
            webView.saveState(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the request code ChromeClient passes to requestPermissions.
            case 1: {
                // Without a pending WebView request there is nothing to answer, so the result goes
                // to the superclass.
                if (this.geoCallback == null || this.geoOrigin == null) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
                // Every entry must be granted. For example, fine granted and coarse denied gives
                // [GRANTED, DENIED], and the loop denies the origin on the second entry. An empty
                // array, which arrives when the request was interrupted, is also a denial.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            // The third argument, false, stops the WebView from retaining the
                            // decision, so the same origin is asked again next time.
                            geoCallback.invoke(geoOrigin, false, false);
                            geoCallback = null;
                            geoOrigin = null;
                            return;
                        }
                    }
                    geoCallback.invoke(geoOrigin, true, false);
                }
                else {
                    geoCallback.invoke(geoOrigin, false, false);
                }
                // Clearing the pending state sends later results with code 1 to the superclass.
                geoCallback = null;
                geoOrigin = null;
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Swaps the refresh item for a progress layout. Before the menu exists it does nothing, and
     * the loading flag lets onCreateOptionsMenu start the spinner later.
     */
    protected final void startRefreshIndicator() {
        if (refreshMenuItem != null) {
            MenuItemCompat.setActionView(refreshMenuItem, R.layout.refresh_progress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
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
        // The reference lets page callbacks start and stop the spinner later.
        refreshMenuItem = menu.findItem(R.id.refresh);
        // Covers a page that started loading before the menu was created.
        if (loading) {
            startRefreshIndicator();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
                // Nothing happens once the WebView has been destroyed after a render process loss.
                if (this.webView != null) {
                    // Load current URL if known, otherwise reload
                    if (this.currentUrl != null) {
                        this.webView.loadUrl(this.currentUrl);
                    }
                    else {
                        this.webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Answers WebView requests for database space and for location access on behalf of the
     * activity.
     */
    final class ChromeClient extends WebChromeClient
    {
        /**
         * Grants a website twice the estimated size when it requests extra database space.
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            quotaUpdater.updateQuota( estimatedSize * 2 );
        }

        @Override
        public void onGeolocationPermissionsShowPrompt( final String origin, final GeolocationPermissions.Callback callback ) {
            // Requests are considered only while the feature flag is on. Otherwise the origin is
            // denied at the end.
            if ( geolocationEnabled )
            {
                // If both permissions are already granted, the origin is allowed at once with no
                // dialog.
                if (ContextCompat.checkSelfPermission(Html151366.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html151366.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                }
                else {
                    // Save state for permission response
                    geoCallback = callback;
                    geoOrigin = origin;

                    // Request permission for location
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html151366.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(Html151366.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String text = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The system result returns to onRequestPermissionsResult
                                        // with request code 1, which answers geoCallback there.
                                        ActivityCompat.requestPermissions(Html151366.this, locationPermissions,
                                                1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Choosing Cancel denies the pending origin immediately,
                                        // without asking the system.
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener cancelHandler = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog with Back or an outside tap counts as a
                                // denial.
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        // Explain why location permission is needed
                        AlertDialog.Builder builder = new AlertDialog.Builder(Html151366.this);
                        builder.setMessage(text)
                                .setPositiveButton(android.R.string.ok, handler)
                                .setNegativeButton(android.R.string.cancel, handler)
                                .setOnCancelListener(cancelHandler)
                                .create()
                                .show();
                    }
                    else {
                        // Ask for permission to get location
                        ActivityCompat.requestPermissions(Html151366.this, locationPermissions,
                                1);
                    }
                }
            }
            else
            {
                // With geolocation disabled, every origin is denied and the WebView does not
                // remember the decision.
                callback.invoke( origin, false, false );
            }
        }
    }

    /**
     * Tracks page progress for the spinner, turns main-page load errors into a retry dialog and
     * decides which URLs the WebView loads and which go to other apps.
     */
    final class PageViewClient extends WebViewClient
    {
        /**
         * The last URL seen by the routing code. An about:blank request uses it to return to where
         * the user was.
         */
        String lastUrl = "";

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the system the app has handled the render crash, so the app is
            // not killed. The dead WebView must not be used again, so it is destroyed and the
            // field is nulled, which makes the null checks elsewhere skip it.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        private void showLoadErrorDialog(final WebView view, String failingUrl) {
            // Only handle error for the current URL (not, say, auxiliary resources), and only while the activity is resumed
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // Loading about:blank replaces the WebView error page. onPageStarted ignores
                // about:blank, so currentUrl keeps the failed URL for Retry, and onPageFinished
                // clears the history so Back does not return to the blank page.
                view.loadUrl("about:blank");

                // Showing a dialog on an activity that is paused or closing is avoided. The blank
                // page still replaces the error in that case.
                if (resumed && !isFinishing()) {
                    // Generate an alert dialog
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Html151366.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                        // Retry button handler
                        public void onClick(DialogInterface dlg, int which) {
                            if (currentUrl != null)
                            {
                                // Retry reloads the page that failed, as long as one is recorded.
                                view.loadUrl(currentUrl);
                            }
                        }
                    };
                    builder.setPositiveButton("Retry", handler);
                    // Cancel button handler
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }
        @Override
        public void onLoadResource (WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Avoid setting blank URL for error recovery
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }

            // Start spinner animation
            loading = true;
            // The spinner runs from the start of any load, including about:blank, until
            // onPageFinished.
            startRefreshIndicator();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stop spinner animation
            loading = false;
            if (refreshMenuItem != null) {
                MenuItemCompat.setActionView( refreshMenuItem, null );
            }
            // Cookies are flushed to storage after every finished page.
            CookieSyncManager.getInstance().sync();

            // clear history on the error page
            if (url.equals("about:blank")) {
                // With the history cleared, canGoBack is false, so the next Back press closes the
                // activity.
                view.clearHistory();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
            // The older error callback reports only main-frame failures. Both overloads go through
            // showLoadErrorDialog, which filters by currentUrl.
            showLoadErrorDialog(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
            // The request-based overload also reports subresource failures, and the currentUrl
            // comparison in showLoadErrorDialog discards them.
            showLoadErrorDialog(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Every request passes through unchanged.
            return super.shouldInterceptRequest(view, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url)
        {
            // Ignore empty URLs
            if (url == null || url.equals(""))
            {
                // Returning true means the WebView does not try to load a null or empty URL.
                lastUrl = url;
                return true;
            }

            return handleUrlLoading( webview, Uri.parse( url ) );
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading( WebView webview, WebResourceRequest urlRequest )
        {
            // The newer overload takes the Uri straight from the request, so both overloads share
            // one routing path.
            return handleUrlLoading( webview, urlRequest.getUrl() );
        }

        /**
         * Records the URI in lastUrl before launching, so an about:blank request can later
         * re-dispatch it. Any exception, including a missing handler, is caught. The toast appears
         * only for a nonzero resource id, and the result reports whether the launch worked.
         */
        private boolean launchIntentForUri( String intentAction, Uri uri, int errorResourceId )
        {
            boolean success = false;
            lastUrl = uri.toString();
            try
            {
                Intent i = new Intent( intentAction, uri );
                startActivity( i );
                success = true;
            }
            catch ( Exception e )
            {
                if ( errorResourceId != 0 )
                    Toast.makeText( getApplicationContext(), errorResourceId, Toast.LENGTH_SHORT ).show();
            }
            return success;
        }

        /**
         * Like launchIntentForUri, except that IntentHelper.createSchemeIntent builds the intent
         * from the URI and scheme, and any failure shows the generic no-app toast.
         */
        private boolean openUriWithIntent( Uri uri, String scheme )
        {
            boolean success = false;
            lastUrl = uri.toString();
            try
            {
                Intent intent = IntentHelper.createSchemeIntent( uri, scheme );
                startActivity( intent );
                success = true;
            }
            catch ( Exception e )
            {
                Toast.makeText( getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT ).show();
            }
            return success;
        }

        /**
         * Returns true when the link is handled outside the WebView and false when the WebView
         * should load it. The checks run in order (app links, then fixed schemes, then the
         * fallback or default handling), so an app link never reaches the scheme branches.
         */
        private boolean handleUrlLoading( WebView view, Uri uri )
        {
            // Look at scheme to determine how to handle the URL
            String scheme = uri.getScheme();

            String urlStr = uri.toString();
            // A failure to open an app link only shows a toast, and the WebView still does not
            // load the link.
            if ( UriUtils.isAppLink(uri) )
            {
                // Open App
            	if ( !IntentHelper.openAppLink( Html151366.this, uri ) )
                {
            		String name = UriUtils.toDisplayString(uri);
                	Toast.makeText(getApplicationContext(), getString( R.string.failed_to_open_url, name ), Toast.LENGTH_SHORT ).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            else if ( "tel".equals( scheme ) )
            {
                // ACTION_DIAL opens the dialer with the normalized number filled in but does not
                // place the call.
                launchIntentForUri( Intent.ACTION_DIAL, UriIntentFactory.prepareUri( UriUtils.normalizePhoneUri(uri), 5432 ), R.string.dialer_not_available );
                return true;
            }
            else if ( !useIntentFallback && ( "sms".equals( scheme ) || "smsto".equals( scheme ) ) )
            {
                // SMS links take this branch only while the fallback is off. Otherwise they fall
                // through to the fallback branch below.
                Uri smsUri = UriIntentFactory.prepareUri( uri, 5432 );
                openUriWithIntent( smsUri, scheme );
                return true;
            }
            else if ( "mailto".equals( scheme ) )
            {
                // mailto, geo, market and vnd.youtube all open with ACTION_VIEW. They differ only
                // in the second prepareUri argument and the toast shown on failure, and each
                // returns true whether or not an app was found.
                launchIntentForUri( Intent.ACTION_VIEW, UriIntentFactory.prepareUri( uri, 5418 ), R.string.no_email_clients_configured );
                return true;
            }
            else if ( "geo".equals( scheme ) )
            {
                launchIntentForUri( Intent.ACTION_VIEW, UriIntentFactory.prepareUri( uri, 5418 ), R.string.no_app_found_to_open_map_location );
                return true;
            }
            else if ( "market".equals( scheme ) )
            {
                launchIntentForUri( Intent.ACTION_VIEW, UriIntentFactory.prepareUri( uri, 5432 ), R.string.no_app_found_to_open_market_link );
                return true;
            }
            else if ( "vnd.youtube".equals( scheme ) )
            {
                launchIntentForUri( Intent.ACTION_VIEW, UriIntentFactory.prepareUri( uri, 5383 ), R.string.no_app_found_to_open_url );
                return true;
            }
            else if ( useIntentFallback )
            {
                // Web URLs stay in the WebView. Any other scheme is converted by toExternalUri and
                // opened outside the app. If the conversion or lookup throws, the empty catch lets
                // control fall through to the failure toasts below.
                Uri intentUri = null;
                try
                {
                	if( UriUtils.isWebUrl( uri ) )
                	{
                		lastUrl = urlStr;
                		return false;
                	}
                    intentUri = UriIntentFactory.toExternalUri( uri );
                    urlStr = intentUri.toString();
		            try
		            {
			            // Open App
                        IntentHelper.openUrl( view.getContext(), urlStr );
		            }
		            catch( ActivityNotFoundException e)
		            {
		            	// A missing handler app gives only a toast, and the link is still treated
		            	// as handled.
		            	Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,Toast.LENGTH_SHORT ).show();
		            }
                    lastUrl = urlStr;
                    return true;
                }
                catch ( Exception e )
                {
                }

            	// The toast names the formatted web URL, the converted URI or the raw URI, in that
            	// order of preference.
            	if( UriUtils.isWebUrl( uri ) )
            	{
            		String name = UriUtils.formatForDisplay( UriUtils.toDisplayString(uri) );
                	Toast.makeText(getApplicationContext(), getString( R.string.failed_to_open_url, name ), Toast.LENGTH_SHORT ).show();
            		lastUrl = urlStr;
            	}
            	else if( intentUri != null )
                {
            		String name = UriUtils.toDisplayString(intentUri);
                    Toast.makeText( getApplicationContext(), getString( R.string.failed_to_open_url, name ), Toast.LENGTH_SHORT ).show();
                    lastUrl = urlStr;
                }
                else
                {  // no intentUri
                	String name = UriUtils.toDisplayString(uri);
                	Toast.makeText(getApplicationContext(), getString( R.string.failed_to_open_url, name ), Toast.LENGTH_SHORT ).show();
                	lastUrl = urlStr;
                }
            	return true;
            }
            else
            {
                // This asset path is left for the WebView to handle.
                if ( "file:///android_asset/webkit/".equals( urlStr) )
                {
                    // ignore file paths that don't need loading
                	return false;
                }
                else if ( "about:blank".equalsIgnoreCase( urlStr ) )
                {
                	// Restore previous url
                	Uri lastUri = Uri.parse( lastUrl );
                	// An about:blank request is taken as a request to return to lastUrl. For
                	// example, after a tel link lastUrl is "tel:..." and the dialer is launched
                	// again, while after a web page the WebView reloads that page.
                	boolean customScheme = false;
                	if( lastUri != null )
                	{
                		String lastScheme = lastUri.getScheme();
                		customScheme = "andromo".equals(lastScheme) ||
                				"tel".equals(lastScheme) ||
                				"mailto".equals(lastScheme) ||
                				"geo".equals(lastScheme) ||
                				"market".equals(lastScheme) ||
                				"vnd.youtube".equals(lastScheme) ||
                				"sms".equals( lastScheme ) ||
                				"smsto".equals( lastScheme );
                		}
                	if ( customScheme )
                	{
                		// Re-dispatching sends the stored custom-scheme URI back through the
                		// scheme branches above, which launch its intent again.
                		handleUrlLoading( view, lastUri );
                	}
                	else
                	{
                		view.loadUrl( lastUrl );
                	}
                    return true;
                }

                // let the WebView load everything else
                lastUrl = urlStr;
                return false;
            }
        }
    }

    /**
     * Looks up a public no-argument WebView method by name through reflection and calls it. When
     * the method is missing, inaccessible or throws, the call quietly does nothing, as it does
     * when the WebView is null.
     */
    private void invokeWebViewMethod( String name )
    {
        if ( webView != null )
        {
            try
            {
                WebView.class.getMethod( name ).invoke( webView );
            }
            catch ( NoSuchMethodException e2 )
            {
            }
            catch ( IllegalAccessException e1 )
            {
            }
            catch ( InvocationTargetException e )
            {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView's own onPause runs, cookie syncing stops and resumed is cleared, which stops
        // any new error dialog until onResume.
        invokeWebViewMethod( "onPause" );
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the superclass teardown runs. It is skipped when a
        // render process loss already destroyed it.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reverses onPause: the WebView resumes, cookie syncing restarts and error dialogs are
        // allowed again.
        invokeWebViewMethod( "onResume" );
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

        // Handle delayed content ad
        LinearLayout layout = this.findViewById(R.id.contentAdLayout);
        // The delayed load fills the same content ad layout that onCreate uses, with the same
        // placement.
        AdLoader.loadContentAd(this, layout, AdPlacement.NONE);
    }
}
