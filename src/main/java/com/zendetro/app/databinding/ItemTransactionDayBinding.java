/*
 * Holds the six text views of one item_transaction_day row under a LinearLayout root. Both inflate
 * overloads build the view tree and pass it to bind. bind resolves the children in a fixed order
 * and either returns a complete holder or throws on the first absent one. The instance keeps no
 * other state and only exposes these references.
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

public final class ItemTransactionDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvDayBalance;

  @NonNull
  public final TextView tvDayExpense;

  @NonNull
  public final TextView tvDayIncome;

  @NonNull
  public final TextView tvMonthYear;

  @NonNull
  public final TextView tvWeekday;

  /**
   * The constructor is private, so bind is the only way to create an instance. It stores the
   * references without checking them and relies on bind having found each one.
   */
  private ItemTransactionDayBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDay,
      @NonNull TextView tvDayBalance, @NonNull TextView tvDayExpense,
      @NonNull TextView tvDayIncome, @NonNull TextView tvMonthYear, @NonNull TextView tvWeekday) {
    this.rootView = rootView;
    this.tvDay = tvDay;
    this.tvDayBalance = tvDayBalance;
    this.tvDayExpense = tvDayExpense;
    this.tvDayIncome = tvDayIncome;
    this.tvMonthYear = tvMonthYear;
    this.tvWeekday = tvWeekday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransactionDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. The row joins the parent's children only
    // through the addView call below.
    View root = inflater.inflate(R.layout.item_transaction_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // All six lookups follow the same steps: set id, search under rootView, break on null. Adding
    // a view to this holder needs those steps plus a new field and a new constructor argument in
    // the same position.
    missingId: {
      id = R.id.tvDay;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tvDayBalance;
      TextView tvDayBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvDayBalance == null) {
        break missingId;
      }

      id = R.id.tvDayExpense;
      TextView tvDayExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvDayExpense == null) {
        break missingId;
      }

      id = R.id.tvDayIncome;
      TextView tvDayIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvDayIncome == null) {
        break missingId;
      }

      id = R.id.tvMonthYear;
      TextView tvMonthYear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthYear == null) {
        break missingId;
      }

      id = R.id.tvWeekday;
      TextView tvWeekday = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekday == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list. Swapping two TextView
      // arguments would still compile but would point fields at the wrong views.
      return new ItemTransactionDayBinding((LinearLayout) rootView, tvDay, tvDayBalance,
          tvDayExpense, tvDayIncome, tvMonthYear, tvWeekday);
    }
    // This is reached only by a break, so id is never the one from a successful lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
