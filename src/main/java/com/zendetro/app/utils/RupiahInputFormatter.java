/*
 * Turns an EditText into a money field. attach limits typing to digits and '.', and a watcher
 * rewrites the text with id-ID thousand grouping after each edit. parse turns grouped text back
 * into a number, and it agrees with the formatting because both drop every separator.
 */
package com.zendetro.app.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.zendetro.app.R;

import java.text.NumberFormat;
import java.util.Locale;

/** Formats numeric money input with thousand separators while editing. */
public final class RupiahInputFormatter {
    private RupiahInputFormatter() {
    }

    public static void attach(final EditText input) {
        // The view tag marks a field that is already attached, so a second attach adds no second
        // watcher.
        if (input == null || Boolean.TRUE.equals(input.getTag(R.id.tag_rupiah_formatter))) return;
        input.setTag(R.id.tag_rupiah_formatter, true);
        // '.' is the id-ID grouping separator. Every non-digit but a leading minus (a negative
        // value set by code) is stripped later, so a typed "12.5" becomes 125.
        input.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        // 24 characters allow more digits than a long holds. Past 19 digits Long.parseLong throws,
        // and the text is left as typed.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        TextWatcher watcher = new TextWatcher() {
            private boolean running;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below re-enters this callback synchronously, and the flag makes that
                // nested call return at once.
                if (running) return;
                String digits = s.toString().replaceAll("(?!^-)[^0-9]", "");
                // An emptied field stays empty instead of showing 0.
                if (digits.isEmpty()) return;
                try {
                    NumberFormat format = NumberFormat.getIntegerInstance(new Locale("id", "ID"));
                    String formatted = format.format(Long.parseLong(digits));
                    // Typing "1250000" becomes "1.250.000" with the cursor moved to the end. Text
                    // already in that form is not set again.
                    if (!formatted.equals(s.toString())) {
                        running = true;
                        input.setText(formatted);
                        input.setSelection(formatted.length());
                        running = false;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        };
        input.addTextChangedListener(watcher);
        // The watcher only sees later edits, so text present before attach is formatted here at
        // once.
        if (input.getText() != null && input.getText().length() > 0) watcher.afterTextChanged(input.getText());
    }

    public static double parse(CharSequence value) {
        if (value == null) return 0;
        // Every non-digit is dropped, the minus included. So "1.250.000" gives 1250000, "-5.000"
        // gives 5000, and null or digit-free text gives 0.
        String digits = value.toString().replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return 0;
        try {
            return Double.parseDouble(digits);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
}
