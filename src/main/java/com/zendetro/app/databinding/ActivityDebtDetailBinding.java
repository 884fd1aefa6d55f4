/*
 * Holds typed references to the views of the activity_debt_detail layout, so callers need no
 * findViewById calls of their own. Both inflate overloads inflate that layout without attaching it
 * and pass its root to bind. bind looks up ten child views by ID and builds the binding only when
 * every one is present. The root must be a LinearLayout, and getRoot hands back that same root for
 * use as the screen's content. The public fields are final and never change after construction.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class ActivityDebtDetailBinding implements ViewBinding {
  /**
   * This is the view bind received, cast to LinearLayout, and it is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddPayment;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnDeleteDebt;

  @NonNull
  public final ProgressBar debtProgress;

  @NonNull
  public final RecyclerView rvPayments;

  @NonNull
  public final TextView tvPaymentEmpty;

  @NonNull
  public final TextView tvPersonName;

  @NonNull
  public final TextView tvRemainingAmount;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTypeAndStatus;

  /**
   * The constructor is private, so instances come only from bind after every lookup has succeeded;
   * it stores the references without checking them again.
   */
  private ActivityDebtDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddPayment,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnDeleteDebt,
      @NonNull ProgressBar debtProgress, @NonNull RecyclerView rvPayments,
      @NonNull TextView tvPaymentEmpty, @NonNull TextView tvPersonName,
      @NonNull TextView tvRemainingAmount, @NonNull TextView tvTotalAmount,
      @NonNull TextView tvTypeAndStatus) {
    this.rootView = rootView;
    this.btnAddPayment = btnAddPayment;
    this.btnBack = btnBack;
    this.btnDeleteDebt = btnDeleteDebt;
    this.debtProgress = debtProgress;
    this.rvPayments = rvPayments;
    this.tvPaymentEmpty = tvPaymentEmpty;
    this.tvPersonName = tvPersonName;
    this.tvRemainingAmount = tvRemainingAmount;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTypeAndStatus = tvTypeAndStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebtDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // This is shorthand for inflating with no parent and no attachment, so the root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebtDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root, not the
    // parent. Attaching is done by hand below, and a parent still supplies layout params when one
    // is given.
    View root = inflater.inflate(R.layout.activity_debt_detail, parent, false);
    // When this is true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebtDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its ID below.
    int id;
    // Lookups run in field order, so only the first absent view is reported. For example, with
    // btnBack and tvTotalAmount both missing, id still holds R.id.btnBack at the break.
    missingId: {
      id = R.id.btnAddPayment;
      Button btnAddPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPayment == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDeleteDebt;
      ImageButton btnDeleteDebt = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteDebt == null) {
        break missingId;
      }

      id = R.id.debtProgress;
      ProgressBar debtProgress = ViewBindings.findChildViewById(rootView, id);
      if (debtProgress == null) {
        break missingId;
      }

      id = R.id.rvPayments;
      RecyclerView rvPayments = ViewBindings.findChildViewById(rootView, id);
      if (rvPayments == null) {
        break missingId;
      }

      id = R.id.tvPaymentEmpty;
      TextView tvPaymentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentEmpty == null) {
        break missingId;
      }

      id = R.id.tvPersonName;
      TextView tvPersonName = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonName == null) {
        break missingId;
      }

      id = R.id.tvRemainingAmount;
      TextView tvRemainingAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingAmount == null) {
        break missingId;
      }

      id = R.id.tvTotalAmount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      id = R.id.tvTypeAndStatus;
      TextView tvTypeAndStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeAndStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout or a
      // subclass of it.
      return new ActivityDebtDetailBinding((LinearLayout) rootView, btnAddPayment, btnBack,
          btnDeleteDebt, debtProgress, rvPayments, tvPaymentEmpty, tvPersonName,
          tvRemainingAmount, tvTotalAmount, tvTypeAndStatus);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, such as
    // com.zendetro.app:id/rvPayments.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
