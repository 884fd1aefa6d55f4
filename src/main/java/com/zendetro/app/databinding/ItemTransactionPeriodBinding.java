/*
 * Collects the four text views of one item_transaction_period row from its LinearLayout root.
 * inflate creates the row and, if asked, appends it to a parent, then delegates to bind. bind
 * looks up every child by id and builds the holder only when all four are present. Otherwise it
 * reports the first missing id.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class ItemTransactionPeriodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAggregateExpense;

  @NonNull
  public final TextView tvAggregateIncome;

  @NonNull
  public final TextView tvAggregateRange;

  @NonNull
  public final TextView tvAggregateTitle;

  private ItemTransactionPeriodBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAggregateExpense, @NonNull TextView tvAggregateIncome,
      @NonNull TextView tvAggregateRange, @NonNull TextView tvAggregateTitle) {
    this.rootView = rootView;
    this.tvAggregateExpense = tvAggregateExpense;
    this.tvAggregateIncome = tvAggregateIncome;
    this.tvAggregateRange = tvAggregateRange;
    this.tvAggregateTitle = tvAggregateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransactionPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_transaction_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionPeriodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is tvAggregateExpense, tvAggregateIncome, tvAggregateRange, tvAggregateTitle.
    // If, for example, only tvAggregateRange is absent, the first two are found, the break happens
    // at the third, and its id is reported.
    missingId: {
      id = R.id.tvAggregateExpense;
      TextView tvAggregateExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvAggregateExpense == null) {
        break missingId;
      }

      id = R.id.tvAggregateIncome;
      TextView tvAggregateIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvAggregateIncome == null) {
        break missingId;
      }

      id = R.id.tvAggregateRange;
      TextView tvAggregateRange = ViewBindings.findChildViewById(rootView, id);
      if (tvAggregateRange == null) {
        break missingId;
      }

      id = R.id.tvAggregateTitle;
      TextView tvAggregateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAggregateTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all children were found, so a root of the
      // wrong type is detected last.
      return new ItemTransactionPeriodBinding((LinearLayout) rootView, tvAggregateExpense,
          tvAggregateIncome, tvAggregateRange, tvAggregateTitle);
    }
    // Resolving the name needs the root's Resources. An id without a resource name throws
    // Resources.NotFoundException here instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
