/*
 * Formats money amounts and date strings for display. The active currency and a hide-amounts
 * switch live in static fields: configure and setHideAmounts change them, and formatRupiah reads
 * them on every call. The date helpers read the device clock or parse yyyy-MM-dd strings. They use
 * English month names only when the default locale language is "en", and Indonesian names
 * otherwise. Because the state is static, a change applies to every later call in the process.
 */
package com.zendetro.app.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility untuk format uang dan penanganan tanggal Indonesia.
 */
public class CurrencyUtils {

    private static final Locale INDONESIA = new Locale("id", "ID");
    /**
     * Code and symbol change together only in configure; formatRupiah uses the code to pick the
     * formatting path and the symbol as the prefix.
     */
    private static String currencyCode = "IDR";
    private static String currencySymbol = "Rp";
    private static boolean hideAmounts;

    public static void setHideAmounts(boolean hide) {
        hideAmounts = hide;
    }

    public static void configure(String code) {
        // A null code falls back to IDR, and any code not matched below gets the "Rp" symbol.
        currencyCode = code == null ? "IDR" : code;
        if ("USD".equals(currencyCode)) currencySymbol = "$";
        else if ("EUR".equals(currencyCode)) currencySymbol = "€";
        else if ("SGD".equals(currencyCode)) currencySymbol = "S$";
        else if ("MYR".equals(currencyCode)) currencySymbol = "RM";
        else if ("JPY".equals(currencyCode)) currencySymbol = "¥";
        else currencySymbol = "Rp";
    }

    /**
     * Format angka menjadi format rupiah Indonesia.
     * Contoh: 50000 -> "Rp 50.000"
     */
    public static String formatRupiah(double amount) {
        // The mask keeps the currency symbol but shows no part of the number.
        if (hideAmounts) return currencySymbol + " ••••••";
        // Non-IDR codes use US grouping with up to two decimals, so after configure("USD") 1234.5
        // becomes "$ 1,234.5" and 1200 becomes "$ 1,200".
        if (!"IDR".equals(currencyCode)) {
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(0);
            return currencySymbol + " " + nf.format(amount);
        }
        // IDR uses the id-ID currency format with no decimals, so grouping uses '.' and any
        // fraction is rounded away.
        NumberFormat nf = NumberFormat.getCurrencyInstance(INDONESIA);
        nf.setMaximumFractionDigits(0);
        String result = nf.format(amount);
        // Pastikan spasi setelah Rp
        result = result.replace("Rp", "Rp ");
        return result;
    }

    /**
     * Format tanggal hari ini sebagai string YYYY-MM-DD.
     */
    public static String getCurrentDateStr() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Format tanggal bulan ini sebagai string YYYY-MM.
     */
    public static String getCurrentYearMonthStr() {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
    }

    /**
     * Format tanggal dari string ke format Indonesia.
     * Contoh "2024-04-23" -> "23 Apr 2024"
     */
    public static String formatDateIndonesian(String dateStr) {
        // Input shorter than yyyy-MM-dd yields an empty string. Longer input still parses, but a
        // time after the day makes the day parse fail, so that string comes back unchanged from
        // the catch.
        if (dateStr == null || dateStr.length() < 10) return "";
        try {
            String[] parts = dateStr.split("-");
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            // Leading zeros vanish in parsing, so "-04-05" ends as "5 Apr". A month outside 1-12
            // throws inside the try, so the input is returned as it was.
            String[] months = Locale.getDefault().getLanguage().equals("en") ? MONTHS_EN : MONTHS_ID;
            return day + " " + months[month - 1] + " " + year;
        } catch (Exception e) {
            return dateStr;
        }
    }

    private static final String[] MONTHS_ID = {
        "Jan","Feb","Mar","Apr","Mei","Jun","Jul","Agu","Sep","Okt","Nov","Des"
    };
    private static final String[] MONTHS_FULL_ID = {
        "Januari","Februari","Maret","April","Mei","Juni",
        "Juli","Agustus","September","Oktober","November","Desember"
    };

      private static final String[] MONTHS_EN = {
            "Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"
      };
      private static final String[] MONTHS_FULL_EN = {
            "January","February","March","April","May","June",
            "July","August","September","October","November","December"
      };

    /**
     * Ambil nama bulan lengkap (Inggris atau Indonesia sesuai locale) dari angka bulan (1-12).
     */
    public static String getMonthNameFull(int month) {
        // An out-of-range month gives an empty string rather than throwing.
        if (month < 1 || month > 12) return "";
          return Locale.getDefault().getLanguage().equals("en") ? MONTHS_FULL_EN[month - 1] : MONTHS_FULL_ID[month - 1];
    }
}
