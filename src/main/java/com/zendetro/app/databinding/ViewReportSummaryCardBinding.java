/*
 * Inflates the report summary card layout and finds its three text views, exposing them as fields
 * so callers can fill in average daily expense, net balance and savings rate without their own
 * lookups. Both inflate overloads end in bind, which does the lookups and builds the instance
 * through the private constructor.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class ViewReportSummaryCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvAvgDailyExpense;

  @NonNull
  public final TextView tvNetBalance;

  @NonNull
  public final TextView tvSavingsRate;

  private ViewReportSummaryCardBinding(@NonNull CardView rootView,
      @NonNull TextView tvAvgDailyExpense, @NonNull TextView tvNetBalance,
      @NonNull TextView tvSavingsRate) {
    this.rootView = rootView;
    this.tvAvgDailyExpense = tvAvgDailyExpense;
    this.tvNetBalance = tvNetBalance;
    this.tvSavingsRate = tvSavingsRate;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReportSummaryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReportSummaryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added by hand afterwards, so the returned root
    // is the card itself rather than the parent.
    View root = inflater.inflate(R.layout.view_report_summary_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReportSummaryCardBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out with id still holding the resource that
    // was not found, so the single throw below can name it; reaching the return means all three
    // views were found.
    missingId: {
      id = R.id.tvAvgDailyExpense;
      TextView tvAvgDailyExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgDailyExpense == null) {
        break missingId;
      }

      id = R.id.tvNetBalance;
      TextView tvNetBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvNetBalance == null) {
        break missingId;
      }

      id = R.id.tvSavingsRate;
      TextView tvSavingsRate = ViewBindings.findChildViewById(rootView, id);
      if (tvSavingsRate == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a CardView; any other root type fails here with a
      // ClassCastException.
      return new ViewReportSummaryCardBinding((CardView) rootView, tvAvgDailyExpense, tvNetBalance,
          tvSavingsRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
