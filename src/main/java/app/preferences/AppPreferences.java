package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences: the session (oauth_token, oauth_token_secret, twitter_user_id,
 * name, username, profile, is_loggedin) and IS_SUBSCRIBED. Opened by the activities that can start
 * first.
 */
public class AppPreferences {
    public static SharedPreferences preferences;

    public static void open(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
