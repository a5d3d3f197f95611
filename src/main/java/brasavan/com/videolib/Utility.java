/*
 * Static helpers used across the app: empty-string checks, lenient integer parsing, random choice,
 * default shared preferences, network state, ad loading, and intents that share or rate the app.
 */
package brasavan.com.videolib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Utility {
    /**
     * One Random is shared by every randomSelect call.
     */
    private static final Random random = new Random();

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Returns 0 for null or for anything Integer.parseInt rejects, such as "12a" or " 7", so a
     * failure looks the same as a parsed "0".
     */
    public static int tryParse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static boolean isIn(long value, long[] values) {
        for (long item : values) {
            if (item == value)
                return true;
        }
        return false;
    }

    public static String randomSelect(String[] values) {
        // values must not be empty: for three values the index runs from 0 to 2, and nextInt(0)
        // throws.
        return values[random.nextInt(values.length)];
    }

    public static String getPreference(Context context, String key) {
        // Null when the key was never set.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        // apply writes to disk in the background; getPreference sees the new value at once.
        editor.apply();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network, NetworkInfo is null, which is read as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void setupAd(AdView adView) {
        if (adView != null)
            adView.loadAd(new AdRequest.Builder().build());
    }

    public static void setupAd(Activity activity, int adViewId) {
        // The result of findViewById is taken as an AdView, so the id must name one.
        setupAd(activity.findViewById(adViewId));
    }

    private static String storeLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void shareApp(Context context, int appNameId) {
        String appName = context.getResources().getString(appNameId);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, appName);
        share.putExtra(Intent.EXTRA_TEXT, appName + " " + storeLink(context));
        // A chooser lets the user pick the app that sends the subject and text.
        context.startActivity(Intent.createChooser(share, appName));
    }

    public static void rateThisApp(Context context) {
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a context that is not an Activity needs a new task.
        rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(rate);
    }
}
