package org.norvitia.buspay.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a date as dd.MM.yyyy while it is typed: keeps up to 8 digits and puts the dots between
 * them. It keeps no state, so one instance may serve several fields.
 */
public class DateTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 8) digits = digits.substring(0, 8);

        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 2 || i == 4) formatted.append('.');
            formatted.append(digits.charAt(i));
        }

        // The replace calls this method again, which then finds nothing to change.
        if (!formatted.toString().equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }
    }
}
