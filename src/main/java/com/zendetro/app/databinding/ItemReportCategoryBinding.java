/*
 * Holds the views of one item_report_category row: a progress bar and two text views under a
 * LinearLayout root. Callers either inflate the layout through an inflate overload or wrap an
 * existing view with bind. Both paths finish in bind, which must find every child before an
 * instance is built.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class ItemReportCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbCategory;

  @NonNull
  public final TextView tvCatAmount;

  @NonNull
  public final TextView tvCatName;

  private ItemReportCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbCategory, @NonNull TextView tvCatAmount, @NonNull TextView tvCatName) {
    this.rootView = rootView;
    this.pbCategory = pbCategory;
    this.tvCatAmount = tvCatAmount;
    this.tvCatName = tvCatName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches the row. The optional addView afterwards is the only attach
    // step, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_report_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable always holds the id being searched, so a break out of this labeled block
    // leaves it naming the first missing view, in the order pbCategory, tvCatAmount, tvCatName.
    missingId: {
      id = R.id.pbCategory;
      ProgressBar pbCategory = ViewBindings.findChildViewById(rootView, id);
      if (pbCategory == null) {
        break missingId;
      }

      id = R.id.tvCatAmount;
      TextView tvCatAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCatAmount == null) {
        break missingId;
      }

      id = R.id.tvCatName;
      TextView tvCatName = ViewBindings.findChildViewById(rootView, id);
      if (tvCatName == null) {
        break missingId;
      }

      return new ItemReportCategoryBinding((LinearLayout) rootView, pbCategory, tvCatAmount,
          tvCatName);
    }
    // getResourceName turns the numeric id into its full resource name for the message. If the id
    // has no name, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
