/*
 * Opens the store page given by the Market323996_sublink string, picking the store at runtime. For
 * the Amazon store the link becomes an app id, opened through an amzn URI with a web fallback, and
 * an empty id only shows a toast. An alternate store maps the link itself and nothing opens if the
 * result is null or empty. Otherwise a market URI is tried with a Play web URL as fallback.
 */
package com.taltatec.onflyrics;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market323996 {
  public void runIntent(Context context) {
    Resources res = context.getApplicationContext().getResources();
    String appLink = res.getString(R.string.Market323996_sublink);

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
