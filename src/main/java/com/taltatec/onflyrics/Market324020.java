/*
 * Opens the store page named by the Market324020_sublink string in whichever store IntentHelper
 * reports, each with a fallback: an Amazon app id, an alternate-store link, or a market URI backed
 * by a Play web URL. An empty Amazon id only shows a toast, and a null or empty alternate link
 * opens nothing.
 */
package com.taltatec.onflyrics;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market324020 {
  public void runIntent(Context context) {
    Resources res = context.getApplicationContext().getResources();
    String appLink = res.getString(R.string.Market324020_sublink);

    if (IntentHelper.isAmazonStore()) {
      String amazonId = IntentHelper.toAmazonAppId(appLink);
      if (amazonId.length() > 0) {
        IntentHelper.openWithFallback(context, "amzn://apps/" + amazonId, "http://www.amazon.com/gp/mas/dl/" + amazonId);
      } else {
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      }
    } else if (IntentHelper.isAlternateStore()) {
      appLink = IntentHelper.getAlternateStoreLink(context, appLink);
      if (appLink != null && !appLink.equals("")) {
        IntentHelper.openWithFallback(context, appLink, appLink);
      }
    } else {
      String appUri = "market://" + appLink;
      String webUri;
      if (appLink.startsWith("details?") || appLink.startsWith("developer?")) webUri = "http://play.google.com/store/apps/" + appLink;
      else if (appLink.startsWith("dev?")) webUri = "https://play.google.com/store/apps/" + appLink;
      else webUri = "http://play.google.com/store/" + appLink;

      IntentHelper.openWithFallback(context, appUri, webUri);
    }
  }
}
