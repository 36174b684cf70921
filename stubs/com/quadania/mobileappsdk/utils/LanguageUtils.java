// Stand-in for the ZT game-account SDK's com.quadania.mobileappsdk.utils.LanguageUtils (not served by any
// registry). Written from the project's calls only. No language is chosen inside this stand-in, so the
// context gets the default locale of the process.
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtils {

    /**
     * 返回应用了所选语言的 Context；语言已经一致时原样返回。
     */
    public static Context updateLanguage(Context context) {
        Locale locale = Locale.getDefault();
        Configuration current = context.getResources().getConfiguration();
        if (locale.equals(current.getLocales().get(0))) {
            return context;
        }
        Configuration config = new Configuration(current);
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
