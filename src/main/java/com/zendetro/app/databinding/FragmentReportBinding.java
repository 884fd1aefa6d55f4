/*
 * Binds the inflated fragment_report layout to typed view references. inflate runs the layout
 * inflater and hands the root to bind. bind looks up 23 child views by resource ID and passes
 * them, with the root cast to LinearLayout, to the private constructor. Lookups run in sequence
 * and stop at the first absent ID, which is then named in a NullPointerException, so a caller gets
 * either a binding with every view found or no binding. An instance holds only these final
 * references, set once by the constructor.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

/**
 * View binding for the fragment_report layout.
 */
public final class FragmentReportBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts the root view to LinearLayout, so the layout's top
     * element must be one; otherwise bind throws ClassCastException, and only after all lookups
     * have succeeded.
     */
    @NonNull private final LinearLayout rootView;

    public final android.widget.ImageButton btnMenu;
    public final android.widget.ImageButton btnPrevMonth;
    public final android.widget.ImageButton btnNextMonth;
    @NonNull public final LinearLayout reportNavigator;
    @NonNull public final com.google.android.material.tabs.TabLayout reportPeriodTabs;
    @NonNull public final android.widget.TextView tvReportPeriod;
    public final android.widget.TextView tvReportIncome;
    public final android.widget.TextView tvReportExpense;
    @NonNull public final android.widget.TextView tvPeriodComparison;
    @NonNull public final androidx.recyclerview.widget.RecyclerView rvReportCategories;
    @NonNull public final com.zendetro.app.ui.DonutChartView categoryDonutChart;
    @NonNull public final android.widget.TextView tvDonutHint;
    @NonNull public final android.widget.TextView tvCashflowIncome;
    @NonNull public final android.widget.TextView tvCashflowExpense;
    @NonNull public final android.widget.TextView tvCashflowNet;
    @NonNull public final android.widget.TextView tvCashflowStatus;
    @NonNull public final android.widget.ProgressBar progressCashflowIncome;
    @NonNull public final android.widget.ProgressBar progressCashflowExpense;
    @NonNull public final LinearLayout budgetProgressContainer;
    @NonNull public final android.widget.TextView tvWalletUsage;
    @NonNull public final android.widget.TextView tvReportInsights;
    @NonNull public final android.widget.TextView tvReportEmpty;
    @NonNull public final com.google.android.material.button.MaterialButton btnExportReport;

    /**
     * Parameters after rootView follow the alphabetical order of the ID names, the same order as
     * the arguments in bind, while the fields are declared in a different order. Many parameters
     * share a type, such as the TextViews, so swapping two of them in either list still compiles
     * but wires a field to the wrong view. A new view needs its field, parameter, lookup and
     * argument added together at matching positions.
     */
    private FragmentReportBinding(@NonNull LinearLayout rootView,
            @NonNull com.google.android.material.button.MaterialButton btnExportReport,
            android.widget.ImageButton btnMenu,
            android.widget.ImageButton btnNextMonth,
            android.widget.ImageButton btnPrevMonth,
            @NonNull LinearLayout budgetProgressContainer,
            @NonNull com.zendetro.app.ui.DonutChartView categoryDonutChart,
            @NonNull android.widget.ProgressBar progressCashflowExpense,
            @NonNull android.widget.ProgressBar progressCashflowIncome,
            @NonNull LinearLayout reportNavigator,
            @NonNull com.google.android.material.tabs.TabLayout reportPeriodTabs,
            @NonNull androidx.recyclerview.widget.RecyclerView rvReportCategories,
            @NonNull android.widget.TextView tvCashflowExpense,
            @NonNull android.widget.TextView tvCashflowIncome,
            @NonNull android.widget.TextView tvCashflowNet,
            @NonNull android.widget.TextView tvCashflowStatus,
            @NonNull android.widget.TextView tvDonutHint,
            @NonNull android.widget.TextView tvPeriodComparison,
            @NonNull android.widget.TextView tvReportEmpty,
            android.widget.TextView tvReportExpense,
            android.widget.TextView tvReportIncome,
            @NonNull android.widget.TextView tvReportInsights,
            @NonNull android.widget.TextView tvReportPeriod,
            @NonNull android.widget.TextView tvWalletUsage) {
        this.rootView = rootView;
        this.btnMenu = btnMenu;
        this.btnPrevMonth = btnPrevMonth;
        this.btnNextMonth = btnNextMonth;
        this.reportNavigator = reportNavigator;
        this.reportPeriodTabs = reportPeriodTabs;
        this.tvReportPeriod = tvReportPeriod;
        this.tvReportIncome = tvReportIncome;
        this.tvReportExpense = tvReportExpense;
        this.tvPeriodComparison = tvPeriodComparison;
        this.rvReportCategories = rvReportCategories;
        this.categoryDonutChart = categoryDonutChart;
        this.tvDonutHint = tvDonutHint;
        this.tvCashflowIncome = tvCashflowIncome;
        this.tvCashflowExpense = tvCashflowExpense;
        this.tvCashflowNet = tvCashflowNet;
        this.tvCashflowStatus = tvCashflowStatus;
        this.progressCashflowIncome = progressCashflowIncome;
        this.progressCashflowExpense = progressCashflowExpense;
        this.budgetProgressContainer = budgetProgressContainer;
        this.tvWalletUsage = tvWalletUsage;
        this.tvReportInsights = tvReportInsights;
        this.tvReportEmpty = tvReportEmpty;
        this.btnExportReport = btnExportReport;
    }

    /**
     * Returns the same LinearLayout that was inflated and passed to bind. The covariant return
     * type spares callers a cast when they use it as the fragment's view.
     */
    @NonNull @Override public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and attachToParent false, so the root is left detached and gets no
        // layout parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, even when attachToParent is true. A parent, if
        // given, only supplies layout parameters for the root; attaching is done separately on the
        // next line.
        View root = inflater.inflate(R.layout.fragment_report, parent, false);
        // When attachToParent is true the caller must pass a non-null parent, otherwise addView is
        // called on null and throws NullPointerException. The root is attached before bind runs,
        // so if a view is missing the exception is thrown after the root is already in the parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentReportBinding bind(@NonNull View rootView) {
        // Each view is required; the first missing one is reported by its resource name.
        int id;
        // The labeled block lets each failed lookup jump to the error code below with break.
        // Because id is assigned before every lookup, after a break it holds the ID of the view
        // that wasn't found. The success path leaves only through the return inside the block.
        missingId: {
            // Only the first missing view in this alphabetical order is reported. For example, if
            // both btnMenu and tvWalletUsage were absent, the message would name btnMenu alone.
            id = R.id.btnExportReport;
            com.google.android.material.button.MaterialButton btnExportReport =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnExportReport == null) break missingId;

            id = R.id.btnMenu;
            android.widget.ImageButton btnMenu =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnMenu == null) break missingId;

            id = R.id.btnNextMonth;
            android.widget.ImageButton btnNextMonth =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnNextMonth == null) break missingId;

            id = R.id.btnPrevMonth;
            android.widget.ImageButton btnPrevMonth =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnPrevMonth == null) break missingId;

            id = R.id.budgetProgressContainer;
            LinearLayout budgetProgressContainer =
                    ViewBindings.findChildViewById(rootView, id);
            if (budgetProgressContainer == null) break missingId;

            id = R.id.categoryDonutChart;
            com.zendetro.app.ui.DonutChartView categoryDonutChart =
                    ViewBindings.findChildViewById(rootView, id);
            if (categoryDonutChart == null) break missingId;

            id = R.id.progressCashflowExpense;
            android.widget.ProgressBar progressCashflowExpense =
                    ViewBindings.findChildViewById(rootView, id);
            if (progressCashflowExpense == null) break missingId;

            id = R.id.progressCashflowIncome;
            android.widget.ProgressBar progressCashflowIncome =
                    ViewBindings.findChildViewById(rootView, id);
            if (progressCashflowIncome == null) break missingId;

            id = R.id.reportNavigator;
            LinearLayout reportNavigator =
                    ViewBindings.findChildViewById(rootView, id);
            if (reportNavigator == null) break missingId;

            id = R.id.reportPeriodTabs;
            com.google.android.material.tabs.TabLayout reportPeriodTabs =
                    ViewBindings.findChildViewById(rootView, id);
            if (reportPeriodTabs == null) break missingId;

            id = R.id.rvReportCategories;
            androidx.recyclerview.widget.RecyclerView rvReportCategories =
                    ViewBindings.findChildViewById(rootView, id);
            if (rvReportCategories == null) break missingId;

            id = R.id.tvCashflowExpense;
            android.widget.TextView tvCashflowExpense =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvCashflowExpense == null) break missingId;

            id = R.id.tvCashflowIncome;
            android.widget.TextView tvCashflowIncome =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvCashflowIncome == null) break missingId;

            id = R.id.tvCashflowNet;
            android.widget.TextView tvCashflowNet =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvCashflowNet == null) break missingId;

            id = R.id.tvCashflowStatus;
            android.widget.TextView tvCashflowStatus =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvCashflowStatus == null) break missingId;

            id = R.id.tvDonutHint;
            android.widget.TextView tvDonutHint =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvDonutHint == null) break missingId;

            id = R.id.tvPeriodComparison;
            android.widget.TextView tvPeriodComparison =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvPeriodComparison == null) break missingId;

            id = R.id.tvReportEmpty;
            android.widget.TextView tvReportEmpty =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvReportEmpty == null) break missingId;

            id = R.id.tvReportExpense;
            android.widget.TextView tvReportExpense =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvReportExpense == null) break missingId;

            id = R.id.tvReportIncome;
            android.widget.TextView tvReportIncome =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvReportIncome == null) break missingId;

            id = R.id.tvReportInsights;
            android.widget.TextView tvReportInsights =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvReportInsights == null) break missingId;

            id = R.id.tvReportPeriod;
            android.widget.TextView tvReportPeriod =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvReportPeriod == null) break missingId;

            id = R.id.tvWalletUsage;
            android.widget.TextView tvWalletUsage =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvWalletUsage == null) break missingId;

            // Reached only when all 23 lookups returned a view. The root is cast here, after the
            // lookups, and the arguments must stay in the constructor's parameter order.
            return new FragmentReportBinding(
                    (LinearLayout) rootView,
                    btnExportReport, btnMenu, btnNextMonth, btnPrevMonth,
                    budgetProgressContainer, categoryDonutChart, progressCashflowExpense,
                    progressCashflowIncome, reportNavigator, reportPeriodTabs,
                    rvReportCategories, tvCashflowExpense, tvCashflowIncome,
                    tvCashflowNet, tvCashflowStatus, tvDonutHint,
                    tvPeriodComparison, tvReportEmpty, tvReportExpense,
                    tvReportIncome, tvReportInsights, tvReportPeriod, tvWalletUsage);
        }
        // Turns the numeric ID into its full resource name, such as com.zendetro.app:id/btnMenu
        // when that lookup failed, so the message names the view rather than an integer.
        String resourceName = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means inflate and bind never return null, so callers
        // need no null check on the binding.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
