/*
 * Runs a chat screen that sends typed, spoken or chip-prompt text through sendMessage to the AI
 * service, together with a financial summary built from the database and the recent conversation,
 * and then shows the reply. A reply with a <TX>…</TX> JSON block becomes a TransactionModel draft.
 * If there is no usable block, a short user message with an amount can become the draft instead.
 * confirmAiTransaction shows the draft in an editable dialog and inserts it only when the user
 * confirms. Receipt photos come from the camera (after a permission check, written to a cache
 * file) or from the gallery; the service analyses them and a second dialog saves an expense and
 * links the image. messageList is the shared state: the adapter renders it,
 * buildConversationHistory reads it, restoreChatHistory fills it when the view is created and
 * saveChatHistory writes it back in onPause, while chatGeneration lets resetChat discard replies
 * still in flight.
 */
package com.zendetro.app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.ai.GroqAiService;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.CategoryModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;
import com.zendetro.app.utils.RupiahInputFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat screen for the finance assistant. It sends messages to GroqAiService and turns replies, or
 * the user's own text, into transaction drafts that are confirmed in a dialog. It also scans
 * receipts from the camera or gallery and keeps the newest 30 messages in the "zendetro_ai"
 * preferences.
 */
public class AIFragment extends Fragment {

    /**
     * Request code that links startVoiceRecognition to onActivityResult; results with any other
     * code only reach super.
     */
    private static final int REQUEST_CODE_SPEECH_INPUT = 100;
    private RecyclerView rvAiMessages;
    private EditText etAiInput;
    
