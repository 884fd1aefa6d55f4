/*
 * Checks the shortcut screen and the quick-shortcut sheet. The screen starts with two shortcuts;
 * tapping one records it as a transaction for today, and the editor dialog adds, edits and deletes
 * shortcuts but refuses to save without a name or an amount. openShortcuts taps the drawer row and
 * builds ShortcutActivity from the intent MainActivity started. fill and tap act on the dialog
 * shown last, so they must run right after that dialog opens.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ShortcutTest extends AppTest {

    /**
     * Overwritten by each test that builds MainActivity; the last test uses it to read the intent
     * the add card starts.
     */
    private MainActivity main;

    private ShortcutActivity openShortcuts() {
        // MainActivity is fully set up before the drawer tap, and the intent it starts is then
        // used to build ShortcutActivity, as the system would launch it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerRowShortcuts).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ShortcutActivity.class, intent).setup().get();
    }

    /**
     * Collects every view of type in the tree, v itself included, depth-first in child order. fill
     * relies on this order to map the editor's text fields.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /**
     * Returns the transactions dated today across all types and wallets, which are the ones
     * shortcut taps record.
     */
    private List<TransactionModel> today(ShortcutActivity a) {
        String d = CurrencyUtils.getCurrentDateStr();
        return DatabaseHelper.getInstance(a).getTransactions(d, d, "ALL", "ALL");
    }

    /** Fills the open shortcut editor: name, icon, amount, note (null leaves a field) and type. */
    private static AlertDialog fill(String name, String icon, String amount, String note, int type) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> f = all(d.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        String[] values = {name, icon, amount, note};
        // A null value skips its field and keeps what the editor filled in, which the edit case
        // relies on.
        for (int i = 0; i < 4; i++) if (values[i] != null) f.get(i).setText(values[i]);
        List<Spinner> s = all(d.getWindow().getDecorView(), Spinner.class, new ArrayList<>());
        // A negative type leaves the first spinner alone; the idle then lets text and selection
        // listeners run.
        if (type >= 0) s.get(0).setSelection(type);
        ShadowLooper.idleMainLooper();
        return d;
    }

    private static void tap(AlertDialog d, int button) {
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shortcutsScreenRecordsAddsEditsAndDeletes() {
        ShortcutActivity screen = openShortcuts();
        RecyclerView rv = screen.findViewById(R.id.rvShortcuts);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The first attached row must be the parking shortcut, showing its category with note and
        // a minus-signed amount.
        View parkir = rv.getChildAt(0);
        assertEquals("Transportasi · Parkir", text(parkir, R.id.scMeta));
        assertEquals("- Rp 2.000", text(parkir, R.id.scAmount));

        // Tapping a row records it at once: a toast, one transaction for today, and a total
        // balance of -25000 from one 25000 expense.
        rv.getChildAt(1).performClick();
        assertEquals("✓ Makan Siang tercatat", ShadowToast.getTextOfLatestToast());
        List<TransactionModel> tx = today(screen);
        assertEquals(1, tx.size());
        assertEquals("Makanan & Minuman", tx.get(0).getCategory());
        assertEquals(25000, tx.get(0).getAmount(), 0);
        assertEquals(-25000, DatabaseHelper.getInstance(screen).getTotalBalance(), 0);

        screen.findViewById(R.id.btnAddShortcut).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog add = fill("Gaji", "", "5000000", "Bulanan", 1);
        // The second spinner is set here by hand, since fill only sets the first one.
        all(add.getWindow().getDecorView(), Spinner.class, new ArrayList<>()).get(1).setSelection(1);
        tap(add, AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        // The new shortcut comes third. Its empty icon shows as ⚡, and its amount carries a plus
        // sign.
        assertEquals(3, rv.getAdapter().getItemCount());
        View gaji = rv.getChildAt(2);
        assertEquals("⚡", text(gaji, R.id.scIcon));
        assertEquals("Gaji & Upah · Bulanan", text(gaji, R.id.scMeta));
        assertEquals("+ Rp 5.000.000", text(gaji, R.id.scAmount));

        // The edit changes only the name and the amount. The row is then found at position 2 with
        // its category and note unchanged, so saving moved it in the list.
        rv.getChildAt(1).findViewById(R.id.scEdit).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog edit = fill("Makan Malam", null, "30000", null, -1);
        tap(edit, AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        View edited = rv.getChildAt(2);
        assertEquals("Makan Malam", text(edited, R.id.scName));
        assertEquals("Makanan & Minuman · Makan siang", text(edited, R.id.scMeta));
        assertEquals("- Rp 30.000", text(edited, R.id.scAmount));

        edited.findViewById(R.id.scEdit).performClick();
        ShadowLooper.idleMainLooper();
        // The editor's neutral button deletes the shortcut, which brings the count back to two.
        tap((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void editorSavesNothingWithoutNameOrAmount() {
        ShortcutActivity screen = openShortcuts();
        // One case has no name and the other no amount. Neither saves, so the database still holds
        // the two starting shortcuts.
        for (String[] v : new String[][]{{"", "1000"}, {"Kopi", ""}}) {
            screen.findViewById(R.id.btnAddShortcut).performClick();
            ShadowLooper.idleMainLooper();
            tap(fill(v[0], "☕", v[1], "", -1), AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(2, DatabaseHelper.getInstance(screen).getShortcuts().size());
    }

    @Test
    public void quickSheetRecordsAShortcutAndOpensTheManager() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fabShortcut).getVisibility());
        main.findViewById(R.id.fabShortcut).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridLayout grid = sheet.findViewById(R.id.quickShortcutCards);
        // The grid has three columns and three cards: the two shortcuts and an add card whose
        // second child reads Tambah.
        assertEquals(3, grid.getColumnCount());
        assertEquals(3, grid.getChildCount());
        assertEquals("Tambah", ((TextView) ((ViewGroup) grid.getChildAt(2)).getChildAt(1)).getText().toString());

        // Tapping a shortcut card records it, closes the sheet, leaves the button visible and
        // fills the home list so the empty text is gone.
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("✓ Parkir tercatat", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fabShortcut).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvEmpty).getVisibility());
        assertTrue(((RecyclerView) main.findViewById(R.id.rvTransactions)).getAdapter().getItemCount() > 0);

        main.findViewById(R.id.fabShortcut).performClick();
        ShadowLooper.idleMainLooper();
        GridLayout again = ShadowDialog.getLatestDialog().findViewById(R.id.quickShortcutCards);
        // The add card opens the shortcut manager.
        again.getChildAt(2).performClick();
        assertEquals(ShortcutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
