/*
 * Holds typed references to the wallet form dialog's views: a ScrollView root with name, icon,
 * color and balance inputs, each paired with its TextInputLayout. A caller either inflates the
 * layout through inflate, which always ends in bind, or calls bind on a view tree it already has.
 * bind looks up all eight children by id and builds the object only when every one is found, so
 * each public field is non-null for the life of the instance.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.ui.RupiahEditText;

public final class DialogWalletFormBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with the narrower ScrollView type, so callers need no
   * cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RupiahEditText inputWalletBalance;

  @NonNull
  public final AutoCompleteTextView inputWalletColor;

  @NonNull
  public final TextInputEditText inputWalletIcon;

  @NonNull
  public final TextInputEditText inputWalletName;

  @NonNull
  public final TextInputLayout layoutWalletBalance;

  @NonNull
  public final TextInputLayout layoutWalletColor;

  @NonNull
  public final TextInputLayout layoutWalletIcon;

  @NonNull
  public final TextInputLayout layoutWalletName;

  /**
   * Private, so instances come only from bind, after every view has passed its null check.
   */
  private DialogWalletFormBinding(@NonNull ScrollView rootView,
      @NonNull RupiahEditText inputWalletBalance, @NonNull AutoCompleteTextView inputWalletColor,
      @NonNull TextInputEditText inputWalletIcon, @NonNull TextInputEditText inputWalletName,
      @NonNull TextInputLayout layoutWalletBalance, @NonNull TextInputLayout layoutWalletColor,
      @NonNull TextInputLayout layoutWalletIcon, @NonNull TextInputLayout layoutWalletName) {
    this.rootView = rootView;
    this.inputWalletBalance = inputWalletBalance;
    this.inputWalletColor = inputWalletColor;
    this.inputWalletIcon = inputWalletIcon;
    this.inputWalletName = inputWalletName;
    this.layoutWalletBalance = layoutWalletBalance;
    this.layoutWalletColor = layoutWalletColor;
    this.layoutWalletIcon = layoutWalletIcon;
    this.layoutWalletName = layoutWalletName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWalletFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout parameters from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWalletFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. The parent is
    // passed only so the root gets matching layout parameters, and the root is added by hand
    // below. A true attachToParent therefore needs a non-null parent, because parent.addView is
    // called directly.
    View root = inflater.inflate(R.layout.dialog_wallet_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWalletFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the id that failed,
    // and only the path where all eight succeed returns. If inputWalletIcon is absent, id is
    // R.id.inputWalletIcon at the break, the name and layout views are never looked up, and the
    // message names the icon view.
    missingId: {
      id = R.id.inputWalletBalance;
      // findChildViewById returns a generic type, so a view with this id but of another class
      // fails with ClassCastException at this assignment, not with the missing-view error.
      RupiahEditText inputWalletBalance = ViewBindings.findChildViewById(rootView, id);
      if (inputWalletBalance == null) {
        break missingId;
      }

      id = R.id.inputWalletColor;
      AutoCompleteTextView inputWalletColor = ViewBindings.findChildViewById(rootView, id);
      if (inputWalletColor == null) {
        break missingId;
      }

      id = R.id.inputWalletIcon;
      TextInputEditText inputWalletIcon = ViewBindings.findChildViewById(rootView, id);
      if (inputWalletIcon == null) {
        break missingId;
      }

      id = R.id.inputWalletName;
      TextInputEditText inputWalletName = ViewBindings.findChildViewById(rootView, id);
      if (inputWalletName == null) {
        break missingId;
      }

      id = R.id.layoutWalletBalance;
      TextInputLayout layoutWalletBalance = ViewBindings.findChildViewById(rootView, id);
      if (layoutWalletBalance == null) {
        break missingId;
      }

      id = R.id.layoutWalletColor;
      TextInputLayout layoutWalletColor = ViewBindings.findChildViewById(rootView, id);
      if (layoutWalletColor == null) {
        break missingId;
      }

      id = R.id.layoutWalletIcon;
      TextInputLayout layoutWalletIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutWalletIcon == null) {
        break missingId;
      }

      id = R.id.layoutWalletName;
      TextInputLayout layoutWalletName = ViewBindings.findChildViewById(rootView, id);
      if (layoutWalletName == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root is not a ScrollView, and it runs
      // only after all children were found.
      return new DialogWalletFormBinding((ScrollView) rootView, inputWalletBalance,
          inputWalletColor, inputWalletIcon, inputWalletName, layoutWalletBalance,
          layoutWalletColor, layoutWalletIcon, layoutWalletName);
    }
    // Turns the numeric id into its package:type/entry name for the message; getResourceName
    // throws Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
