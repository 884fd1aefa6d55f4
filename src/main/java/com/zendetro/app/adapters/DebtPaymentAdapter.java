/*
 * Lists the installment payments of a debt, each row showing the amount with a leading "+ ", the
 * paid date formatted by CurrencyUtils, and a note. Holders look up their views once,
 * onBindViewHolder fills them from the caller's list, and the delete button hands the bound
 * payment to OnDeleteListener.
 */
package com.zendetro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.models.DebtPaymentModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.List;

public class DebtPaymentAdapter extends RecyclerView.Adapter<DebtPaymentAdapter.ViewHolder> {

    private final List<DebtPaymentModel> list;
    private final Context context;
    private final OnDeleteListener deleteListener;

    public interface OnDeleteListener {
        void onDelete(DebtPaymentModel payment);
    }

    public DebtPaymentAdapter(Context context, List<DebtPaymentModel> list, OnDeleteListener deleteListener) {
        this.context = context;
        this.list = list;
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_debt_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DebtPaymentModel item = list.get(position);
        holder.tvAmount.setText("+ " + CurrencyUtils.formatRupiah(item.getAmount()));
        holder.tvDate.setText(CurrencyUtils.formatDateIndonesian(item.getPaidAt()));
        // A null or empty note falls back to a fixed installment label, so the row never shows a
        // blank note; the null check comes first so isEmpty is never called on null.
        holder.tvNote.setText(item.getNote() != null && !item.getNote().isEmpty() ? item.getNote() : "Pembayaran cicilan");

        // The delete button is rebound on every bind to the payment now shown; this adapter does
        // not remove the payment from its list itself, and with no listener the button does
        // nothing.
        holder.btnDelete.setOnClickListener(v -> {
            if (deleteListener != null) deleteListener.onDelete(item);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount, tvDate, tvNote;
        ImageButton btnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvNote = itemView.findViewById(R.id.tvNote);
            btnDelete = itemView.findViewById(R.id.btnDeletePayment);
        }
    }
}
