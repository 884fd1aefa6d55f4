/*
 * Lets the user list, add, edit and delete categories of one type at a time, with two tabs
 * switching between expense and income. The tab listener sets activeType, and loadCategories reads
 * that type's categories from DatabaseHelper into a new adapter. The add/edit dialog and each
 * row's delete confirmation write through the helper and then call loadCategories again, so the
 * list shows the result of the last write. activeType is used for both reads and writes, so a
 * saved category takes the type of the tab currently shown.
 */
package com.zendetro.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.CategoryModel;

import java.util.List;

/**
 * Halaman kelola kategori (Tambah, Edit, Hapus).
 */
public class CategoryActivity extends BaseSafeActivity {

    private DatabaseHelper dbHelper;
    private RecyclerView rvCategories;
    private TabLayout tabLayout;
    /**
     * Starts as EXPENSE to match tab 0. The first tab added to an empty TabLayout becomes the
     * selected one.
     */
    private String activeType = "EXPENSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        dbHelper = DatabaseHelper.getInstance(this);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnAddCategory).setOnClickListener(v -> showCategoryDialog(null));

        tabLayout = findViewById(R.id.tabLayout);
        rvCategories = findViewById(R.id.rvCategories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));

        tabLayout.addTab(tabLayout.newTab().setText("Pengeluaran"));
        tabLayout.addTab(tabLayout.newTab().setText("Pemasukan"));

        // The listener is attached after both tabs are added, so selecting the first tab during
        // addTab does not reach it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to EXPENSE and any other position maps to INCOME.
                activeType = tab.getPosition() == 0 ? "EXPENSE" : "INCOME";
                loadCategories();
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        // The listener never fired for the initially selected tab, so the first load has to be
        // done by hand here.
        loadCategories();
    }

    /**
     * Each call builds a new adapter over a fresh query instead of changing the old adapter's
     * list.
     */
    private void loadCategories() {
        List<CategoryModel> list = dbHelper.getCategoriesByType(activeType);
        rvCategories.setAdapter(new CategoryAdapter(list));
    }

    /**
     * A null argument means add mode. A model pre-fills both fields, and saving then updates by
     * its id instead of inserting.
     */
    private void showCategoryDialog(CategoryModel existingCat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(existingCat == null ? "Tambah Kategori" : "Edit Kategori");

        View view = getLayoutInflater().inflate(R.layout.dialog_add_category, null);
        EditText etName = view.findViewById(R.id.etCategoryName);
        EditText etIcon = view.findViewById(R.id.etCategoryIcon);

        if (existingCat != null) {
            etName.setText(existingCat.getName());
            etIcon.setText(existingCat.getIcon());
        }

        builder.setView(view);
        builder.setPositiveButton("Simpan", (dialog, which) -> {
            String name = etName.getText().toString().trim();
            String icon = etIcon.getText().toString().trim();
            // A blank icon falls back to the same default glyph that rows show for a missing icon.
            if (icon.isEmpty()) icon = "📦";

            // A blank name only shows a toast and writes nothing. The builder's button still
            // closes the dialog.
            if (!name.isEmpty()) {
                if (existingCat == null) {
                    // New categories get a fixed color string and the type of the current tab.
                    dbHelper.addCategory(name, icon, "#607D8B", activeType);
                } else {
                    // An edit keeps the stored color but writes activeType. That is the type of
                    // the tab the row was listed under.
                    dbHelper.updateCategory(existingCat.getId(), name, icon, existingCat.getColor(), activeType);
                }
                Toast.makeText(this, existingCat == null ? "Kategori ditambahkan" : "Kategori diperbarui", Toast.LENGTH_SHORT).show();
                loadCategories();
            } else {
                Toast.makeText(this, "Nama kategori wajib diisi", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Batal", null);
        builder.show();
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        private final List<CategoryModel> list;

        public CategoryAdapter(List<CategoryModel> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder h, int i) {
            CategoryModel cat = list.get(i);
            h.tvName.setText(cat.getName());
            // Tapping a row reopens the shared dialog in edit mode for that row's model.
            h.itemView.setOnClickListener(v -> {
                showCategoryDialog(cat);
            });
            String icon = cat.getIcon();
            h.tvIcon.setText((icon != null && !icon.isEmpty()) ? icon : "📦");

            h.btnDelete.setOnClickListener(v -> new AlertDialog.Builder(CategoryActivity.this)
                    .setTitle("Hapus Kategori")
                    .setMessage("Hapus kategori \"" + cat.getName() + "\"?")
                    .setPositiveButton("Hapus", (dialog, which) -> {
                        // Falls back to the name when the id is null, so deleteCategory receives
                        // whichever key the model has.
                        String delKey = cat.getId() != null ? cat.getId() : cat.getName();
                        dbHelper.deleteCategory(delKey);
                        Toast.makeText(CategoryActivity.this, "Kategori dihapus", Toast.LENGTH_SHORT).show();
                        loadCategories();
                    })
                    .setNegativeButton("Batal", null)
                    .show());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvIcon, tvName;
            ImageButton btnDelete;

            public ViewHolder(@NonNull View v) {
                super(v);
                tvIcon = v.findViewById(R.id.tvIcon);
                tvName = v.findViewById(R.id.tvName);
                btnDelete = v.findViewById(R.id.btnDelete);
            }
        }
    }
}
