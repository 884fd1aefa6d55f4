/*
 * Runs the app's main screen. Before the layout is inflated it applies the stored theme, language,
 * currency and amount-hiding settings. It then swaps screens in one fragment container, driven by
 * a bottom navigation bar and a custom side drawer, and setDrawerActive keeps the two in step.
 * Window-inset listeners size the bar, the container and the floating buttons around the system
 * bars, and they hide the bar and buttons while the keyboard is open. Two context buttons show
 * only on the transactions screen; an optional biometric lock runs on start until a runtime flag
 * records a successful unlock, and onStop clears that flag.
 */
package com.zendetro.app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.ShortcutModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;
import com.zendetro.app.utils.TranslationUtils;

import java.util.List;
import java.util.concurrent.Executor;

public class MainActivity extends AppCompatActivity {

    /**
     * The bottom bar is the main router: drawer rows for the four main tabs call setSelectedItemId
     * on it, so the fragment is swapped in one place, its item listener.
     */
    private BottomNavigationView bottomNav;
    private FloatingActionButton fabShortcut, fabAi;
    /**
     * True while the quick AI menu and its scrim are shown. toggleAiMenu flips it, and the
     * keyboard branch of the container inset listener forces it back to false when it hides the
     * menu.
     */
    private boolean aiMenuOpen;
    private DrawerLayout drawerLayout;
    /**
     * Filled by setupCustomDrawer in a fixed order. Until then it is null, and setDrawerActive
     * returns without doing anything.
     */
    private View[] drawerRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These settings are read before super.onCreate, so the layout inflated below already uses
        // this night mode and locale.
        boolean darkMode = getSharedPreferences("zendetro_settings", MODE_PRIVATE).getBoolean("dark_mode", false);
        AppCompatDelegate.setDefaultNightMode(darkMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        String language = getSharedPreferences("zendetro_settings", MODE_PRIVATE).getString("language", "id");
        String currentLanguage = AppCompatDelegate.getApplicationLocales().toLanguageTags();
        // The locale is only set when the stored choice differs from the app locales. Stored "en"
        // with current tags "" or "id" sets "en". Stored "id" with current tags "" leaves the
        // empty, system-default list alone. Stored "id" with current tags "en-US" sets "id".
        // Matching tags skip the call.
        if (("en".equals(language) && !currentLanguage.startsWith("en"))
                || ("id".equals(language) && !currentLanguage.isEmpty() && !currentLanguage.startsWith("id"))) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language));
        }
        // CurrencyUtils is configured statically here, before any fragment formats an amount, so
        // every screen shows the chosen currency and hiding mode.
        CurrencyUtils.configure(getSharedPreferences("zendetro_settings", MODE_PRIVATE).getString("currency", "IDR"));
        CurrencyUtils.setHideAmounts(getSharedPreferences("zendetro_settings", MODE_PRIVATE).getBoolean("hide_amounts", false));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 700);
        }
        Window window = getWindow();
        // The navigation bar colour follows the theme. On the white bar, the dark icons asked for
        // on the next lines keep the bar's buttons visible.
        window.setNavigationBarColor(darkMode ? 0xFF1F1F1F : Color.WHITE);
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(
                window, window.getDecorView());
        insetsController.setAppearanceLightNavigationBars(!darkMode);
        // The true argument makes the callback fire for nested child fragments too. Posting the
        // translation lets it run after the fragment has finished filling its view, so text the
        // fragment sets itself is covered.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fragmentManager,
                                                      Fragment fragment, View view, Bundle savedInstanceState) {
                        view.post(() -> TranslationUtils.apply(MainActivity.this, view));
                    }
                }, true);

        drawerLayout = findViewById(R.id.drawerLayout);
        bottomNav = findViewById(R.id.bottomNav);
        FloatingActionButton fabAdd = findViewById(R.id.fabAdd);
        fabShortcut = findViewById(R.id.fabShortcut);
        fabAi = findViewById(R.id.fabAi);

        // Sisipan sistem & keyboard: atur padding konten, sembunyikan navigasi dan FAB saat keyboard terbuka.
        View fragmentContainer = findViewById(R.id.fragmentContainer);
        // With the keyboard open, the bottom padding equals the keyboard height, for example 900
        // px, and the bottom margin drops to 0. With it closed, at density 2 and a 48 px bottom
        // inset, the margin becomes 48 + 136 = 184 px.
        ViewCompat.setOnApplyWindowInsetsListener(fragmentContainer, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            boolean keyboardOpen = windowInsets.isVisible(WindowInsetsCompat.Type.ime());
            int keyboardBottom = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            v.setPadding(0, systemBars.top, 0, keyboardOpen ? keyboardBottom : 0);
            // The cast needs the container's parent to hand out margin layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            int targetBottom = keyboardOpen ? 0 : systemBars.bottom + dp(68);
            // setLayoutParams is only called when the margin really changed, so repeated inset
            // dispatches with the same values don't request a new layout each time.
            if (params.bottomMargin != targetBottom) {
                params.bottomMargin = targetBottom;
                v.setLayoutParams(params);
            }
            bottomNav.setVisibility(keyboardOpen ? View.GONE : View.VISIBLE);
            fabAdd.setVisibility(keyboardOpen ? View.GONE : View.VISIBLE);
            // When the keyboard opens, the add button, both context buttons and the AI menu are
            // hidden. When it closes, the context buttons come back only if the fragment now in
            // the container is TransactionFragment.
            if (keyboardOpen) {
                fabShortcut.setVisibility(View.GONE);
                fabAi.setVisibility(View.GONE);
                findViewById(R.id.quickAiMenu).setVisibility(View.GONE);
                findViewById(R.id.quickAiScrim).setVisibility(View.GONE);
                aiMenuOpen = false;
            } else {
                updateContextFabs(getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TransactionFragment);
            }
            return windowInsets;
        });
        View coordinator = findViewById(R.id.mainCoordinator);
        // This listener lays out everything around the bottom bar. At density 2.75 with a 66 px
        // inset, the bar height is round(68 × 2.75) + 66 = 187 + 66 = 253 px. The bar gets the
        // inset as bottom padding so its items sit above the system bar. The add button sits 8dp
        // above the inset, the context buttons 80dp above it, and the quick menu 160dp above it.
        ViewCompat.setOnApplyWindowInsetsListener(coordinator, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            int bottomInset = systemBars.bottom;
            // Only the left and right insets go on the coordinator as padding, for example when
            // the system bar sits at the side in landscape. The bottom inset is handled item by
            // item below.
            v.setPadding(systemBars.left, 0, systemBars.right, 0);
            ViewGroup.LayoutParams navParams = bottomNav.getLayoutParams();
            int targetNavHeight = dp(68) + bottomInset;
            if (navParams.height != targetNavHeight) {
                navParams.height = targetNavHeight;
                bottomNav.setLayoutParams(navParams);
            }
            bottomNav.setPadding(0, 0, 0, bottomInset);
            View container = findViewById(R.id.fragmentContainer);
            ViewGroup.MarginLayoutParams containerParams =
                    (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            int containerBottom = dp(68) + bottomInset;
            if (containerParams.bottomMargin != containerBottom) {
                containerParams.bottomMargin = containerBottom;
                container.setLayoutParams(containerParams);
            }
            ViewGroup.MarginLayoutParams fabParams =
                    (ViewGroup.MarginLayoutParams) fabAdd.getLayoutParams();
            int targetBottom = dp(8) + bottomInset;
            if (fabParams.bottomMargin != targetBottom) {
                fabParams.bottomMargin = targetBottom;
                fabAdd.setLayoutParams(fabParams);
            }
            int contextFabBottom = dp(80) + bottomInset;
            if (fabShortcut != null) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) fabShortcut.getLayoutParams();
                if (p.bottomMargin != contextFabBottom) {
                    p.bottomMargin = contextFabBottom;
                    fabShortcut.setLayoutParams(p);
                }
            }
            if (fabAi != null) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) fabAi.getLayoutParams();
                if (p.bottomMargin != contextFabBottom) {
                    p.bottomMargin = contextFabBottom;
                    fabAi.setLayoutParams(p);
                }
            }
            View quickMenu = findViewById(R.id.quickAiMenu);
            ViewGroup.MarginLayoutParams menuParams =
                    (ViewGroup.MarginLayoutParams) quickMenu.getLayoutParams();
            int menuBottom = dp(160) + bottomInset;
            if (menuParams.bottomMargin != menuBottom) {
                menuParams.bottomMargin = menuBottom;
                quickMenu.setLayoutParams(menuParams);
            }
            return windowInsets;
        });
        View drawerPanel = findViewById(R.id.navigationPanel);
        // The drawer panel is padded on all four sides, so its header and footer rows clear the
        // status bar and the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(drawerPanel, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return windowInsets;
        });

        // This runs only on a fresh start. After a recreation, for example from the dark-mode
        // toggle, the fragment manager restores the fragment that was showing. The selection here
        // happens before the item listener is attached at 193, so it does not create a second
        // TransactionFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new TransactionFragment())
                    .commit();
            bottomNav.setSelectedItemId(R.id.nav_transactions);
            updateContextFabs(true);
            // At this point setupCustomDrawer has not yet run, so drawerRows is still null and
            // this call does nothing. The same call after setupCustomDrawer is the one that marks
            // the row.
            setDrawerActive(R.id.drawerRowTransactions);
        }

        // The item ids map to fragments. The placeholder item opens the add screen and returns
        // false, so the bar's selection stays where it was. Unknown ids also return false.
        // Returning true makes the tapped item the selected one.
        bottomNav.setOnItemSelectedListener(item -> {
            Fragment fragment = null;
            int id = item.getItemId();
            if (id == R.id.nav_transactions) {
                fragment = new TransactionFragment();
            } else if (id == R.id.nav_home) {
                fragment = new HomeFragment();
            } else if (id == R.id.nav_report) {
                fragment = new ReportFragment();
            } else if (id == R.id.nav_ai) {
                fragment = new AIFragment();
            } else if (id == R.id.nav_add_placeholder) {
                startActivity(new Intent(this, AddEditTransactionActivity.class));
                return false;
            }

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, fragment)
                        .commit();
                // Only the transactions tab shows the shortcut and AI context buttons. Any other
                // tab hides them and closes an open AI menu.
                updateContextFabs(id == R.id.nav_transactions);
                // The bar takes its labels from the menu again once the selection changes, so the
                // translation is applied again after that.
                bottomNav.post(() -> TranslationUtils.apply(this, bottomNav));
                // The matching drawer row is highlighted, so the drawer reflects a tab chosen from
                // either the bar or the drawer.
                if (id == R.id.nav_home) setDrawerActive(R.id.drawerRowHome);
                else if (id == R.id.nav_transactions) setDrawerActive(R.id.drawerRowTransactions);
                else if (id == R.id.nav_report) setDrawerActive(R.id.drawerRowReport);
                else if (id == R.id.nav_ai) setDrawerActive(R.id.drawerRowAi);
                return true;
            }
            return false;
        });

        // The bar is passed in so the drawer rows for home, transactions, report and AI can select
        // its items. That fires the item listener above, which swaps the fragment, updates the
        // buttons and highlights the row.
        setupCustomDrawer(bottomNav);
        // This repeats the highlight from 190, now that drawerRows exists.
        if (savedInstanceState == null) {
            setDrawerActive(R.id.drawerRowTransactions);
        }

        fabAdd.setOnClickListener(v ->
                startActivity(new Intent(this, AddEditTransactionActivity.class)));
        fabShortcut.setOnClickListener(v -> showQuickShortcuts());

        fabAi.setOnClickListener(v -> toggleAiMenu());
        findViewById(R.id.quickAiScrim).setOnClickListener(v -> toggleAiMenu());
        // Action 0 opens the AI tab only. Actions 1 and 2 also press the tab's camera or voice
        // button once it exists.
        findViewById(R.id.quickAiChat).setOnClickListener(v -> openAiAction(0));
        findViewById(R.id.quickAiReceipt).setOnClickListener(v -> openAiAction(1));
        findViewById(R.id.quickAiVoice).setOnClickListener(v -> openAiAction(2));
    }

    private void setupCustomDrawer(BottomNavigationView bottomNav) {
        // The rows are gathered into one array so setDrawerActive can walk them. Each row must be
        // a ViewGroup with at least three children, because its third child is shown as the active
        // marker.
        drawerRows = new View[]{
                findViewById(R.id.drawerRowHome),
                findViewById(R.id.drawerRowTransactions),
                findViewById(R.id.drawerRowRecurring),
                findViewById(R.id.drawerRowCategories),
                findViewById(R.id.drawerRowReport),
                findViewById(R.id.drawerRowWallets),
                findViewById(R.id.drawerRowBudgets),
                findViewById(R.id.drawerRowDebts),
                findViewById(R.id.drawerRowAi),
                findViewById(R.id.drawerRowShortcuts),
                findViewById(R.id.drawerRowSettings)
        };
        // The name stored in settings wins over the Google display name. The email line is filled
        // only when a signed-in account exists.
        String name = getSharedPreferences("zendetro_settings", MODE_PRIVATE).getString("profile_name", "");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            if (name.isEmpty() && account.getDisplayName() != null) name = account.getDisplayName();
            ((TextView) findViewById(R.id.drawerProfileEmail)).setText(account.getEmail());
        }
        // Because of this fallback, name is never empty below, so substring(0, 1) always has a
        // first character for the avatar letter.
        if (name.isEmpty()) name = "Pengguna Zendetro";
        ((TextView) findViewById(R.id.drawerProfileName)).setText(name);
        ((TextView) findViewById(R.id.drawerAvatar)).setText(name.substring(0, 1).toUpperCase());
        findViewById(R.id.btnDrawerClose).setOnClickListener(v -> drawerLayout.closeDrawers());
        findViewById(R.id.drawerRowHome).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            bottomNav.setSelectedItemId(R.id.nav_home);
        });
        findViewById(R.id.drawerRowTransactions).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            bottomNav.setSelectedItemId(R.id.nav_transactions);
        });
        // Rows that start their own activity (recurring, categories, wallets, budgets, shortcuts)
        // mark themselves active before leaving. The bottom bar selection stays unchanged.
        findViewById(R.id.drawerRowRecurring).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            setDrawerActive(R.id.drawerRowRecurring);
            startActivity(new Intent(this, RecurringActivity.class));
        });
        findViewById(R.id.drawerRowCategories).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            setDrawerActive(R.id.drawerRowCategories);
            startActivity(new Intent(this, CategoryActivity.class));
        });
        findViewById(R.id.drawerRowReport).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            bottomNav.setSelectedItemId(R.id.nav_report);
        });
        findViewById(R.id.drawerRowWallets).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            setDrawerActive(R.id.drawerRowWallets);
            startActivity(new Intent(this, WalletActivity.class));
        });
        findViewById(R.id.drawerRowBudgets).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            setDrawerActive(R.id.drawerRowBudgets);
            startActivity(new Intent(this, BudgetActivity.class));
        });
        // The debts and settings rows replace the container directly without going through the
        // bottom bar. They therefore hide the context buttons themselves, and the bar keeps
        // showing the previously selected tab.
        findViewById(R.id.drawerRowDebts).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            setDrawerActive(R.id.drawerRowDebts);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new DebtFragment())
                    .commit();
            updateContextFabs(false);
        });
        findViewById(R.id.drawerRowAi).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            bottomNav.setSelectedItemId(R.id.nav_ai);
        });
        findViewById(R.id.drawerRowShortcuts).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            setDrawerActive(R.id.drawerRowShortcuts);
            startActivity(new Intent(this, ShortcutActivity.class));
        });
        findViewById(R.id.drawerRowSettings).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            setDrawerActive(R.id.drawerRowSettings);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new SettingsFragment())
                    .commit();
            updateContextFabs(false);
        });
        // The new value is written before setDefaultNightMode is called. AppCompat then recreates
        // the activity, and onCreate reads the value back to pick the navigation bar colour.
        findViewById(R.id.drawerDarkMode).setOnClickListener(v -> {
            boolean next = !getSharedPreferences("zendetro_settings", MODE_PRIVATE).getBoolean("dark_mode", false);
            getSharedPreferences("zendetro_settings", MODE_PRIVATE).edit().putBoolean("dark_mode", next).apply();
            drawerLayout.closeDrawers();
            AppCompatDelegate.setDefaultNightMode(next
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });
        // addOnCompleteListener fires whether or not sign-out succeeded, so the drawer closes and
        // the toast shows in both cases. Only the Google session is signed out; no local data is
        // touched here.
        findViewById(R.id.drawerLogout).setOnClickListener(v -> GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_SIGN_IN).signOut().addOnCompleteListener(task -> {
            drawerLayout.closeDrawers();
            Toast.makeText(this, "Akun Google dilepas. Data lokal tetap aman.", Toast.LENGTH_SHORT).show();
        }));
    }


    /**
     * Each row's id is compared with activeId. A match is marked selected and its third child is
     * shown; every other row is deselected and has that child hidden. For example,
     * setDrawerActive(R.id.drawerRowReport) leaves only the report row highlighted. An id not in
     * the array clears every row.
     */
    private void setDrawerActive(int activeId) {
        if (drawerRows == null) return;
        for (View row : drawerRows) {
            boolean active = row.getId() == activeId;
            row.setSelected(active);
            ((ViewGroup) row).getChildAt(2).setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    private void updateContextFabs(boolean show) {
        // When the buttons are hidden, an open AI menu is closed first, so its scrim and menu
        // don't stay over a screen that has no AI button.
        if (!show && aiMenuOpen) toggleAiMenu();
        if (fabShortcut != null) fabShortcut.setVisibility(show ? View.VISIBLE : View.GONE);
        if (fabAi != null) fabAi.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Flipping the flag drives everything else: the scrim and menu are shown together, and the AI
     * button switches to a close icon on a darker background. The icon tint is set again with each
     * image change.
     */
    private void toggleAiMenu() {
        aiMenuOpen = !aiMenuOpen;
        findViewById(R.id.quickAiScrim).setVisibility(aiMenuOpen ? View.VISIBLE : View.GONE);
        findViewById(R.id.quickAiMenu).setVisibility(aiMenuOpen ? View.VISIBLE : View.GONE);
        fabAi.setImageResource(aiMenuOpen ? R.drawable.ic_close : R.drawable.ic_nav_ai);
        fabAi.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        fabAi.setBackgroundTintList(ColorStateList.valueOf(
                Color.parseColor(aiMenuOpen ? "#3C4043" : "#1A73E8")));
    }

    private void openAiAction(int action) {
        if (aiMenuOpen) toggleAiMenu();
        // Selecting the AI item runs the bar's listener, which commits a new AIFragment.
        bottomNav.setSelectedItemId(R.id.nav_ai);
        if (action == 0) return;
        // The fragment commit is asynchronous, so the button lookup waits 250 ms for the AI view
        // to be inflated. If the button is still missing, target is null and nothing is clicked.
        // Action 1 presses the camera button; any other non-zero action presses the voice button.
        findViewById(R.id.fragmentContainer).postDelayed(() -> {
            View target = findViewById(action == 1 ? R.id.btnAiCamera : R.id.btnAiVoice);
            if (target != null) target.performClick();
        }, 250);
    }

    /**
     * The shortcuts are read from the database each time the sheet opens. One card is added per
     * shortcut, and a final add card always comes last.
     */
    private void showQuickShortcuts() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_quick_shortcuts, null);
        sheet.setContentView(view);
        GridLayout grid = view.findViewById(R.id.quickShortcutCards);
        List<ShortcutModel> shortcuts = DatabaseHelper.getInstance(this).getShortcuts();
        for (ShortcutModel shortcut : shortcuts) grid.addView(createShortcutCard(shortcut, sheet));
        grid.addView(createShortcutCard(null, sheet));
        view.findViewById(R.id.btnCloseShortcuts).setOnClickListener(v -> sheet.dismiss());
        sheet.setOnShowListener(dialogInterface -> {
            View bottomSheet = sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // On a 2400 px tall screen the sheet is round(2400 × 0.52) = 1248 px high. The
                // peek height is set to the same value and the sheet starts expanded with
                // collapsing skipped, so it opens at full height and a drag down dismisses it.
                int height = Math.round(getResources().getDisplayMetrics().heightPixels * 0.52f);
                ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                params.height = height;
                bottomSheet.requestLayout();
                // The sheet container is made transparent, so only the background of the inflated
                // layout shows.
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<?> behavior =
                        BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(height);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);
            }
        });
        sheet.show();
    }

    /**
     * A null shortcut builds the add card, which has a larger "+" icon, no price, and opens the
     * shortcut manager. Any other value builds a card that records that shortcut when tapped.
     */
    private View createShortcutCard(ShortcutModel shortcut, BottomSheetDialog sheet) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        int outerMargin = dp(5);
        int screenWidth = getResources().getDisplayMetrics().widthPixels - dp(20);
        // The card width is the screen minus 20dp, less two margins for each of three cards, split
        // three ways. At density 2 on a 1080 px screen: 1080 − 40 = 1040, outerMargin = 10, (1040
        // − 60) / 3 = 326 px per card.
        int cardWidth = (screenWidth - outerMargin * 6) / 3;
        int cardHeight = dp(88);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.setMargins(outerMargin, outerMargin, outerMargin, outerMargin);
        card.setLayoutParams(params);
        card.setBackgroundResource(shortcut == null
                ? R.drawable.bg_shortcut_add_card : R.drawable.bg_shortcut_card);

        TextView icon = new TextView(this);
        icon.setGravity(Gravity.CENTER);
        icon.setTextSize(shortcut == null ? 27f : 22f);
        icon.setText(shortcut == null ? "+" : shortcut.icon);
        card.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(32)));

        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(12f);
        name.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
        name.setMaxLines(1);
        name.setText(shortcut == null ? "Tambah" : shortcut.name);
        card.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(22)));

        TextView price = new TextView(this);
        price.setGravity(Gravity.CENTER);
        price.setTextSize(11f);
        // The add card uses the secondary text colour. Shortcut types other than "INCOME" get the
        // expense colour.
        price.setTextColor(ContextCompat.getColor(this, shortcut == null
                ? R.color.text_secondary
                : ("INCOME".equals(shortcut.type) ? R.color.income_color : R.color.expense_color)));
        price.setText(shortcut == null ? "" : CurrencyUtils.formatRupiah(shortcut.amount));
        card.addView(price, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(20)));

        card.setOnClickListener(v -> {
            if (shortcut == null) {
                sheet.dismiss();
                startActivity(new Intent(this, ShortcutActivity.class));
                return;
            }
            // The new transaction copies every field from the shortcut and is dated with the
            // current date string at the moment of the tap.
            TransactionModel model = new TransactionModel();
            model.setType(shortcut.type);
            model.setAmount(shortcut.amount);
            model.setCategory(shortcut.category);
            model.setDescription(shortcut.description);
            model.setDate(CurrencyUtils.getCurrentDateStr());
            model.setWalletId(shortcut.walletId);
            DatabaseHelper.getInstance(this).insertTransaction(model);
            sheet.dismiss();
            // A fresh TransactionFragment replaces the container, so the list is rebuilt and
            // includes the row just inserted.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new TransactionFragment())
                    .commit();
            Toast.makeText(this, "✓ " + shortcut.name + " tercatat", Toast.LENGTH_SHORT).show();
        });
        return card;
    }

    /**
     * This converts dp to pixels with the screen density, rounded to the nearest pixel. dp(68) at
     * density 2.625 is 178.5, which rounds to 179.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Public so that code outside this class can open the drawer. The null check covers calls made
     * before onCreate has found the layout.
     */
    public void openDrawer() {
        if (drawerLayout != null) drawerLayout.open();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The prompt appears only when the lock setting is on and the runtime flag has not been
        // set since the last onStop.
        if (getSharedPreferences("zendetro_settings", MODE_PRIVATE).getBoolean("app_lock", false)
                && !getSharedPreferences("zendetro_runtime", MODE_PRIVATE).getBoolean("unlocked", false)) {
            showAppLock();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop clears the flag, including one caused by opening another screen of the app from
        // here. Returning to this activity therefore asks for unlocking again.
        getSharedPreferences("zendetro_runtime", MODE_PRIVATE).edit().putBoolean("unlocked", false).apply();
    }

    private void showAppLock() {
        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt prompt = new BiometricPrompt(this, executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override public void onAuthenticationError(int code, CharSequence message) {
                        super.onAuthenticationError(code, message);
                        // Every authentication error other than ERROR_NEGATIVE_BUTTON finishes the
                        // activity, so the data behind the prompt is not shown.
                        if (code != BiometricPrompt.ERROR_NEGATIVE_BUTTON) finish();
                    }
                    @Override public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // A success writes the flag that makes later onStart calls skip the
                        // prompt, until the next onStop clears it.
                        getSharedPreferences("zendetro_runtime", MODE_PRIVATE).edit()
                                .putBoolean("unlocked", true).apply();
                    }
                });
        // Device credential is allowed next to strong biometrics, so a PIN, pattern or password
        // can also unlock. Android 9 and 10 refuse that pair, so they take weak biometrics.
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Buka Zendetro")
                .setSubtitle("Konfirmasi identitas untuk melihat data keuangan")
                .setAllowedAuthenticators((Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                        ? BiometricManager.Authenticators.BIOMETRIC_WEAK : BiometricManager.Authenticators.BIOMETRIC_STRONG)
                        | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build());
    }
}
