/*
 * Maps five fixed JSON file names onto the app's internal files directory, opens four of them for
 * reading, writes any object to a given file as JSON with the shared Gson instance, and reads a
 * raw resource whole into a string. The path getters only build File objects, so nothing exists on
 * disk until saveJsonToFile has written it. A stream getter called before that throws.
 */
package hu.gallerix.okoslotto.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.RawRes;

import hu.gallerix.okoslotto.services.ServiceLocator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;

/**
 * The last downloaded JSON data, saved as files in the app's files dir, and the embedded raw
 * resources.
 */
public final class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();

    /**
     * Each name is resolved against context.getFilesDir() by its matching get*JsonFile method, so
     * changing one changes where saved data is written and looked for.
     */
    private static final String GAMES_FILE = "games.json";
    private static final String NEWS_FILE = "news.json";
    private static final String INFORMATIONS_FILE = "informations.json";
    private static final String BANNER_FILE = "banner.json";
    private static final String SHOPS_FILE = "shops.json";

    private StorageUtils() {
    }

    public static File getGamesJsonFile(Context context) {
        return new File(context.getFilesDir(), GAMES_FILE);
    }

    public static File getNewsJsonFile(Context context) {
        return new File(context.getFilesDir(), NEWS_FILE);
    }

    public static File getInformationJsonFile(Context context) {
        return new File(context.getFilesDir(), INFORMATIONS_FILE);
    }

    public static File getBannerJsonFile(Context context) {
        return new File(context.getFilesDir(), BANNER_FILE);
    }

    public static File getShopsJsonFile(Context context) {
        return new File(context.getFilesDir(), SHOPS_FILE);
    }

    /**
     * Throws when nothing was saved yet.
     */
    public static InputStream getGamesJsonStream(Context context) throws IOException {
        // FileInputStream throws FileNotFoundException, an IOException, when the file is missing;
        // the caller owns the returned stream and has to close it.
        return new FileInputStream(getGamesJsonFile(context));
    }

    public static InputStream getNewsJsonStream(Context context) throws IOException {
        return new FileInputStream(getNewsJsonFile(context));
    }

    public static InputStream getInformationsJsonStream(Context context) throws IOException {
        return new FileInputStream(getInformationJsonFile(context));
    }

    public static InputStream getShopsJsonStream(Context context) throws IOException {
        return new FileInputStream(getShopsJsonFile(context));
    }

    /**
     * Writes obj as UTF-8 JSON through ServiceLocator.gson(), replacing the file.
     */
    public static void saveJsonToFile(Object obj, Type type, File file) throws IOException {
        // FileOutputStream opened without append truncates the file first; closing the writer at
        // the end of the try-with-resources flushes its buffered text into the file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            ServiceLocator.gson().toJson(obj, type, writer);
        }
    }

    /**
     * The whole raw resource as UTF-8 text, or null if it cannot be read.
     */
    public static String getEmbeddedResource(Context context, @RawRes int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Bytes are gathered in 8192-byte chunks and decoded only once after the loop, so a
            // multi-byte UTF-8 character split across two reads still decodes correctly.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Error occured during reading raw resource:", e);
            return null;
        }
    }
}
