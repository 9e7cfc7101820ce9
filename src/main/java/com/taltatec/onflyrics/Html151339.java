/*
 * Shows bundled HTML content in a WebView: either a page named by an intent extra under the
 * activity's asset folder, or a default page from a string resource. ChromeClient answers location
 * prompts, parking the callback and origin in activity fields until onRequestPermissionsResult
 * delivers the runtime result under request code 1. PageViewClient tracks two URLs: currentUrl
 * drives the refresh item and the retry dialog, while lastUrl lets an about:blank navigation
 * replay the previous link. Lifecycle methods forward pause and resume to the WebView by
 * reflection, stop and start cookie syncing, and keep the resumed flag that gates error dialogs.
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
import android.widget.Toast;

import com.taltatec.onflyrics.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;

public class Html151339 extends AndromoActivity {
	/**
	 * Assigned in onCreate and set to null once the render process is gone, so the lifecycle and
	 * menu code checks it for null before use.
	 */
	WebView webView;
	/**
	 * Null until the options menu is inflated; the loading spinner is only swapped in or out while
	 * it is set.
	 */
	MenuItem refreshItem;
	
	int appId = -1;

	private int pendingRequestCode = -1;
	/**
	 * True between onResume and onPause; the connection error dialog is only shown while it is
	 * true.
	 */
	private boolean resumed;
	/**
	 * When true, sms links skip their own branch and non-web links are converted and opened
	 * outside the WebView; nothing shown here sets it.
	 */
	private boolean externalSchemeMode = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu built during a load can show
	 * the spinner at once.
	 */
	private boolean pageLoading = false;
	/**
	 * When false, the WebView's geolocation setting is left untouched and every location prompt is
	 * denied.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives four zoom and viewport settings together in onCreate.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static AndromoActivity.ParentChecker parentHelper = new AndromoActivity.ParentChecker();
	@Override
	protected boolean isParentReachable() {
		return parentHelper.isReachable(this, "material");
	}
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	protected boolean isDetailActivity() {
		return false;
	}
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html151339_activity_title);
	}
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}
	
	protected boolean isToolbarEnabled() {
		return true;
	}
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	protected void setContentView() {
		this.setContentView(R.layout.webview_main);
	}

	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	
		// appId is assigned only while it still holds -1.
		if (appId == -1) {
			appId = AppIdProvider.getAppId(this);
		}
        
		setToolbarTitle(R.string.Html151339_activity_title);
		
        // Creates the sync manager before onPageFinished, onPause and onResume call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        
        if (geolocationEnabled) {
        	webView.getSettings().setGeolocationEnabled(true);
        }        
        
        webView.setWebViewClient(new PageViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database directory is built from the package name, for example
        // /data/data/<package>/databases/.
        webView.getSettings().setDatabasePath( "/data/data/" + getPackageName() + "/databases/" );
        
        webView.getSettings().setDomStorageEnabled(true);
        
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed content compatibility and third-party cookies are only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        	cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        // Hides the on-screen zoom buttons, while pinch zoom still follows zoomEnabled.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
    	// Hands downloads to another app with ACTION_VIEW and the server's MIME type; if no app
    	// matches that pair, the URL goes to IntentHelper.openUrl instead.
    	webView.setDownloadListener(new DownloadListener() {            
			@Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setDataAndType(Uri.parse(url), mimetype);
            	try {
            		startActivity(intent);
            	} catch (ActivityNotFoundException e) {
            		IntentHelper.openUrl(webView.getContext(), url);
            	}
            }
    	});
        
        String initialPage = null;
        Intent intent = this.getIntent();
        if (intent != null) {
        	initialPage = intent.getStringExtra("com.taltatec.onflyrics.NAVIGATION_PAGE");
    	}
        // Without an extra, saved state (for example after rotation) is restored in place of
        // loading the default page.
        if (initialPage == null || initialPage.equals("")) {
	        if (savedInstanceState != null) {
	        	webView.restoreState(savedInstanceState);
	        } else {
	        	// this is the normal startup
	        	webView.loadUrl(getString(R.string.Html151339_webview_content));
	        }
        } else {
        	webView.loadUrl("file:///android_asset/Html151339" + initialPage);
        }

        // Loads the content ad once here; onDelayedAdLoad loads it again.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// webView is null after the render process is gone, and then there is no page state to save.
		if (webView != null) {
			webView.saveState(outState);
		}		
	}
	
	/**
	 * Both location permissions are requested together, always with request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}; 
	
	/**
	 * Holds one pending prompt at a time; a second prompt arriving before the result overwrites
	 * the first.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only handles code 1 while a prompt is pending; any other result goes to the superclass.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
		    // An empty grantResults array (cancelled request) counts as denied; [GRANTED, DENIED]
		    // also yields false.
		    boolean allGranted = grantResults.length > 0;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
		    // The last argument false means the WebView does not remember the decision, so the
		    // origin is asked again on its next request.
		    pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
			// Cleared so a later result cannot answer a prompt that has already been settled.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	final class ChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// Both permissions already granted, so the origin is allowed at once without a
				// dialog.
				if (ContextCompat.checkSelfPermission(Html151339.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(Html151339.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					
					callback.invoke(origin, true, false);
				} else {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					
				    // When the system advises a rationale, a dialog explains it first: OK requests
				    // the permissions, while Cancel or dismissing with back denies the prompt.
				    if (ActivityCompat.shouldShowRequestPermissionRationale(Html151339.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
				        ActivityCompat.shouldShowRequestPermissionRationale(Html151339.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				        String message = getString(R.string.location_permission_request);
				        
						DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
								    ActivityCompat.requestPermissions(Html151339.this, locationPermissions, 1);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									break;
								}
							}									
						};
						
				        AlertDialog.Builder builder = new AlertDialog.Builder(Html151339.this);
						builder.setMessage(message)
								   .setPositiveButton(android.R.string.ok, dialogButtonListener)
								   .setNegativeButton(android.R.string.cancel, dialogButtonListener)							   
								   .setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										}							   
								   }).create().show();
				    } else {
				        ActivityCompat.requestPermissions(Html151339.this, locationPermissions, 1);				    	
				    }
				}
			} else {
				// Geolocation is turned off for this screen, so every origin is refused.
				callback.invoke(origin, false, false);
			}
		}
		
		@Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	        // Grants twice the estimated size, so an estimate of 5 MB yields a 10 MB quota.
	        quotaUpdater.updateQuota(estimatedSize * 2);
	    }
	}
	final class PageViewClient extends WebViewClient {
		/**
		 * Last link handled by handleUrl or its helpers; replayed when the page asks for
		 * about:blank.
		 */
		String lastUrl = "";
		
		@TargetApi(Build.VERSION_CODES.O)
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
	    	// Destroys and drops the WebView; returning true tells the system the crash was
	    	// handled, so the app process is not killed.
	    	if (webView != null) {
		        webView.destroy();
		        webView = null;
	        }
		    return true;
		}

		private void showConnectionErrorDialog(final WebView view, final String failingUrl) {
	        // Only errors for the main page (currentUrl) count, so failed sub-resources are
	        // ignored; the page is then replaced by about:blank, which onPageStarted does not
	        // record.
	        if (currentUrl != null && currentUrl.equals(failingUrl)) {
		      view.loadUrl("about:blank");
	          
		      // Shows no dialog while the activity is paused or finishing; the blank page still
		      // stays.
		      if (resumed && !isFinishing()) {
				  DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
		    	            if (currentUrl != null) {
		    	            	// Retry reloads the URL that failed, because currentUrl was not
		    	            	// replaced by about:blank.
		    	            	view.loadUrl(currentUrl);
		    	            }
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						}
					}									
				  };
				  
				  AlertDialog.Builder builder = new AlertDialog.Builder(Html151339.this);
				  builder.setTitle("No Internet connection");
				  builder.setMessage("Please check your connection and try again.");
				  builder.setPositiveButton("Retry", dialogButtonListener);
				  builder.setNegativeButton("Cancel", dialogButtonListener);
				  builder.create().show();
				}
	        }
		}
		/**
		 * The older and newer error callbacks both feed the same dialog; the newer one reports
		 * every failed request, and the currentUrl check filters those.
		 */
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showConnectionErrorDialog(view, failingUrl);
	    }

		@TargetApi(Build.VERSION_CODES.N)
		@Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			showConnectionErrorDialog(view, request.getUrl().toString());
	    }
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url){                                                                                                                                               
			return super.shouldInterceptRequest(view, url);                                                                                      
		}     

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Skipping about:blank keeps refresh and retry pointed at the real page.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			pageLoading = true;
			startLoadingIndicator();
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null) {
				MenuItemCompat.setActionView(refreshItem, null);
			}
			// Flushes cookies to storage after every page.
			CookieSyncManager.getInstance().sync();
			// Clears history on the blank error page so the back key does not land on it.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onLoadResource(WebView view, String url){                                                                                                                                               
		}                                                          
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){                                                                                                                                               
			// A null or empty URL is swallowed (true means the WebView does not load it) and
			// stored as lastUrl.
			if (url != null && !url.equals("")) {
				Uri uri = Uri.parse(url);
				return handleUrl(view, uri);
			}
			lastUrl = url;
			return true;
		}
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri url = request.getUrl(); 
			return handleUrl(view, url);
		}
		
		/**
		 * Records lastUrl before trying; a failure shows the given message unless it is 0.
		 * handleUrl ignores the return value.
		 */
		private boolean launchIntent(String action, Uri url, int errorMessage) {
			lastUrl = url.toString();
			try {
				Intent intent = new Intent(action, url);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				// An exception here would be if there isn't an app installed
				// to handle that link.
				if (errorMessage != 0) {
					Toast.makeText(getApplicationContext(), errorMessage,
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}
		
		/**
		 * Like launchIntent, but builds the intent from the scheme and always shows the same
		 * failure message.
		 */
		private boolean launchIntentForScheme(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent intent = IntentHelper.createSchemeIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				// An exception here would be if there isn't an app installed
				// to handle that link.
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
	    /**
	     * Returns true when it has consumed the link and false to let the WebView load it; checks
	     * run in this order: app link, tel, sms, mailto, geo, market, vnd.youtube, external mode,
	     * then the default rules.
	     */
	    private boolean handleUrl(WebView view, Uri url){
			String scheme = url.getScheme();
	    	String urlStr = url.toString();
	    	if (UriUtils.isAppLink(url)) {
				if (!IntentHelper.openAppLink(Html151339.this, url)) {
				    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(url)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = url.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				launchIntent(Intent.ACTION_DIAL, UriIntentFactory.prepareUri(UriUtils.normalizePhoneUri(url), 5432), R.string.dialer_not_available);
				return true;
			} else if (!externalSchemeMode && ("sms".equals(scheme) || "smsto".equals(scheme))) {
					Uri smsUri = UriIntentFactory.prepareUri(url, 5432);
					launchIntentForScheme(smsUri, scheme);
					return true;
			} else if ("mailto".equals(scheme)) {
				Uri emailUri = UriIntentFactory.prepareUri(url, 5418);
				launchIntent(Intent.ACTION_VIEW, emailUri,
						R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				Uri geoUri = UriIntentFactory.prepareUri(url, 5418);
				launchIntent(Intent.ACTION_VIEW, geoUri,
						R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				Uri marketUri = UriIntentFactory.prepareUri(url, 5432);
				launchIntent(Intent.ACTION_VIEW, marketUri,
						R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				Uri uri = UriIntentFactory.prepareUri(url, 5383);
				launchIntent(Intent.ACTION_VIEW, uri,
						R.string.no_app_found_to_open_url);
				return true;
			} else if (externalSchemeMode) {
				String candidateHttpsLink = null;
				Uri candidateApplink = null;
				try {
					if (UriUtils.isWebUrl(url)) {
						lastUrl = urlStr;
						return false;
					}
					candidateApplink = UriIntentFactory.toExternalUri(url);
					candidateHttpsLink = candidateApplink.toString();
					
					try {
						IntentHelper.openUrl(view.getContext(), candidateHttpsLink);
					} catch (ActivityNotFoundException e) {
						// don't fall back to opening the link in the browser
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = candidateHttpsLink;
					return true;
				} catch (Exception ex) {
				}
				if (UriUtils.isWebUrl(url)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.toDisplayString(url))), Toast.LENGTH_SHORT).show();
					lastUrl = urlStr;
				} else if (candidateApplink != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(candidateApplink)), Toast.LENGTH_SHORT).show();
					lastUrl = candidateHttpsLink;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(url)), Toast.LENGTH_SHORT).show();
					lastUrl = urlStr;
				}
				return true;
			} else {
				// The asset webkit page loads in place.
				if ("file:///android_asset/webkit/".equals(urlStr)) {
					return false;
				} else if ("about:blank".equalsIgnoreCase(urlStr)) {
					Uri lastUri = Uri.parse(lastUrl);
					if (lastUri != null) {
						String lastUrlScheme = lastUri.getScheme();
						boolean customScheme = "andromo".equals(lastUrlScheme) || 
								               "tel".equals(lastUrlScheme) ||
								               "mailto".equals(lastUrlScheme) ||
								               "geo".equals(lastUrlScheme) ||
								               "market".equals(lastUrlScheme) ||
								               "vnd.youtube".equals(lastUrlScheme) ||
								               "sms".equals(lastUrlScheme) ||
								               "smsto".equals(lastUrlScheme);
						
						if (customScheme) {
							handleUrl(view, lastUri);
							return true;
						}
					}
					view.loadUrl(lastUrl);
					return true;
				} else {
					// Ordinary links are recorded and left to the WebView to load.
					lastUrl = urlStr;
					return false;
				}
			}
		}
	}


    /**
     * Calls a no-argument WebView method by name; does nothing once the WebView is gone, and
     * ignores lookup and invocation failures.
     */
    private void invokeWebViewMethod(String name) {	
		if (webView != null) {
			try {
				WebView.class.getMethod(name).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
    }
    /**
     * Last non-blank page start; read by refresh and by the error dialog.
     */
    private String currentUrl;
    
	/**
	 * Swaps the refresh icon for a progress layout; onPageFinished puts the icon back by clearing
	 * the action view.
	 */
	protected final void startLoadingIndicator() {
		if (refreshItem != null) {
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and only reaches the activity once there is nothing
		// to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else { // event has not been consumed, send up
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

	}

	@Override
	public void onStop()
	{
		super.onStop();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.webview_options_menu, menu);
	    refreshItem = menu.findItem(R.id.refresh);
	    
	    // Covers a menu built after loading began, when onPageStarted could not yet set the
	    // spinner.
	    if (pageLoading) {
	    	startLoadingIndicator();
	    }
	    return super.onCreateOptionsMenu(menu);
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
	        case R.id.refresh:
	            if (webView != null) {
		            // Reloading currentUrl instead of calling reload() recovers from the blank
		            // error page, which reload() would only repeat.
		            if (currentUrl != null) {
		            	webView.loadUrl(currentUrl);
		            } else {
		            	webView.reload();
		            }
	            }
	        	return true;        
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		
		// Pauses the WebView and stops cookie syncing; onResume undoes both in the reverse role.
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
		
		resumed = false;
	}
	@Override
	public void onDestroy() {
		// Skipped if the render process handler has already destroyed the WebView and set it to
		// null.
		if (webView != null) {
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
	
	public void onBackPressed() {
	    super.onBackPressed(); 
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the content ad again once the superclass signals a delayed ad load.
		AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE); 
	}	
}
