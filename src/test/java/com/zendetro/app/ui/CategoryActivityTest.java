/*
 * Exercises the category screen opened from the drawer, where two tabs list twelve and six default
 * categories. An income category is then added, renamed and deleted through dialogs while the list
 * and toasts are checked. row finds a list row by its name text and yields null when none matches.
 * fillAndSave types into whichever dialog opened last and taps its positive button, so a dialog
 * must already be open.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CategoryActivityTest extends AppTest {

    private static View row(CategoryActivity a, String name) {
        return rowWith(a.findViewById(R.id.rvCategories), R.id.tvName, name);
    }

    private static void fillAndSave(String name, String icon) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etCategoryName)).setText(name);
        ((EditText) d.findViewById(R.id.etCategoryIcon)).setText(icon);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsEditsAndDeletesAnIncomeCategoryFromTheDrawer() {
        CategoryActivity a = BudgetActivityTest.openFromDrawer(CategoryActivity.class, R.id.drawerRowCategories);
        RecyclerView rv = a.findViewById(R.id.rvCategories);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(12, rv.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        assertEquals(6, rv.getAdapter().getItemCount());

        a.findViewById(R.id.btnAddCategory).performClick();
        // A name made only of spaces counts as empty: a toast appears and the second tab still
        // lists six categories.
        fillAndSave("  ", "");
        assertEquals("Nama kategori wajib diisi", ShadowToast.getTextOfLatestToast());
        assertEquals(6, rv.getAdapter().getItemCount());

        a.findViewById(R.id.btnAddCategory).performClick();
        // An empty icon falls back to the box emoji shown in the row.
        fillAndSave("Hadiah", "");
        assertEquals("Kategori ditambahkan", ShadowToast.getTextOfLatestToast());
        assertEquals("📦", text(row(a, "Hadiah"), R.id.tvIcon));

        // Tapping a row opens the edit dialog with the current name filled in. Saving renames the
        // category in place, so the old name disappears and the renamed one stays on the second
        // tab only.
        row(a, "Hadiah").performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hadiah", ((EditText) edit.findViewById(R.id.etCategoryName)).getText().toString());
        fillAndSave("Hadiah Ultah", "🎂");
        assertEquals("Kategori diperbarui", ShadowToast.getTextOfLatestToast());
        assertNull(row(a, "Hadiah"));
        assertEquals("🎂", text(row(a, "Hadiah Ultah"), R.id.tvIcon));
        tabs.getTabAt(0).select();
        assertNull(row(a, "Hadiah Ultah"));
        tabs.getTabAt(1).select();

        // Delete asks for confirmation with a message quoting the name. Confirming brings the list
        // back to six.
        row(a, "Hadiah Ultah").findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hapus kategori \"Hadiah Ultah\"?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Kategori dihapus", ShadowToast.getTextOfLatestToast());
        assertNull(row(a, "Hadiah Ultah"));
        assertEquals(6, rv.getAdapter().getItemCount());
    }
}
