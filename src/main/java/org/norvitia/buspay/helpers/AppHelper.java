/*
 * Static helpers used across the app: formatting durations and dates, parsing dates and checking
 * they fall within the last hundred years, turning country and document type lists into KeyValue
 * pairs, hiding the soft keyboard, and converting between dp and pixels. Dates travel as Unix
 * seconds and are written as dd.MM.yyyy in the app locale.
 */
package org.norvitia.buspay.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.norvitia.buspay.App;
import org.norvitia.buspay.api.model.Country;
import org.norvitia.buspay.api.model.DocumentType;
import org.norvitia.buspay.model.KeyValue;

public class AppHelper {

    /**
     * Formats a duration, not a date: whole hours, then the leftover minutes, with seconds
     * dropped. For 5,400,000 ms: 5400 s, 1 hour, 90 - 60 = 30 minutes, giving "1 ч. 30 мин.".
     */
    public static String getDateFromMillis(long millis) {
        long seconds = millis / 1000;
        return String.format( App.getLocale(), "%01d ч. %02d мин.",
                TimeUnit.SECONDS.toHours(seconds),
                TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds))
        );
    }

    public static String getDate(long timestamp){

        String output;
        Date date;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", App.getLocale());
            // The input is in seconds, so it is scaled to milliseconds; formatting uses the device
            // default time zone.
            date = new Date(timestamp * 1000);
            output = formatter.format(date);
        } catch (Exception e) {
            output = "";
        }

        return output;
    }

    public static Integer textDateToTimestamp(String DateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", App.getLocale());
        // Strict parsing rejects impossible dates such as 31.02.2001 instead of rolling them into
        // March.
        formatter.setLenient(false);
        try {
            Date date = formatter.parse(DateString);
            return (int) (date.getTime() / 1000);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // 0 doubles as the failure value, and validateDate relies on that.
        return 0;
    }

    /**
     * Valid only if the text parses, is not later than now, and is no more than 100 years before
     * now: a date 101 years back fails, one 99 years back passes.
     */
    public static boolean validateDate(String DateString){

        Integer timstamp = textDateToTimestamp(DateString);

        if(timstamp == 0) return false;

        long currentStamp = new Date().getTime() / 1000;

        if(timstamp > currentStamp) return false;

        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -100);

        long earliestStamp = c.getTime().getTime() / 1000;

        return timstamp >= earliestStamp;
    }

    /**
     * Same checks on a seconds timestamp; a null argument throws NullPointerException when unboxed
     * for the comparison with 0.
     */
    public static boolean validateDate(Integer timstamp){

        if(timstamp == 0) return false;

        long currentStamp = new Date().getTime() / 1000;

        if(timstamp > currentStamp) return false;

        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -100);

        long earliestStamp = c.getTime().getTime() / 1000;

        return timstamp >= earliestStamp;
    }

    public static boolean validateString(String string, Integer length, boolean isNamesValidate) {
        return true;
    }


    public static void hideKeyboard(Activity act) {

        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

        // only hide when some view has focus
        View currentFocusedView = act.getWindow().getCurrentFocus();

        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    public static List<KeyValue> convertCountryList(List<Country> countries){

        // Sorts the caller's own list in place by weight compared as text, ignoring case, so
        // weight "10" sorts before "9"; a null weight throws.
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return lhs.getWeight().compareToIgnoreCase(rhs.getWeight());
            }
        });

        List<KeyValue> list = new ArrayList<>();

        for (Country country : countries){
            // The result keeps the sorted order; each pair maps code to name.
            list.add(new KeyValue(country.getCode(), country.getName()));
        }

        return list;
    }

    public static List<KeyValue> convertDocumentTypes(List<DocumentType> documentTypes){

        List<KeyValue> list = new ArrayList<>();

        for (DocumentType doc : documentTypes){

            // Null entries are skipped, so the result can be shorter than the input.
            if(doc == null) continue;

            list.add(new KeyValue(doc.getId(), doc.getLabel()));
        }

        return list;
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Android's baseline density is 160 dpi, so 10 dp on a 480 dpi screen gives 10 × 3 = 30
        // px.
        return dp * (metrics.densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
        return px / (metrics.densityDpi / 160f);
    }
}
