/*
 * Lets the user create or edit one income or expense transaction and save it through
 * DatabaseHelper. onCreate wires the views, loads the wallets and the categories for the current
 * type, and switches to edit mode when a transaction_id extra is present. The amount is typed on
 * an on-screen numpad or a small calculator dialog; the field is rebuilt from a raw digit string
 * each time. Category and wallet are picked from searchable dialogs, and on save they are resolved
 * again from the displayed text. Save then inserts or updates, and delete offers an undo Snackbar.
 */
package com.zendetro.app.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.CategoryModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddEditTransactionActivity extends BaseSafeActivity {

    private TextView tvTitle;
    private MaterialButtonToggleGroup toggleType;
    private EditText etAmount;
    private EditText etDate;
    private AutoCompleteTextView etDescription;
    private AutoCompleteTextView inputCategory;
    private AutoCompleteTextView inputWallet;
    private TextInputLayout categoryLayout;
    private TextInputLayout walletLayout;
    private Button btnSave;
    private Button btnDelete;

    private DatabaseHelper dbHelper;
    private String transactionId;
    /**
     * Decides which categories setupCategories loads; the toggle listener and loadTransactionData
     * change it.
     */
    private String currentType = "EXPENSE";
    /**
     * Set by setup, the pickers and loadTransactionData, but saveTransaction resolves it again
     * from the text in inputCategory before using it.
     */
    private CategoryModel selectedCategory;
    private WalletModel selectedWallet;
    /**
     * Replaced on every setupCategories call, so findCategory and the picker only see categories
     * of the current type.
     */
    private List<CategoryModel> categories = new ArrayList<>();
    private List<WalletModel> wallets = new ArrayList<>();
    /**
     * Held until save; it is only written to the database when saveTransaction succeeds, so
     * closing the screen drops it.
     */
    private Uri pendingAttachment;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started.
     */
    private final ActivityResultLauncher<String[]> attachmentPicker = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(),
            uri -> {
                if (uri == null) return;
                pendingAttachment = uri;
                try {
                    // Asks for persistent read access so the stored URI stays readable later; if
                    // that fails, the URI is still kept for this save.
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception ignored) {}
                Toast.makeText(this, "Foto struk siap dilampirkan", Toast.LENGTH_SHORT).show();
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_transaction);

        View editorRoot = findViewById(R.id.transactionEditorRoot);
        View numpad = findViewById(R.id.transactionNumpad);
        // Hides the custom numpad while the soft keyboard is showing so the two do not stack; the
        // insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(editorRoot, (view, insets) -> {
            boolean keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            numpad.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
            return insets;
        });

        // Views
        tvTitle = findViewById(R.id.tvTitle);
        toggleType = findViewById(R.id.toggleType);
        etAmount = findViewById(R.id.etAmount);
        // The numpad is the only input for the amount, so focusing the field must not open the
        // keyboard.
        etAmount.setShowSoftInputOnFocus(false);
        etDate = findViewById(R.id.etDate);
        etDescription = findViewById(R.id.etDescription);
        inputCategory = findViewById(R.id.inputTransactionCategory);
        inputWallet = findViewById(R.id.inputTransactionWallet);
        categoryLayout = findViewById(R.id.layoutTransactionCategory);
        walletLayout = findViewById(R.id.layoutTransactionWallet);
        btnSave = findViewById(R.id.btnSave);
        btnDelete = findViewById(R.id.btnDelete);
        categoryLayout.setEndIconOnClickListener(v -> showCategoryPicker());
        inputCategory.setOnClickListener(v -> showCategoryPicker());
        walletLayout.setEndIconOnClickListener(v -> showWalletPicker());
        inputWallet.setOnClickListener(v -> showWalletPicker());
        // setupNoteSuggestions, called below, sets a new focus listener on etDescription, which
        // replaces this one.
        etDescription.setOnFocusChangeListener((v, hasFocus) -> numpad.setVisibility(hasFocus ? View.GONE : View.VISIBLE));
        // Tapping the amount takes focus from the description, brings the numpad back and closes
        // any open keyboard.
        etAmount.setOnClickListener(v -> {
            etDescription.clearFocus();
            numpad.setVisibility(View.VISIBLE);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etAmount.getWindowToken(), 0);
        });
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnDeleteIcon).setOnClickListener(v -> confirmDelete());
        findViewById(R.id.btnAttachReceipt).setOnClickListener(v -> attachmentPicker.launch(new String[]{"image/*"}));

        View btnCalcPopUp = findViewById(R.id.btnCalcPopUp);
        // The calculator button may be absent from the layout, so it is only wired when found.
        if (btnCalcPopUp != null) {
            btnCalcPopUp.setOnClickListener(v -> showCalculatorDialog());
        }

        dbHelper = DatabaseHelper.getInstance(this);
        setupNoteSuggestions();
        // A null or empty id means add mode; any other value is loaded as an existing transaction.
        transactionId = getIntent().getStringExtra("transaction_id");

        // Set default date to today
        etDate.setText(CurrencyUtils.getCurrentDateStr());

        // Date picker click listener
        etDate.setOnClickListener(v -> showDatePicker());

        // Toggle listener
        toggleType.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            // The group also reports the button being unchecked; only the newly checked one
            // changes the type.
            if (isChecked) {
                if (checkedId == R.id.btnIncome) {
                    currentType = "INCOME";
                    etAmount.setTextColor(Color.parseColor("#1E8E3E")); // Green
                    btnSave.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1E8E3E")));
                } else {
                    currentType = "EXPENSE";
                    etAmount.setTextColor(Color.parseColor("#D93025")); // Red
                    btnSave.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D93025")));
                }
                // Reloads the categories for the new type and resets the selection to the first
                // one.
                setupCategories();
            }
        });

        // Load initial categories and wallets
        setupWallets();
        // Wallets and categories must be loaded before loadTransactionData, which searches these
        // lists to restore the saved wallet and category.
        setupCategories();
        setupNumpad();

        // If editing, populate data
        if (transactionId != null && !transactionId.isEmpty()) {
            tvTitle.setText("Edit Transaksi");
            btnDelete.setVisibility(View.VISIBLE);
            findViewById(R.id.btnDeleteIcon).setVisibility(View.VISIBLE);
            // When the check inside changes the checked button, the toggle listener above runs, so
            // categories are reloaded for the transaction's type before its category is looked up.
            loadTransactionData();
        }

        // Listeners
        btnSave.setOnClickListener(v -> saveTransaction());
        // This button deletes right away; only the icon button goes through confirmDelete.
        btnDelete.setOnClickListener(v -> deleteTransaction());
    }

    /**
     * Offers up to 12 frequent notes from the database as a dropdown under the description field.
     * With a threshold of 0, the list shows even when the field is empty. It opens on click and on
     * focus; the focus case is posted so it runs after the focus change finishes. An empty list
     * never opens a dropdown.
     */
    private void setupNoteSuggestions() {
        List<String> notes = dbHelper.getFrequentTransactionNotes(12);
        View numpad = findViewById(R.id.transactionNumpad);
        // Lets long notes wrap instead of scrolling sideways.
        etDescription.setHorizontallyScrolling(false);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_note_suggestion, notes);
        etDescription.setAdapter(adapter);
        etDescription.setThreshold(0);
        etDescription.setOnClickListener(v -> {
            if (!notes.isEmpty()) etDescription.showDropDown();
        });
        // Replaces the listener set in onCreate, so this one must also keep hiding the numpad
        // while the description has focus.
        etDescription.setOnFocusChangeListener((v, hasFocus) -> {
            numpad.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            if (hasFocus && !notes.isEmpty()) etDescription.post(etDescription::showDropDown);
        });
    }

    private void setupNumpad() {
        // keys and values are parallel arrays, so each button at index i appends values[i].
        int[] keys = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
                R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9, R.id.key000};
        String[] values = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "000"};
        for (int i = 0; i < keys.length; i++) {
            String value = values[i];
            findViewById(keys[i]).setOnClickListener(v -> appendAmount(value));
        }
        // Deletes the digit just before the cursor. Example: text "12.345" with the cursor at 6
        // gives 5 digits before it and raw "12345", so index 4 is removed and "1234" is shown as
        // "1.234" with the cursor after its fourth digit. Nothing happens at position 0.
        findViewById(R.id.keyDelete).setOnClickListener(v -> {
            String formatted = etAmount.getText().toString();
            int cursor = etAmount.getSelectionStart();
            int rawDigitsBeforeCursor = countDigitsBefore(formatted, cursor);
            // The id-ID grouping separator is a dot, so removing dots leaves only the raw digits.
            String raw = formatted.replace(".", "");
            if (rawDigitsBeforeCursor > 0) {
                int removeAt = rawDigitsBeforeCursor - 1;
                setAmount(raw.substring(0, removeAt) + raw.substring(rawDigitsBeforeCursor), removeAt);
            }
        });
    }

    /**
     * Inserts digits at the cursor, measured in digits and not in characters. Example: "1.234"
     * with the cursor at 2 gives insertAt 1; adding "000" gives "1000234", shown as "1.000.234"
     * with the cursor at 5.
     */
    private void appendAmount(String value) {
        String formatted = etAmount.getText().toString();
        int cursor = etAmount.getSelectionStart();
        int insertAt = countDigitsBefore(formatted, cursor);
        String raw = formatted.replace(".", "");
        // A lone "0" is a placeholder, so it is replaced rather than kept as a leading digit.
        if (raw.equals("0")) {
            raw = "";
            insertAt = 0;
        }
        // Caps the amount at 12 digits, counted with the whole key value, so "000" is refused when
        // it would go past the cap.
        if (raw.length() + value.length() <= 12) {
            setAmount(raw.substring(0, insertAt) + value + raw.substring(insertAt), insertAt + value.length());
        }
    }

    private void setAmount(String raw) {
        // Puts the cursor after the last raw digit.
        setAmount(raw, raw == null ? 0 : raw.length());
    }

    /**
     * Parses the raw digits, formats them with dot grouping and puts the cursor back after the
     * same number of digits. Leading zeros disappear in parsing: deleting the first digit of
     * "1005" gives "005", which shows as "5". The requested cursor is clamped to the raw length,
     * and positionAfterDigits clamps it to the shorter text. An empty string becomes "0", and any
     * parse failure resets the field to "0" with the cursor at its end.
     */
    private void setAmount(String raw, int rawCursorAfterDigits) {
        if (raw.isEmpty()) raw = "0";
        try {
            long amount = Long.parseLong(raw);
            String formatted = String.format(new Locale("id", "ID"), "%,d", amount);
            etAmount.setText(formatted);
            int cursor = positionAfterDigits(formatted, Math.min(rawCursorAfterDigits, raw.length()));
            etAmount.setSelection(Math.min(cursor, formatted.length()));
        } catch (Exception e) {
            etAmount.setText("0");
            etAmount.setSelection(1);
        }
    }

    /**
     * Counts digits, ignoring separators, before the cursor. A negative cursor, as returned when
     * there is no selection, gives 0.
     */
    private int countDigitsBefore(String text, int cursor) {
        int count = 0;
        for (int i = 0; i < Math.min(cursor, text.length()); i++) {
            if (Character.isDigit(text.charAt(i))) count++;
        }
        return count;
    }

    /**
     * Inverse of countDigitsBefore: returns the text index just after the n-th digit. It returns 0
     * for n of 0 or less, and the end of the text when there are fewer digits.
     */
    private int positionAfterDigits(String text, int digitCount) {
        if (digitCount <= 0) return 0;
        int seen = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                seen++;
                if (seen == digitCount) return i + 1;
            }
        }
        return text.length();
    }

    /**
     * Always opens on today's date, not on the date already in the field.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> {
            // Calendar and the picker use 0-based months, hence the +1; the result is stored as
            // zero-padded year-month-day text.
            etDate.setText(String.format("%04d-%02d-%02d", year1, month1 + 1, dayOfMonth));
        }, year, month, day);
        dialog.show();
    }

    /**
     * Loads every wallet and selects the first. The adapter is cleared so the field shows no
     * dropdown of its own; choices go through showWalletPicker. With no wallets, the field and
     * selection are left unchanged.
     */
    private void setupWallets() {
        wallets = dbHelper.getAllWallets();
        List<String> names = new ArrayList<>();
        for (WalletModel wallet : wallets) names.add(walletLabel(wallet));
        inputWallet.setAdapter(null);

        if (!wallets.isEmpty()) {
            selectedWallet = wallets.get(0);
            // Passing false sets the text without triggering filtering.
            inputWallet.setText(walletLabel(selectedWallet), false);
        }
    }

    /**
     * Reuses the category picker layout with wallet hint and empty text. Typing filters the
     * labels, and tapping one maps it back to a wallet through findWallet. The dialog only closes
     * on a match.
     */
    private void showWalletPicker() {
        if (wallets.isEmpty()) {
            Toast.makeText(this, "Belum ada dompet", Toast.LENGTH_SHORT).show();
            return;
        }

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_category_picker, null);
        TextInputLayout searchLayout = dialogView.findViewById(R.id.layoutCategorySearch);
        TextInputEditText input = dialogView.findViewById(R.id.inputCategorySearch);
        ListView list = dialogView.findViewById(R.id.listCategoryPicker);
        TextView empty = dialogView.findViewById(R.id.textCategoryEmpty);
        searchLayout.setHint("Cari dompet");
        empty.setText("Dompet tidak ditemukan");

        List<String> labels = new ArrayList<>();
        for (WalletModel wallet : wallets) labels.add(walletLabel(wallet));
        // The adapter is given its own copy of the labels to filter.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_note_suggestion, new ArrayList<>(labels));
        list.setAdapter(adapter);

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Pilih dompet")
                .setView(dialogView)
                .setNegativeButton("Batal", null)
                .create();

        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs asynchronously; the callback runs after results are published, so
                // getCount already reflects the filter and picks between the list and the empty
                // message.
                adapter.getFilter().filter(s, filteredCount -> {
                    boolean hasItems = adapter.getCount() > 0;
                    list.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                    empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
                });
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        list.setOnItemClickListener((parent, view, position, id) -> {
            String selected = String.valueOf(parent.getItemAtPosition(position));
            WalletModel wallet = findWallet(selected);
            selectedWallet = wallet;
            if (wallet != null) {
                inputWallet.setText(walletLabel(wallet), false);
                walletLayout.setError(null);
                dialog.dismiss();
            }
        });

        // The keyboard request is posted so it runs after the dialog window has taken focus.
        dialog.setOnShowListener(d -> {
            input.requestFocus();
            input.post(() -> {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            });
        });
        dialog.show();
    }

    /**
     * Loads the categories of currentType and selects the first one. If the type has none, the
     * previous selection and text stay, findCategory then matches nothing, and saving stores the
     * default category.
     */
    private void setupCategories() {
        categories = dbHelper.getCategoriesByType(currentType);
        List<String> names = new ArrayList<>();
        for (CategoryModel c : categories) {
            names.add(categoryLabel(c));
        }
        inputCategory.setAdapter(null);

        if (!categories.isEmpty()) {
            selectedCategory = categories.get(0);
            inputCategory.setText(categoryLabel(selectedCategory), false);
        }
    }

    /**
     * Same search dialog as showWalletPicker, but with the layout's own hint and empty text and
     * with CategoryModel matching.
     */
    private void showCategoryPicker() {
        if (categories.isEmpty()) {
            Toast.makeText(this, "Belum ada kategori untuk jenis transaksi ini", Toast.LENGTH_SHORT).show();
            return;
        }

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_category_picker, null);
        TextInputEditText input = dialogView.findViewById(R.id.inputCategorySearch);
        ListView list = dialogView.findViewById(R.id.listCategoryPicker);
        TextView empty = dialogView.findViewById(R.id.textCategoryEmpty);

        List<String> labels = new ArrayList<>();
        for (CategoryModel category : categories) labels.add(categoryLabel(category));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_note_suggestion, new ArrayList<>(labels));
        list.setAdapter(adapter);

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Pilih kategori")
                .setView(dialogView)
                .setNegativeButton("Batal", null)
                .create();

        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s, filteredCount -> {
                    boolean hasItems = adapter.getCount() > 0;
                    list.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                    empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
                });
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        list.setOnItemClickListener((parent, view, position, id) -> {
            String selected = String.valueOf(parent.getItemAtPosition(position));
            CategoryModel category = findCategory(selected);
            selectedCategory = category;
            if (category != null) {
                inputCategory.setText(categoryLabel(category), false);
                categoryLayout.setError(null);
                dialog.dismiss();
            }
        });

        dialog.setOnShowListener(d -> {
            input.requestFocus();
            input.post(() -> {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            });
        });
        dialog.show();
    }

    /**
     * Builds the text shown in the field and the picker: the trimmed icon, two spaces, then the
     * name, or only the name when the icon is null or blank.
     */
    private String categoryLabel(CategoryModel category) {
        String icon = category.getIcon() == null ? "" : category.getIcon().trim();
        return (icon.isEmpty() ? "" : icon + "  ") + category.getName();
    }

    private String walletLabel(WalletModel wallet) {
        String icon = wallet.getIcon() == null ? "" : wallet.getIcon().trim();
        return (icon.isEmpty() ? "" : icon + "  ") + wallet.getName();
    }

    /**
     * Matches either the exact label or, ignoring case, the trimmed text against the bare name.
     * The first match in list order wins; null means no match.
     */
    private CategoryModel findCategory(String selected) {
        for (CategoryModel category : categories) {
            if (categoryLabel(category).equals(selected) || category.getName().equalsIgnoreCase(selected.trim())) {
                return category;
            }
        }
        return null;
    }

    private WalletModel findWallet(String selected) {
        for (WalletModel wallet : wallets) {
            if (walletLabel(wallet).equals(selected) || wallet.getName().equalsIgnoreCase(selected.trim())) {
                return wallet;
            }
        }
        return null;
    }

    /**
     * Restores a stored transaction into the form; if the id is not found, the defaults from setup
     * remain. The wallet is matched by id and the category by name, both ignoring case. With no
     * match, the first item chosen during setup stays.
     */
    private void loadTransactionData() {
        TransactionModel txn = dbHelper.getTransactionById(transactionId);
        if (txn != null) {
            currentType = txn.getType();
            if (currentType.equalsIgnoreCase("INCOME")) {
                toggleType.check(R.id.btnIncome);
            } else {
                toggleType.check(R.id.btnExpense);
            }

            // The cast drops any fraction, so 1500.75 is shown as 1500.
            long amountLong = (long) txn.getAmount();
            setAmount(String.valueOf(amountLong));
            etDate.setText(txn.getDate());
            etDescription.setText(txn.getDescription());

            for (int i = 0; i < wallets.size(); i++) {
                if (wallets.get(i).getId().equalsIgnoreCase(txn.getWalletId())) {
                    selectedWallet = wallets.get(i);
                    inputWallet.setText(walletLabel(selectedWallet), false);
                    break;
                }
            }

            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getName().equalsIgnoreCase(txn.getCategory())) {
                    selectedCategory = categories.get(i);
                    inputCategory.setText(categoryLabel(selectedCategory), false);
                    break;
                }
            }
        }
    }

    private void saveTransaction() {
        String amountStr = etAmount.getText().toString().trim();
        String dateStr = etDate.getText().toString().trim();
        String desc = etDescription.getText().toString().trim();

        // Strips every non-digit character, so "1.500.000" becomes "1500000"; only an empty result
        // is rejected.
        String cleanAmountStr = amountStr.replaceAll("[^\\d]", "");
        if (cleanAmountStr.isEmpty()) {
            Toast.makeText(this, "Nominal transaksi tidak valid", Toast.LENGTH_SHORT).show();
            return;
        }
        double amount = Double.parseDouble(cleanAmountStr);
        // Resolved from the displayed text, not from the selected fields, so the visible text is
        // what gets saved.
        CategoryModel category = findCategory(inputCategory.getText().toString());
        WalletModel wallet = findWallet(inputWallet.getText().toString());
        // A missing match is only an error when there are choices. With none, the defaults "Umum"
        // and "cash" below are used.
        if (category == null && !categories.isEmpty()) {
            categoryLayout.setError("Pilih kategori");
            showCategoryPicker();
            return;
        }
        categoryLayout.setError(null);
        if (wallet == null && !wallets.isEmpty()) {
            walletLayout.setError("Pilih dompet");
            showWalletPicker();
            return;
        }
        walletLayout.setError(null);
        selectedCategory = category;
        selectedWallet = wallet;

        String finalCategory = selectedCategory == null ? "Umum" : selectedCategory.getName();
        String finalWalletId = selectedWallet == null ? "cash" : selectedWallet.getId();

        TransactionModel txn = new TransactionModel();
        txn.setType(currentType);
        txn.setAmount(amount);
        txn.setCategory(finalCategory);
        txn.setDescription(desc);
        txn.setDate(dateStr);
        txn.setWalletId(finalWalletId);

        // A non-empty transactionId means edit mode, so the existing row is updated under that id.
        if (transactionId != null && !transactionId.isEmpty()) {
            // Update
            txn.setId(transactionId);
            dbHelper.updateTransaction(txn);
            Toast.makeText(this, "Transaksi berhasil diperbarui!", Toast.LENGTH_SHORT).show();
        } else {
            // Insert
            dbHelper.insertTransaction(txn);
            Toast.makeText(this, "Transaksi baru ditambahkan!", Toast.LENGTH_SHORT).show();
        }
        if (pendingAttachment != null) {
            // Uses the id on txn after the insert or update call.
            dbHelper.addAttachment(txn.getId(), pendingAttachment.toString(), "image/*");
        }
        finish();
    }

    /**
     * Reads the row before deleting it so the same model can be inserted again on undo. Nothing is
     * deleted when the row is missing, and a null id does nothing. Undo reinserts the row and
     * closes the screen. Any other dismissal also closes it; dismissals caused by the action are
     * skipped because the action handler already calls finish.
     */
    private void deleteTransaction() {
        if (transactionId != null) {
            TransactionModel deletedTxn = dbHelper.getTransactionById(transactionId);
            if (deletedTxn != null && dbHelper.deleteTransaction(transactionId)) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.transactionEditorRoot), "Transaksi dihapus", Snackbar.LENGTH_LONG);
                // A one-element array gives the lambdas a flag they can write.
                final boolean[] restored = {false};
                snackbar.setAction("Urungkan", v -> {
                    restored[0] = dbHelper.insertTransaction(deletedTxn);
                    Toast.makeText(this, restored[0] ? "Transaksi dikembalikan" : "Gagal mengembalikan transaksi", Toast.LENGTH_SHORT).show();
                    finish();
                });
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (!restored[0] && event != Snackbar.Callback.DISMISS_EVENT_ACTION) finish();
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(this, "Transaksi gagal dihapus", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle("Hapus transaksi?")
                .setMessage("Transaksi akan dihapus. Kamu masih dapat mengurungkannya beberapa detik setelah penghapusan.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Hapus", (d, w) -> deleteTransaction())
                .show();
    }

    /**
     * Opens a calculator that starts from the current amount. Operators are stored with spaces
     * around them so evaluateSimpleExpr can split on whitespace. Each key press updates the
     * expression and a live result. "Gunakan Nominal" writes the result, with any fraction
     * dropped, back through setAmount.
     */
    private void showCalculatorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mini_calculator, null);
        TextView tvCalcExpr = view.findViewById(R.id.tvCalcExpr);
        TextView tvCalcResult = view.findViewById(R.id.tvCalcResult);

        // The field holds grouped digits, so removing separators leaves a plain number for
        // parsing.
        String currentTyped = etAmount.getText().toString().replace(".", "").replace(",", "");
        StringBuilder currentExpr = new StringBuilder(currentTyped.equals("0") ? "" : currentTyped);
        tvCalcResult.setText(currentTyped.equals("0") ? "0" : String.format(new Locale("id", "ID"), "%,d", Long.parseLong(currentTyped)));
        tvCalcExpr.setText(currentExpr.toString());

        View.OnClickListener keyListener = v -> {
            int id = v.getId();
            if (id == R.id.btnCalc0) currentExpr.append("0");
            else if (id == R.id.btnCalc1) currentExpr.append("1");
            else if (id == R.id.btnCalc2) currentExpr.append("2");
            else if (id == R.id.btnCalc3) currentExpr.append("3");
            else if (id == R.id.btnCalc4) currentExpr.append("4");
            else if (id == R.id.btnCalc5) currentExpr.append("5");
            else if (id == R.id.btnCalc6) currentExpr.append("6");
            else if (id == R.id.btnCalc7) currentExpr.append("7");
            else if (id == R.id.btnCalc8) currentExpr.append("8");
            else if (id == R.id.btnCalc9) currentExpr.append("9");
            else if (id == R.id.btnCalc000) currentExpr.append("000");
            else if (id == R.id.btnCalcPlus) currentExpr.append(" + ");
            else if (id == R.id.btnCalcMinus) currentExpr.append(" - ");
            else if (id == R.id.btnCalcMultiply) currentExpr.append(" × ");
            else if (id == R.id.btnCalcDivide) currentExpr.append(" ÷ ");
            else if (id == R.id.btnCalcClear) currentExpr.setLength(0);
            else if (id == R.id.btnCalcDel) {
                if (currentExpr.length() > 0) {
                    // An operator takes three characters, so deleting right after one removes the
                    // whole operator with its spaces; otherwise one character is removed.
                    if (currentExpr.length() >= 3 && (currentExpr.substring(currentExpr.length() - 3).equals(" + ") ||
                            currentExpr.substring(currentExpr.length() - 3).equals(" - ") ||
                            currentExpr.substring(currentExpr.length() - 3).equals(" × ") ||
                            currentExpr.substring(currentExpr.length() - 3).equals(" ÷ "))) {
                        currentExpr.setLength(currentExpr.length() - 3);
                    } else {
                        currentExpr.setLength(currentExpr.length() - 1);
                    }
                }
            }
            tvCalcExpr.setText(currentExpr.toString());
            double res = evaluateSimpleExpr(currentExpr.toString());
            // The live result is shown as a whole number, with any fraction dropped.
            tvCalcResult.setText(String.format(new Locale("id", "ID"), "%,d", (long)res));
        };

        int[] keys = {
                R.id.btnCalc0, R.id.btnCalc1, R.id.btnCalc2, R.id.btnCalc3, R.id.btnCalc4,
                R.id.btnCalc5, R.id.btnCalc6, R.id.btnCalc7, R.id.btnCalc8, R.id.btnCalc9,
                R.id.btnCalc000, R.id.btnCalcPlus, R.id.btnCalcMinus, R.id.btnCalcMultiply,
                R.id.btnCalcDivide, R.id.btnCalcClear, R.id.btnCalcDel
        };
        for (int k : keys) {
            View btn = view.findViewById(k);
            // Keys missing from the layout are skipped.
            if (btn != null) btn.setOnClickListener(keyListener);
        }

        builder.setView(view);
        builder.setPositiveButton("Gunakan Nominal", (dialog, which) -> {
            double result = evaluateSimpleExpr(currentExpr.toString());
            setAmount(String.valueOf((long)result));
        });
        builder.setNegativeButton("Batal", null);
        builder.show();
    }

    /**
     * Evaluates strictly left to right with no precedence, so "2 + 3 × 4" gives 20. Dividing by
     * zero leaves the running value unchanged. A trailing operator is ignored ("5 +" gives 5). Any
     * unparsable token, such as a leading operator, returns 0. Negative results are clamped to 0.
     */
    private double evaluateSimpleExpr(String expr) {
        if (expr == null || expr.trim().isEmpty()) return 0.0;
        try {
            String[] tokens = expr.trim().split("\\s+");
            if (tokens.length == 0) return 0.0;
            double res = Double.parseDouble(tokens[0]);
            for (int i = 1; i < tokens.length - 1; i += 2) {
                String op = tokens[i];
                double val = Double.parseDouble(tokens[i+1]);
                if (op.equals("+")) res += val;
                else if (op.equals("-")) res -= val;
                else if (op.equals("×") || op.equals("*")) res *= val;
                else if (op.equals("÷") || op.equals("/")) {
                    if (val != 0) res /= val;
                }
            }
            return Math.max(0.0, res);
        } catch (Exception e) {
            return 0.0;
        }
    }
}
