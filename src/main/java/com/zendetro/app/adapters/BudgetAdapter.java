/*
 * Shows each budget as a list row with its category, used-versus-total amounts, a progress bar and
 * a colored status label, all taken from the caller's BudgetModel list. onCreateViewHolder
 * inflates a row and ViewHolder looks up its views once, then onBindViewHolder fills them for each
 * position and passes row taps to the OnItemClickListener.
 */
package com.zendetro.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.models.BudgetModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.List;

public class BudgetAdapter extends RecyclerView.Adapter<BudgetAdapter.ViewHolder> {

    private final List<BudgetModel> list;
    private final Context context;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(BudgetModel budget);
    }

    public BudgetAdapter(Context context, List<BudgetModel> list, OnItemClickListener listener) {
        this.context = context;
        // The list is kept by reference, so the caller changes it in place and must then notify
        // the adapter for rows to update.
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_budget, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BudgetModel item = list.get(position);
        holder.tvCategory.setText(item.getCategory());
        holder.tvUsedVsTotal.setText(CurrencyUtils.formatRupiah(item.getUsedAmount()) + " / " + CurrencyUtils.formatRupiah(item.getAmount()));
        
        // Hitung persentase rasio
        double ratio = item.getUsedAmount() / Math.max(1.0, item.getAmount());
        // The ratio above divides by at least 1.0, so a zero budget cannot divide by zero.
        // Rounding then turns 1995 of 2000 (99.75) into 100.
        long roundedPercentage = Math.round(ratio * 100);
        // The percentage is capped at 100 for both the bar and the label, so 1200 of 1000 shows as
        // 100%, and anything from 99.5% up counts as over budget.
        int percentage = (int) Math.min(100L, roundedPercentage);
        
        holder.progressBar.setProgress(percentage);
        
        // Atur status visual dan warna peringatan
        if (percentage >= 100) {
            // Thresholds: 100 and up is over budget, 80 to 99 is nearly full, and below 80 is
            // safe; 850 of 1000 gives 85 and the nearly-full label.
            holder.tvStatus.setText("Melebihi Anggaran (" + percentage + "%)");
            holder.tvStatus.setTextColor(Color.parseColor("#EA4335")); // Merah PERINGATAN
        } else if (percentage >= 80) {
            holder.tvStatus.setText("Hampir Penuh (" + percentage + "%)");
            holder.tvStatus.setTextColor(Color.parseColor("#FBBC04")); // Kuning/Orange PERINGATAN
        } else {
            holder.tvStatus.setText("Aman (" + percentage + "%)");
            holder.tvStatus.setTextColor(Color.parseColor("#34A853")); // Hijau AMAN
        }

        // The listener is set again on each bind, replacing the one from the holder's previous
        // item, so a recycled row reports the item it now shows; with no listener a tap does
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategory, tvUsedVsTotal, tvStatus;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            tvUsedVsTotal = itemView.findViewById(R.id.tvUsedVsTotal);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
