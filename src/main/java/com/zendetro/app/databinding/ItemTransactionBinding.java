/*
 * Keeps the four text views of one item_transaction row, each found by id beneath a LinearLayout
 * root. Instances are built only through bind, reached directly or from either inflate overload. A
 * missing child therefore stops creation with an exception instead of yielding a half-filled
 * holder.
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

public final class ItemTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvWallet;

  private ItemTransactionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmount,
      @NonNull TextView tvCategory, @NonNull TextView tvDescription, @NonNull TextView tvWallet) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvCategory = tvCategory;
    this.tvDescription = tvDescription;
    this.tvWallet = tvWallet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the row is appended to the parent through addView. With it false,
    // the caller owns the returned root and must add it to a container itself.
    View root = inflater.inflate(R.layout.item_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order tvAmount, tvCategory, tvDescription, tvWallet. If both tvCategory
    // and tvWallet were absent, only tvCategory would be reported.
    missingId: {
      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvWallet;
      TextView tvWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvWallet == null) {
        break missingId;
      }

      return new ItemTransactionBinding((LinearLayout) rootView, tvAmount, tvCategory,
          tvDescription, tvWallet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined to the resource name, in the package:type/entry form,
    // for example ending in id/tvWallet.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
