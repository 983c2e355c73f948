package com.naver.glink.android.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;

import com.naver.glink.android.sdk.GlinkState;
import com.naver.plug.android.core.api.request.RequestHelper;

import java.util.List;

public class IntentHelper {

    private static final String logTag = "IntentHelper";

    public static void openUrl(final Context context, String uString) {
        if (TextUtils.isEmpty(uString)) {
            return;
        }
        if (uString.startsWith("intent://")){
            try {
                Intent intent = Intent.parseUri(uString, Intent.URI_INTENT_SCHEME);
                // Forcing BROWSABLE and clearing the component and selector stops the parsed URI
                // from naming an exact activity. Only browsable activities that match the intent
                // can then handle it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startIntent(context, intent);
            } catch (Exception e){
                Log.d(logTag, e.toString());
            }
        } else if (isBrowsableUrl(context, uString)) {
            // isBrowsableUrl has already confirmed that context is an Activity, so this cast
            // holds.
            openCustomTab((Activity)context, uString);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(UriUtils.parse(uString));
            startIntent(context, intent);
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) return false;

        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity would launch for an implicit intent.
        List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolves != null && resolves.size() > 0;
    }

    /**
     * When nothing can handle the intent, the market page for its package opens instead. With no
     * package set, nothing opens.
     */
    private static void startIntent(Context context, Intent intent) {
        if (context == null || intent == null) return;

        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
        } else if (intent.getPackage() != null) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, UriUtils.parse("market://details?id=" + intent.getPackage())));
            } catch (ActivityNotFoundException e){
                Log.d(logTag, e.toString());
            }
        }
    }

    public static void shareText(Context context, String title, String text) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // The chooser always appears with title as its header, even when only one app can receive
        // the text.
        context.startActivity(Intent.createChooser(sharingIntent, title));
    }

    private static boolean isBrowsableUrl(Context context, String url) {
        return (context instanceof Activity) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static void openCustomTab(Activity activity, String url) {
        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        // When the helper returns a package, the tab is pinned to that browser; otherwise the
        // system picks a handler for the URL.
        String packageName = CustomTabsHelper.getPackageName(activity);
        if (!TextUtils.isEmpty(packageName)) {
            intent.intent.setPackage(packageName);
        }

        launchCustomTab(activity, intent, Uri.parse(url));
    }

    private static void launchCustomTab(Context context, CustomTabsIntent intent, Uri uri) {
        if (intent == null) {
            return;
        }

        intent.intent.setData(uri);
        context.startActivity(intent.intent);
    }

    public static void openWithLangCode(Context context, String path, int id) {

        StringBuilder builder = new StringBuilder(path);

        if (id != -1 && GlinkState.isLangCodeEnabled()) {
            builder.append("/").append(id).append("?langCode=").append(RequestHelper.getSystemLangCode());
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        if (GlinkState.isNewTaskRequired(context)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
        // The external-launch mark is set only after startActivity returns, and only in the same
        // case that added FLAG_ACTIVITY_NEW_TASK.
        if (GlinkState.isNewTaskRequired(context)) {
            GlinkState.setExternalLaunch(context, true);
        }
    }
}
