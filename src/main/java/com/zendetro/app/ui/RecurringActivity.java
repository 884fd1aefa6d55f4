/*
 * Lists, adds, edits, toggles and deletes recurring transaction schedules in a screen backed by
 * DatabaseHelper. load() reloads the schedules into rows and rebuilds the list adapter from them,
 * so a click position indexes straight into rows. Tapping a row or the add button opens showForm,
 * which builds its form in code, fills it from the chosen row when editing, and on save writes
 * through saveRecurring and calls load() again. A long press offers enable/disable or delete, and
 * either choice also ends in load().
 */
package com.zendetro.app.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.CategoryModel;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;
import com.zendetro.app.utils.RupiahInputFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecurringActivity extends BaseSafeActivity {
    private DatabaseHelper db; private ListView list; private TextView empty;
    /**
     * Replaced on every load() and kept in the same order as the adapter's items, so positions
     * from the list listeners stay valid.
     */
    private List<Map<String,String>> rows=new ArrayList<>();

    @Override protected void onCreate(Bundle b){super.onCreate(b); setContentView(R.layout.activity_recurring);
        db=DatabaseHelper.getInstance(this); list=findViewById(R.id.listRecurring); empty=findViewById(R.id.emptyRecurring);
        findViewById(R.id.btnBack).setOnClickListener(v->finish()); findViewById(R.id.btnAddRecurring).setOnClickListener(v->showForm(null));
        list.setOnItemClickListener((p,vi,pos,id)->showForm(rows.get(pos)));
        // Menu item 0 flips the row's current enabled flag and any other item deletes the
        // schedule; both reload so the title's "Nonaktif · " prefix and the row set stay current.
        list.setOnItemLongClickListener((p,vi,pos,id)->{Map<String,String> row=rows.get(pos); boolean on="1".equals(row.get("enabled"));
            new MaterialAlertDialogBuilder(this).setTitle(row.get("name"))
                    .setItems(new String[]{on?"Nonaktifkan":"Aktifkan","Hapus"},(d,w)->{ if(w==0)db.setRecurringEnabled(row.get("id"),!on); else db.deleteRecurring(row.get("id")); load();}).show(); return true;});
        load(); }

    private void load(){rows=db.getRecurringTransactions(); List<Map<String,Object>> maps=new ArrayList<>();
        // Amount is re-parsed with Double.parseDouble, so a stored amount that is not a plain
        // number string throws here; disabled schedules get a "Nonaktif · " prefix before the
        // name.
        for(Map<String,String> row:rows){Map<String,Object> m=new HashMap<>(); m.put("title",("1".equals(row.get("enabled"))?"":"Nonaktif · ")+row.get("name")+"  •  "+CurrencyUtils.formatRupiah(Double.parseDouble(row.get("amount"))));
            m.put("subtitle",labelFrequency(row.get("frequency"))+"  •  berikutnya "+row.get("next_date")+"  •  "+row.get("category")); maps.add(m);}
        list.setAdapter(new SimpleAdapter(this,maps,R.layout.item_recurring,new String[]{"title","subtitle"},new int[]{android.R.id.text1,android.R.id.text2}));
        // Exactly one of the empty message and the list is visible at a time.
        empty.setVisibility(rows.isEmpty()?View.VISIBLE:View.GONE); list.setVisibility(rows.isEmpty()?View.GONE:View.VISIBLE); }

    /**
     * Any frequency other than WEEKLY or YEARLY, null included, is shown as monthly ("Bulanan").
     */
    private String labelFrequency(String f){return "WEEKLY".equals(f)?"Mingguan":"YEARLY".equals(f)?"Tahunan":"Bulanan";}

    /**
     * A null old means a new schedule; otherwise old is a row from rows and its values prefill the
     * form and its id is passed to saveRecurring.
     */
    private void showForm(Map<String,String> old){LinearLayout root=new LinearLayout(this);root.setOrientation(LinearLayout.VERTICAL);int pad=dp(20); root.setPadding(pad,dp(4),pad,dp(12));ScrollView scroll=new ScrollView(this);scroll.setFillViewport(true);scroll.addView(root,new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,ScrollView.LayoutParams.WRAP_CONTENT));
        TextInputEditText name=field(root,"Nama jadwal",InputType.TYPE_CLASS_TEXT); TextInputEditText amount=field(root,"Nominal",InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Spinner type=new Spinner(this), cat=new Spinner(this), wallet=new Spinner(this), freq=new Spinner(this); prepareSpinner(type); prepareSpinner(cat); prepareSpinner(wallet); prepareSpinner(freq);
        root.addView(label("Jenis transaksi")); root.addView(type,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(48))); root.addView(label("Kategori")); root.addView(cat,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(48)));
        root.addView(label("Dompet")); root.addView(wallet,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(48))); root.addView(label("Frekuensi")); root.addView(freq,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(48)));
        TextInputEditText date=field(root,"Tanggal berikutnya",InputType.TYPE_NULL); TextInputEditText note=field(root,"Catatan (opsional)",InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        note.setMinLines(2);note.setMaxLines(4);note.setGravity(Gravity.TOP|Gravity.START);note.setPadding(note.getPaddingLeft(),dp(14),note.getPaddingRight(),dp(10));
        CheckBox enabled=new CheckBox(this);enabled.setText("Aktif");enabled.setChecked(true);enabled.setGravity(Gravity.CENTER_VERTICAL);enabled.setMinHeight(dp(48));root.addView(enabled);
        String[] typeLabels={"Pengeluaran","Pemasukan"}, freqLabels={"Bulanan","Mingguan","Tahunan"}; type.setAdapter(adapter(typeLabels)); freq.setAdapter(adapter(freqLabels));
        // Spinner positions match indices in wallets, which save relies on to look up the chosen
        // wallet's id.
        List<WalletModel> wallets=db.getAllWallets(); List<String> walletNames=new ArrayList<>(); for(WalletModel w:wallets)walletNames.add(w.getName()); wallet.setAdapter(adapter(walletNames.toArray(new String[0])));
        // Held in a one-element array so the lambdas below can swap in a new list; cats[0] always
        // matches the category adapter currently set on cat.
        List<CategoryModel>[] cats=new List[]{new ArrayList<>()};
        // Type position 1 is income, anything else expense; the category spinner is reset to that
        // type's categories, which drops any earlier category selection.
        Runnable refreshCat=()->{String t=type.getSelectedItemPosition()==1?"INCOME":"EXPENSE"; cats[0]=db.getCategoriesByType(t); List<String> names=new ArrayList<>(); for(CategoryModel c:cats[0])names.add(c.getName()); cat.setAdapter(adapter(names.toArray(new String[0])));};
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){public void onItemSelected(AdapterView<?>p,View v,int i,long id){refreshCat.run();}public void onNothingSelected(AdapterView<?>p){}});
        // The first run fills cats[0] before any listener fires; the date picker's month is
        // zero-based, so index 2 is written as "03".
        refreshCat.run(); date.setOnClickListener(v->{Calendar c=Calendar.getInstance(); new DatePickerDialog(this,(picker,y,m,day)->date.setText(String.format(Locale.US,"%04d-%02d-%02d",y,m+1,day)),c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)).show();});
        // Category and wallet choices are posted twice so they apply after the type listener may
        // have swapped in a new category adapter: a single post runs at attach, before the type
        // Spinner's first-layout callback (itself posted). Frequency positions follow freqLabels:
        // 0 monthly, 1 weekly, 2 yearly.
        if(old!=null){name.setText(old.get("name"));amount.setText(old.get("amount"));type.setSelection("INCOME".equals(old.get("type"))?1:0);freq.setSelection("WEEKLY".equals(old.get("frequency"))?1:"YEARLY".equals(old.get("frequency"))?2:0);date.setText(old.get("next_date"));note.setText(old.get("description"));enabled.setChecked("1".equals(old.get("enabled"))); root.post(()->root.post(()->{selectCategory(cat,cats[0],old.get("category")); for(int i=0;i<wallets.size();i++) if(wallets.get(i).getId().equals(old.get("wallet_id"))) wallet.setSelection(i);}));}else date.setText(CurrencyUtils.getCurrentDateStr());
        // The positive button gets a null listener here and a real one in the show listener, so a
        // failed check returns without closing the dialog.
        AlertDialog d=new MaterialAlertDialogBuilder(this).setTitle(old==null?"Tambah transaksi berulang":"Edit transaksi berulang").setView(scroll).setNegativeButton("Batal",null).setPositiveButton("Simpan",null).create();
        // Dots are stripped as thousands separators, so "1.500.000" parses to 1500000, while a
        // comma such as "1,5" fails and flags the amount; zero or negative amounts and empty
        // category, wallet or date lists are rejected.
        d.setOnShowListener(di->d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v->{String nm=textOf(name),raw=textOf(amount),dt=textOf(date); if(nm.isEmpty()){name.setError("Nama wajib diisi");return;} double am; try{am=Double.parseDouble(raw.replace(".",""));}catch(Exception e){amount.setError("Nominal tidak valid");return;} if(am<=0||cats[0].isEmpty()||wallets.isEmpty()||dt.isEmpty()){Toast.makeText(this,"Lengkapi kategori, dompet, tanggal, dan nominal",Toast.LENGTH_SHORT).show();return;}
            // The category is saved by name and the wallet by id; frequency positions 1 and 2 map
            // to WEEKLY and YEARLY, and anything else to MONTHLY.
            db.saveRecurring(old==null?null:old.get("id"),nm,type.getSelectedItemPosition()==1?"INCOME":"EXPENSE",am,cats[0].get(cat.getSelectedItemPosition()).getName(),textOf(note),wallets.get(wallet.getSelectedItemPosition()).getId(),freq.getSelectedItemPosition()==1?"WEEKLY":freq.getSelectedItemPosition()==2?"YEARLY":"MONTHLY",dt,enabled.isChecked()); d.dismiss(); load();})); d.show();}

    /**
     * Selects the first category with a matching name; if none matches, the spinner keeps its
     * current selection.
     */
    private void selectCategory(Spinner spinner,List<CategoryModel> list,String name){for(int i=0;i<list.size();i++) if(list.get(i).getName().equals(name)){spinner.setSelection(i);return;}}
    /**
     * Number-class fields get RupiahInputFormatter attached; the edit text uses the
     * TextInputLayout's context, and each field sits 10dp below the previous view.
     */
    private TextInputEditText field(LinearLayout parent,String hint,int inputType){TextInputLayout layout=new TextInputLayout(this);layout.setHint(hint);layout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);TextInputEditText edit=new TextInputEditText(layout.getContext());edit.setInputType(inputType);edit.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);edit.setMinHeight(dp(56));edit.setIncludeFontPadding(false);if((inputType&InputType.TYPE_MASK_CLASS)==InputType.TYPE_CLASS_NUMBER)RupiahInputFormatter.attach(edit);layout.addView(edit,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);lp.topMargin=dp(10);parent.addView(layout,lp);return edit;}
    private void prepareSpinner(Spinner spinner){spinner.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);spinner.setPadding(dp(12),0,dp(8),0);spinner.setMinimumHeight(dp(48));}
    private ArrayAdapter<String> adapter(String[] items){return new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,items);}
    /**
     * Rounds dp to pixels, e.g. dp(20) at density 2.0 gives 40.
     */
    private int dp(int v){return Math.round(v*getResources().getDisplayMetrics().density);}
    private TextView label(String s){TextView t=new TextView(this);t.setText(s);t.setTextColor(ContextCompat.getColor(this,R.color.text_secondary));t.setPadding(0,dp(9),0,0);return t;}
    /**
     * Null text counts as empty, and surrounding whitespace is dropped before the empty checks in
     * save.
     */
    private String textOf(TextView v){return v.getText()==null?"":v.getText().toString().trim();}
}
