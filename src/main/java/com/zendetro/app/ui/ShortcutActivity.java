/*
 * Keeps saved transaction templates and records any of them as a real transaction with one tap.
 * onCreate wires the buttons and calls load, which reads every shortcut from DatabaseHelper and
 * hands them to a new Adapter. A row tap goes to apply, which inserts a transaction dated today,
 * and the row's edit button goes to edit. The dialog built by edit writes or deletes through the
 * same helper and then calls load again, so the list reflects the change.
 */
package com.zendetro.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.CategoryModel;
import com.zendetro.app.models.ShortcutModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;
import com.zendetro.app.utils.RupiahInputFormatter;

import java.util.ArrayList;
import java.util.List;

public class ShortcutActivity extends BaseSafeActivity {
    /**
     * Shared helper assigned in onCreate; load, apply and edit all go through it, so none of them
     * may run before onCreate sets it.
     */
    private DatabaseHelper db;
    private RecyclerView list;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        db=DatabaseHelper.getInstance(this);
        list=findViewById(R.id.rvShortcuts); empty=findViewById(R.id.tvShortcutEmpty);
        list.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnBack).setOnClickListener(v->finish());
        // Passing null opens the form in create mode: the delete button has no label and saving
        // passes a null id to saveShortcut.
        findViewById(R.id.btnAddShortcut).setOnClickListener(v->edit(null));
        // Initial fill; after this the list is refreshed only by the save and delete handlers
        // inside edit.
        load();
    }
    /**
     * Builds a new adapter on every call instead of updating the old one, so the list is always
     * re-read from the database. With zero shortcuts the empty label shows and the list is hidden.
     */
    private void load(){List<ShortcutModel>items=db.getShortcuts();empty.setVisibility(items.isEmpty()?View.VISIBLE:View.GONE);list.setVisibility(items.isEmpty()?View.GONE:View.VISIBLE);list.setAdapter(new Adapter(items));}
    /**
     * Copies the shortcut's type, amount, category, description and wallet into a new transaction
     * dated with today's date. The shortcut itself is left unchanged, so tapping a row twice
     * records two transactions.
     */
    private void apply(ShortcutModel s){TransactionModel t=new TransactionModel();t.setType(s.type);t.setAmount(s.amount);t.setCategory(s.category);t.setDescription(s.description);t.setDate(CurrencyUtils.getCurrentDateStr());t.setWalletId(s.walletId);db.insertTransaction(t);Toast.makeText(this,"✓ "+s.name+" tercatat",Toast.LENGTH_SHORT).show();}
    /**
     * Builds the form in code. Type position 0 maps to EXPENSE and 1 to INCOME, and the category
     * spinner is refilled from the matching list whenever the type changes. Save returns without
     * writing, and the dialog still closes, when the name or amount is empty or the chosen type
     * has no categories. An empty icon becomes ⚡, and with no wallets the wallet id falls back to
     * "cash". For example, choosing Pemasukan and the third category stores "INCOME" with the name
     * of inc.get(2).
     */
    private void edit(ShortcutModel old){LinearLayout form=new LinearLayout(this);form.setPadding(40,8,40,0);form.setOrientation(LinearLayout.VERTICAL);EditText name=new EditText(this);name.setHint("Nama shortcut");EditText icon=new EditText(this);icon.setHint("Ikon emoji");Spinner type=new Spinner(this);type.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,new String[]{"Pengeluaran","Pemasukan"}));EditText amt=new EditText(this);amt.setHint("Jumlah");amt.setInputType(android.text.InputType.TYPE_CLASS_NUMBER|android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);RupiahInputFormatter.attach(amt);Spinner category=new Spinner(this);Spinner wallet=new Spinner(this);EditText desc=new EditText(this);desc.setHint("Keterangan");List<WalletModel>wallets=db.getAllWallets();List<String>walletNames=new ArrayList<>();for(WalletModel w:wallets)walletNames.add(w.getIcon()+" "+w.getName());wallet.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,walletNames));List<CategoryModel>exp=db.getCategoriesByType("EXPENSE"),inc=db.getCategoriesByType("INCOME");
        // Holds the category list matching the currently selected type, so lambdas can swap it
        List<CategoryModel>[]cur=new List[]{exp};ArrayAdapter<String>categoryAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,new ArrayList<>());category.setAdapter(categoryAdapter);Runnable loadCategories=()->{cur[0]=type.getSelectedItemPosition()==1?inc:exp;categoryAdapter.clear();for(CategoryModel c:cur[0])categoryAdapter.add(c.getIcon()+" "+c.getName());categoryAdapter.notifyDataSetChanged();};type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){public void onItemSelected(AdapterView<?>p,View v,int i,long id){loadCategories.run();}public void onNothingSelected(AdapterView<?>p){}});form.addView(name);form.addView(icon);form.addView(type);form.addView(amt);form.addView(category);form.addView(wallet);form.addView(desc);
        // loadCategories.run() is called directly after setSelection, so cur[0] already matches the
        // stored type before the category name is searched. An unmatched category or wallet leaves
        // the first entry selected. The amount is cast to long, so any fraction is dropped from the
        // field.
        if(old!=null){name.setText(old.name);icon.setText(old.icon);amt.setText(String.valueOf((long)old.amount));desc.setText(old.description);type.setSelection("INCOME".equals(old.type)?1:0);loadCategories.run();for(int i=0;i<cur[0].size();i++)if(cur[0].get(i).getName().equals(old.category))category.setSelection(i);for(int i=0;i<wallets.size();i++)if(wallets.get(i).getId().equals(old.walletId))wallet.setSelection(i);}else loadCategories.run();
        // An empty neutral label hides the delete button for new shortcuts
        new AlertDialog.Builder(this).setTitle(old==null?"Shortcut Baru":"Edit Shortcut").setView(form).setNegativeButton("Batal",null).setNeutralButton(old==null?"":"Hapus",(d,w)->{if(old!=null){db.deleteShortcut(old.id);load();}}).setPositiveButton("Simpan",(d,w)->{if(name.length()==0||amt.length()==0||cur[0].isEmpty())return;String t=type.getSelectedItemPosition()==1?"INCOME":"EXPENSE";ShortcutModel s=new ShortcutModel(old==null?null:old.id,name.getText().toString(),icon.length()==0?"⚡":icon.getText().toString(),t,RupiahInputFormatter.parse(amt.getText()),cur[0].get(category.getSelectedItemPosition()).getName(),desc.getText().toString(),wallets.isEmpty()?"cash":wallets.get(wallet.getSelectedItemPosition()).getId());db.saveShortcut(s);load();}).show();}

    /**
     * The meta line shows the category, plus " · " and the description only when the description
     * is non-empty. INCOME amounts get "+ " and green; any other type gets "- " and red.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.Holder>{final List<ShortcutModel>data;Adapter(List<ShortcutModel>d){data=d;}public int getItemCount(){return data.size();}public void onBindViewHolder(Holder h,int i){ShortcutModel s=data.get(i);h.icon.setText(s.icon);h.name.setText(s.name);h.meta.setText(s.category+(s.description.isEmpty()?"":" · "+s.description));h.amount.setText((s.type.equals("INCOME")?"+ ":"- ")+CurrencyUtils.formatRupiah(s.amount));h.amount.setTextColor(Color.parseColor(s.type.equals("INCOME")?"#1E8E3E":"#D93025"));h.itemView.setOnClickListener(v->apply(s));h.edit.setOnClickListener(v->edit(s));}public Holder onCreateViewHolder(ViewGroup p,int v){return new Holder(LayoutInflater.from(p.getContext()).inflate(R.layout.item_shortcut,p,false));}
    /**
     * Looks up the five views of item_shortcut once per inflated row, so binding reuses them.
     */
    class Holder extends RecyclerView.ViewHolder{TextView icon,name,meta,amount;ImageButton edit;Holder(View v){super(v);icon=v.findViewById(R.id.scIcon);name=v.findViewById(R.id.scName);meta=v.findViewById(R.id.scMeta);amount=v.findViewById(R.id.scAmount);edit=v.findViewById(R.id.scEdit);}}}
}
