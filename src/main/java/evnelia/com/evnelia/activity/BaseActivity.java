/*
 * Wraps every subclass's base context with the context returned by the shared LocaleManager's
 * setLocale, before AppCompat sets the activity up.
 */
package evnelia.com.evnelia.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import evnelia.com.evnelia.MainApplication;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MainApplication.localeManager.setLocale(base));
    }
}
