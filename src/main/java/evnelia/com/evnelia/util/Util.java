/*
 * Stateless static helpers. One walks a view tree to set each TextView's typeface, and the others
 * format a price in a company's currency locale, test whether a branch offers an order type, and
 * turn dp into pixels.
 */
package evnelia.com.evnelia.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.model.Company;

import java.text.NumberFormat;
import java.util.Locale;

public class Util {

    /**
     * The context argument is not read, and the three font methods differ only in the built-in
     * typeface they pass.
     */
    public static void overrideFonts(Context context, View view) {
        applyFont(view, Typeface.SANS_SERIF);
    }

    public static void overrideFontsBodoni(Context context, View view) {
        applyFont(view, Typeface.SERIF);
    }

    public static void overrideFontsBaskerville(Context context, View view) {
        applyFont(view, Typeface.create(Typeface.SERIF, Typeface.ITALIC));
    }

    /**
     * Recurses into each ViewGroup child but never restyles a ViewGroup itself. Buttons and
     * EditTexts are TextViews, so they change too.
     */
    private static void applyFont(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyFont(((ViewGroup) view).getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    public static String convertStringCurrencyFomatter(Context context, Company company, double price) {
        return NumberFormat.getCurrencyInstance(getCompanyLocale(company)).format(price);
    }

    public static boolean checkOrderTypeActive(Branch branch, String orderType) {
        return branch.getOrderTypes() != null && branch.getOrderTypes().contains(orderType);
    }

    /** The company's locale, given as language_COUNTRY such as en_GB. */
    public static Locale getCompanyLocale(Company company) {
        String[] parts = company.getLocale().split("_");
        // For "en_GB" this gives language en and country GB. A value with no underscore gets an
        // empty country, and any parts after the second are ignored.
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public static int dpAsPixels(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // is 5.0, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
