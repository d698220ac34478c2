// Stand-in for the ad SDK's navigation helper (com.bravadex.android.nav.Nav): opens a scheme url
// with an ACTION_VIEW intent.
package com.bravadex.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Nav {

    private final Context context;
    private boolean allowEscape;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** Lets the url leave this app (open in another app). */
    public Nav allowEscape() {
        this.allowEscape = true;
        return this;
    }

    /** Opens the url; false when it cannot be parsed or no activity takes it. */
    public boolean fire(String url) {
        if (context == null || url == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!allowEscape) {
                intent.setPackage(context.getPackageName());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
