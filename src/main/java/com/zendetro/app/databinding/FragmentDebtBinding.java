/*
 * Holds typed references to the debt screen's views under a LinearLayout root: an add button, a
 * menu button, a tab strip, the debt list, an empty-state text and three summary texts. inflate
 * inflates without attaching and passes the root to bind, which is also usable on an existing
 * tree. bind checks eight children in a fixed order and either returns a complete instance or
 * throws naming the first one missing.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zendetro.app.R;

public final class FragmentDebtBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, matching the cast bind applies to the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddDebt;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final RecyclerView rvDebts;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvDebtEmpty;

  @NonNull
  public final TextView tvSummaryNet;

  @NonNull
  public final TextView tvSummaryPayable;

  @NonNull
  public final TextView tvSummaryReceivable;

  /**
   * Private, so instances come only from bind once all eight views are found.
   */
  private FragmentDebtBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddDebt,
      @NonNull ImageButton btnMenu, @NonNull RecyclerView rvDebts, @NonNull TabLayout tabLayout,
      @NonNull TextView tvDebtEmpty, @NonNull TextView tvSummaryNet,
      @NonNull TextView tvSummaryPayable, @NonNull TextView tvSummaryReceivable) {
    this.rootView = rootView;
    this.btnAddDebt = btnAddDebt;
    this.btnMenu = btnMenu;
    this.rvDebts = rvDebts;
    this.tabLayout = tabLayout;
    this.tvDebtEmpty = tvDebtEmpty;
    this.tvSummaryNet = tvSummaryNet;
    this.tvSummaryPayable = tvSummaryPayable;
    this.tvSummaryReceivable = tvSummaryReceivable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebtBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is no container to derive the root's layout parameters from, and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attaching happens below, and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_debt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebtBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // On a failed check, id still holds the failing id and control jumps past the return to the
    // throw. If only tvSummaryNet is absent, the first five views are found, the break happens at
    // the sixth lookup, and the two remaining summary texts are never looked up.
    missingId: {
      id = R.id.btnAddDebt;
      Button btnAddDebt = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDebt == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.rvDebts;
      RecyclerView rvDebts = ViewBindings.findChildViewById(rootView, id);
      if (rvDebts == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // TabLayout comes from the Material library. A view with this id of another class throws
      // ClassCastException here, not the missing-view error.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvDebtEmpty;
      TextView tvDebtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvDebtEmpty == null) {
        break missingId;
      }

      id = R.id.tvSummaryNet;
      TextView tvSummaryNet = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryNet == null) {
        break missingId;
      }

      id = R.id.tvSummaryPayable;
      TextView tvSummaryPayable = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryPayable == null) {
        break missingId;
      }

      id = R.id.tvSummaryReceivable;
      TextView tvSummaryReceivable = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryReceivable == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentDebtBinding((LinearLayout) rootView, btnAddDebt, btnMenu, rvDebts,
          tabLayout, tvDebtEmpty, tvSummaryNet, tvSummaryPayable, tvSummaryReceivable);
    }
    // getResourceName gives the readable package:type/entry form of the id, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
