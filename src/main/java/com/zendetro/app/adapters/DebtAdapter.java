/*
 * Lists debts and receivables, one row per DebtModel, with the person, a type tag, the total and
 * remaining amounts, and a status colored by payment state. Two callbacks share the
 * OnItemClickListener type, one for tapping the whole row and one for the row's edit button, and
 * either may be null. Views are looked up once per holder and refilled for each position on bind.
 */
package com.zendetro.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.models.DebtModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.List;

public class DebtAdapter extends RecyclerView.Adapter<DebtAdapter.ViewHolder> {

    private final List<DebtModel> list;
    private final Context context;
    private final OnItemClickListener listener;
    private final OnItemClickListener editListener;

    public interface OnItemClickListener {
        void onItemClick(DebtModel debt);
    }

    public DebtAdapter(Context context, List<DebtModel> list, OnItemClickListener listener, OnItemClickListener editListener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.editListener = editListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_debt, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DebtModel item = list.get(position);
        holder.tvPersonName.setText(item.getPersonName());
        // Type and status must be non-null, since equalsIgnoreCase is called on them; "RECEIVABLE"
        // in any case, such as "receivable", gets the receivable tag, and every other value gets
        // the debt tag.
        holder.tvTypeTag.setText(item.getType().equalsIgnoreCase("RECEIVABLE") ? "Piutang (Diberikan)" : "Hutang (Diterima)");
        holder.tvAmount.setText(CurrencyUtils.formatRupiah(item.getAmount()));
        holder.tvRemaining.setText("Sisa: " + CurrencyUtils.formatRupiah(item.getRemainingAmount()));

        // Status Colors
        String statusText;
        int statusColor;
        // Status is checked as PAID, then PARTIAL, and any other value, including unknown ones,
        // falls through to the unpaid label in red.
        if (item.getStatus().equalsIgnoreCase("PAID")) {
            statusText = "Lunas";
            statusColor = Color.parseColor("#34A853");
        } else if (item.getStatus().equalsIgnoreCase("PARTIAL")) {
            statusText = "Cicilan";
            statusColor = Color.parseColor("#FBBC04");
        } else {
            statusText = "Belum Lunas";
            statusColor = Color.parseColor("#EA4335");
        }

        // Text and color are both set on every bind so that a recycled row never keeps a previous
        // item's status.
        holder.tvStatus.setText(statusText);
        holder.tvStatus.setTextColor(statusColor);

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item);
        });

        // The edit button has its own listener, so a tap on it goes to editListener rather than
        // the row listener; both listeners are replaced on each bind so a recycled row reports its
        // current item.
        holder.btnEdit.setOnClickListener(v -> {
            if (editListener != null) editListener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPersonName, tvTypeTag, tvAmount, tvRemaining, tvStatus;
        ImageButton btnEdit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPersonName = itemView.findViewById(R.id.tvPersonName);
            tvTypeTag = itemView.findViewById(R.id.tvTypeTag);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvRemaining = itemView.findViewById(R.id.tvRemaining);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            btnEdit = itemView.findViewById(R.id.btnEditDebt);
        }
    }
}
