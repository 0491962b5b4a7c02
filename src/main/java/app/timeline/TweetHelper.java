/*
 * Static, stateless helpers that turn tweet data into UI actions. They format counts for display
 * and launch an image or video viewer from a status's media. They open tweets and profiles through
 * the Twitter app, falling back to the web, and build ads with the Facebook ads SDK. Each method
 * takes the Context it needs from its caller. buildAdDialog alone also needs an Activity, to
 * inflate its layout.
 */
package app.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenvidex.tweetdeleter.zenvidex.R;
import com.zenvidex.tweetdeleter.zenvidex.ui.ImageViewActivity;
import com.zenvidex.tweetdeleter.zenvidex.ui.VideoViewActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.picasso.Picasso;

import app.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import twitter4j.MediaEntity;
import twitter4j.Status;

/**
 * Helpers for formatting counts, showing tweet media, opening tweets and profiles, and loading ads.
 */
public class TweetHelper {
    /**
     * Takes the power of 1000 from the base-1000 logarithm and prints one decimal plus a suffix
     * letter. For example, 1234 gives exp 1 and "1.2k", and 2500000 gives exp 2 and "2.5m". Counts
     * below 1000, including zero and negatives, come back as plain digits.
     */
    public static String formatCount(int count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "kmgtpe".charAt(exp - 1));
    }

    /**
     * Returns a cancelable builder with the native_list layout and the given message. The dialog
     * is not shown here.
     */
    public static AlertDialog.Builder buildAdDialog(Activity activity, Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialog.setView(inflater.inflate(R.layout.native_list, null));
        SharedPreferences preferences = AppPreferences.preferences;
        Boolean isSubscribed = preferences != null ? preferences.getBoolean("IS_SUBSCRIBED", false) : null;
        // Throws a NullPointerException when AppPreferences.preferences is null, because
        // isSubscribed is then null.
        Intrinsics.checkNotNull(isSubscribed);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Loading starts at once. The caller must still add the returned 50-high banner to a layout.
     */
    public static AdView createBannerAd(Context context, String str) {
        AdView adView = new AdView(context, str, AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    /**
     * Opens a viewer for a status's media and puts the first media thumbnail into holder, or hides
     * holder when the status has no media. If the first entity has no video variants, it is
     * treated as an image and its HTTPS URL goes to ImageViewActivity. Otherwise, mp4 URLs are
     * collected from every entity's variants and the first one goes to VideoViewActivity.
     */
    public static void showMedia(Status status, Context context, ImageView holder) {
        MediaEntity[] mediaEntities = status.getMediaEntities();
        if (mediaEntities.length > 0) {
            if (mediaEntities[0].getVideoVariants().length < 1) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", mediaEntities[0].getMediaURLHttps());
                intent.putExtra("status_id", String.valueOf(status.getId()));
                context.startActivity(intent);
            } else {
                List<String> list = new ArrayList<>();
                for (MediaEntity media : mediaEntities) {
                    MediaEntity.Variant[] variants = media.getVideoVariants();
                    if (variants.length > 0) {
                        for (MediaEntity.Variant var : variants) {
                            if (var.getUrl().contains(".mp4")) {
                                // Cuts off any query string, so "a.mp4?tag=12" becomes "a.mp4".
                                // With no '?', the whole URL is kept.
                                int end = var.getUrl().lastIndexOf("?");
                                if (end == -1) {
                                    end = var.getUrl().length();
                                }
                                String url = var.getUrl().substring(0, end);
                                list.add(url);
                                Log.d("oioo", url);
                            }
                        }
                    }
                }
                Intent intent = new Intent(context, VideoViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Expects at least one mp4 variant. An empty list makes get(0) throw
                // IndexOutOfBoundsException.
                intent.putExtra("url", list.get(0));
                intent.putExtra("status_id", String.valueOf(status.getId()));
                context.startActivity(intent);
            }
            // Picasso loads the first entity's media URL into holder asynchronously, with no
            // callback. This happens after the viewer activity has been started.
            Picasso.get().load(mediaEntities[0].getMediaURL()).into(holder, null);
            holder.setVisibility(View.VISIBLE);
        } else {
            holder.setVisibility(View.GONE);
        }
    }

    public static void openTweet(Context context, String username, String tweetId) {
        try {
            String tweetUrl = "twitter://status?status_id=" + tweetId;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            String tweetUrl = "http://twitter.com/" + username + "/status/" + tweetId;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Chooses the target by asking the PackageManager whether the Twitter app is installed;
     * getPackageInfo throws when it is not. That case is caught, and the web profile URL built
     * from username is used instead of the user-id deep link.
     */
    public static void openUserProfile(Context context, String username, String userId) {
        final String name = "com.twitter.android", customUrl = "https://twitter.com/", id = "twitter://user?user_id=";
        Intent intent;
        try {
            //noinspection deprecation
            context.getPackageManager().getPackageInfo(name, 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(id + userId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception ex) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl + username));
        }
        context.startActivity(intent);
    }

    /**
     * Starts loading an interstitial and returns it right away. The listener shows the ad itself
     * as soon as it loads, so callers do not call show(). The other callbacks only log under the
     * ADTAG tag.
     */
    public static InterstitialAd createInterstitialAd(Context c, String placementId){
        String TAG = "ADTAG";
        InterstitialAd interstitialAd = new InterstitialAd(c, placementId);
        // interstitialAd is effectively final, which lets this anonymous listener call show() on
        // it.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        return interstitialAd;
    }
}
