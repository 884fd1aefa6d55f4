/*
 * Binds the activity_wallet layout, a LinearLayout root with three Buttons, a back ImageButton,
 * the RecyclerView rvWallets and the TextView tvWalletTotal. inflate builds the tree unattached
 * and passes its root to bind. bind looks up the six children in a fixed order and either returns
 * a binding holding all of them or throws a NullPointerException naming the first ID it could not
 * find. getRoot returns the root it was given.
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

public final class ActivityWalletBinding implements ViewBinding {
  /**
   * This field is private and reached through getRoot; it is the same view that was passed to
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddWallet;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnTransferHistory;

  @NonNull
  public final Button btnTransferWallet;

  @NonNull
  public final RecyclerView rvWallets;

  @NonNull
  public final TextView tvWalletTotal;

  /**
   * The constructor is private, so every binding comes from bind with all six references already
   * checked for null.
   */
  private ActivityWalletBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddWallet,
      @NonNull ImageButton btnBack, @NonNull Button btnTransferHistory,
      @NonNull Button btnTransferWallet, @NonNull RecyclerView rvWallets,
      @NonNull TextView tvWalletTotal) {
    this.rootView = rootView;
    this.btnAddWallet = btnAddWallet;
    this.btnBack = btnBack;
    this.btnTransferHistory = btnTransferHistory;
    this.btnTransferWallet = btnTransferWallet;
    this.rvWallets = rvWallets;
    this.tvWalletTotal = tvWalletTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false, so nothing is attached and the root gets no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root; with true, inflate would
    // return the parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    // parent must be non-null in this branch, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its ID below.
    int id;
    // Checks follow field order, so only the earliest missing view is reported. For example, with
    // btnTransferWallet and tvWalletTotal both absent, the message names btnTransferWallet.
    missingId: {
      id = R.id.btnAddWallet;
      Button btnAddWallet = ViewBindings.findChildViewById(rootView, id);
      if (btnAddWallet == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnTransferHistory;
      Button btnTransferHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnTransferHistory == null) {
        break missingId;
      }

      id = R.id.btnTransferWallet;
      Button btnTransferWallet = ViewBindings.findChildViewById(rootView, id);
      if (btnTransferWallet == null) {
        break missingId;
      }

      id = R.id.rvWallets;
      RecyclerView rvWallets = ViewBindings.findChildViewById(rootView, id);
      if (rvWallets == null) {
        break missingId;
      }

      id = R.id.tvWalletTotal;
      TextView tvWalletTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletTotal == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityWalletBinding((LinearLayout) rootView, btnAddWallet, btnBack,
          btnTransferHistory, btnTransferWallet, rvWallets, tvWalletTotal);
    }
    // id holds the ID of the failed lookup, and getResourceName expands it to package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
