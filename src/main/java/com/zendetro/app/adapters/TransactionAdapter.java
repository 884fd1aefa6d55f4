/*
 * Shows transactions as a RecyclerView list grouped by date, with a header row before each date's
 * transactions. The constructor builds one flat list that mixes DayRow headers and
 * TransactionModel items, and the view type, holder and bind path are all chosen by checking what
 * sits at each position. Wallet names are read from the database once, when the adapter is built.
 * A long press on a transaction can duplicate it in the database and then reload the screen by
 * replacing the fragment, because the flat list is never rebuilt after construction.
 */
package com.zendetro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener { void onItemClick(TransactionModel t); }
    /**
     * The view type values returned by getItemViewType and read by onCreateViewHolder; each
     * position is a header (DAY) or a single transaction.
     */
    private static final int DAY = 0;
    private static final int TRANSACTION = 1;

    /**
     * A header for one date, holding that date's totals. They are summed once from the items
     * passed in and are not updated afterwards.
     */
    static class DayRow {
        final String date;
        double income;
        double expense;

        DayRow(String date, List<TransactionModel> items) {
            this.date = date;
            for (TransactionModel t : items) {
                // Any type other than INCOME, in any letter case and including null, counts as
                // expense. For example, INCOME 50000 plus EXPENSE 20000 gives income 50000 and
                // expense 20000, so bind shows a balance of 30000.
                if ("INCOME".equalsIgnoreCase(t.getType())) income += t.getAmount();
                else expense += t.getAmount();
            }
        }
    }

    private final Context context;
    private final List<Object> rows = new ArrayList<>();
    private final OnItemClickListener listener;
    private final Map<String, String> walletNames = new HashMap<>();

    public TransactionAdapter(Context context, List<TransactionModel> data, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Ambil semua wallet sekali di awal.
        List<com.zendetro.app.models.WalletModel> wallets =
                DatabaseHelper.getInstance(context).getAllWallets();
        // Wallet ids map to names here, so a wallet renamed or added later shows its old name or
        // the fallback text until a new adapter is made.
        for (com.zendetro.app.models.WalletModel w : wallets) walletNames.put(w.getId(), w.getName());

        // LinkedHashMap keeps dates in the order they first appear in data, and transactions with
        // the same date go into one group even when they are not next to each other. For example,
        // dates A, B, A give the rows DayA, t1, t3, DayB, t2.
        LinkedHashMap<String, List<TransactionModel>> grouped = new LinkedHashMap<>();
        for (TransactionModel t : data) {
            grouped.computeIfAbsent(t.getDate(), key -> new ArrayList<>()).add(t);
        }
        // Each header is placed directly before its own transactions, which is what
        // getItemViewType and onBindViewHolder rely on.
        for (Map.Entry<String, List<TransactionModel>> group : grouped.entrySet()) {
            rows.add(new DayRow(group.getKey(), group.getValue()));
            rows.addAll(group.getValue());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof DayRow ? DAY : TRANSACTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == DAY ? R.layout.item_transaction_day : R.layout.item_transaction;
        View v = LayoutInflater.from(context).inflate(layout, parent, false);
        return viewType == DAY ? new DayHolder(v) : new ItemHolder(v);
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView day, monthYear, weekday, income, expense, balance;
        DayHolder(View v) {
            super(v);
            day = v.findViewById(R.id.tvDay);
            monthYear = v.findViewById(R.id.tvMonthYear);
            weekday = v.findViewById(R.id.tvWeekday);
            income = v.findViewById(R.id.tvDayIncome);
            expense = v.findViewById(R.id.tvDayExpense);
            balance = v.findViewById(R.id.tvDayBalance);
        }
        void bind(DayRow row) {
            try {
                // The date must be in yyyy-MM-dd form. If parsing fails, the catch shows the raw
                // string in the month/year field and clears the other two fields.
                Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(row.date);
                Calendar cal = Calendar.getInstance(); cal.setTime(d);
                day.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                monthYear.setText(new SimpleDateFormat("MM.yyyy", Locale.US).format(d));
                // The weekday name is formatted with the id-ID locale, while the day number and
                // MM.yyyy use Locale.US.
                weekday.setText(new SimpleDateFormat("EEEE", new Locale("id", "ID")).format(d));
            } catch (Exception e) {
                day.setText("");
                monthYear.setText(row.date);
                weekday.setText("");
            }
            income.setText(CurrencyUtils.formatRupiah(row.income));
            expense.setText(CurrencyUtils.formatRupiah(row.expense));
            // The balance is income minus expense, so it is negative on days where expense is
            // larger.
            balance.setText(CurrencyUtils.formatRupiah(row.income - row.expense));
        }
    }

    /**
     * Not static, so it can read the adapter's context, listener and walletNames.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        final TextView category, description, amount, wallet;

        ItemHolder(View v) {
            super(v);
            category = v.findViewById(R.id.tvCategory);
            description = v.findViewById(R.id.tvDescription);
            amount = v.findViewById(R.id.tvAmount);
            wallet = v.findViewById(R.id.tvWallet);
        }

        void bind(TransactionModel t) {
            category.setText(t.getCategory());
            boolean isInc = "INCOME".equalsIgnoreCase(t.getType());
            // A null or blank description becomes empty and its view is hidden, so no empty line
            // is left in the row.
            String desc = t.getDescription() == null ? "" : t.getDescription().trim();
            description.setText(desc);
            description.setVisibility(desc.isEmpty() ? View.GONE : View.VISIBLE);
            amount.setText(CurrencyUtils.formatRupiah(t.getAmount()));
            amount.setTextColor(ContextCompat.getColor(context,
                    isInc ? R.color.income_color : R.color.expense_color));
            String walletName = walletNames.get(t.getWalletId());
            wallet.setText(walletName == null || walletName.trim().isEmpty()
                    ? "Dompet tidak tersedia" : walletName);
            // These listeners are set again on every bind, so a recycled holder always acts on the
            // transaction it is showing now.
            itemView.setOnClickListener(v -> { if (listener != null) listener.onItemClick(t); });

            itemView.setOnLongClickListener(v -> {
                PopupMenu pm = new PopupMenu(context, itemView);
                pm.getMenu().add("Edit");
                pm.getMenu().add("Duplikasi hari ini");
                pm.setOnMenuItemClickListener(mi -> {
                    // The choice is made by the item's title text: a title starting with Edit
                    // opens the same callback as a plain tap, and every other item duplicates.
                    if (mi.getTitle().toString().startsWith("Edit")) {
                        if (listener != null) listener.onItemClick(t);
                    } else {
                        boolean ok = DatabaseHelper.getInstance(context).duplicateTransaction(t.getId());
                        Toast.makeText(context, ok ? "Transaksi berhasil diduplikasi" : "Gagal menduplikasi transaksi", Toast.LENGTH_SHORT).show();
                        // The rows list is built only in the constructor, so after a duplication
                        // the list is reloaded by replacing the fragment. This happens only when
                        // the context is MainActivity.
                        if (ok && context instanceof com.zendetro.app.ui.MainActivity) {
                            ((com.zendetro.app.ui.MainActivity) context).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragmentContainer, new com.zendetro.app.ui.TransactionFragment()).commit();
                        }
                    }
                    return true;
                });
                pm.show();
                // Returning true consumes the long press, so the plain click listener does not
                // fire as well.
                return true;
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class was chosen from getItemViewType for this same position, so the cast
        // matches the row type.
        if (holder instanceof DayHolder) ((DayHolder) holder).bind((DayRow) rows.get(position));
        else ((ItemHolder) holder).bind((TransactionModel) rows.get(position));
    }

    @Override
    public int getItemCount() { return rows.size(); }

    /** Mengembalikan transaksi pada posisi, atau null bila posisi bukan baris transaksi. */
    public TransactionModel getTransactionAt(int position) {
        // Returns null for positions out of range and for header rows, so callers must check for
        // null before using the result.
        if (position < 0 || position >= rows.size() || !(rows.get(position) instanceof TransactionModel)) return null;
        return (TransactionModel) rows.get(position);
    }
}
