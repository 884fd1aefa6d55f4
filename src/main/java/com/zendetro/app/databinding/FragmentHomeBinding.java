/*
 * Holds typed references to the home screen's views, whose root is a SwipeRefreshLayout wrapping
 * month navigation, balance, income and expense texts, and the wallet and recent-transaction
 * lists. inflate inflates without attaching and then calls bind. bind resolves twelve children by
 * id and takes the root itself as swipeRefresh, building the object only when every lookup
 * succeeds. Because the root doubles as a named view, getRoot and the swipeRefresh field return
 * the same object, so refresh state set through either applies to the one widget.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot with the SwipeRefreshLayout type; it holds the same object as
   * swipeRefresh.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView btnManageWallets;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageButton btnNextMonth;

  @NonNull
  public final ImageButton btnPrevMonth;

  @NonNull
  public final TextView btnViewAllTx;

  @NonNull
  public final RecyclerView rvRecentTransactions;

  @NonNull
  public final RecyclerView rvWallets;

  /**
   * Set from the root in bind rather than from a child lookup, so it can never be missing once the
   * root cast succeeds.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvBalanceBadge;

  @NonNull
  public final TextView tvMonthFilter;

  @NonNull
  public final TextView tvTotalBalance;

  @NonNull
  public final TextView tvTotalExpense;

  @NonNull
  public final TextView tvTotalIncome;

  /**
   * Private, so instances come only from bind after its null checks.
   */
  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView btnManageWallets, @NonNull ImageButton btnMenu,
      @NonNull ImageButton btnNextMonth, @NonNull ImageButton btnPrevMonth,
      @NonNull TextView btnViewAllTx, @NonNull RecyclerView rvRecentTransactions,
      @NonNull RecyclerView rvWallets, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvBalanceBadge, @NonNull TextView tvMonthFilter,
      @NonNull TextView tvTotalBalance, @NonNull TextView tvTotalExpense,
      @NonNull TextView tvTotalIncome) {
    this.rootView = rootView;
    this.btnManageWallets = btnManageWallets;
    this.btnMenu = btnMenu;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.btnViewAllTx = btnViewAllTx;
    this.rvRecentTransactions = rvRecentTransactions;
    this.rvWallets = rvWallets;
    this.swipeRefresh = swipeRefresh;
    this.tvBalanceBadge = tvBalanceBadge;
    this.tvMonthFilter = tvMonthFilter;
    this.tvTotalBalance = tvTotalBalance;
    this.tvTotalExpense = tvTotalExpense;
    this.tvTotalIncome = tvTotalIncome;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached, with no container to derive its layout parameters
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater; the parent only supplies layout parameters. A true
    // attachToParent triggers a direct parent.addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Each failed check breaks here with id set to the failing view's id; the return is reached
    // only after all twelve lookups pass. For example, if btnPrevMonth is absent, the first three
    // views are found, the break happens at the fourth lookup, and the message names btnPrevMonth.
    missingId: {
      id = R.id.btnManageWallets;
      TextView btnManageWallets = ViewBindings.findChildViewById(rootView, id);
      if (btnManageWallets == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnNextMonth;
      ImageButton btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = R.id.btnPrevMonth;
      ImageButton btnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMonth == null) {
        break missingId;
      }

      id = R.id.btnViewAllTx;
      TextView btnViewAllTx = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAllTx == null) {
        break missingId;
      }

      id = R.id.rvRecentTransactions;
      RecyclerView rvRecentTransactions = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentTransactions == null) {
        break missingId;
      }

      id = R.id.rvWallets;
      RecyclerView rvWallets = ViewBindings.findChildViewById(rootView, id);
      if (rvWallets == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so the root's own id would never
      // match. The root is therefore cast directly and id is left unchanged. This cast throws
      // ClassCastException for a root of another class before tvBalanceBadge is looked up.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tvBalanceBadge;
      // A view with this id that is not a TextView fails with ClassCastException at this
      // assignment, since the generic lookup result is cast here.
      TextView tvBalanceBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceBadge == null) {
        break missingId;
      }

      id = R.id.tvMonthFilter;
      TextView tvMonthFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthFilter == null) {
        break missingId;
      }

      id = R.id.tvTotalBalance;
      TextView tvTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalBalance == null) {
        break missingId;
      }

      id = R.id.tvTotalExpense;
      TextView tvTotalExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalExpense == null) {
        break missingId;
      }

      id = R.id.tvTotalIncome;
      TextView tvTotalIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalIncome == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as swipeRefresh, so both fields refer to
      // the same widget.
      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, btnManageWallets, btnMenu,
          btnNextMonth, btnPrevMonth, btnViewAllTx, rvRecentTransactions, rvWallets, swipeRefresh,
          tvBalanceBadge, tvMonthFilter, tvTotalBalance, tvTotalExpense, tvTotalIncome);
    }
    // Reached only by a break, so id is the failing lookup's id and never the root's.
    // getResourceName throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
