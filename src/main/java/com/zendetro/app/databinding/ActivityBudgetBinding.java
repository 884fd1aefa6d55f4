/*
 * Gives typed, non-null access to the views of R.layout.activity_budget: one Button, one
 * ImageButton, one RecyclerView and five TextViews. inflate inflates the layout and hands its root
 * to bind. bind finds each view by ID in a fixed order and returns the binding only when all eight
 * are present; otherwise it throws, naming the first one that is absent. The finished object holds
 * only these references, and getRoot hands back the root LinearLayout.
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

import com.zendetro.app.R;

public final class ActivityBudgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddBudget;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView rvBudgets;

  /**
   * tvBudgetEmpty through tvBudgetUsed share the TextView type, so the constructor cannot catch
   * two of them swapped in its argument list; keep the argument order the same as the fields.
   */
  @NonNull
  public final TextView tvBudgetEmpty;

  @NonNull
  public final TextView tvBudgetMonth;

  @NonNull
  public final TextView tvBudgetRemaining;

  @NonNull
  public final TextView tvBudgetTotal;

  @NonNull
  public final TextView tvBudgetUsed;

  private ActivityBudgetBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddBudget,
      @NonNull ImageButton btnBack, @NonNull RecyclerView rvBudgets,
      @NonNull TextView tvBudgetEmpty, @NonNull TextView tvBudgetMonth,
      @NonNull TextView tvBudgetRemaining, @NonNull TextView tvBudgetTotal,
      @NonNull TextView tvBudgetUsed) {
    this.rootView = rootView;
    this.btnAddBudget = btnAddBudget;
    this.btnBack = btnBack;
    this.rvBudgets = rvBudgets;
    this.tvBudgetEmpty = tvBudgetEmpty;
    this.tvBudgetMonth = tvBudgetMonth;
    this.tvBudgetRemaining = tvBudgetRemaining;
    this.tvBudgetTotal = tvBudgetTotal;
    this.tvBudgetUsed = tvBudgetUsed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_* attributes on the layout's root are ignored and the
   * root later gets default layout params from whatever parent it is added to.
   */
  @NonNull
  public static ActivityBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBudgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, because attaching inside inflate would make it return the
    // parent instead of the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_budget, parent, false);
    if (attachToParent) {
      // With attachToParent true, this requires a non-null parent, and the view stays attached
      // even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBudgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id for the error below.
    int id;
    missingId: {
      id = R.id.btnAddBudget;
      Button btnAddBudget = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBudget == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rvBudgets;
      RecyclerView rvBudgets = ViewBindings.findChildViewById(rootView, id);
      if (rvBudgets == null) {
        break missingId;
      }

      id = R.id.tvBudgetEmpty;
      TextView tvBudgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvBudgetEmpty == null) {
        break missingId;
      }

      id = R.id.tvBudgetMonth;
      TextView tvBudgetMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvBudgetMonth == null) {
        break missingId;
      }

      id = R.id.tvBudgetRemaining;
      TextView tvBudgetRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvBudgetRemaining == null) {
        break missingId;
      }

      id = R.id.tvBudgetTotal;
      TextView tvBudgetTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBudgetTotal == null) {
        break missingId;
      }

      id = R.id.tvBudgetUsed;
      TextView tvBudgetUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvBudgetUsed == null) {
        break missingId;
      }

      // Reached only when none of the eight lookups broke out; the root cast throws
      // ClassCastException if rootView is not a LinearLayout.
      return new ActivityBudgetBinding((LinearLayout) rootView, btnAddBudget, btnBack, rvBudgets,
          tvBudgetEmpty, tvBudgetMonth, tvBudgetRemaining, tvBudgetTotal, tvBudgetUsed);
    }
    // Runs only after a break, so id is the first ID in lookup order that had no matching view
    // under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
