/*
 * Renders chat messages as rows whose text is aligned and colored by sender: user messages go
 * toward the end side with the user colors, and all others go toward the start with the AI colors.
 * Rows are inflated once in onCreateViewHolder and refilled per position in onBindViewHolder from
 * the caller's list, which is kept by reference.
 */
package com.zendetro.app.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.models.ChatMessageModel;

import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {

    private final List<ChatMessageModel> list;
    private final Context context;

    public ChatMessageAdapter(Context context, List<ChatMessageModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatMessageModel item = list.get(position);
        holder.tvMessage.setText(item.getMessage());
        
        // Both branches set gravity, background and text color, because a recycled holder keeps
        // the styling of the message it showed before; dropping one setter would let a user bubble
        // inherit AI colors or alignment.
        if (item.isUser()) {
            holder.containerMsg.setGravity(Gravity.END);
            holder.tvMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.chat_user_bg));
            holder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.chat_user_text));
        } else {
            holder.containerMsg.setGravity(Gravity.START);
            holder.tvMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.chat_ai_bg));
            holder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.chat_ai_text));
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly, so new messages appear only after the caller
        // adds them and notifies the adapter.
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerMsg;
        TextView tvMessage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            containerMsg = itemView.findViewById(R.id.containerMsg);
            tvMessage = itemView.findViewById(R.id.tvMessage);
        }
    }
}
