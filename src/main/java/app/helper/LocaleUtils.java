package app.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The UI language chosen in LanguageActivity ("language_code" in blankj SPUtils' default file; "sys"
 * follows the system).
 */
public class LocaleUtils {

    /**
     * Sets the chosen language on the context's resources and returns a context configured for it.
     * The preference file is read through the given context, so this works in attachBaseContext
     * before Utils.init.
     */
    public static Context applyLanguage(Context context) {
        String code = context.getSharedPreferences("spUtils", Context.MODE_PRIVATE).getString("language_code", "sys");
        Locale locale = localeForCode(code);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    /**
     * "sys" (or no code) gives the system locale; other codes are language tags such as "en",
     * "zh-CN" or "zh_TW".
     */
    public static Locale localeForCode(String code) {
        if (code == null || code.isEmpty() || "sys".equals(code)) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.forLanguageTag(code.replace('_', '-'));
    }
}
