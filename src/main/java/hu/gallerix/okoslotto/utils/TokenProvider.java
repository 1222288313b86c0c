/*
 * Reads the stored FCM token from the given preferences, or null if none is saved.
 */
package hu.gallerix.okoslotto.utils;

import android.content.SharedPreferences;

public class TokenProvider {
    public static String getFcmToken(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString("fcmToken", null);
    }

}
