/*
 * Lists the given language locales in a single-choice dialog with checkedItem preselected. A pick
 * records the language and country on the activity, then calls its updateLanguage.
 */
package evnelia.com.evnelia.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.blueplustechnologies.core.model.LanguageLocale;
import com.ordertiger.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import evnelia.com.evnelia.activity.MainActivity;

/** The company's languages; a pick restarts MainActivity in that language. */
@SuppressLint("ValidFragment")
public class SettingDialog extends DialogFragment {

    private Collection<LanguageLocale> languageLocales;
    /**
     * Index into the copied list. -1 leaves no item selected.
     */
    private int checkedItem;

    public SettingDialog() {
    }

    public SettingDialog(Collection<LanguageLocale> languageLocales, int checkedItem) {
        this.languageLocales = languageLocales;
        this.checkedItem = checkedItem;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MainActivity activity = (MainActivity) getActivity();
        // Copied into a list so label i and locale i match on click.
        final List<LanguageLocale> languages = new ArrayList<>(languageLocales);
        String[] names = new String[languages.size()];
        for (int i = 0; i < names.length; i++) {
            Locale locale = new Locale(languages.get(i).getLanguage(), languages.get(i).getCountry());
            // Each name is shown in its own language. For example, a locale with language fr is
            // displayed as "français".
            names[i] = locale.getDisplayLanguage(locale);
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.nav_change_language)
                .setSingleChoiceItems(names, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LanguageLocale languageLocale = languages.get(which);
                        // Stored as language, an underscore, then country. For example, en and GB
                        // give en_GB.
                        activity.languageCountry = languageLocale.getLanguage() + "_" + languageLocale.getCountry();
                        // Only the language code is passed here; the country is kept in
                        // languageCountry.
                        activity.updateLanguage(activity, languageLocale.getLanguage());
                    }
                })
                .create();
    }
}
