/*
 * Stores and queries every record of a personal finance app in one SQLite database: wallets,
 * categories, transactions, budgets, debts with their payments, quick-entry shortcuts, recurring
 * entries, attachments, a backup log and wallet-to-wallet transfers. Callers share one helper from
 * getInstance, and each method opens the database through getReadableDatabase or
 * getWritableDatabase. Each wallet keeps a stored running balance: insertTransaction,
 * updateTransaction, deleteTransaction and transferBetweenWallets adjust it as rows change, and
 * the report methods re-read transactions by date text. exportBackupJson and importBackupJson turn
 * the tables, plus four app settings in SharedPreferences, into one JSON document and back.
 */
package com.zendetro.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendetro.app.models.BudgetModel;
import com.zendetro.app.models.CategoryModel;
import com.zendetro.app.models.DebtModel;
import com.zendetro.app.models.DebtPaymentModel;
import com.zendetro.app.models.ShortcutModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.models.WalletModel;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper, so the schema is built in onCreate on first open and brought forward
 * in onUpgrade when DATABASE_VERSION rises above the version stored in the file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper handed out by getInstance. Only getInstance is synchronized, and the other
     * methods add no locking of their own.
     */
    private static DatabaseHelper instance;
    public static synchronized DatabaseHelper getInstance(Context context) {
        // The application context is stored rather than the caller's, so the singleton does not
        // hold on to an Activity. Only the first call creates the helper, and later calls return
        // it whatever context they pass.
        if (instance == null) instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }
    private static final String DATABASE_NAME = "zendetro.db";
    /**
     * Raising this number makes the platform call onUpgrade on existing installs. Fresh installs
     * still go through onCreate only.
     */
    private static final int DATABASE_VERSION = 4;
    private final Context appContext;

    /**
     * The constructor is public, so code can build a second helper on the same file next to the
     * singleton.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept for the SharedPreferences reads and writes in exportBackupJson and
        // importBackupJson.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Runs only when the database file does not exist yet. The six base tables use plain CREATE
     * TABLE, so running this again on an existing file would throw. All ids are TEXT, mostly UUID
     * strings, and money amounts are REAL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wallets (id TEXT PRIMARY KEY, name TEXT NOT NULL, icon TEXT DEFAULT '💵', color TEXT DEFAULT '#34A853', balance REAL DEFAULT 0, created_at TEXT)");
        db.execSQL("CREATE TABLE categories (id TEXT PRIMARY KEY, name TEXT NOT NULL, icon TEXT DEFAULT '📦', color TEXT DEFAULT '#607D8B', type TEXT NOT NULL)");
        // wallet_id defaults to 'cash', which is the id of the first seeded wallet. Transactions
        // store the category as text, and budgets and reports match it by exact text.
        db.execSQL("CREATE TABLE transactions (id TEXT PRIMARY KEY, user_id TEXT DEFAULT 'local', type TEXT NOT NULL, amount REAL NOT NULL, category TEXT NOT NULL, description TEXT, date TEXT NOT NULL, wallet_id TEXT DEFAULT 'cash', created_at TEXT)");
        db.execSQL("CREATE TABLE budgets (id TEXT PRIMARY KEY, category TEXT NOT NULL, amount REAL NOT NULL, month TEXT NOT NULL, created_at TEXT)");
        db.execSQL("CREATE TABLE debts (id TEXT PRIMARY KEY, type TEXT NOT NULL, person_name TEXT NOT NULL, amount REAL NOT NULL, paid_amount REAL DEFAULT 0, description TEXT, due_date TEXT, status TEXT DEFAULT 'UNPAID', paid_at TEXT, created_at TEXT)");
        db.execSQL("CREATE TABLE debt_payments (id TEXT PRIMARY KEY, debt_id TEXT NOT NULL, amount REAL NOT NULL, note TEXT, paid_at TEXT NOT NULL, created_at TEXT)");
        // The helper tables must be created after transactions exists, because
        // createEnhancementTables adds indexes on that table. Seeding comes last, once every
        // target table is in place.
        createShortcutTable(db);
        createEnhancementTables(db);
        seedDefaultData(db);
    }

    /**
     * Adds the default wallets and categories with fixed ids. INSERT OR IGNORE makes a repeat run,
     * such as the one from onUpgrade, skip any id already present, so rows the user edited or
     * renamed keep their data. A deleted default row comes back on the next upgrade.
     */
    private void seedDefaultData(SQLiteDatabase db) {
        // Locale.US keeps the digits ASCII. The text is then pasted straight into the SQL strings
        // below, and the pattern yields only digits, dashes, colons and a space.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        db.execSQL("INSERT OR IGNORE INTO wallets (id, name, icon, color, balance, created_at) VALUES ('cash', 'Tunai', '💵', '#34A853', 0, '" + now + "')");
        db.execSQL("INSERT OR IGNORE INTO wallets (id, name, icon, color, balance, created_at) VALUES ('bank', 'Bank Utama', '🏦', '#1A73E8', 0, '" + now + "')");
        db.execSQL("INSERT OR IGNORE INTO wallets (id, name, icon, color, balance, created_at) VALUES ('ewallet', 'E-Wallet', '📱', '#FBBC04', 0, '" + now + "')");
        // Each category is tagged EXPENSE or INCOME, and getCategoriesByType and
        // getAiFinancialContext read that tag. Two categories share the same display name but have
        // different ids and types.
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_makanan', 'Makanan & Minuman', '🍔', '#EA4335', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_transport', 'Transportasi & Bensin', '🚗', '#FBBC04', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_belanja', 'Belanja & Groceries', '🛍️', '#9C27B0', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_tagihan', 'Tagihan & Utilitas', '⚡', '#1A73E8', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_hiburan', 'Hiburan & Rekreasi', '🎬', '#00BCD4', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_kesehatan', 'Kesehatan & Obat', '💊', '#E91E63', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_tempat_tinggal', 'Tempat Tinggal & Kos', '🏠', '#795548', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_pendidikan', 'Pendidikan & Kursus', '🎓', '#3F51B5', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_pakaian', 'Pakaian & Fashion', '👚', '#FF4081', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_sedekah', 'Sedekah & Zakat', '🎁', '#8BC34A', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_pemeliharaan', 'Perbaikan & Service', '🛠️', '#607D8B', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_exp_lainnya', 'Lain-lain', '🏷️', '#9E9E9E', 'EXPENSE')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_gaji', 'Gaji & Upah', '💰', '#34A853', 'INCOME')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_bisnis', 'Usaha & Bisnis', '💼', '#009688', 'INCOME')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_bonus', 'Bonus & Tunjangan', '🎁', '#FF9800', 'INCOME')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_investasi', 'Investasi & Dividen', '📈', '#673AB7', 'INCOME')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_piutang_kembali', 'Pengembalian Piutang', '🤝', '#2196F3', 'INCOME')");
        db.execSQL("INSERT OR IGNORE INTO categories (id, name, icon, color, type) VALUES ('cat_inc_lainnya', 'Lain-lain', '🏷️', '#607D8B', 'INCOME')");
    }

    /**
     * Every step here is idempotent, through INSERT OR IGNORE and CREATE ... IF NOT EXISTS, so the
     * same body serves every old version without checking oldVersion. Seeding first is fine
     * because seedDefaultData touches only wallets and categories, which existed already.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        seedDefaultData(db);
        createShortcutTable(db);
        createEnhancementTables(db);
    }

    /**
     * Every statement uses IF NOT EXISTS, so the method is safe on both the create path and the
     * upgrade path. The date index supports the many date range and ORDER BY date queries, and the
     * description index backs note lookups.
     */
    private void createEnhancementTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS recurring_transactions (id TEXT PRIMARY KEY,name TEXT,type TEXT NOT NULL,amount REAL NOT NULL,category TEXT NOT NULL,description TEXT,wallet_id TEXT,frequency TEXT NOT NULL,next_date TEXT NOT NULL,enabled INTEGER DEFAULT 1,created_at TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS transaction_attachments (id TEXT PRIMARY KEY,transaction_id TEXT NOT NULL,uri TEXT NOT NULL,mime_type TEXT,created_at TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS backup_history (id TEXT PRIMARY KEY,provider TEXT NOT NULL,status TEXT NOT NULL,file_ref TEXT,created_at TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS wallet_transfers (id TEXT PRIMARY KEY,source_wallet_id TEXT NOT NULL,destination_wallet_id TEXT NOT NULL,amount REAL NOT NULL,fee REAL DEFAULT 0,note TEXT,transfer_date TEXT NOT NULL,created_at TEXT NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_tx_date ON transactions(date)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_tx_description ON transactions(description)");
    }

    /**
     * A null or blank keyword becomes "%%", which matches any non-null category. Since category is
     * NOT NULL, that returns every transaction. Amounts are matched through their text form, so a
     * REAL stored as 25000 reads as "25000.0" and the keyword "2500" finds it. A % or _ typed by
     * the user acts as a LIKE wildcard.
     */
    public List<TransactionModel> searchTransactions(String keyword) {
        List<TransactionModel> out = new ArrayList<>();
        String q = "%" + (keyword == null ? "" : keyword.trim()) + "%";
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM transactions WHERE category LIKE ? OR description LIKE ? OR CAST(amount AS TEXT) LIKE ? ORDER BY date DESC,created_at DESC", new String[]{q, q, q});
        while (c.moveToNext()) out.add(transactionFromCursor(c));
        c.close(); return out;
    }
    /**
     * Groups notes case-insensitively after trimming, counts how often each is used, and ranks by
     * count, then by latest date. With one MAX aggregate, SQLite takes the bare TRIM(description)
     * from the row that gave MAX(date), so the latest spelling is returned. The limit is raised to
     * at least 1.
     */
    public List<String> getFrequentTransactionNotes(int limit) {
        List<String> out = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT TRIM(description),COUNT(*) uses,MAX(date) last_used FROM transactions WHERE description IS NOT NULL AND TRIM(description)<>'' GROUP BY LOWER(TRIM(description)) ORDER BY uses DESC,last_used DESC LIMIT ?", new String[]{String.valueOf(Math.max(1,limit))});
        while (c.moveToNext()) out.add(c.getString(0));
        c.close(); return out;
    }
    /**
     * Reads columns by name, so it works with any SELECT * from transactions whatever the column
     * order.
     */
    private TransactionModel transactionFromCursor(Cursor c) {
        return new TransactionModel(c.getString(c.getColumnIndexOrThrow("id")),c.getString(c.getColumnIndexOrThrow("user_id")),c.getString(c.getColumnIndexOrThrow("type")),c.getDouble(c.getColumnIndexOrThrow("amount")),c.getString(c.getColumnIndexOrThrow("category")),c.getString(c.getColumnIndexOrThrow("description")),c.getString(c.getColumnIndexOrThrow("date")),c.getString(c.getColumnIndexOrThrow("wallet_id")),c.getString(c.getColumnIndexOrThrow("created_at")));
    }
    /**
     * Copies a transaction as a new one dated today. Clearing the id and createdAt lets
     * insertTransaction generate fresh values. Going through insertTransaction also applies the
     * amount to the wallet balance again, so duplicating a 25000 expense lowers that wallet by
     * another 25000. Returns false when the source id is not found.
     */
    public boolean duplicateTransaction(String id) { TransactionModel t=getTransactionById(id); if(t==null) return false; t.setId(null); t.setDate(new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date())); t.setCreatedAt(null); return insertTransaction(t); }
    /**
     * Stores only the URI string and MIME type against the transaction id, with a random UUID as
     * the attachment id. Nothing here checks that the transaction exists.
     */
    public void addAttachment(String txId,String uri,String mime) { ContentValues v=new ContentValues(); v.put("id",UUID.randomUUID().toString()); v.put("transaction_id",txId); v.put("uri",uri); v.put("mime_type",mime); v.put("created_at",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(new Date())); getWritableDatabase().insert("transaction_attachments",null,v); }
    /**
     * created_at uses the sortable yyyy-MM-dd HH:mm:ss text, so ordering by it lists attachments
     * from oldest to newest.
     */
    public List<String> getAttachments(String txId) { List<String> out=new ArrayList<>(); Cursor c=getReadableDatabase().rawQuery("SELECT uri FROM transaction_attachments WHERE transaction_id=? ORDER BY created_at",new String[]{txId}); while(c.moveToNext()) out.add(c.getString(0)); c.close(); return out; }
    /**
     * Appends one log row per backup attempt. The provider, status and file reference are stored
     * as given, with the current time.
     */
    public void recordBackup(String provider,String status,String ref) { ContentValues v=new ContentValues(); v.put("id",UUID.randomUUID().toString()); v.put("provider",provider); v.put("status",status); v.put("file_ref",ref); v.put("created_at",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(new Date())); getWritableDatabase().insert("backup_history",null,v); }
    /**
     * Takes the newest log row only and builds the label as time, provider, status. An empty log
     * returns the fixed fallback text.
     */
    public String getLatestBackupSummary() { Cursor c=getReadableDatabase().rawQuery("SELECT provider,status,created_at FROM backup_history ORDER BY created_at DESC LIMIT 1",null); String s=c.moveToFirst()?"Backup terakhir: "+c.getString(2)+" · "+c.getString(0)+" · "+c.getString(1):"Belum ada riwayat backup"; c.close(); return s; }
    /**
     * Picks the single current-month budget with the highest used-to-limit ratio, so at most one
     * alert comes back. The LEFT JOIN gives a budget with no matching expense used 0, and a limit
     * of 0 sorts as 0. Example: limit 1,000,000 and used 950,000 give pct 95, which maps to level
     * 90. Below 70 percent, or with no budgets at all, the map is empty.
     */
    public Map<String,String> getBudgetAlert() { String m=new SimpleDateFormat("yyyy-MM",Locale.US).format(new Date()); Cursor c=getReadableDatabase().rawQuery("SELECT b.category,b.amount,COALESCE(SUM(t.amount),0) used FROM budgets b LEFT JOIN transactions t ON t.type='EXPENSE' AND t.category=b.category AND t.date LIKE ? WHERE b.month=? GROUP BY b.id ORDER BY CASE WHEN b.amount>0 THEN used/b.amount ELSE 0 END DESC LIMIT 1",new String[]{m+"%",m}); Map<String,String> out=new HashMap<>(); if(c.moveToFirst()){double lim=c.getDouble(1),used=c.getDouble(2);int pct=lim>0?(int)Math.floor(used/lim*100):0;int level=pct>=100?100:pct>=90?90:pct>=70?70:0;if(level>0){out.put("category",c.getString(0));out.put("level",String.valueOf(level));out.put("percent",String.valueOf(pct));}} c.close(); return out; }
    /**
     * Handles entries whose next_date text is on or before today. Each due entry yields exactly
     * one transaction dated today, however many periods it has missed, and next_date is then set
     * from today, not from the old next_date. A weekly entry three weeks late makes one
     * transaction and moves to today plus 7 days. WEEKLY adds 7 days, YEARLY one year, and any
     * other value, null included, one month. The count covers successful inserts only.
     */
    public int processDueRecurring() { String today=new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date()); SQLiteDatabase db=getWritableDatabase(); Cursor c=db.rawQuery("SELECT * FROM recurring_transactions WHERE enabled=1 AND next_date<=?",new String[]{today}); int created=0; while(c.moveToNext()){ TransactionModel tx=new TransactionModel(); tx.setType(c.getString(c.getColumnIndexOrThrow("type"))); tx.setAmount(c.getDouble(c.getColumnIndexOrThrow("amount"))); tx.setCategory(c.getString(c.getColumnIndexOrThrow("category"))); tx.setDescription(c.getString(c.getColumnIndexOrThrow("description"))); tx.setWalletId(c.getString(c.getColumnIndexOrThrow("wallet_id"))); tx.setDate(today); if(insertTransaction(tx)) created++; Calendar next=Calendar.getInstance(); String frequency=c.getString(c.getColumnIndexOrThrow("frequency")); if("WEEKLY".equals(frequency)) next.add(Calendar.DAY_OF_YEAR,7); else if("YEARLY".equals(frequency)) next.add(Calendar.YEAR,1); else next.add(Calendar.MONTH,1); ContentValues v=new ContentValues(); v.put("next_date",new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(next.getTime())); db.update("recurring_transactions",v,"id=?",new String[]{c.getString(c.getColumnIndexOrThrow("id"))}); } c.close(); return created; }
    /**
     * Returns each row as string values in a map. amount is then rewritten with no decimals, so
     * 2500.6 becomes "2501", and enabled comes back as "1" or "0". Enabled entries come first,
     * then by next date and name.
     */
    public List<Map<String,String>> getRecurringTransactions() { List<Map<String,String>> out=new ArrayList<>(); Cursor c=getReadableDatabase().rawQuery("SELECT * FROM recurring_transactions ORDER BY enabled DESC,next_date,name",null); while(c.moveToNext()){Map<String,String> m=new HashMap<>();for(String k:new String[]{"id","name","type","amount","category","description","wallet_id","frequency","next_date","enabled"})m.put(k,c.getString(c.getColumnIndexOrThrow(k)));m.put("amount",String.format(Locale.US,"%.0f",c.getDouble(c.getColumnIndexOrThrow("amount"))));out.add(m);} c.close(); return out; }
    /**
     * A null id creates a new entry. An existing id is replaced as a whole row through
     * CONFLICT_REPLACE, so every column must be passed again, and created_at is reset to the time
     * of the latest save.
     */
    public void saveRecurring(String id,String name,String type,double amount,String category,String desc,String walletId,String freq,String next,boolean enabled) { ContentValues v=new ContentValues(); v.put("id",id==null?UUID.randomUUID().toString():id);v.put("name",name);v.put("type",type);v.put("amount",amount);v.put("category",category);v.put("description",desc);v.put("wallet_id",walletId);v.put("frequency",freq);v.put("next_date",next);v.put("enabled",enabled?1:0);v.put("created_at",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(new Date())); getWritableDatabase().insertWithOnConflict("recurring_transactions",null,v,SQLiteDatabase.CONFLICT_REPLACE); }
    /**
     * Only flips the enabled flag. processDueRecurring skips any row stored as 0.
     */
    public void setRecurringEnabled(String id,boolean enabled) { ContentValues v=new ContentValues();v.put("enabled",enabled?1:0);getWritableDatabase().update("recurring_transactions",v,"id=?",new String[]{id}); }
    public void deleteRecurring(String id) { getWritableDatabase().delete("recurring_transactions","id=?",new String[]{id}); }
    /**
     * Counts debts not marked PAID, so UNPAID and PARTIAL both count, that have a non-empty due
     * date on or before today. The text comparison works because due dates are yyyy-MM-dd.
     */
    public int countDueDebts() { String today=new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date()); Cursor c=getReadableDatabase().rawQuery("SELECT COUNT(*) FROM debts WHERE status!='PAID' AND due_date IS NOT NULL AND due_date!='' AND due_date<=?",new String[]{today}); int n=c.moveToFirst()?c.getInt(0):0; c.close(); return n; }
    /**
     * Builds a plain key=value text snapshot: totals for this and last month, categories, top ten
     * expenses, wallets, budgets, open debts and up to 50 transactions from the last 60 days.
     * Calendar.add(MONTH,-1) rolls January back to December of the year before. Doubles go through
     * StringBuilder, so 25000 prints as "25000.0" and values of 10 million or more print in E
     * notation. The 60-day window uses SQLite date('now'), which is UTC, while today comes from
     * the device clock.
     */
    public String getAiFinancialContext() { SQLiteDatabase db=getReadableDatabase(); Calendar cal=Calendar.getInstance(); String today=new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(cal.getTime()); String m=new SimpleDateFormat("yyyy-MM",Locale.US).format(cal.getTime()); cal.add(Calendar.MONTH,-1); String prev=new SimpleDateFormat("yyyy-MM",Locale.US).format(cal.getTime()); StringBuilder b=new StringBuilder(); b.append("DATA_KEUANGAN_SNAPSHOT\ntanggal_hari_ini=").append(today).append("\nbulan_aktif=").append(m).append("\nsaldo_semua_dompet=").append(getTotalBalance()).append('\n'); appendPeriodSummary(b,"bulan_ini",m); appendPeriodSummary(b,"bulan_lalu",prev); b.append("pengeluaran_per_kategori_bulan_ini:\n"); Cursor c=db.rawQuery("SELECT category,SUM(amount) total,COUNT(*) jumlah FROM transactions WHERE type='EXPENSE' AND date LIKE ? GROUP BY category ORDER BY total DESC",new String[]{m+"%"}); while(c.moveToNext()) b.append("- ").append(c.getString(0)).append(": total=").append(c.getDouble(1)).append(", transaksi=").append(c.getInt(2)).append('\n'); c.close(); b.append("daftar_kategori_pengeluaran_tersedia:\n"); c=db.rawQuery("SELECT DISTINCT name FROM categories WHERE type='EXPENSE' ORDER BY name",null); while(c.moveToNext()) b.append("- ").append(c.getString(0)).append('\n'); c.close(); b.append("daftar_kategori_pemasukan_tersedia:\n"); c=db.rawQuery("SELECT DISTINCT name FROM categories WHERE type='INCOME' ORDER BY name",null); while(c.moveToNext()) b.append("- ").append(c.getString(0)).append('\n'); c.close(); b.append("transaksi_pengeluaran_terbesar_bulan_ini:\n"); c=db.rawQuery("SELECT date,category,description,amount FROM transactions WHERE type='EXPENSE' AND date LIKE ? ORDER BY amount DESC LIMIT 10",new String[]{m+"%"}); while(c.moveToNext()) b.append("- tanggal=").append(c.getString(0)).append(", kategori=").append(c.getString(1)).append(", catatan=").append(c.getString(2)).append(", nominal=").append(c.getDouble(3)).append('\n'); c.close(); b.append("dompet:\n"); c=db.rawQuery("SELECT name,balance FROM wallets ORDER BY balance DESC",null); while(c.moveToNext()) b.append("- ").append(c.getString(0)).append(": ").append(c.getDouble(1)).append('\n'); c.close(); b.append("anggaran_bulan_ini:\n"); c=db.rawQuery("SELECT b.category,b.amount,COALESCE(SUM(t.amount),0) used FROM budgets b LEFT JOIN transactions t ON t.type='EXPENSE' AND t.category=b.category AND t.date LIKE ? WHERE b.month=? GROUP BY b.id ORDER BY used DESC", new String[]{m+"%",m}); while(c.moveToNext()){double lim=c.getDouble(1), used=c.getDouble(2); b.append("- ").append(c.getString(0)).append(": batas=").append(lim).append(", terpakai=").append(used).append(", persen=").append(lim>0?Math.round(used/lim*100):0).append("%\n");} c.close(); b.append("hutang_piutang_aktif:\n"); c=db.rawQuery("SELECT type,person_name,amount,paid_amount,due_date FROM debts WHERE status!='PAID' ORDER BY due_date",null); while(c.moveToNext()) b.append("- tipe=").append(c.getString(0)).append(", nama=").append(c.getString(1)).append(", total=").append(c.getDouble(2)).append(", dibayar=").append(c.getDouble(3)).append(", jatuh_tempo=").append(c.getString(4)).append('\n'); c.close(); b.append("transaksi_terbaru_60_hari (maksimal 50):\n"); c=db.rawQuery("SELECT date,type,amount,category,description,wallet_id FROM transactions WHERE date>=date('now','-60 day') ORDER BY date DESC,created_at DESC LIMIT 50",null); int rows=0; while(c.moveToNext()){rows++; b.append("- tanggal=").append(c.getString(0)).append(", tipe=").append(c.getString(1)).append(", nominal=").append(c.getDouble(2)).append(", kategori=").append(c.getString(3)).append(", catatan=").append(c.getString(4)==null?"":c.getString(4)).append(", wallet_id=").append(c.getString(5)).append('\n');} c.close(); b.append("jumlah_sumber_transaksi=").append(rows).append('\n'); return b.toString(); }
    /**
     * Uses the text range month-01 to month-31. Since dates compare as text, that range holds
     * every yyyy-MM-dd day of the month, including months shorter than 31 days. The values read
     * from the map are the Double totals set by getSummaryForRange.
     */
    private void appendPeriodSummary(StringBuilder b, String name, String month) { Map<String,Object> s=getSummaryForRange(month+"-01",month+"-31"); b.append(name).append(": pemasukan=").append(s.get("totalIncome")).append(", pengeluaran=").append(s.get("totalExpense")).append(", bersih=").append(s.get("balance")).append('\n'); }

    /**
     * Both seed rows use positional INSERT with no column list, and getShortcuts reads by column
     * index. Both depend on the column order declared here.
     */
    private void createShortcutTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS shortcuts (id TEXT PRIMARY KEY,name TEXT NOT NULL,icon TEXT,type TEXT NOT NULL,amount REAL NOT NULL,category TEXT NOT NULL,description TEXT,wallet_id TEXT)");
        // INSERT OR IGNORE keeps a user's edits to these fixed ids when the method runs again
        // during onUpgrade.
        db.execSQL("INSERT OR IGNORE INTO shortcuts VALUES ('shortcut_parkir','Parkir','🅿️','EXPENSE',2000,'Transportasi','Parkir','cash')");
        db.execSQL("INSERT OR IGNORE INTO shortcuts VALUES ('shortcut_makan','Makan Siang','🍱','EXPENSE',25000,'Makanan & Minuman','Makan siang','cash')");
    }

    /**
     * Reads columns by position 0 to 7 in CREATE order and lists rows in rowid order. saveShortcut
     * uses REPLACE, which deletes and reinserts the row, so an edited shortcut can move to the end
     * of the list.
     */
    public List<ShortcutModel> getShortcuts() {
        List<ShortcutModel> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM shortcuts ORDER BY rowid", null);
        while (c.moveToNext()) list.add(new ShortcutModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getDouble(4), c.getString(5), c.getString(6), c.getString(7)));
        c.close(); return list;
    }

    /**
     * Saves in one call whether the shortcut is new or existing. A null id gets a fresh UUID, and
     * an existing id has its whole row replaced.
     */
    public void saveShortcut(ShortcutModel s) {
        ContentValues v = new ContentValues();
        v.put("id", s.id == null ? UUID.randomUUID().toString() : s.id);
        v.put("name", s.name); v.put("icon", s.icon); v.put("type", s.type);
        v.put("amount", s.amount); v.put("category", s.category); v.put("description", s.description); v.put("wallet_id", s.walletId);
        getWritableDatabase().insertWithOnConflict("shortcuts", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes by id. An unknown id removes nothing and gives no error.
     */
    public void deleteShortcut(String id) { getWritableDatabase().delete("shortcuts", "id=?", new String[]{id}); }

    // ==================== WALLET OPERATIONS ====================

    public List<WalletModel> getAllWallets() {
        List<WalletModel> list = new ArrayList<>();
        // Ordering by rowid keeps insertion order, so on a fresh install the three seeded wallets
        // come first, in seeding order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM wallets ORDER BY rowid ASC", null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new WalletModel(
                        cursor.getString(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("icon")),
                        cursor.getString(cursor.getColumnIndexOrThrow("color")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("balance")),
                        cursor.getString(cursor.getColumnIndexOrThrow("created_at"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when no wallet has this id. getWalletByName depends on that to fall back to the
     * cash wallet.
     */
    public WalletModel getWalletById(String id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM wallets WHERE id=?", new String[]{id});
        WalletModel wallet = null;
        if (cursor.moveToFirst()) {
            wallet = new WalletModel(
                    cursor.getString(cursor.getColumnIndexOrThrow("id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("icon")),
                    cursor.getString(cursor.getColumnIndexOrThrow("color")),
                    cursor.getDouble(cursor.getColumnIndexOrThrow("balance")),
                    cursor.getString(cursor.getColumnIndexOrThrow("created_at"))
            );
        }
        cursor.close();
        return wallet;
    }

    public WalletModel getWalletByName(String name) {
        // A null or blank name resolves to the wallet with id 'cash'. That wallet can itself be
        // missing, and then the result is null.
        if (name == null || name.trim().isEmpty()) return getWalletById("cash");
        // The trimmed input is tested both as a case-insensitive name and as an exact id. So "bank
        // utama" finds the seeded bank wallet by name, and "ewallet" finds it by id.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM wallets WHERE LOWER(name)=LOWER(?) OR id=? LIMIT 1", new String[]{name.trim(), name.trim()});
        WalletModel wallet = null;
        if (cursor.moveToFirst()) {
            wallet = new WalletModel(cursor.getString(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("name")), cursor.getString(cursor.getColumnIndexOrThrow("icon")), cursor.getString(cursor.getColumnIndexOrThrow("color")), cursor.getDouble(cursor.getColumnIndexOrThrow("balance")), cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
        }
        cursor.close();
        // Any name that matches nothing also falls back to the cash wallet, so callers get a
        // wallet instead of null whenever 'cash' exists.
        return wallet == null ? getWalletById("cash") : wallet;
    }


    /**
     * Moves money between two different wallets inside one SQL transaction. Example: amount
     * 100,000 with fee 2,500 lowers the source by 102,500, raises the destination by 100,000, logs
     * the transfer, and adds a 2,500 expense on the source wallet. Every early return inside the
     * try skips setTransactionSuccessful, so endTransaction in finally rolls back any balance
     * change already made.
     */
    public boolean transferBetweenWallets(String sourceId, String destinationId, double amount, double fee, String note, String date) {
        // The same wallet, a non-positive amount or a negative fee is refused before the database
        // is touched. A zero fee is allowed.
        if (sourceId == null || destinationId == null || sourceId.equals(destinationId) || amount <= 0 || fee < 0) return false;
        SQLiteDatabase db = getWritableDatabase(); db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("SELECT balance FROM wallets WHERE id=?", new String[]{sourceId});
            // The source must exist and hold at least amount plus fee. A balance exactly equal to
            // that total passes and leaves the wallet at 0.
            if (!cursor.moveToFirst() || cursor.getDouble(0) < amount + fee) { cursor.close(); return false; }
            cursor.close();
            // The source pays the fee as well as the amount. The destination receives only the
            // amount.
            db.execSQL("UPDATE wallets SET balance=balance-? WHERE id=?", new Object[]{amount + fee, sourceId});
            db.execSQL("UPDATE wallets SET balance=balance+? WHERE id=?", new Object[]{amount, destinationId});
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            String transferId = UUID.randomUUID().toString();
            ContentValues values = new ContentValues();
            values.put("id", transferId);
            values.put("source_wallet_id", sourceId);
            values.put("destination_wallet_id", destinationId);
            values.put("amount", amount);
            values.put("fee", fee);
            values.put("note", note);
            values.put("transfer_date", date);
            values.put("created_at", now);
            // A failed transfer log insert returns false, and the rollback then undoes both
            // balance updates.
            if (db.insert("wallet_transfers", null, values) == -1) return false;
            // The fee row is written straight into transactions rather than through
            // insertTransaction. That keeps the fee from being taken off the source balance a
            // second time, because the UPDATE above already took it.
            if (fee > 0) {
                ContentValues expense = new ContentValues();
                expense.put("id", UUID.randomUUID().toString());
                expense.put("user_id", "local");
                expense.put("type", "EXPENSE");
                expense.put("amount", fee);
                expense.put("category", "Biaya Admin");
                // The user's note is trimmed and added after a separator only when it has text.
                expense.put("description", "Biaya transfer" + (note == null || note.trim().isEmpty() ? "" : " · " + note.trim()));
                expense.put("date", date);
                expense.put("wallet_id", sourceId);
                expense.put("created_at", now);
                if (db.insert("transactions", null, expense) == -1) return false;
            }
            // Reached only after every write succeeded. Marking success here makes endTransaction
            // commit instead of roll back.
            db.setTransactionSuccessful(); return true;
        } finally { db.endTransaction(); }
    }

    /**
     * Formats recent transfers, newest first, as lines of text: date and wallet names, then the
     * amount with an optional fee, then the note if there is one. The LEFT JOINs keep a transfer
     * in the list even if a wallet row is gone. The limit is raised to at least 1.
     */
    public List<String> getWalletTransferHistory(int limit) {
        List<String> out = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT t.transfer_date,s.name,d.name,t.amount,t.fee,t.note FROM wallet_transfers t LEFT JOIN wallets s ON s.id=t.source_wallet_id LEFT JOIN wallets d ON d.id=t.destination_wallet_id ORDER BY t.created_at DESC LIMIT ?", new String[]{String.valueOf(Math.max(1, limit))});
        while (c.moveToNext()) out.add(c.getString(0) + " · " + c.getString(1) + " → " + c.getString(2) + "\n" + formatPlainAmount(c.getDouble(3)) + (c.getDouble(4) > 0 ? " · biaya " + formatPlainAmount(c.getDouble(4)) : "") + (c.getString(5) == null || c.getString(5).trim().isEmpty() ? "" : "\n" + c.getString(5)));
        c.close(); return out;
    }

    private String formatPlainAmount(double value) {
        // Uses Indonesian number grouping with dots, so 1500000 becomes "Rp 1.500.000".
        return "Rp " + NumberFormat.getNumberInstance(new Locale("id", "ID")).format(value);
    }

    /**
     * Missing id, icon and color get a UUID and the same defaults as the table. The given balance
     * is stored as the opening balance, with no matching transaction row.
     */
    public boolean insertWallet(WalletModel wallet) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", wallet.getId() != null ? wallet.getId() : UUID.randomUUID().toString());
        values.put("name", wallet.getName());
        values.put("icon", wallet.getIcon() != null ? wallet.getIcon() : "💵");
        values.put("color", wallet.getColor() != null ? wallet.getColor() : "#34A853");
        values.put("balance", wallet.getBalance());
        values.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        return db.insert("wallets", null, values) != -1;
    }

    /**
     * Writes the balance exactly as passed, so an edit here changes the running total without any
     * transaction behind it. Null icon or color values are stored as NULL, since no defaults apply
     * on update.
     */
    public boolean updateWallet(WalletModel wallet) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", wallet.getName());
        values.put("icon", wallet.getIcon());
        values.put("color", wallet.getColor());
        values.put("balance", wallet.getBalance());
        return db.update("wallets", values, "id=?", new String[]{wallet.getId()}) > 0;
    }

    /**
     * Removes only the wallet row. Transactions and transfers that name this wallet id stay as
     * they are.
     */
    public boolean deleteWallet(String id) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("wallets", "id=?", new String[]{id}) > 0;
    }

    /**
     * Adds a signed delta in SQL, so balance = balance + delta is applied in one statement.
     * Positive values credit the wallet and negative ones debit it. An unknown wallet id changes
     * nothing.
     */
    private void updateWalletBalance(String walletId, double amount) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("UPDATE wallets SET balance = balance + ? WHERE id = ?", new Object[]{amount, walletId});
    }

    // ==================== CATEGORY OPERATIONS ====================

    public List<CategoryModel> getCategoriesByType(String type) {
        // Returns categories of one type, EXPENSE or INCOME as seeded, sorted by name. An unknown
        // type gives an empty list.
        List<CategoryModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM categories WHERE type=? ORDER BY name ASC", new String[]{type});
        if (cursor.moveToFirst()) {
            do {
                list.add(new CategoryModel(
                        cursor.getString(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("icon")),
                        cursor.getString(cursor.getColumnIndexOrThrow("color")),
                        cursor.getString(cursor.getColumnIndexOrThrow("type"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * A null id gets a UUID. Insert returns -1 on a constraint failure such as a duplicate id or a
     * null name or type, and the method then returns false.
     */
    public boolean insertCategory(CategoryModel category) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", category.getId() != null ? category.getId() : UUID.randomUUID().toString());
        values.put("name", category.getName());
        values.put("icon", category.getIcon());
        values.put("color", category.getColor());
        values.put("type", category.getType());
        return db.insert("categories", null, values) != -1;
    }

    /**
     * Always mints a new UUID, so calling it twice with the same fields makes two categories.
     */
    public boolean addCategory(String name, String icon, String color, String type) {
        return insertCategory(new CategoryModel(UUID.randomUUID().toString(), name, icon, color, type));
    }

    /**
     * Overwrites every editable field. Transactions and budgets hold the category name as text, so
     * renaming here does not change them.
     */
    public boolean updateCategory(String id, String name, String icon, String color, String type) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("icon", icon);
        values.put("color", color);
        values.put("type", type);
        return db.update("categories", values, "id=?", new String[]{id}) > 0;
    }

    /**
     * Deletes only the category row. Existing transactions keep their category text.
     */
    public boolean deleteCategory(String id) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("categories", "id=?", new String[]{id}) > 0;
    }

    // ==================== TRANSACTION OPERATIONS ====================

    public List<TransactionModel> getTransactions(String startDate, String endDate, String typeFilter, String categoryFilter) {
        List<TransactionModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Starting with WHERE 1=1 lets each optional filter add " AND ..." the same way, without
        // tracking whether a clause came first.
        StringBuilder query = new StringBuilder("SELECT * FROM transactions WHERE 1=1");
        List<String> args = new ArrayList<>();
        // Both bounds are inclusive text comparisons. Null or empty bounds are skipped, and "ALL"
        // in any letter case turns off the type or category filter.
        if (startDate != null && !startDate.isEmpty()) { query.append(" AND date >= ?"); args.add(startDate); }
        if (endDate != null && !endDate.isEmpty()) { query.append(" AND date <= ?"); args.add(endDate); }
        if (typeFilter != null && !typeFilter.isEmpty() && !typeFilter.equalsIgnoreCase("ALL")) { query.append(" AND type = ?"); args.add(typeFilter); }
        if (categoryFilter != null && !categoryFilter.isEmpty() && !categoryFilter.equalsIgnoreCase("ALL")) { query.append(" AND category = ?"); args.add(categoryFilter); }
        // Newest date first. Rows on the same day are ordered by creation time, newest first.
        query.append(" ORDER BY date DESC, created_at DESC");
        Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                list.add(new TransactionModel(
                        cursor.getString(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("user_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("type")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("amount")),
                        cursor.getString(cursor.getColumnIndexOrThrow("category")),
                        cursor.getString(cursor.getColumnIndexOrThrow("description")),
                        cursor.getString(cursor.getColumnIndexOrThrow("date")),
                        cursor.getString(cursor.getColumnIndexOrThrow("wallet_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("created_at"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when the id is not found. updateTransaction and deleteTransaction then skip
     * their balance reversal.
     */
    public TransactionModel getTransactionById(String id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM transactions WHERE id=?", new String[]{id});
        TransactionModel tx = null;
        if (c.moveToFirst()) tx = new TransactionModel(
                c.getString(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("user_id")),
                c.getString(c.getColumnIndexOrThrow("type")), c.getDouble(c.getColumnIndexOrThrow("amount")),
                c.getString(c.getColumnIndexOrThrow("category")), c.getString(c.getColumnIndexOrThrow("description")),
                c.getString(c.getColumnIndexOrThrow("date")), c.getString(c.getColumnIndexOrThrow("wallet_id")),
                c.getString(c.getColumnIndexOrThrow("created_at")));
        c.close(); return tx;
    }

    /**
     * Changes the model passed in: it fills id, createdAt and walletId, so the caller sees the
     * generated values afterwards. A null or blank wallet becomes 'cash' and a null user becomes
     * 'local'.
     */
    public boolean insertTransaction(TransactionModel t) {
        SQLiteDatabase db = getWritableDatabase();
        if (t.getId() == null) t.setId(UUID.randomUUID().toString());
        if (t.getCreatedAt() == null) t.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        String walletId = t.getWalletId() == null || t.getWalletId().trim().isEmpty() ? "cash" : t.getWalletId();
        t.setWalletId(walletId);
        ContentValues values = new ContentValues();
        values.put("id", t.getId());
        values.put("user_id", t.getUserId() != null ? t.getUserId() : "local");
        values.put("type", t.getType());
        values.put("amount", t.getAmount());
        values.put("category", t.getCategory());
        values.put("description", t.getDescription());
        values.put("date", t.getDate());
        values.put("wallet_id", walletId);
        values.put("created_at", t.getCreatedAt());
        // The balance moves only after the row is stored. The insert and the balance update are
        // separate statements with no SQL transaction around them.
        if (db.insert("transactions", null, values) != -1) {
            // INCOME adds the amount and every other type subtracts it. An EXPENSE of 25000 on
            // cash lowers the cash balance by 25000.
            updateWalletBalance(t.getWalletId(), t.getType().equalsIgnoreCase("INCOME") ? t.getAmount() : -t.getAmount());
            return true;
        }
        return false;
    }

    /**
     * Reverses the stored row's effect on its old wallet, then applies the new values to the new
     * wallet, so changing the wallet works. Example: an EXPENSE of 50000 from cash, edited to
     * 60000 from bank, gives cash +50000 and bank -60000. user_id and created_at are left
     * unchanged.
     */
    public boolean updateTransaction(TransactionModel t) {
        TransactionModel old = getTransactionById(t.getId());
        if (old != null) updateWalletBalance(old.getWalletId(), old.getType().equalsIgnoreCase("INCOME") ? -old.getAmount() : old.getAmount());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", t.getType());
        values.put("amount", t.getAmount());
        values.put("category", t.getCategory());
        values.put("description", t.getDescription());
        values.put("date", t.getDate());
        values.put("wallet_id", t.getWalletId());
        if (db.update("transactions", values, "id=?", new String[]{t.getId()}) > 0) {
            updateWalletBalance(t.getWalletId(), t.getType().equalsIgnoreCase("INCOME") ? t.getAmount() : -t.getAmount());
            return true;
        }
        return false;
    }

    /**
     * The old amount is given back to its wallet before the row is removed, so an INCOME of 10000
     * lowers that wallet by 10000.
     */
    public boolean deleteTransaction(String id) {
        TransactionModel old = getTransactionById(id);
        if (old != null) updateWalletBalance(old.getWalletId(), old.getType().equalsIgnoreCase("INCOME") ? -old.getAmount() : old.getAmount());
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("transactions", "id=?", new String[]{id}) > 0;
    }

    /**
     * Builds totals in Java from getTransactions. Any type other than INCOME counts as expense.
     * Example: income 5,000,000 and expenses 3,200,000 give balance 1,800,000. The two category
     * maps are keyed by the category text on each transaction.
     */
    public Map<String, Object> getSummaryForRange(String startDate, String endDate) {
        Map<String, Object> summary = new HashMap<>();
        double income = 0.0, expense = 0.0;
        Map<String, Double> expenseByCategory = new HashMap<>();
        Map<String, Double> incomeByCategory = new HashMap<>();
        List<TransactionModel> transactions = getTransactions(startDate, endDate, "ALL", "ALL");
        for (TransactionModel t : transactions) {
            if (t.getType().equalsIgnoreCase("INCOME")) {
                income += t.getAmount();
                incomeByCategory.put(t.getCategory(), incomeByCategory.getOrDefault(t.getCategory(), 0.0) + t.getAmount());
            } else {
                expense += t.getAmount();
                expenseByCategory.put(t.getCategory(), expenseByCategory.getOrDefault(t.getCategory(), 0.0) + t.getAmount());
            }
        }
        summary.put("totalIncome", income);
        summary.put("totalExpense", expense);
        summary.put("balance", income - expense);
        summary.put("expenseByCategory", expenseByCategory);
        summary.put("incomeByCategory", incomeByCategory);
        return summary;
    }

    /**
     * Adds up the stored wallet balances, which are the running totals kept by the transaction
     * methods. It does not recompute them from transactions.
     */
    public double getTotalBalance() {
        Cursor c = getReadableDatabase().rawQuery("SELECT SUM(balance) FROM wallets", null);
        double b = c.moveToFirst() ? c.getDouble(0) : 0.0;
        c.close();
        return b;
    }

    // ==================== BUDGET OPERATIONS ====================

    public List<BudgetModel> getBudgetsForMonth(String month) {
        // Fills each budget's used amount from the month's expense totals by exact category text.
        // A budget with no matching spending gets 0. The month is expected as yyyy-MM, since the
        // range is built as month-01 to month-31.
        List<BudgetModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM budgets WHERE month=?", new String[]{month});
        Map<String, Double> expenses = (Map<String, Double>) getSummaryForRange(month + "-01", month + "-31").get("expenseByCategory");
        if (cursor.moveToFirst()) {
            do {
                BudgetModel b = new BudgetModel(cursor.getString(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("category")), cursor.getDouble(cursor.getColumnIndexOrThrow("amount")), cursor.getString(cursor.getColumnIndexOrThrow("month")));
                if (expenses != null) b.setUsedAmount(expenses.getOrDefault(b.getCategory(), 0.0));
                list.add(b);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Keeps at most one budget per category and month from this path. An existing row keeps its id
     * and created_at and has only its amount changed, while a new row gets a UUID and the current
     * time.
     */
    public boolean insertOrUpdateBudget(String category, double amount, String month) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT id FROM budgets WHERE category=? AND month=?", new String[]{category, month});
        if (c.moveToFirst()) {
            String id = c.getString(0);
            c.close();
            ContentValues v = new ContentValues();
            v.put("amount", amount);
            return db.update("budgets", v, "id=?", new String[]{id}) > 0;
        } else {
            c.close();
            ContentValues v = new ContentValues();
            v.put("id", UUID.randomUUID().toString());
            v.put("category", category);
            v.put("amount", amount);
            v.put("month", month);
            v.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            return db.insert("budgets", null, v) != -1;
        }
    }

    /**
     * Deletes one budget by id. Its transactions are not touched.
     */
    public boolean deleteBudget(String id) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("budgets", "id=?", new String[]{id}) > 0;
    }

    // ==================== DEBT OPERATIONS ====================

    public List<DebtModel> getDebts(String typeFilter) {
        // Null or "ALL" in any letter case returns every debt. Any other value, an empty string
        // included, is used as an exact type filter. Newest created first.
        List<DebtModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        StringBuilder query = new StringBuilder("SELECT * FROM debts");
        List<String> args = new ArrayList<>();
        if (typeFilter != null && !typeFilter.equalsIgnoreCase("ALL")) { query.append(" WHERE type=?"); args.add(typeFilter); }
        query.append(" ORDER BY created_at DESC");
        Cursor cursor = db.rawQuery(query.toString(), args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                list.add(new DebtModel(
                        cursor.getString(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("type")),
                        cursor.getString(cursor.getColumnIndexOrThrow("person_name")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("amount")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("paid_amount")),
                        cursor.getString(cursor.getColumnIndexOrThrow("description")),
                        cursor.getString(cursor.getColumnIndexOrThrow("due_date")),
                        cursor.getString(cursor.getColumnIndexOrThrow("status")),
                        cursor.getString(cursor.getColumnIndexOrThrow("paid_at")),
                        cursor.getString(cursor.getColumnIndexOrThrow("created_at"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when the id is not found. addDebtPayment uses that to reject unknown debts.
     */
    public DebtModel getDebtById(String id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM debts WHERE id=?", new String[]{id});
        DebtModel d = null;
        if (c.moveToFirst()) d = new DebtModel(
                c.getString(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("type")),
                c.getString(c.getColumnIndexOrThrow("person_name")), c.getDouble(c.getColumnIndexOrThrow("amount")),
                c.getDouble(c.getColumnIndexOrThrow("paid_amount")), c.getString(c.getColumnIndexOrThrow("description")),
                c.getString(c.getColumnIndexOrThrow("due_date")), c.getString(c.getColumnIndexOrThrow("status")),
                c.getString(c.getColumnIndexOrThrow("paid_at")), c.getString(c.getColumnIndexOrThrow("created_at")));
        c.close(); return d;
    }

    /**
     * Fills in a missing id and creation time on the model passed in. Status defaults to UNPAID,
     * and paid_at is left NULL on insert.
     */
    public boolean insertDebt(DebtModel d) {
        SQLiteDatabase db = getWritableDatabase();
        if (d.getId() == null) d.setId(UUID.randomUUID().toString());
        if (d.getCreatedAt() == null) d.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        ContentValues v = new ContentValues();
        v.put("id", d.getId());
        v.put("type", d.getType());
        v.put("person_name", d.getPersonName());
        v.put("amount", d.getAmount());
        v.put("paid_amount", d.getPaidAmount());
        v.put("description", d.getDescription());
        v.put("due_date", d.getDueDate());
        v.put("status", d.getStatus() != null ? d.getStatus() : "UNPAID");
        v.put("created_at", d.getCreatedAt());
        return db.insert("debts", null, v) != -1;
    }

    /**
     * Changes only descriptive fields and the total. paid_amount, status and paid_at stay as they
     * were until the next payment is added or removed.
     */
    public boolean updateDebt(DebtModel d) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("type", d.getType());
        v.put("person_name", d.getPersonName());
        v.put("amount", d.getAmount());
        v.put("description", d.getDescription());
        v.put("due_date", d.getDueDate());
        return db.update("debts", v, "id=?", new String[]{d.getId()}) > 0;
    }

    /**
     * Records one payment, then rebuilds progress from the stored paid_amount. Example: a debt of
     * 1,000,000 with 600,000 paid. A payment of 400,000 reaches 1,000,000, so status becomes PAID
     * and paid_at takes the payment date. A payment of 300,000 gives 900,000 and PARTIAL, with
     * paid_at left as it was.
     */
    public boolean addDebtPayment(String debtId, double amount, String note, String paidAt) {
        DebtModel d = getDebtById(debtId);
        if (d == null) return false;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues pv = new ContentValues();
        pv.put("id", UUID.randomUUID().toString());
        pv.put("debt_id", debtId);
        pv.put("amount", amount);
        pv.put("note", note);
        pv.put("paid_at", paidAt);
        pv.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        db.insert("debt_payments", null, pv);
        double newPaid = d.getPaidAmount() + amount;
        // Any payment that does not reach the full amount sets PARTIAL, even when the resulting
        // total is 0.
        String newStatus = newPaid >= d.getAmount() ? "PAID" : "PARTIAL";
        String paidDate = newPaid >= d.getAmount() ? paidAt : null;
        ContentValues dv = new ContentValues();
        dv.put("paid_amount", newPaid);
        dv.put("status", newStatus);
        if (paidDate != null) dv.put("paid_at", paidDate);
        return db.update("debts", dv, "id=?", new String[]{debtId}) > 0;
    }

    /**
     * Lists one debt's payments, latest paid_at first.
     */
    public List<DebtPaymentModel> getDebtPayments(String debtId) {
        List<DebtPaymentModel> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM debt_payments WHERE debt_id=? ORDER BY paid_at DESC", new String[]{debtId});
        if (c.moveToFirst()) {
            do {
                list.add(new DebtPaymentModel(
                        c.getString(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("debt_id")),
                        c.getDouble(c.getColumnIndexOrThrow("amount")),
                        c.getString(c.getColumnIndexOrThrow("note")),
                        c.getString(c.getColumnIndexOrThrow("paid_at")),
                        c.getString(c.getColumnIndexOrThrow("created_at"))
                ));
            } while (c.moveToNext());
        }
        c.close(); return list;
    }

    /**
     * Removes the payments first, then the debt. The return value reports only whether the debt
     * row existed.
     */
    public boolean deleteDebt(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("debt_payments", "debt_id=?", new String[]{id});
        return db.delete("debts", "id=?", new String[]{id}) > 0;
    }

    /**
     * Returns false without changing the debt if the payment id matches nothing.
     */
    public boolean deleteDebtPayment(String paymentId, String debtId) {
        SQLiteDatabase db = getWritableDatabase();
        int deleted = db.delete("debt_payments", "id=?", new String[]{paymentId});
        if (deleted <= 0) return false;

        // Rebuilds paid_amount from the payments that remain, rather than subtracting the deleted
        // one. COALESCE makes a debt with no payments left come out as 0.
        Cursor c = db.rawQuery("SELECT COALESCE(SUM(amount),0) FROM debt_payments WHERE debt_id=?", new String[]{debtId});
        double newPaid = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();

        DebtModel d = getDebtById(debtId);
        ContentValues dv = new ContentValues();
        dv.put("paid_amount", newPaid);
        // Example: a 1,000,000 debt paid by 600,000 and 400,000. Deleting the 400,000 leaves
        // 600,000, which gives PARTIAL and clears paid_at. Deleting both leaves 0, which gives
        // UNPAID.
        dv.put("status", newPaid <= 0 ? "UNPAID" : newPaid >= d.getAmount() ? "PAID" : "PARTIAL");
        if (newPaid < d.getAmount()) dv.putNull("paid_at");
        db.update("debts", dv, "id=?", new String[]{debtId});
        return true;
    }

    // ==================== IMPORT / EXPORT ====================

    public String exportBackupJson() {
        // Writes backup format version 1. Wallets, transactions and debts are listed field by
        // field, and transactions leave out user_id. Five more tables are dumped generically, and
        // four settings are read with defaults. Any exception prints a stack trace and returns
        // null instead of a partial document.
        try {
            JSONObject root = new JSONObject();
            root.put("version", 1);
            root.put("exportDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            JSONArray wallets = new JSONArray();
            for (WalletModel w : getAllWallets()) {
                JSONObject o = new JSONObject();
                o.put("id", w.getId()); o.put("name", w.getName()); o.put("icon", w.getIcon());
                o.put("color", w.getColor()); o.put("balance", w.getBalance()); o.put("created_at", w.getCreatedAt());
                wallets.put(o);
            }
            root.put("wallets", wallets);
            JSONArray transactions = new JSONArray();
            // Null dates and "ALL" filters make getTransactions return every row, newest first.
            for (TransactionModel t : getTransactions(null, null, "ALL", "ALL")) {
                JSONObject o = new JSONObject();
                o.put("id", t.getId()); o.put("type", t.getType()); o.put("amount", t.getAmount());
                o.put("category", t.getCategory()); o.put("description", t.getDescription());
                o.put("date", t.getDate()); o.put("wallet_id", t.getWalletId()); o.put("created_at", t.getCreatedAt());
                transactions.put(o);
            }
            root.put("transactions", transactions);
            JSONArray debts = new JSONArray();
            for (DebtModel d : getDebts("ALL")) {
                JSONObject o = new JSONObject();
                o.put("id", d.getId()); o.put("type", d.getType()); o.put("person_name", d.getPersonName());
                o.put("amount", d.getAmount()); o.put("paid_amount", d.getPaidAmount());
                o.put("description", d.getDescription()); o.put("due_date", d.getDueDate());
                o.put("status", d.getStatus()); o.put("paid_at", d.getPaidAt()); o.put("created_at", d.getCreatedAt());
                debts.put(o);
            }
            root.put("debts", debts);

            // Backup tabel pendukung dan pengaturan aplikasi.
            SQLiteDatabase db = getReadableDatabase();
            // These generic dumps keep the SQLite column names as JSON keys, so restoreTable can
            // insert them back without a column list.
            root.put("categories", tableToJson(db, "categories"));
            root.put("budgets", tableToJson(db, "budgets"));
            root.put("debt_payments", tableToJson(db, "debt_payments"));
            root.put("shortcuts", tableToJson(db, "shortcuts"));
            root.put("wallet_transfers", tableToJson(db, "wallet_transfers"));
            // The preference file name and keys here must match the ones importBackupJson writes.
            SharedPreferences prefs = appContext.getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE);
            JSONObject settings = new JSONObject();
            settings.put("profile_name", prefs.getString("profile_name", ""));
            settings.put("dark_mode", prefs.getBoolean("dark_mode", false));
            settings.put("language", prefs.getString("language", "id"));
            settings.put("currency", prefs.getString("currency", "IDR"));
            root.put("settings", settings);
            return root.toString();
        } catch (Exception e) { e.printStackTrace(); return null; }
    }

    /**
     * Replaces the stored data with the backup inside one SQL transaction. Bad JSON fails before
     * anything is deleted. A missing required field, read with getString or getDouble, throws
     * during the restore, rolls back every delete and returns false. Wallet balances come back as
     * saved, and transactions are inserted directly, so the balances are not applied a second
     * time.
     */
    public boolean importBackupJson(String jsonString) {
        try {
            JSONObject root = new JSONObject(jsonString);
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                // All eight tables are cleared first. A table with no section in the backup stays
                // empty, while recurring entries, attachments and the backup log are kept.
                db.execSQL("DELETE FROM transactions");
                db.execSQL("DELETE FROM wallets");
                db.execSQL("DELETE FROM debts");
                db.execSQL("DELETE FROM debt_payments");
                db.execSQL("DELETE FROM categories");
                db.execSQL("DELETE FROM budgets");
                db.execSQL("DELETE FROM shortcuts");
                db.execSQL("DELETE FROM wallet_transfers");
                if (root.has("wallets")) {
                    JSONArray arr = root.getJSONArray("wallets");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        ContentValues v = new ContentValues();
                        v.put("id", o.getString("id")); v.put("name", o.getString("name"));
                        v.put("icon", o.optString("icon", "💵")); v.put("color", o.optString("color", "#34A853"));
                        // Optional fields get the table defaults, and created_at becomes an empty
                        // string when it is missing.
                        v.put("balance", o.optDouble("balance", 0)); v.put("created_at", o.optString("created_at", ""));
                        db.insert("wallets", null, v);
                    }
                }
                if (root.has("transactions")) {
                    JSONArray arr = root.getJSONArray("transactions");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        ContentValues v = new ContentValues();
                        // Every restored transaction gets user_id 'local', because the export does
                        // not write that field.
                        v.put("id", o.getString("id")); v.put("user_id", "local");
                        v.put("type", o.getString("type")); v.put("amount", o.getDouble("amount"));
                        v.put("category", o.getString("category")); v.put("description", o.optString("description", ""));
                        v.put("date", o.getString("date")); v.put("wallet_id", o.optString("wallet_id", "cash"));
                        v.put("created_at", o.optString("created_at", ""));
                        db.insert("transactions", null, v);
                    }
                }
                if (root.has("debts")) {
                    JSONArray arr = root.getJSONArray("debts");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        ContentValues v = new ContentValues();
                        v.put("id", o.getString("id")); v.put("type", o.getString("type")); v.put("person_name", o.getString("person_name"));
                        v.put("amount", o.getDouble("amount")); v.put("paid_amount", o.optDouble("paid_amount", 0));
                        v.put("description", o.optString("description", "")); v.put("due_date", o.optString("due_date", ""));
                        v.put("status", o.optString("status", "UNPAID")); v.put("paid_at", o.optString("paid_at", ""));
                        v.put("created_at", o.optString("created_at", "")); db.insert("debts", null, v);
                    }
                }
                // The generic tables are restored with the same column names tableToJson wrote.
                restoreTable(db, root, "categories"); restoreTable(db, root, "budgets");
                restoreTable(db, root, "debt_payments"); restoreTable(db, root, "shortcuts"); restoreTable(db, root, "wallet_transfers");
                // Settings are written with apply, which saves them to SharedPreferences on its
                // own, apart from the SQL transaction that wraps this block.
                if (root.has("settings")) {
                    JSONObject s = root.getJSONObject("settings");
                    appContext.getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE).edit()
                            .putString("profile_name", s.optString("profile_name", ""))
                            .putBoolean("dark_mode", s.optBoolean("dark_mode", false))
                            .putString("language", s.optString("language", "id"))
                            .putString("currency", s.optString("currency", "IDR")).apply();
                }
                // Commits only after every section was restored without throwing.
                db.setTransactionSuccessful(); return true;
            } finally { db.endTransaction(); }
        } catch (Exception e) { e.printStackTrace(); return false; }
    }

    /**
     * Copies each cell by its SQLite storage type: integers as long, floats as double, NULL as
     * JSONObject.NULL and anything else as text. The cursor is closed in finally even if a put
     * throws.
     */
    private JSONArray tableToJson(SQLiteDatabase db, String table) throws Exception {
        JSONArray arr = new JSONArray();
        Cursor c = db.query(table, null, null, null, null, null, null);
        try { while (c.moveToNext()) { JSONObject o = new JSONObject();
            for (int i=0;i<c.getColumnCount();i++) { String name=c.getColumnName(i);
                switch(c.getType(i)) { case Cursor.FIELD_TYPE_INTEGER: o.put(name,c.getLong(i)); break; case Cursor.FIELD_TYPE_FLOAT: o.put(name,c.getDouble(i)); break; case Cursor.FIELD_TYPE_NULL: o.put(name,JSONObject.NULL); break; default: o.put(name,c.getString(i)); }}
            arr.put(o); }
        } finally { c.close(); }
        return arr;
    }

    /**
     * Deletes all payments, debts, budgets and transactions in one SQL transaction, with payments
     * removed before their debts. Wallet balance columns are left as they are, and so are
     * categories, shortcuts, recurring entries and transfers.
     */
    public void clearFinancialData() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Hapus transaksi, anggaran, serta hutang/piutang beserta pembayarannya.
            // Wallet dan kategori tetap dipertahankan.
            db.delete("debt_payments", null, null);
            // Runs only after debt_payments is emptied, so no payment remains that points at a
            // deleted debt.
            db.delete("debts", null, null);
            db.delete("budgets", null, null);
            db.delete("transactions", null, null);
            // Without this call, endTransaction would roll back all four deletes.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts each JSON object with its keys used as column names. Integer and Long values are
     * stored as long, other numbers as double, JSON null as NULL, and anything else, booleans
     * included, as its text. A missing section returns without changing the table.
     * CONFLICT_REPLACE means that when an id appears twice in the file, the later object wins.
     */
    private void restoreTable(SQLiteDatabase db, JSONObject root, String table) throws Exception {
        if (!root.has(table)) return;
        JSONArray arr = root.getJSONArray(table);
        for (int i=0;i<arr.length();i++) { JSONObject o=arr.getJSONObject(i); ContentValues v=new ContentValues();
            Iterator<String> keys = o.keys();
            while(keys.hasNext()) { String k=keys.next(); Object val=o.opt(k); if(val==null||val==JSONObject.NULL) v.putNull(k); else if(val instanceof Integer||val instanceof Long) v.put(k,((Number)val).longValue()); else if(val instanceof Number) v.put(k,((Number)val).doubleValue()); else v.put(k,String.valueOf(val)); }
            db.insertWithOnConflict(table,null,v,SQLiteDatabase.CONFLICT_REPLACE); }
    }
}
