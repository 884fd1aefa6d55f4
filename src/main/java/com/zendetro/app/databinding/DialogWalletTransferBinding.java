/*
 * Holds typed references to the wallet transfer dialog's views under a ScrollView root: source and
 * destination pickers, amount and fee inputs, a note field, and a fee switch. inflate always
 * inflates without attaching and then calls bind, and bind is also usable on an existing tree.
 * bind resolves each child by id in a fixed order and either returns a fully populated instance or
 * throws, so every public field is non-null once constructed.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.ui.RupiahEditText;

public final class DialogWalletTransferBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ScrollView, so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RupiahEditText inputTransferAmount;

  @NonNull
  public final AutoCompleteTextView inputTransferDestination;

  @NonNull
  public final RupiahEditText inputTransferFee;

  @NonNull
  public final TextInputEditText inputTransferNote;

  @NonNull
  public final AutoCompleteTextView inputTransferSource;

  @NonNull
  public final TextInputLayout layoutTransferAmount;

  @NonNull
  public final TextInputLayout layoutTransferFee;

  @NonNull
  public final SwitchCompat switchTransferFee;

  /**
   * Reachable only from bind, so no instance exists with a null view.
   */
  private DialogWalletTransferBinding(@NonNull ScrollView rootView,
      @NonNull RupiahEditText inputTransferAmount,
      @NonNull AutoCompleteTextView inputTransferDestination,
      @NonNull RupiahEditText inputTransferFee, @NonNull TextInputEditText inputTransferNote,
      @NonNull AutoCompleteTextView inputTransferSource,
      @NonNull TextInputLayout layoutTransferAmount, @NonNull TextInputLayout layoutTransferFee,
      @NonNull SwitchCompat switchTransferFee) {
    this.rootView = rootView;
    this.inputTransferAmount = inputTransferAmount;
    this.inputTransferDestination = inputTransferDestination;
    this.inputTransferFee = inputTransferFee;
    this.inputTransferNote = inputTransferNote;
    this.inputTransferSource = inputTransferSource;
    this.layoutTransferAmount = layoutTransferAmount;
    this.layoutTransferFee = layoutTransferFee;
    this.switchTransferFee = switchTransferFee;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWalletTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout parameters are not resolved against any container, and the
    // root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWalletTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only supplies layout
    // parameters, and attaching is done separately. Passing true with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.dialog_wallet_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWalletTransferBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // The lookup order decides which view the error names when several are missing. If both
    // inputTransferFee and switchTransferFee are absent, the break happens at the third lookup, so
    // the message names inputTransferFee and the switch is never checked.
    missingId: {
      id = R.id.inputTransferAmount;
      RupiahEditText inputTransferAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputTransferAmount == null) {
        break missingId;
      }

      id = R.id.inputTransferDestination;
      AutoCompleteTextView inputTransferDestination = ViewBindings.findChildViewById(rootView, id);
      if (inputTransferDestination == null) {
        break missingId;
      }

      id = R.id.inputTransferFee;
      // The amount and fee use the same RupiahEditText class but distinct ids, so each needs its
      // own lookup. A view of another class under either id throws ClassCastException here rather
      // than the missing-view error.
      RupiahEditText inputTransferFee = ViewBindings.findChildViewById(rootView, id);
      if (inputTransferFee == null) {
        break missingId;
      }

      id = R.id.inputTransferNote;
      TextInputEditText inputTransferNote = ViewBindings.findChildViewById(rootView, id);
      if (inputTransferNote == null) {
        break missingId;
      }

      id = R.id.inputTransferSource;
      AutoCompleteTextView inputTransferSource = ViewBindings.findChildViewById(rootView, id);
      if (inputTransferSource == null) {
        break missingId;
      }

      id = R.id.layoutTransferAmount;
      TextInputLayout layoutTransferAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferAmount == null) {
        break missingId;
      }

      id = R.id.layoutTransferFee;
      TextInputLayout layoutTransferFee = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferFee == null) {
        break missingId;
      }

      id = R.id.switchTransferFee;
      SwitchCompat switchTransferFee = ViewBindings.findChildViewById(rootView, id);
      if (switchTransferFee == null) {
        break missingId;
      }

      // The root cast is unchecked, so a root that is not a ScrollView throws ClassCastException
      // after all eight children were found.
      return new DialogWalletTransferBinding((ScrollView) rootView, inputTransferAmount,
          inputTransferDestination, inputTransferFee, inputTransferNote, inputTransferSource,
          layoutTransferAmount, layoutTransferFee, switchTransferFee);
    }
    // Only reached by a break, so id is always the last one assigned. getResourceName throws
    // Resources.NotFoundException if that id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
