package hu.gallerix.okoslotto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hu.gallerix.okoslotto.OkoslottoApplication;

public final class NetworkUtil {
    private NetworkUtil() {
        // Util osztályt nem példányosítjuk
    }

    /**
     * Whether there is a connected network, asked through the application context.
     */
    public static boolean isNetworkAvaliable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) OkoslottoApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }
}
