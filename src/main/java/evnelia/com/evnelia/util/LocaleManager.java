/*
 * Stores a language code in private preferences and returns a context whose resources use it.
 * setLocale reads the stored code back, and setNewLocale saves a new one, then applies it. An
 * empty code, which is also what an unset key reads as, returns the given context unchanged.
 */
package evnelia.com.evnelia.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language in the "CommonPrefs" preferences, under the "Language" key that
 * MainActivity.saveLocale writes too, and applies it to a context.
 */
public class LocaleManager {

    private static final String PREFS = "CommonPrefs";
    private static final String LANGUAGE = "Language";

    public Context setLocale(Context context) {
        return updateResources(context, context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LANGUAGE, ""));
    }

    public Context setNewLocale(Context context, String language) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private Context updateResources(Context context, String language) {
        if (language.isEmpty()) {
            return context;
        }
        // Copies the current configuration so only the locale differs in the new context, leaving
        // the given context's own resources as they were.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
