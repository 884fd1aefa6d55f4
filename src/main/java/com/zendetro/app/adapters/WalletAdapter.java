/*
 * Shows wallets as a RecyclerView list, with each row giving the name, the balance in rupiah, and
 * an icon on a round background in the wallet's own color. The list passed to the constructor is
 * kept by reference, not copied, and a tap passes the bound wallet to the optional listener.
 */
package com.zendetro.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.ViewHolder> {

    private final Context context;
    /**
     * The caller's list is used as-is, so changes made to it show up only after the adapter is
     * notified.
     */
    private final List<WalletModel> list;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(WalletModel wallet);
    }

    public WalletAdapter(Context context, List<WalletModel> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_wallet, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WalletModel w = list.get(position);
        holder.tvName.setText(w.getName());
        holder.tvBalance.setText(CurrencyUtils.formatRupiah(w.getBalance()));
        holder.tvIcon.setText(w.getIcon());
        
        // The color must be a string Color.parseColor accepts, such as #RRGGBB. If it is not, the
        // layout's default background is put back.
        try {
            // A new oval drawable is built on each bind, so a recycled row never keeps the color
            // of the wallet it showed before.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.parseColor(w.getColor()));
            holder.tvIcon.setBackground(shape);
        } catch (Exception e) {
            // Any exception while building the shape, such as one from a color string that cannot
            // be parsed, falls back to this drawable resource.
            holder.tvIcon.setBackgroundResource(R.drawable.bg_drawer_avatar);
        }

        // The lambda captures the wallet bound now, and rebinding sets a new listener for the new
        // wallet.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(w);
        });
    }

    @Override
    public int getItemCount() { return list.size(); }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvBalance, tvIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            tvIcon    = itemView.findViewById(R.id.tvIcon);
            tvName    = itemView.findViewById(R.id.tvName);
            tvBalance = itemView.findViewById(R.id.tvBalance);
        }
    }
}
