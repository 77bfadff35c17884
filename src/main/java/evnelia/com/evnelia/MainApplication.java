/*
 * Holds the one LocaleManager that activities reach through this static field.
 */
package evnelia.com.evnelia;

import android.app.Application;

import evnelia.com.evnelia.util.LocaleManager;

public class MainApplication extends Application {

    public static LocaleManager localeManager = new LocaleManager();
}
