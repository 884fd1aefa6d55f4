/*
 * Drives the AI chat through MainActivity's AI tab and through AIAssistantActivity, against
 * AiStandIn started before each test, or ScriptedAi where a test needs exact replies. Replies
 * arrive later, so the helpers poll with await while idling the main looper. They read bubbles
 * from the laid-out RecyclerView and read the confirmation dialog as one "TYPE amount category /
 * wallet date" string. Saved chat lives in the "zendetro_ai" preferences and transactions in the
 * DatabaseHelper singleton. DecodingMedia gives the receipt photo real pixels.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.ai.*;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.*;
import com.zendetro.stubs.ai.AiStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.LocalDate;
import java.util.*;
import java.util.function.BooleanSupplier;

/**
 * The AI chat jobs through the real screens, against the AI stand-in (or a scripted server).
 * Native graphics: the receipt photo needs real pixels, and legacy shape paths are very slow.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AiChatTest.DecodingMedia.class)
public class AiChatTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * In yyyy-MM-dd form: the dialog dates are compared with it directly, and the voice test
     * parses it with LocalDate to get yesterday.
     */
    private final String today = CurrencyUtils.getCurrentDateStr();

    @Before
    public void startStandIn() throws Exception {
        AiStandIn.start();
    }

    @Test
    public void openingRestoresTheNewest30OrGreets_noKeyNoticeOpensSettings() throws Exception {
        MainActivity a = openAi();
        // With no saved history, the screen shows a single greeting bubble.
        assertTrue(bubbles(a).size() == 1 && bubbles(a).get(0).startsWith("Halo! Saya asisten keuangan Zendetro."));
        // Without a key the notice is visible, and clicking it puts SettingsFragment into the main
        // container.
        a.findViewById(R.id.tvAiNoKey).performClick();
        idleMainLooper();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SettingsFragment);

        // With 35 saved messages and a key set, only the newest 30 appear. The list runs from
        // pesan 5 (35 minus 30) to pesan 34, and the no-key notice is gone.
        saveChat(35);
        setKey();
        MainActivity b = openAi();
        List<String> shown = bubbles(b);
        assertEquals(List.of(30, "pesan 5", "pesan 34"), List.of(shown.size(), shown.get(0), shown.get(29)));
        assertEquals(View.GONE, b.findViewById(R.id.tvAiNoKey).getVisibility());
    }

    @Test
    public void textOrChipGetsAReply_noKeyGetsAnErrorBubble() throws Exception {
        MainActivity a = openAi();
        // Without a key, the reply bubble is an error text instead of an answer.
        assertEquals("❌ API Key Groq belum diatur. Masuk ke Pengaturan -> Groq AI.", send(a, "halo"));
        setKey();
        // One 25,000 expense today gives the summary something to count.
        db().insertTransaction(new TransactionModel(null, null, "EXPENSE", 25000, "Makanan & Minuman", "", today, "cash", null));
        a.findViewById(R.id.chipPrompt1).performClick();
        // The greeting, "halo" and its error make three bubbles. The chip adds its prompt and the
        // reply, so five means the answer has arrived.
        await(() -> bubbles(a).size() == 5);
        assertEquals("Ringkas keuangan bulan ini", bubbles(a).get(3));
        assertTrue(bubbles(a).get(4).startsWith("Dalam 60 hari terakhir ada 1 transaksi: pemasukan Rp 0, pengeluaran Rp 25.000"));
        // The reply names its source: one transaction over the last 60 days.
        assertTrue(send(a, "bagaimana keuanganku?").endsWith("Sumber: 1 transaksi, periode 60 hari terakhir."));
        List<String> chat = bubbles(a);
        // Leaving for home and coming back shows the same bubbles.
        a.findViewById(R.id.nav_home).performClick();
        idleMainLooper();
        a.findViewById(R.id.nav_ai).performClick();
        assertEquals(chat, bubbles(a));
    }

    @Test
    public void taggedReplyOpensTheConfirmation_badInputRefused_saveStoresAndMovesTheWallet() throws Exception {
        setKey();
        MainActivity a = openAi();
        assertTrue(send(a, "terima gaji 5.000.000 di Bank Utama").startsWith("Siap, pemasukan Rp 5.000.000 untuk Gaji & Upah"));
        Dialog d = dialog();
        assertEquals("INCOME 5000000 Gaji & Upah / Bank Utama " + today, draft(d));
        EditText amount = d.findViewById(R.id.inputAiTransactionAmount), date = d.findViewById(R.id.inputAiTransactionDate);
        // An empty amount, and then a dd/MM/yyyy date, are each refused with an error on the
        // field, and the dialog stays open.
        amount.setText("");
        d.findViewById(R.id.btnAiConfirmTransaction).performClick();
        assertEquals("Nominal harus lebih dari 0", amount.getError().toString());
        amount.setText("5000000");
        date.setText("14/03/2025");
        d.findViewById(R.id.btnAiConfirmTransaction).performClick();
        assertEquals("Pilih tanggal yang valid", date.getError().toString());
        date.setText(today);
        // With a yyyy-MM-dd date the save goes through: a toast shows, the dialog closes, the row
        // is stored and the bank wallet's balance becomes 5,000,000.
        d.findViewById(R.id.btnAiConfirmTransaction).performClick();
        idleMainLooper();
        assertEquals("Transaksi berhasil dicatat", toast());
        assertFalse(d.isShowing());
        assertEquals(5_000_000, db().getTransactions(today, today, "INCOME", "Gaji & Upah").get(0).getAmount(), 0);
        assertEquals(5_000_000, db().getWalletById("bank").getBalance(), 0);
    }

    @Test
    public void voiceSendsTheFirstResult_orToastsWithoutARecognizer() throws Exception {
        setKey();
        MainActivity a = openAi();
        // Makes starting an activity fail when nothing resolves the intent, so with no recognizer
        // installed the click ends in a toast.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.btnAiVoice).performClick();
        assertEquals("Perangkat tidak mendukung pengenal suara", toast());

        // Registers a recognizer activity with a filter for the speech action and the default
        // category, which lets the intent resolve.
        ComponentName speech = new ComponentName("org.example.speech", "org.example.speech.Recognizer");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(speech);
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(speech, filter);
        a.findViewById(R.id.btnAiVoice).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Two results come back, but only the first is sent, and its "kemarin" puts yesterday's
        // date in the draft.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("parkir 5000 kemarin", "parkir 5000 kamar"))));
        await(() -> bubbles(a).size() == 3);
        assertEquals("parkir 5000 kemarin", bubbles(a).get(1));
        assertEquals("EXPENSE 5000 Transportasi & Bensin / Tunai " + LocalDate.parse(today).minusDays(1), draft(dialog()));
    }

    @Test
    public void cameraReceiptIsReadAndSavedWithThePhotoAttached() throws Exception {
        setKey();
        MainActivity a = openAi();
        // Granted ahead, so the click opens the photo chooser instead of a permission request. The
        // first chooser item starts the camera.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.btnAiCamera).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        idleMainLooper();
        // The camera is asked to write into a FileProvider URI, which the test then fills with a
        // drawn receipt JPEG, as a camera would.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zendetro.app.fileprovider", photo.getAuthority());
        try (OutputStream out = a.getContentResolver().openOutputStream(photo)) {
            receipt("WARUNG SEDERHANA", "Tanggal 14/03/2025", "Nasi Goreng 2 x 15.000 30.000",
                    "Es Teh 1 x 5.000 5.000", "TOTAL 35.000").compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // There is no result data, so the app reads the photo from the URI it handed out.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Menganalisis foto struk dengan AI...", toast());
        // Waits until the latest dialog is the receipt dialog with its merchant field.
        await(() -> dialog().findViewById(R.id.etReceiptMerchant) != null);
        Dialog d = dialog();
        // The total line gives 35000, the food lines give the category, and the printed 14/03/2025
        // becomes 2025-03-14.
        assertEquals("WARUNG SEDERHANA 35000 Makanan & Minuman 2025-03-14", text(d, R.id.etReceiptMerchant) + " "
                + text(d, R.id.etReceiptAmount) + " " + text(d, R.id.etReceiptCategory) + " " + text(d, R.id.etReceiptDate));
        assertTrue(text(d, R.id.tvReceiptRaw).startsWith("Hasil analisis AI\n• Nasi Goreng"));

        // Saving stores the expense on the receipt's date, with the photo URI as its only
        // attachment, and adds a summary bubble.
        d.findViewById(R.id.btnReceiptSave).performClick();
        idleMainLooper();
        assertEquals("Transaksi struk tersimpan", toast());
        TransactionModel stored = db().getTransactions("2025-03-14", "2025-03-14", "EXPENSE", "Makanan & Minuman").get(0);
        assertEquals(35000, stored.getAmount(), 0);
        assertEquals(List.of(photo.toString()), db().getAttachments(stored.getId()));
        assertTrue(bubbles(a).get(1).startsWith("Struk berhasil dicatat: Rp 35.000 — WARUNG SEDERHANA\n• Nasi Goreng"));
    }

    @Test
    public void resetAsksThenClearsTheSavedChat() throws Exception {
        saveChat(2);
        MainActivity a = openAi();
        a.findViewById(R.id.btnAiReset).performClick();
        AlertDialog ask = (AlertDialog) dialog();
        assertTrue(text(ask, android.R.id.message).startsWith("Seluruh riwayat chat AI akan dihapus."));
        // Cancelling keeps both saved messages.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("pesan 0", "pesan 1"), bubbles(a));

        // Confirming replaces the chat with a fresh greeting and removes the saved history key.
        a.findViewById(R.id.btnAiReset).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(bubbles(a).size() == 1 && bubbles(a).get(0).startsWith("Halo! Percakapan baru dimulai."));
        assertFalse(app.getSharedPreferences("zendetro_ai", Context.MODE_PRIVATE).contains("chat_history"));
    }

    @Test
    public void assistantActivityStoresATaggedTransactionAtOnce() throws Exception {
        setKey();
        // The standalone assistant activity stores a tagged transaction straight away, with no
        // confirmation dialog, and takes 25,000 out of the cash wallet.
        AIAssistantActivity a = Robolectric.buildActivity(AIAssistantActivity.class, new Intent(app, AIAssistantActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.etMessage)).setText("catat makan siang 25000");
        a.findViewById(R.id.btnSend).performClick();
        await(() -> "🔒 Transaksi otomatis ter-catat di Database SQLite!".equals(toast()));
        TransactionModel stored = db().getTransactions(today, today, "EXPENSE", "ALL").get(0);
        assertEquals("25000.0 makan siang", stored.getAmount() + " " + stored.getDescription());
        assertEquals(-25000, db().getWalletById("cash").getBalance(), 0);
        try (ScriptedAi ai = new ScriptedAi((uri, auth, body) -> ScriptedAi.reply("<TX>{rusak</TX>"))) {
            ((EditText) a.findViewById(R.id.etMessage)).setText("catat parkir");
            a.findViewById(R.id.btnSend).performClick();
            RecyclerView list = a.findViewById(R.id.rvChat);
            await(() -> list.getAdapter().getItemCount() == 5);
            // Laid out tall so every row is attached before a child is read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 50000);
            assertEquals("Transaksi gagal dicatat", text(list.getChildAt(4), R.id.tvMessage));
            assertEquals(1, db().getTransactions(today, today, "ALL", "ALL").size());
        }
    }

    @Test
    public void txTagsUseDefaultsAndTheUsersTypeAndAmount_elseALocalDraftReadsTheAmount() throws Exception {
        // The tag gives only an amount, "kemarin" as the date, and a wallet that does not exist.
        String[] content = {"Oke <TX>{\"amount\":7000,\"date\":\"kemarin\",\"wallet\":\"Dompet Antah\"}</TX>"};
        try (ScriptedAi ai = new ScriptedAi((uri, auth, body) -> ScriptedAi.reply(content[0]))) {
            setKey();
            MainActivity a = openAi();
            assertEquals("Oke", send(a, "bayar iuran"));
            // Missing fields take defaults: expense, the food category, the Tunai wallet and the
            // description "Auto-log AI". The tag's date word and unknown wallet do not carry over,
            // so the date stays today.
            assertEquals("EXPENSE 7000 Makanan & Minuman / Tunai " + today, draft(dialog()));
            assertEquals("Auto-log AI", text(dialog(), R.id.inputAiTransactionDescription));
            content[0] = "<TX>{rusak</TX>";
            // A reply that is only a broken tag shows the failure text.
            assertEquals("Transaksi gagal dicatat", send(a, "halo"));
            // The user's "bonus 2 ribu" wins over the tag's type and amount, giving an income of
            // 2000, while the tag's category and wallet name are kept.
            content[0] = "Dicatat. <TX>{\"type\":\"EXPENSE\",\"amount\":9,\"category\":\"Bonus & Tunjangan\",\"wallet\":\"e-wallet\"}</TX>";
            send(a, "dapat bonus 2 ribu");
            assertEquals("INCOME 2000 Bonus & Tunjangan / E-Wallet " + today, draft(dialog()));
            // A broken tag next to other text falls back to a draft built from the user's message,
            // reading 25rb as 25000, with a toast about the invalid data.
            content[0] = "Siap <TX>{rusak</TX>";
            assertTrue(send(a, "kopi 25rb").startsWith("Transaksi sudah disiapkan."));
            assertTrue(toast().startsWith("Data transaksi dari AI belum valid."));
            assertEquals("EXPENSE 25000 Makanan & Minuman / Tunai " + today, draft(dialog()));

            // For replies without a tag, the draft comes from the message alone. It picks the
            // price over an item count, reads 1,5jt as 1,500,000, and finds a wallet named in the
            // text.
            content[0] = "Baik.";
            String[][] cases = {{"parkir 5000 kemarin", "EXPENSE 5000 Transportasi & Bensin / Tunai"},
                    {"transfer 50000 ke ibu", "EXPENSE 50000 Belanja & Groceries / Tunai"}, {"gaji 5.000.000", "INCOME 5000000 Gaji & Upah / Tunai"},
                    {"beli 2 nasi 15rb", "EXPENSE 15000 Makanan & Minuman / Tunai"}, {"bensin 1,5jt pakai bank utama", "EXPENSE 1500000 Transportasi & Bensin / Bank Utama"}};
            for (String[] c : cases) {
                send(a, c[0]);
                assertEquals(c[1] + " " + today, draft(dialog()));
            }
            // A question and a greeting open no new confirmation, so the latest dialog is still
            // the last draft.
            Dialog last = dialog();
            assertEquals("Baik.", send(a, "berapa saldo kalau 5000"));
            assertEquals("Baik.", send(a, "halo"));
            assertSame(last, dialog());
        }
    }

    // ── helpers ──

    private MainActivity openAi() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.nav_ai).performClick();
        idleMainLooper();
        return a;
    }

    /** Types and sends a message; returns the reply bubble once it is there. */
    private String send(MainActivity a, String message) throws Exception {
        // Waits for two new bubbles, the user's message and the reply, and returns the second.
        int before = bubbles(a).size();
        ((EditText) a.findViewById(R.id.etAiInput)).setText(message);
        a.findViewById(R.id.btnAiSend).performClick();
        await(() -> bubbles(a).size() == before + 2);
        return bubbles(a).get(before + 1);
    }

    private static List<String> bubbles(Activity a) {
        // Idles first so posted updates land. The tall layout attaches every row as a child, since
        // a RecyclerView has children only for the rows it laid out.
        idleMainLooper();
        RecyclerView list = a.findViewById(R.id.rvAiMessages);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 50000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row holds both layouts, and the visible user layout decides which text view to
            // read.
            boolean user = row.findViewById(R.id.layoutUser).getVisibility() == View.VISIBLE;
            texts.add(text(row, user ? R.id.tvUserMessage : R.id.tvAssistantMessage));
        }
        return texts;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of 20 ms, about 30 seconds, idling the main looper each time so
        // callbacks posted from background threads run.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The transaction confirmation as "TYPE amount category / wallet date". */
    private static String draft(Dialog d) {
        boolean income = ((MaterialButtonToggleGroup) d.findViewById(R.id.toggleAiTransactionType)).getCheckedButtonId() == R.id.btnAiIncome;
        // The amount field holds formatted text, so it is parsed back and cut to a whole number.
        return (income ? "INCOME " : "EXPENSE ") + (long) RupiahInputFormatter.parse(text(d, R.id.inputAiTransactionAmount))
                + " " + ((Spinner) d.findViewById(R.id.spinnerAiTransactionCategory)).getSelectedItem()
                + " / " + ((Spinner) d.findViewById(R.id.spinnerAiTransactionWallet)).getSelectedItem()
                + " " + text(d, R.id.inputAiTransactionDate);
    }

    private static String text(Object parent, int id) {
        return ((TextView) (parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id))).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void setKey() {
        // Only the first of the three slots gets a key, and the others stay empty.
        GroqAiService.saveApiKeysForProvider(app, "groq", "test-key", "", "");
    }

    private void saveChat(int count) throws Exception {
        JSONArray history = new JSONArray();
        // Odd indexes are user messages, so pesan 0 is from the assistant. commit writes the
        // history before the screen opens and reads it.
        for (int i = 0; i < count; i++) history.put(new JSONObject().put("user", i % 2 == 1).put("message", "pesan " + i));
        app.getSharedPreferences("zendetro_ai", Context.MODE_PRIVATE).edit().putString("chat_history", history.toString()).commit();
    }

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(app);
    }

    /** A receipt photo drawn at run time: black lines of text on white. */
    private static Bitmap receipt(String... lines) {
        // The height leaves 80 px plus 60 per line. The first baseline is at 70, and each one
        // after sits 60 px lower.
        Bitmap image = Bitmap.createBitmap(720, 80 + lines.length * 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32);
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 30, 70 + i * 60, paint);
        return image;
    }

    /** Robolectric answers getBitmap with a blank bitmap; this decodes the picture as the framework does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Decodes the bytes the test wrote through the content resolver, so the AI request
            // gets real pixels.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
