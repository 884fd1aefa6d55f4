/*
 * Exercises recurring rules two ways: through RecurringActivity opened from the drawer, driving
 * its add, edit and long-press dialogs, and directly through DatabaseHelper, whose
 * processDueRecurring posts due rules as transactions. The helpers find dialog fields by type in
 * layout order, set spinners by label, rebuild the first list row to read it, and choose
 * long-press menu entries. Each helper that acts idles the main looper, so listeners have run
 * before the next step.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.utils.CurrencyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecurringActivityTest extends AppTest {

    /**
     * Depth-first, so a field's index follows its place in the form: 0 is the name, 1 the amount
     * and 2 the date.
     */
    private static <V extends View> List<V> all(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /**
     * Scans every position, so with a repeated label the last match wins and with no match the
     * selection is left as it was; idling lets the selection listener run before the next spinner
     * is set.
     */
    private static void pick(Spinner s, String label) {
        for (int i = 0; i < s.getCount(); i++) if (label.equals(s.getItemAtPosition(i))) s.setSelection(i);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a fresh view for position 0 with no recycled view, so it reflects the adapter's
     * current data though nothing is laid out.
     */
    private static String row(ListView list, int id) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Calls the long-click listener directly for row 0, then taps the given entry in the menu it
     * opened; entry 0 toggles the rule on or off and entry 1 deletes it.
     */
    private static void longPressChoose(ListView list, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsEditsTogglesAndDeletesARuleFromTheDrawer() {
        String today = CurrencyUtils.getCurrentDateStr();
        RecurringActivity a = BudgetActivityTest.openFromDrawer(RecurringActivity.class, R.id.drawerRowRecurring);
        ListView list = a.findViewById(R.id.listRecurring);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyRecurring).getVisibility());

        a.findViewById(R.id.btnAddRecurring).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        View form = d.getWindow().getDecorView();
        List<TextInputEditText> fields = all(form, TextInputEditText.class, new ArrayList<>());
        List<Spinner> spinners = all(form, Spinner.class, new ArrayList<>());
        assertEquals(today, fields.get(2).getText().toString());
        // Validation reports one problem per tap: the name first, then an unparsable amount as a
        // field error; an amount of 0 passes that check but is refused with a toast and the dialog
        // stays open.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Nama wajib diisi", fields.get(0).getError().toString());
        fields.get(0).setText("Gaji bulanan");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Nominal tidak valid", fields.get(1).getError().toString());
        fields.get(1).setText("0");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Lengkapi kategori, dompet, tanggal, dan nominal", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        fields.get(1).setText("1234567");
        // The spinners in layout order are type, category, wallet and frequency.
        pick(spinners.get(0), "Pemasukan");
        pick(spinners.get(1), "Usaha & Bisnis");
        pick(spinners.get(2), "Bank Utama");
        pick(spinners.get(3), "Tahunan");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Parts are joined by a bullet with two spaces each side; the amount uses dots as thousand
        // separators and the next date starts as the form's date, here today.
        assertEquals("Gaji bulanan  •  Rp 1.234.567", row(list, android.R.id.text1));
        assertEquals("Tahunan  •  berikutnya " + today + "  •  Usaha & Bisnis", row(list, android.R.id.text2));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        fields = all(edit.getWindow().getDecorView(), TextInputEditText.class, new ArrayList<>());
        spinners = all(edit.getWindow().getDecorView(), Spinner.class, new ArrayList<>());
        // The edit dialog is refilled from the saved rule, with the amount formatted as in the
        // list.
        assertEquals("1.234.567", fields.get(1).getText().toString());
        assertEquals("Pemasukan", spinners.get(0).getSelectedItem());
        assertEquals("Usaha & Bisnis", spinners.get(1).getSelectedItem());
        assertEquals("Bank Utama", spinners.get(2).getSelectedItem());
        fields.get(0).setText("Gaji");
        pick(spinners.get(3), "Mingguan");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Saving an edit updates the rule in place instead of adding a second one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gaji  •  Rp 1.234.567", row(list, android.R.id.text1));
        assertEquals("Mingguan  •  berikutnya " + today + "  •  Usaha & Bisnis", row(list, android.R.id.text2));

        longPressChoose(list, 0);
        // A disabled rule stays in the list, only prefixed with Nonaktif.
        assertEquals("Nonaktif · Gaji  •  Rp 1.234.567", row(list, android.R.id.text1));
        longPressChoose(list, 0);
        assertEquals("Gaji  •  Rp 1.234.567", row(list, android.R.id.text1));
        longPressChoose(list, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyRecurring).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void dueEnabledRulesBecomeTodaysTransactionsAndAdvanceByTheirFrequency() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        LocalDate today = LocalDate.now();
        // Five rules cover the cases: due today, overdue since 2020, yearly due today, due but
        // disabled, and enabled but due tomorrow.
        db.saveRecurring(null, "Kos", "EXPENSE", 1500000, "Tempat Tinggal & Kos", "", "cash", "MONTHLY", today.toString(), true);
        db.saveRecurring(null, "Gym", "EXPENSE", 200000, "Hiburan & Rekreasi", "", "cash", "WEEKLY", "2020-01-15", true);
        db.saveRecurring(null, "Gaji", "INCOME", 5000000, "Gaji & Upah", "", "bank", "YEARLY", today.toString(), true);
        db.saveRecurring(null, "Libur", "EXPENSE", 100, "Lain-lain", "", "cash", "MONTHLY", today.toString(), false);
        db.saveRecurring(null, "Nanti", "EXPENSE", 100, "Lain-lain", "", "cash", "WEEKLY", today.plusDays(1).toString(), true);

        // Only the three enabled rules dated on or before today post. The overdue weekly rule
        // posts once, dated today, and moves to today plus 7 days rather than stepping from its
        // stored date, so missed weeks are not backfilled.
        assertEquals(3, db.processDueRecurring());
        Map<String, String> next = new HashMap<>();
        for (Map<String, String> r : db.getRecurringTransactions()) next.put(r.get("name"), r.get("next_date"));
        assertEquals(today.plusMonths(1).toString(), next.get("Kos"));
        assertEquals(today.plusDays(7).toString(), next.get("Gym"));
        assertEquals(today.plusYears(1).toString(), next.get("Gaji"));
        assertEquals(today.toString(), next.get("Libur"));
        assertEquals(today.plusDays(1).toString(), next.get("Nanti"));
        assertEquals(3, db.getTransactions(today.toString(), today.toString(), "ALL", "ALL").size());
        // 5.000.000 income minus 1.500.000 and 200.000 expenses gives 3.300.000; the disabled and
        // future rules add nothing.
        assertEquals(3300000, db.getTotalBalance(), 0.001);

        // A second run finds nothing due, since each posted rule's next date now lies in the
        // future.
        assertEquals(0, db.processDueRecurring());
    }
}

