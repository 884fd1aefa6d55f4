/*
 * Translates an inflated view tree from Indonesian to English in place when the saved language
 * setting is "en". A static table, filled once when the class loads, maps exact Indonesian strings
 * to English ones. apply checks the setting, and translate then walks the tree depth-first. It
 * replaces a TextView's text and hint wherever the whole string is a key. Only views present at
 * call time change, so text set by code afterwards or views added later stay Indonesian unless
 * apply runs again.
 */
package com.zendetro.app.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Lightweight static translation layer for the English locale.
 * Indonesian is the source language used directly in the layouts.
 */
public final class TranslationUtils {
    /**
     * Keys must match the displayed text exactly, including case, spacing and embedded newlines,
     * so a partial match is not translated.
     */
    private static final Map<String, String> EN = new HashMap<>();

    private static void put(String... pairs) {
        // Arguments are read as key, value pairs. An odd trailing argument has no partner and is
        // skipped, and a repeated key keeps the last value.
        for (int i = 0; i + 1 < pairs.length; i += 2) EN.put(pairs[i], pairs[i + 1]);
    }

    private TranslationUtils() {
    }

    public static void apply(Context context, View root) {
        // A null root returns before the context is used.
        if (root == null) return;
        // Reads the same "zendetro_settings" file as FinanceWorker. Only "en" translates, and the
        // default is "id".
        String lang = context.getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE)
                .getString("language", "id");
        if (!"en".equals(lang)) return;
        translate(root);
    }

    private static void translate(View view) {
        // Button and EditText extend TextView, so their text and hints are translated here too.
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // A null text or hint becomes a null lookup, which the table never holds, so that view
            // is left alone.
            String text = t.getText() == null ? null : t.getText().toString();
            if (EN.containsKey(text)) t.setText(EN.get(text));
            String hint = t.getHint() == null ? null : t.getHint().toString();
            if (EN.containsKey(hint)) t.setHint(EN.get(hint));
        }
        // Recursion reaches nested layouts at any depth.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) translate(group.getChildAt(i));
        }
    }

    static {
        // Entries that map a word to itself, such as "Edit", leave that text unchanged.
        put("Beranda", "Home", "Transaksi", "Transactions", "Laporan", "Report", "Pengaturan", "Settings",
                "Pemasukan", "Income", "Pengeluaran", "Expense", "Saldo", "Balance", "Harian", "Daily",
                "Mingguan", "Weekly", "Bulanan", "Monthly", "Tahunan", "Yearly");
        put("Tambah Transaksi", "Add Transaction", "Simpan", "Save", "Batal", "Cancel", "Hapus", "Delete",
                "Edit", "Edit", "Kategori", "Category", "Dompet", "Wallet", "Tanggal", "Date",
                "Keterangan", "Description");
        // This key holds the two-line empty-state text with its newline, so it matches only a view
        // that shows both lines together. The single line has its own entry below.
        put("Belum ada transaksi\nKetuk + untuk mencatat transaksi", "No transactions yet\nTap + to record a transaction");
        put("Belum ada transaksi", "No transactions yet");
        put("Saldo Saat Ini", "Current Balance");
        put("Saldo Bulan Ini", "This Month Balance");
        put("Transaksi Terbaru", "Recent Transactions");
        put("Lihat Semua", "View All");
        put("Kelola", "Manage");
        put("Laporan Keuangan", "Financial Report");
        put("Ekspor CSV", "Export CSV");
        put("Ringkasan Keuangan", "Financial Summary");
        put("Arus Kas Bersih (Net)", "Net Cash Flow");
        put("Tingkat Tabungan (Savings Rate)", "Savings Rate");
        put("Rata-rata Pengeluaran / Hari", "Average Expense / Day");
        put("Grafik Arus Kas", "Cash Flow Chart");
        put("Pengeluaran per Kategori", "Expense by Category");
        put("Hutang & Piutang", "Debt & Receivables");
        put("Piutang", "Receivables");
        put("Hutang", "Debt");
        put("Selisih", "Net");
        put("Semua", "All");
        put("Belum ada catatan", "No records yet");
        put("Tambah Hutang / Piutang", "Add Debt / Receivable");
        put("Belum Lunas", "Unpaid");
        put("Lunas", "Paid");
        put("Cicilan", "Partial");
        put("Pengaturan & Data", "Settings & Data");
        put("Profil", "Profile");
        put("Nama Anda", "Your Name");
        put("Simpan profil", "Save profile");
        put("Tampilan & Preferensi", "Appearance & Preferences");
        put("Mode gelap", "Dark mode");
        put("Bahasa", "Language");
        put("Mata uang", "Currency");
        put("Backup & Restore Google Drive", "Google Drive Backup & Restore");
        put("Hubungkan Akun Google", "Connect Google Account");
        put("Backup Data", "Back Up Data");
        put("Restore Data", "Restore Data");
        put("Simpan File", "Save File");
        put("Buka File", "Open File");
        put("Groq AI Assistant", "Groq AI Assistant");
        put("Simpan API Key", "Save API Key");
        put("Uji API Key", "Test API Key");
        put("Buka Asisten AI Zendetro", "Open Zendetro AI Assistant");
        put("Kelola Dompet & Akun Saldo", "Manage Wallets & Balances");
        put("Kelola Anggaran Bulanan", "Manage Monthly Budgets");
        put("Kelola Hutang & Piutang", "Manage Debt & Receivables");
        put("Hapus Data Keuangan", "Delete Financial Data");
        put("Asisten AI Zendetro", "Zendetro AI Assistant");
        put("Groq API key belum diatur. Ketuk untuk mengatur \u2192", "Groq API key is not configured. Tap to configure \u2192");
        put("Ketik pesan atau 'Catat makan 25000'...", "Type a message or 'Record lunch 25000'...");
        put("Foto Struk", "Receipt Photo");
        put("Voice", "Voice");
        put("Kelola Dompet", "Manage Wallets");
        put("Total Saldo", "Total Balance");
        put("Tambah Dompet", "Add Wallet");
        put("Anggaran Bulanan", "Monthly Budget");
        put("Total Anggaran", "Total Budget");
        put("Terpakai", "Used");
        put("Sisa", "Remaining");
        put("Tambah Anggaran", "Add Budget");
        put("Kelola Kategori", "Manage Categories");
        put("Shortcut Transaksi", "Transaction Shortcuts");
        put("Tambah Shortcut", "Add Shortcut");
        put("Daftar Transaksi", "Transaction List");
        put("Kelola Dompet & Saldo", "Manage Wallets & Balance");
        put("Pengaturan & Backup Drive", "Settings & Drive Backup");
        put("Asisten AI (Groq)", "AI Assistant (Groq)");
        put("Shortcut", "Shortcuts");
    }
}
