/*
 * Runs a chat screen where typed messages go to an AI service along with a short money summary and
 * the recent conversation, and replies are shown as chat bubbles. messageList is the list shared
 * with the adapter, so every change goes through addMessage to keep the adapter notified and the
 * view scrolled. A reply may carry a JSON transaction inside TX tags; that part is parsed, saved
 * as a transaction and stripped from the text shown.
 */
package com.zendetro.app.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.adapters.ChatMessageAdapter;
import com.zendetro.app.ai.GroqAiService;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.ChatMessageModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AIAssistantActivity extends BaseSafeActivity {

    private RecyclerView rvChat;
    private EditText etMessage;
    private Button btnSend;
    private ChatMessageAdapter adapter;
    /**
     * Backs the adapter directly; index 0 is always the welcome message added in onCreate.
     */
    private List<ChatMessageModel> messageList = new ArrayList<>();

    private GroqAiService groqAiService;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_assistant);

        rvChat = findViewById(R.id.rvChat);
        etMessage = findViewById(R.id.etMessage);
        btnSend = findViewById(R.id.btnSend);

        dbHelper = DatabaseHelper.getInstance(this);
        groqAiService = new GroqAiService(this);

        rvChat.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatMessageAdapter(this, messageList);
        rvChat.setAdapter(adapter);

        // Initial welcome message
        addMessage("Halo! Saya Asisten Keuangan Zendetro. Ada yang bisa saya bantu hari ini? Anda juga bisa minta saya mencatat transaksi, seperti: 'Catat makan siang 25000'", false);

        btnSend.setOnClickListener(v -> sendMessage());
    }

    private void addMessage(String text, boolean isUser) {
        messageList.add(new ChatMessageModel(text, isUser));
        // Notifying only the new last position works because messages are only ever appended,
        // never removed.
        adapter.notifyItemInserted(messageList.size() - 1);
        rvChat.smoothScrollToPosition(messageList.size() - 1);
    }

    private void sendMessage() {
        String text = etMessage.getText().toString().trim();
        if (text.isEmpty()) return;

        addMessage(text, true);
        etMessage.setText("");

        // Compile current context summary for Groq
        double total = dbHelper.getTotalBalance();
        String currentMonth = CurrencyUtils.getCurrentYearMonthStr();
        // Ending the range at day 31 for every month lets one pair of bounds cover months of any
        // length, e.g. YYYY-MM-01 to YYYY-MM-31.
        Map<String, Object> summary = dbHelper.getSummaryForRange(currentMonth + "-01", currentMonth + "-31");
        // The casts need the map to hold Double values; a missing key falls back to 0.0.
        double totalIncome = (double) summary.getOrDefault("totalIncome", 0.0);
        double totalExpense = (double) summary.getOrDefault("totalExpense", 0.0);

        String contextStr = String.format("Total Saldo: %s, Pemasukan Bulan ini: %s, Pengeluaran Bulan ini: %s",
                CurrencyUtils.formatRupiah(total),
                CurrencyUtils.formatRupiah(totalIncome),
                CurrencyUtils.formatRupiah(totalExpense));

        // Call Groq directly
        groqAiService.sendMessage(text, contextStr, buildConversationHistory(), new GroqAiService.AiCallback() {
            @Override
            public void onSuccess(String resultText) {
                // Posted to the UI thread because addMessage touches the adapter and RecyclerView,
                // and a Toast may be shown from here.
                runOnUiThread(() -> {
                    // Check if there is a transaction tag
                    Pattern pattern = Pattern.compile("<TX>(.*?)</TX>", Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(resultText);

                    // Only the first tag is parsed for saving, but every tag is stripped from the
                    // display text; DOTALL and (?s) let a tag span several lines.
                    String displayText = resultText.replaceAll("(?s)<TX>.*?</TX>", "").trim();
                    boolean saved = false;
                    
                    if (matcher.find()) {
                        try {
                            // Missing JSON fields fall back to defaults, so a tag with only an
                            // amount still saves an EXPENSE in the default category; malformed
                            // JSON is caught below and leaves saved false.
                            JSONObject obj = new JSONObject(matcher.group(1));

                            TransactionModel tx = new TransactionModel();
                            tx.setType(obj.optString("type", "EXPENSE"));
                            tx.setAmount(obj.optDouble("amount", 0));
                            tx.setCategory(obj.optString("category", "Makanan & Minuman"));
                            tx.setDescription(obj.optString("description", "Auto-log AI"));
                            // The date is always today and the wallet always cash, whatever the
                            // reply contains.
                            tx.setDate(CurrencyUtils.getCurrentDateStr());
                            tx.setWalletId("cash"); // Default to Cash for auto-logs

                            saved = dbHelper.insertTransaction(tx);
                            if (saved) Toast.makeText(AIAssistantActivity.this, "🔒 Transaksi otomatis ter-catat di Database SQLite!", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // A reply made only of a tag would leave empty text, so a fixed message telling
                    // whether it was saved is shown in its place.
                    addMessage(displayText.isEmpty() ? (saved ? "Transaksi berhasil dicatat ke database!" : "Transaksi gagal dicatat") : displayText, false);
                });
            }

            @Override
            public void onError(String errorMsg) {
                runOnUiThread(() -> addMessage("❌ Groq AI Error: " + errorMsg, false));
            }
        });
    }

    private JSONArray buildConversationHistory() {
        JSONArray history = new JSONArray();
        // Starting at index 1 leaves out the welcome message, and at most the last 16 messages are
        // sent; e.g. with 20 messages, indices 4 to 19 go out. The user message just added is
        // included, since addMessage ran before this.
        int start = Math.max(1, messageList.size() - 16);
        for (int i = start; i < messageList.size(); i++) {
            ChatMessageModel message = messageList.get(i);
            // A message that fails JSON building is skipped rather than ending the history.
            try {
                history.put(new JSONObject()
                        .put("role", message.isUser() ? "user" : "assistant")
                        .put("content", message.getMessage()));
            } catch (Exception ignored) {
            }
        }
        return history;
    }
}