    /**
     * Holds the whole conversation in display order, with user and assistant messages interleaved;
     * the adapter renders this same instance, so every mutation must be followed by a notify call.
     */
    private final List<ChatMessage> messageList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    
    private DatabaseHelper dbHelper;
    private GroqAiService groqAiService;
    /**
     * Only resetChat increments this. sendMessage captures the value, and both callbacks drop a
     * reply whose captured value no longer matches, so an answer that arrives after a reset never
     * lands in the new conversation.
     */
    private int chatGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ai, container, false);

        // The host activity must be MainActivity, or this cast throws when the menu button is
        // tapped.
        v.findViewById(R.id.btnMenu).setOnClickListener(view -> ((MainActivity) requireActivity()).openDrawer());

        rvAiMessages = v.findViewById(R.id.rvAiMessages);
        etAiInput = v.findViewById(R.id.etAiInput);
        ImageButton btnAiSend = v.findViewById(R.id.btnAiSend);
        ImageButton btnAiVoice = v.findViewById(R.id.btnAiVoice);
        
        // Show a warning when no API key is set
        String apiKey = GroqAiService.getApiKey(requireContext());
        TextView tvNoKey = v.findViewById(R.id.tvAiNoKey);
        // The warning shows only when the stored key is blank after trimming; tapping it swaps in
        // the settings screen without adding a back-stack entry.
        tvNoKey.setVisibility(apiKey.trim().isEmpty() ? View.VISIBLE : View.GONE);
        tvNoKey.setOnClickListener(view -> {
            requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new SettingsFragment())
                .commit();
        });

        // Initialize components
        dbHelper = DatabaseHelper.getInstance(requireContext());
        groqAiService = new GroqAiService(requireContext());

        // Setup RecyclerView
        rvAiMessages.setLayoutManager(new LinearLayoutManager(requireContext()));
        chatAdapter = new ChatAdapter(messageList);
        rvAiMessages.setAdapter(chatAdapter);
        
        // restoreChatHistory appends to messageList without clearing it, and the greeting is added
        // only when nothing was restored, so it appears for a fresh or unreadable history.
        restoreChatHistory();
        if (messageList.isEmpty()) {
            messageList.add(new ChatMessage(false, "Halo! Saya asisten keuangan Zendetro. Saya bisa membantu mencatat transaksi, membandingkan periode, membaca struk, dan memberi saran berdasarkan data kamu. 👋"));
        }
        // A full refresh is used because restoring can add up to 30 rows at once.
        chatAdapter.notifyDataSetChanged();
        if (!messageList.isEmpty()) rvAiMessages.scrollToPosition(messageList.size() - 1);

        // The text is trimmed here, and sendMessage returns early on an empty string, so a blank
        // tap does nothing and leaves the input as it is.
        btnAiSend.setOnClickListener(view -> {
            String text = etAiInput.getText().toString().trim();
            sendMessage(text);
        });

        btnAiVoice.setOnClickListener(view -> startVoiceRecognition());
        ImageButton btnAiCamera = v.findViewById(R.id.btnAiCamera);
        btnAiCamera.setOnClickListener(view -> openReceiptCamera());
        v.findViewById(R.id.btnAiSettings).setOnClickListener(view ->
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new SettingsFragment()).commit());
        v.findViewById(R.id.btnAiReset).setOnClickListener(view -> confirmResetChat());
        // Each chip sends its own label as the message, so chips follow the same path as typed
        // text, including the local transaction fallback.
        v.findViewById(R.id.chipPrompt1).setOnClickListener(view -> sendMessage(((TextView) view).getText().toString()));
        v.findViewById(R.id.chipPrompt2).setOnClickListener(view -> sendMessage(((TextView) view).getText().toString()));
        v.findViewById(R.id.chipPrompt3).setOnClickListener(view -> sendMessage(((TextView) view).getText().toString()));
        v.findViewById(R.id.chipPrompt4).setOnClickListener(view -> sendMessage(((TextView) view).getText().toString()));

        return v;
    }


    /**
     * Content Uri of the temp file handed to the camera; launchFullResolutionCamera sets it before
     * launching and the result callback reads it.
     */
    private Uri pendingReceiptPhoto;
    /**
     * Image most recently decoded from the camera or gallery; the receipt dialog links it as an
     * attachment on save, and it stays set until the next pick or capture.
     */
    private Uri pendingReceiptSource;
    /**
     * The launchers are created in field initializers, so they are registered while the fragment
     * is constructed, before it is created, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), success -> {
                // TakePicture reports false when the user backs out; nothing is decoded then and
                // pendingReceiptSource keeps its previous value.
                if (!success || pendingReceiptPhoto == null) return;
                pendingReceiptSource = pendingReceiptPhoto;
                try {
                    // The full-size image is decoded here; any failure, such as an unreadable
                    // stream, ends in a toast instead of a crash.
                    recognizeReceipt(android.provider.MediaStore.Images.Media.getBitmap(
                            requireContext().getContentResolver(), pendingReceiptPhoto));
                } catch (Exception e) {
                    Toast.makeText(requireContext(), "Foto kamera tidak dapat dibuka", Toast.LENGTH_LONG).show();
                }
            });
    private final ActivityResultLauncher<String> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                // GetContent delivers null when the user closes the picker without choosing.
                if (uri == null) return;
                pendingReceiptSource = uri;
                try {
                    recognizeReceipt(android.provider.MediaStore.Images.Media.getBitmap(
                            requireContext().getContentResolver(), uri));
                } catch (Exception e) {
                    Toast.makeText(requireContext(), "Foto tidak dapat dibuka", Toast.LENGTH_LONG).show();
                }
            });
    private final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                // When permission is granted the camera starts straight away, so the user does not
                // have to tap again; a denial only shows a toast.
                if (granted) launchFullResolutionCamera();
                else Toast.makeText(requireContext(), "Izin kamera diperlukan untuk scan struk", Toast.LENGTH_SHORT).show();
            });
    private void openReceiptCamera() {
        new AlertDialog.Builder(requireContext())
                .setTitle("Pilih sumber foto")
                .setItems(new String[]{"Kamera", "Galeri"}, (dialog, which) -> {
                    if (which == 1) galleryLauncher.launch("image/*");
                    else launchCameraWithPermission();
                }).show();
    }

private void launchCameraWithPermission() {
    // The permission is checked on every attempt, and the system prompt appears only when it is
    // not yet granted.
    if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) launchFullResolutionCamera();
    else cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA);
}

private void launchFullResolutionCamera() {
    try {
        File dir = new File(requireContext().getCacheDir(), "receipt_photos");
        // A failed mkdirs is turned into an exception so the shared catch shows its message in the
        // toast.
        if (!dir.exists() && !dir.mkdirs()) throw new Exception("Folder foto gagal dibuat");
        // createTempFile picks a unique name, so each capture writes a new file instead of
        // overwriting the last photo.
        File imageFile = File.createTempFile("receipt_", ".jpg", dir);
        // The camera app can only write through a content Uri, so the file is exposed via
        // FileProvider under the package name plus ".fileprovider"; if no provider matches,
        // getUriForFile throws and the catch below shows it.
        pendingReceiptPhoto = FileProvider.getUriForFile(requireContext(),
                requireContext().getPackageName() + ".fileprovider", imageFile);
        cameraLauncher.launch(pendingReceiptPhoto);
    } catch (Exception e) {
        Toast.makeText(requireContext(), "Kamera tidak dapat dibuka: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}

private void recognizeReceipt(android.graphics.Bitmap bitmap) {
    // This toast is the only feedback while the analysis runs; there is no progress view or
    // cancel.
    Toast.makeText(requireContext(), "Menganalisis foto struk dengan AI...", Toast.LENGTH_LONG).show();
    // Each scan uses a new service instance rather than the groqAiService field. The callbacks
    // move their work onto the UI thread with runOnUiThread, and they drop the result when the
    // fragment has no activity.
    new GroqAiService(requireContext()).analyzeReceipt(bitmap, new GroqAiService.ReceiptCallback() {
        @Override
        public void onSuccess(JSONObject receipt, String ignoredRawText) {
            if (getActivity() != null) getActivity().runOnUiThread(() -> showReceiptConfirmation(receipt));
        }

        @Override
        public void onError(String message) {
            if (getActivity() != null) getActivity().runOnUiThread(() -> new AlertDialog.Builder(requireContext())
                    .setTitle("Analisis struk gagal").setMessage(message)
                    .setNegativeButton("Tutup", null)
                    .setPositiveButton("Coba lagi", (d, w) -> recognizeReceipt(bitmap)).show());
        }
    });
}

private void showReceiptConfirmation(JSONObject receipt) {
    // The opt defaults fill any field the AI left out; a total of 0 is treated as unknown.
    String merchant = receipt.optString("merchant", "Belanja dari struk");
    double total = receipt.optDouble("total", 0);
    String category = receipt.optString("category", "Lainnya");
    String parsedDate = receipt.optString("date", "");
    JSONArray items = receipt.optJSONArray("items");
    StringBuilder raw = new StringBuilder("Hasil analisis AI");
    if (items != null && items.length() > 0) {
        raw.append("\n");
        // Items are joined one bullet per line, with newlines only between entries; for example
        // ["Teh","Roti"] gives "Hasil analisis AI\n• Teh\n• Roti".
        for (int i = 0; i < items.length(); i++) raw.append("• ").append(items.optString(i)).append(i + 1 < items.length() ? "\n" : "");
    }

    View panel = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_receipt_confirmation, null);
    EditText inputMerchant = panel.findViewById(R.id.etReceiptMerchant);
    EditText inputAmount = panel.findViewById(R.id.etReceiptAmount);
    EditText inputCategory = panel.findViewById(R.id.etReceiptCategory);
    EditText inputDate = panel.findViewById(R.id.etReceiptDate);
    Spinner spinWallet = panel.findViewById(R.id.spReceiptWallet);
    TextView tvConfidence = panel.findViewById(R.id.tvReceiptConfidence);
    TextView tvRaw = panel.findViewById(R.id.tvReceiptRaw);
    tvRaw.setMovementMethod(new android.text.method.ScrollingMovementMethod());
    inputMerchant.setText(merchant);
    // %.0f rounds away the fraction, e.g. 45500.6 becomes "45501"; a total of 0 or less leaves the
    // field empty so the user has to type one.
    inputAmount.setText(total > 0 ? String.format(Locale.US, "%.0f", total) : "");
    inputCategory.setText(category);
    // Only a yyyy-MM-dd shaped date is kept; any other form is replaced with today's date string.
    inputDate.setText(parsedDate.matches("\\d{4}-\\d{2}-\\d{2}") ? parsedDate : CurrencyUtils.getCurrentDateStr());
    double confidence = receipt.optDouble("confidence", 0);
    // Confidence is read as a fraction: 0.82 shows "82%", and anything below 0.7 adds a warning to
    // check the data. A missing value or 0 shows the generic reminder instead.
    tvConfidence.setText(confidence > 0
            ? "Keyakinan pembacaan: " + Math.round(confidence * 100) + "%" + (confidence < .7 ? " · Periksa kembali data di atas" : "")
            : "Periksa kembali nominal, kategori, dan tanggal sebelum menyimpan");

    // The wallet list is kept so that, at save time, the spinner position maps back to the same
    // index.
    List<WalletModel> wallets = dbHelper.getAllWallets();
    List<String> walletNames = new ArrayList<>();
    for (WalletModel w : wallets) walletNames.add(w.getName());
    spinWallet.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, walletNames));
    tvRaw.setText(raw.toString());

    AlertDialog dialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
            .setTitle("Konfirmasi hasil scan").setView(panel).create();
    panel.findViewById(R.id.btnReceiptCancel).setOnClickListener(v -> dialog.dismiss());
    panel.findViewById(R.id.btnReceiptSave).setOnClickListener(v -> {
        double expenseAmount = 0;
        // A parse failure leaves the amount at 0, which the check below rejects while the dialog
        // stays open.
        try { expenseAmount = RupiahInputFormatter.parse(inputAmount.getText()); } catch (Exception ignored) {}
        if (expenseAmount <= 0) {
            Toast.makeText(requireContext(), "Nominal transaksi belum valid", Toast.LENGTH_LONG).show();
            return;
        }
        TransactionModel tx = new TransactionModel();
        // A scanned receipt is always recorded as an expense; the dialog offers no type switch.
        tx.setType("EXPENSE");
        tx.setAmount(expenseAmount);
        tx.setCategory(inputCategory.getText().toString().trim());
        StringBuilder description = new StringBuilder(inputMerchant.getText().toString().trim());
        // The stored description is the merchant followed by every item on its own bullet line;
        // the preview instead starts with a fixed header.
        if (items != null) for (int i = 0; i < items.length(); i++) description.append("\n• ").append(items.optString(i));
        tx.setDescription(description.toString());
        String selectedDate = inputDate.getText().toString().trim();
        // An edited date that does not fit the pattern falls back to today rather than blocking
        // the save.
        tx.setDate(selectedDate.matches("\\d{4}-\\d{2}-\\d{2}") ? selectedDate : CurrencyUtils.getCurrentDateStr());
        // "cash" is used as the wallet id when no wallets exist.
        tx.setWalletId(wallets.isEmpty() ? "cash" : wallets.get(spinWallet.getSelectedItemPosition()).getId());
        if (!dbHelper.insertTransaction(tx)) {
            Toast.makeText(requireContext(), "Transaksi gagal dicatat", Toast.LENGTH_SHORT).show();
            return;
        }
        // The image is linked only after a successful insert, using the transaction's id and a
        // generic image MIME type.
        if (pendingReceiptSource != null) dbHelper.addAttachment(tx.getId(), pendingReceiptSource.toString(), "image/*");
        // The success note goes into the chat, so it is also saved to history the next time the
        // screen pauses.
        messageList.add(new ChatMessage(false, "Struk berhasil dicatat: " + CurrencyUtils.formatRupiah(expenseAmount) + " — " + tx.getDescription()));
        chatAdapter.notifyItemInserted(messageList.size() - 1);
        rvAiMessages.scrollToPosition(messageList.size() - 1);
        Toast.makeText(requireContext(), "Transaksi struk tersimpan", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    });
    dialog.show();
}

    private void sendMessage(String text) {
        if (text.isEmpty()) return;
        // The input is cleared here, so chip and voice sends also wipe any draft the user had
        // typed.
        etAiInput.setText("");

        // Add user message
        messageList.add(new ChatMessage(true, text));
        chatAdapter.notifyItemInserted(messageList.size() - 1);
        rvAiMessages.scrollToPosition(messageList.size() - 1);

        // The financial summary is rebuilt from the database on every send, so each reply sees the
        // latest transactions.
        String contextData = dbHelper.getAiFinancialContext();
        final int requestGeneration = chatGeneration;

        // The history is built after the user's message was added, so it ends with the current
        // text.
        groqAiService.sendMessage(text, contextData, buildConversationHistory(), new GroqAiService.AiCallback() {
            @Override
            public void onSuccess(String reply) {
                if (getActivity() != null && requestGeneration == chatGeneration) {
                    getActivity().runOnUiThread(() -> {
                        // Only the first <TX> block becomes a draft; DOTALL lets the block span
                        // several lines.
                        Pattern pattern = Pattern.compile("<TX>(.*?)</TX>", Pattern.DOTALL);
                        Matcher matcher = pattern.matcher(reply);

                        // Every <TX> block is removed from the visible reply, not only the first.
                        String cleanReply = reply.replaceAll("(?s)<TX>.*?</TX>", "").trim();

                        boolean consumed = false;
                        if (matcher.find()) {
                            try {
                                JSONObject txJson = new JSONObject(matcher.group(1));

                                TransactionModel aiTx = new TransactionModel();
                                // The user's own wording outweighs the AI here: any income keyword
                                // in the text forces INCOME; otherwise the AI's type is used,
                                // defaulting to EXPENSE.
                                aiTx.setType(isIncomeIntent(text) ? "INCOME" : txJson.optString("type", "EXPENSE"));
                                // An amount parsed from the user's text wins; the AI's amount is
                                // used only when the text yields nothing. For example, "gaji 5jt"
                                // gives 5,000,000 whatever the block says.
                                double parsedAmount = parseIndonesianAmount(text);
                                aiTx.setAmount(parsedAmount > 0 ? parsedAmount : txJson.optDouble("amount", 0));
                                aiTx.setCategory(txJson.optString("category", "Makanan & Minuman"));
                                aiTx.setDescription(txJson.optString("description", "Auto-log AI"));
                                String dateValue = txJson.optString("date", CurrencyUtils.getCurrentDateStr());
                                aiTx.setDate(dateValue.matches("\\d{4}-\\d{2}-\\d{2}") ? dateValue : CurrencyUtils.getCurrentDateStr());

                                // The wallet is looked up by the name the AI gave, or "Tunai" if
                                // none; when no wallet matches, the id "cash" is used.
                                WalletModel wallet = dbHelper.getWalletByName(txJson.optString("wallet", "Tunai"));
                                aiTx.setWalletId(wallet == null ? "cash" : wallet.getId());

                                // This only opens the confirmation dialog; nothing is inserted
                                // until the user confirms there.
                                confirmAiTransaction(aiTx);
                                consumed = true;
                            } catch (Exception e) {
                                Toast.makeText(requireContext(), "Data transaksi dari AI belum valid. Silakan tulis ulang dengan nominal yang jelas.", Toast.LENGTH_LONG).show();
                            }
                        }
                        if (!consumed) {
                            // The local fallback also runs when the reply has no block at all; if
                            // it produces a draft, the AI's text is replaced with a fixed
                            // instruction to check the fields.
                            TransactionModel local = buildLocalTransaction(text);
                            if (local != null) {
                                confirmAiTransaction(local);
                                cleanReply = "Transaksi sudah disiapkan. Silakan periksa jenis, nominal, kategori, dompet, dan tanggal sebelum mencatat.";
                            }
                        }

                        // A reply that held only a TX block is empty after stripping, so a fixed
                        // message is shown instead, telling whether the block was usable.
                        messageList.add(new ChatMessage(false, cleanReply.isEmpty() ? (consumed ? "Transaksi berhasil dicatat ke database!" : "Transaksi gagal dicatat") : cleanReply));
                        chatAdapter.notifyItemInserted(messageList.size() - 1);
                        rvAiMessages.scrollToPosition(messageList.size() - 1);
                    });
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null && requestGeneration == chatGeneration) {
                    getActivity().runOnUiThread(() -> {
                        // An error is shown as an assistant bubble with a cross mark, and like any
                        // message it becomes part of the history sent with later requests.
                        messageList.add(new ChatMessage(false, "❌ " + error));
                        chatAdapter.notifyItemInserted(messageList.size() - 1);
                        rvAiMessages.scrollToPosition(messageList.size() - 1);
                    });
                }
            }
        });
    }

    /**
     * Builds role/content objects from at most the 16 newest messages, never index 0. With 20
     * messages, start is 4 and indices 4–19 are sent; with 5 messages, start is 1 and four entries
     * go out.
     */
    private JSONArray buildConversationHistory() {
        JSONArray history = new JSONArray();
        int start = Math.max(1, messageList.size() - 16);
        for (int i = start; i < messageList.size(); i++) {
            ChatMessage item = messageList.get(i);
            try {
                history.put(new JSONObject()
                        .put("role", item.isUser ? "user" : "assistant")
                        .put("content", item.message));
            } catch (Exception ignored) {}
        }
        return history;
    }

    /**
     * Matches by substring on the lowercased text, so "gaji" also matches "gajian" and a keyword
     * inside a longer word still counts.
     */
    private boolean isIncomeIntent(String text) {
        if (text == null) return false;
        String lower = text.toLowerCase(new Locale("id", "ID"));
        // "tip " keeps its trailing space, so it matches only when a space follows: "tipe" or a
        // final "tip" does not match.
        String[] incomeKeywords = {"pemasukan", "pendapatan", "gaji", "gajian", "upah", "honor", "honorarium", "thr", "bonus", "komisi", "insentif", "tip ", "bunga bank", "dividen", "hasil investasi", "transfer masuk", "uang masuk", "menerima uang", "terima uang", "dapat uang", "dapet uang", "dibayar", "pembayaran diterima", "hasil jual", "hasil penjualan", "barang terjual", "refund", "pengembalian dana", "reimburse", "cashback", "hadiah uang", "uang saku"};
        for (String keyword : incomeKeywords) {
            if (lower.contains(keyword)) return true;
        }
        return false;
    }

    /**
     * Returns a draft only for text with a positive amount that reads like a command and not a
     * question. The description is the whole trimmed text and the date is today.
     */
    private TransactionModel buildLocalTransaction(String text) {
        if (text == null) return null;
        String lower = text.toLowerCase(new Locale("id", "ID"));
        double amount = parseIndonesianAmount(lower);
        if (amount <= 0) return null;

        String[] commandKeywords = {"catat", "beli", "belanja", "bayar", "makan", "minum", "kopi", "nasi", "parkir", "bensin", "tol", "gojek", "grab", "pulsa", "tagihan", "listrik", "internet", "obat", "gaji", "pemasukan", "pendapatan", "transfer masuk", "uang masuk", "bonus", "upah", "honor", "refund", "cashback", "hasil jual"};
        boolean explicitTransactionIntent = false;
        for (String keyword : commandKeywords) {
            if (lower.contains(keyword)) { explicitTransactionIntent = true; break; }
        }
        // A question word vetoes the draft even when command keywords are present; for example
        // "berapa total beli kopi 25rb" gives null.
        boolean looksLikeQuestion = lower.matches(".*(berapa|total|analisis|banding|terbesar|rata-rata|rata rata|sisa|saldo|laporan).*?");
        // A message of eight words or fewer qualifies even without a keyword. "kopi 25rb" gives an
        // EXPENSE of 25,000, and "tadi 15000" gives an EXPENSE of 15,000.
        boolean shortTransactionMessage = lower.split("\\s+").length <= 8;
        if (!(explicitTransactionIntent || shortTransactionMessage) || looksLikeQuestion) {
            return null;
        }

        // Income is decided by the same keyword list that sendMessage uses to override the AI's
        // type.
        boolean income = isIncomeIntent(lower);
        String type = income ? "INCOME" : "EXPENSE";
        List<CategoryModel> categories = dbHelper.getCategoriesByType(type);
        CategoryModel category = chooseLocalCategory(categories, lower, type);
        WalletModel selectedWallet = null;
        // The first wallet, in getAllWallets order, whose lowercased name appears anywhere in the
        // text wins; with no match the id "cash" is used.
        for (WalletModel wallet : dbHelper.getAllWallets()) {
            if (lower.contains(wallet.getName().toLowerCase(new Locale("id", "ID")))) {
                selectedWallet = wallet;
                break;
            }
        }

        TransactionModel tx = new TransactionModel();
        tx.setType(type);
        tx.setAmount(amount);
        // These fallback names apply when the type has no categories at all.
        tx.setCategory(category == null ? (type.equals("INCOME") ? "Pemasukan Lainnya" : "Lainnya") : category.getName());
        tx.setDescription(text.trim());
        tx.setDate(CurrencyUtils.getCurrentDateStr());
        tx.setWalletId(selectedWallet == null ? "cash" : selectedWallet.getId());
        return tx;
    }

    private double parseIndonesianAmount(String text) {
        // Each match is a number with optional "." or "," groups, optionally followed by a unit;
        // the word boundary keeps "k" from matching the start of a longer word.
        Matcher matcher = Pattern.compile("(?i)(\\d+(?:[.,]\\d+)*)\\s*(?:(rb|ribu|k|jt|juta)\\b)?").matcher(text);
        double best = 0;
        while (matcher.find()) {
            String numberText = matcher.group(1);
            String unit = matcher.group(2);
            double multiplier = 1;
            if (unit != null && (unit.equalsIgnoreCase("rb") || unit.equalsIgnoreCase("ribu") || unit.equalsIgnoreCase("k"))) multiplier = 1000;
            else if (unit != null && (unit.equalsIgnoreCase("jt") || unit.equalsIgnoreCase("juta"))) multiplier = 1_000_000;
            try {
                // With a unit and a single separator, the separator is read as a decimal point:
                // "1,5 jt" becomes 1.5 × 1,000,000 = 1,500,000. Otherwise all separators are
                // dropped as thousands marks, so "50.000" becomes 50000.
                String normalized = multiplier > 1 && numberText.matches("\\d+[,.]\\d+")
                        ? numberText.replace(',', '.') : numberText.replace(".", "").replace(",", "");
                // The largest value across all matches wins; for example "2 kopi 18rb" gives
                // max(2, 18000) = 18000, and pieces that fail to parse are skipped.
                best = Math.max(best, Double.parseDouble(normalized) * multiplier);
            } catch (Exception ignored) {}
        }
        return best;
    }

    private CategoryModel chooseLocalCategory(List<CategoryModel> categories, String text, String type) {
        String targetKeyword = "";
        // The first matching group in this order decides, so text that mentions both food and
        // transport words maps to "makan".
        if (text.matches(".*(makan|minum|kopi|restoran|warung|nasi).*")) targetKeyword = "makan";
        else if (text.matches(".*(bensin|transport|gojek|grab|parkir|tol).*")) targetKeyword = "transport";
        else if (text.matches(".*(listrik|internet|pulsa|tagihan).*")) targetKeyword = "tagihan";
        else if (text.matches(".*(gaji|upah|honor|thr).*")) targetKeyword = "gaji";
        else if (text.matches(".*(jual|penjualan).*")) targetKeyword = "jual";
        // Returns the first category whose lowercased name contains the keyword. Otherwise it
        // returns the first category in the list, or null when the list is empty, which
        // buildLocalTransaction then replaces with a fallback name.
        for (CategoryModel category : categories) {
            if (!targetKeyword.isEmpty() && category.getName().toLowerCase(new Locale("id", "ID")).contains(targetKeyword)) return category;
        }
        return categories.isEmpty() ? null : categories.get(0);
    }

    private void restoreChatHistory() {
        try {
            SharedPreferences prefs = requireContext().getSharedPreferences("zendetro_ai", Context.MODE_PRIVATE);
            // History is stored as a JSON array of {"user","message"} objects; a missing key reads
            // as an empty array.
            JSONArray history = new JSONArray(prefs.getString("chat_history", "[]"));
            // Only the last 30 entries are loaded, the same cap saveChatHistory writes.
            int start = Math.max(0, history.length() - 30);
            for (int i = start; i < history.length(); i++) {
                JSONObject item = history.optJSONObject(i);
                if (item != null) messageList.add(new ChatMessage(item.optBoolean("user"), item.optString("message")));
            }
        } catch (Exception ignored) {}
    }

    private void confirmResetChat() {
        new AlertDialog.Builder(requireContext())
                .setTitle("Reset percakapan AI?")
                .setMessage("Seluruh riwayat chat AI akan dihapus. Transaksi, pengaturan, dan API key tidak terpengaruh.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Reset", (dialog, which) -> resetChat())
                .show();
    }

    private void resetChat() {
        // The generation goes up first, so replies already in flight are discarded instead of
        // being appended after the new greeting.
        chatGeneration++;
        SharedPreferences prefs = requireContext().getSharedPreferences("zendetro_ai", Context.MODE_PRIVATE);
        // Removing the key makes the next restore start empty; the new greeting is saved on the
        // next pause.
        prefs.edit().remove("chat_history").apply();
        messageList.clear();
        messageList.add(new ChatMessage(false, "Halo! Percakapan baru dimulai. Saya siap membantu mencatat dan menganalisis keuangan kamu. 👋"));
        chatAdapter.notifyDataSetChanged();
        // The list now holds only the greeting, so the view scrolls to the top.
        rvAiMessages.scrollToPosition(0);
        etAiInput.setText("");
    }

    /**
     * Keeps only the newest 30 messages. Skipped when the fragment has no context, since
     * requireContext would throw.
     */
    private void saveChatHistory() {
        if (getContext() == null) return;
        try {
            JSONArray history = new JSONArray();
            // With 45 messages, start is 15 and entries 15–44 are stored, 30 in all.
            int start = Math.max(0, messageList.size() - 30);
            for (int i = start; i < messageList.size(); i++) {
                ChatMessage item = messageList.get(i);
                history.put(new JSONObject().put("user", item.isUser).put("message", item.message));
            }
            requireContext().getSharedPreferences("zendetro_ai", Context.MODE_PRIVATE)
                    .edit().putString("chat_history", history.toString()).apply();
        } catch (Exception ignored) {}
    }

    @Override
    public void onPause() {
        // onPause is the only caller, so messages added while the screen stays resumed are written
        // the next time it pauses.
        saveChatHistory();
        super.onPause();
    }

    private void confirmAiTransaction(TransactionModel candidate) {
        View panel = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_ai_transaction_confirmation, null);
        com.google.android.material.button.MaterialButtonToggleGroup toggle = panel.findViewById(R.id.toggleAiTransactionType);
        RupiahEditText inputAmount = panel.findViewById(R.id.inputAiTransactionAmount);
        EditText inputDescription = panel.findViewById(R.id.inputAiTransactionDescription);
        Spinner spinCategory = panel.findViewById(R.id.spinnerAiTransactionCategory);
        Spinner spinWallet = panel.findViewById(R.id.spinnerAiTransactionWallet);
        EditText inputDate = panel.findViewById(R.id.inputAiTransactionDate);
        // The amount is shown without decimals, e.g. 25000.0 becomes "25000".
        inputAmount.setText(String.format(Locale.US, "%.0f", candidate.getAmount()));
        inputDescription.setText(candidate.getDescription());
        inputDate.setText(candidate.getDate());
        // The type is checked before the listener is attached, so this initial check does not
        // trigger a refresh; the refresh below runs once explicitly.
        toggle.check("INCOME".equals(candidate.getType()) ? R.id.btnAiIncome : R.id.btnAiExpense);
        // A one-element array lets the lambda swap in a new list while the save handler reads
        // whichever list is current; creating a generic array this way is unchecked.
        List<CategoryModel>[] categoryHolder = new List[]{new ArrayList<>()};

        // Reloads the categories for the selected type and selects the draft's category by
        // case-insensitive name; when no name matches, the spinner stays on its first entry.
        Runnable refreshCategories = () -> {
            String selectedType = toggle.getCheckedButtonId() == R.id.btnAiIncome ? "INCOME" : "EXPENSE";
            categoryHolder[0] = dbHelper.getCategoriesByType(selectedType);
            List<String> names = new ArrayList<>();
            for (CategoryModel category : categoryHolder[0]) names.add(category.getName());
            spinCategory.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, names));
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equalsIgnoreCase(candidate.getCategory())) spinCategory.setSelection(i);
            }
        };
        refreshCategories.run();
        // Toggle groups fire the listener for the button being unchecked as well; the isChecked
        // filter makes one reload per switch.
        toggle.addOnButtonCheckedListener((group, checkedId, isChecked) -> { if (isChecked) refreshCategories.run(); });

        List<WalletModel> wallets = dbHelper.getAllWallets();
        List<String> walletNames = new ArrayList<>();
        for (WalletModel wallet : wallets) walletNames.add(wallet.getName());
        spinWallet.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, walletNames));
        // The wallet is preselected by id; an id that no wallet has leaves the first position
        // selected.
        for (int i = 0; i < wallets.size(); i++) {
            if (wallets.get(i).getId().equals(candidate.getWalletId())) spinWallet.setSelection(i);
        }

        View.OnClickListener pickDate = v -> {
            Calendar calendar = Calendar.getInstance();
            try {
                // Seeds the picker from the current yyyy-MM-dd text; any parse failure leaves the
                // calendar on today.
                String[] parts = inputDate.getText().toString().split("-");
                calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (Exception ignored) {}
            // DatePickerDialog months are zero-based, hence -1 when seeding and +1 when
            // formatting.
            new DatePickerDialog(requireContext(), (view, year, month, day) ->
                    inputDate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        };
        inputDate.setOnClickListener(pickDate);
        panel.findViewById(R.id.layoutAiTransactionDate).setOnClickListener(pickDate);

        AlertDialog dialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
                .setTitle("Konfirmasi transaksi AI").setView(panel).create();
        panel.findViewById(R.id.btnAiCancelTransaction).setOnClickListener(v -> dialog.dismiss());
        panel.findViewById(R.id.btnAiConfirmTransaction).setOnClickListener(v -> {
            double amount = RupiahInputFormatter.parse(inputAmount.getText());
            String date = inputDate.getText().toString().trim();
            // Each validation failure sets an error on the field and keeps the dialog open.
            if (amount <= 0) { inputAmount.setError("Nominal harus lebih dari 0"); return; }
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) { inputDate.setError("Pilih tanggal yang valid"); return; }
            candidate.setType(toggle.getCheckedButtonId() == R.id.btnAiIncome ? "INCOME" : "EXPENSE");
            candidate.setAmount(amount);
            candidate.setDescription(inputDescription.getText().toString().trim());
            // The category and wallet are taken from the spinners only when their lists are
            // non-empty; otherwise the draft keeps its own values, such as the "Lainnya" fallback
            // or "cash".
            if (!categoryHolder[0].isEmpty()) {
                candidate.setCategory(categoryHolder[0].get(spinCategory.getSelectedItemPosition()).getName());
            }
            if (!wallets.isEmpty()) {
                candidate.setWalletId(wallets.get(spinWallet.getSelectedItemPosition()).getId());
            }
            candidate.setDate(date);
            // On failure the dialog stays open so the user can retry; no chat message is added in
            // either case.
            if (dbHelper.insertTransaction(candidate)) {
                Toast.makeText(requireContext(), "Transaksi berhasil dicatat", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                Toast.makeText(requireContext(), "Transaksi gagal dicatat", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    // ── Voice Input ────────────────────────────────────────────────────────────
    private void startVoiceRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition uses the device's default locale rather than a fixed Indonesian one.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Bicara transaksi...");
        try {
            // When no recognizer activity exists, the launch throws and the toast explains the
            // device lacks speech input.
            startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT);
        } catch (Exception e) {
            Toast.makeText(requireContext(), "Perangkat tidak mendukung pengenal suara", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; a null intent, as on cancel, is skipped.
        if (requestCode == REQUEST_CODE_SPEECH_INPUT && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && !result.isEmpty()) {
                // The first entry is the recognizer's top guess, and it is sent straight away
                // without appearing in the input field.
                String spokenText = result.get(0);
                sendMessage(spokenText);
            }
        }
    }

    // ── Message Models ────────────────────────────────────────────────────────
    private static class ChatMessage {
        /**
         * Decides the bubble side and the "user"/"assistant" role sent in the history; it is
         * persisted under the "user" key.
         */
        boolean isUser;
        String message;

        ChatMessage(boolean isUser, String message) {
            this.isUser = isUser;
            this.message = message;
        }
    }

    // ── Adapter for RecyclerView ──────────────────────────────────────────────
    private static class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
        /**
         * This is the same instance as the fragment's messageList, so changes there show up after
         * the matching notify call.
         */
        private final List<ChatMessage> list;

        ChatAdapter(List<ChatMessage> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_message, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChatMessage msg = list.get(position);
            // Both layouts are set on every bind because recycled holders move between user and
            // assistant rows; setting only one would show stale bubbles.
            if (msg.isUser) {
                holder.layoutUser.setVisibility(View.VISIBLE);
                holder.layoutAssistant.setVisibility(View.GONE);
                holder.tvUserMessage.setText(msg.message);
            } else {
                holder.layoutUser.setVisibility(View.GONE);
                holder.layoutAssistant.setVisibility(View.VISIBLE);
                holder.tvAssistantMessage.setText(msg.message);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the four views so each row looks them up once when it is inflated, not on every
         * bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View layoutUser, layoutAssistant;
            TextView tvUserMessage, tvAssistantMessage;

            ViewHolder(View v) {
                super(v);
                layoutUser = v.findViewById(R.id.layoutUser);
                layoutAssistant = v.findViewById(R.id.layoutAssistant);
                tvUserMessage = v.findViewById(R.id.tvUserMessage);
                tvAssistantMessage = v.findViewById(R.id.tvAssistantMessage);
            }
        }
    }
}
