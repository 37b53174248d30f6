// Stand-in for the PrefHelper library (khangtran.preferenceshelper), which no registry here serves.
package khangtran.preferenceshelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps each value as Gson JSON under its key in the app's SharedPreferences file, so values
 * outlive the process.
 */
public class PrefHelper {

    private static SharedPreferences preferences;
    private static final Gson gson = new Gson();

    public static void initHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void setVal(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * Null when the key is absent.
     */
    public static <T> T getObjectVal(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
