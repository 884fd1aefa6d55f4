/*
 * Holds direct references to the eleven views of the dialog_ai_transaction_confirmation layout, so
 * a caller reads the buttons, inputs, spinners and toggle group through fields instead of doing
 * its own id lookups. Either inflate overload inflates the layout and passes its root to bind, or
 * a caller passes an already inflated root to bind directly. bind resolves every required id once
 * and only then calls the private constructor, so an instance exists only when all views were
 * found. All fields are final and nothing else is stored.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.zendetro.app.R;
import com.zendetro.app.ui.RupiahEditText;

public final class DialogAiTransactionConfirmationBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot; typed ScrollView because bind casts the root
   * to that type before construction.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is set once by the constructor, from a lookup that bind has already
   * checked for null.
   */
  @NonNull
  public final MaterialButton btnAiCancelTransaction;

  @NonNull
  public final MaterialButton btnAiConfirmTransaction;

  @NonNull
  public final MaterialButton btnAiExpense;

  @NonNull
  public final MaterialButton btnAiIncome;

  @NonNull
  public final RupiahEditText inputAiTransactionAmount;

  @NonNull
  public final EditText inputAiTransactionDate;

  @NonNull
  public final TextInputEditText inputAiTransactionDescription;

  @NonNull
  public final LinearLayout layoutAiTransactionDate;

  @NonNull
  public final Spinner spinnerAiTransactionCategory;

  @NonNull
  public final Spinner spinnerAiTransactionWallet;

  @NonNull
  public final MaterialButtonToggleGroup toggleAiTransactionType;

  /**
   * Private, so every instance comes through bind and its missing-view checks.
   */
  private DialogAiTransactionConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnAiCancelTransaction,
      @NonNull MaterialButton btnAiConfirmTransaction, @NonNull MaterialButton btnAiExpense,
      @NonNull MaterialButton btnAiIncome, @NonNull RupiahEditText inputAiTransactionAmount,
      @NonNull EditText inputAiTransactionDate,
      @NonNull TextInputEditText inputAiTransactionDescription,
      @NonNull LinearLayout layoutAiTransactionDate,
      @NonNull Spinner spinnerAiTransactionCategory, @NonNull Spinner spinnerAiTransactionWallet,
      @NonNull MaterialButtonToggleGroup toggleAiTransactionType) {
    this.rootView = rootView;
    this.btnAiCancelTransaction = btnAiCancelTransaction;
    this.btnAiConfirmTransaction = btnAiConfirmTransaction;
    this.btnAiExpense = btnAiExpense;
    this.btnAiIncome = btnAiIncome;
    this.inputAiTransactionAmount = inputAiTransactionAmount;
    this.inputAiTransactionDate = inputAiTransactionDate;
    this.inputAiTransactionDescription = inputAiTransactionDescription;
    this.layoutAiTransactionDate = layoutAiTransactionDate;
    this.spinnerAiTransactionCategory = spinnerAiTransactionCategory;
    this.spinnerAiTransactionWallet = spinnerAiTransactionWallet;
    this.toggleAiTransactionType = toggleAiTransactionType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root gets no layout params from a
   * container and is not attached.
   */
  @NonNull
  public static DialogAiTransactionConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiTransactionConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here in every case, because inflating with true would return the
    // parent rather than the layout root, and bind would then search the wrong view. The parent
    // only supplies layout params, and attaching is done below, where a null parent with
    // attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_ai_transaction_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root has already been added
    // to parent.
    return bind(root);
  }

  /**
   * Accepts any root whose tree holds these ids, including one inflated elsewhere, but the root
   * itself must be a ScrollView or the final cast throws ClassCastException.
   */
  @NonNull
  public static DialogAiTransactionConfirmationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is a single error exit: id is overwritten before each lookup, so a break
    // leaves it holding the first id not found, checked in the order the fields are declared.
    missingId: {
      id = R.id.btnAiCancelTransaction;
      // findChildViewById returns null when no view under rootView carries this id; a view found
      // with an incompatible class fails with ClassCastException at this assignment instead of
      // reaching the null check.
      MaterialButton btnAiCancelTransaction = ViewBindings.findChildViewById(rootView, id);
      if (btnAiCancelTransaction == null) {
        break missingId;
      }

      id = R.id.btnAiConfirmTransaction;
      MaterialButton btnAiConfirmTransaction = ViewBindings.findChildViewById(rootView, id);
      if (btnAiConfirmTransaction == null) {
        break missingId;
      }

      id = R.id.btnAiExpense;
      MaterialButton btnAiExpense = ViewBindings.findChildViewById(rootView, id);
      if (btnAiExpense == null) {
        break missingId;
      }

      id = R.id.btnAiIncome;
      MaterialButton btnAiIncome = ViewBindings.findChildViewById(rootView, id);
      if (btnAiIncome == null) {
        break missingId;
      }

      id = R.id.inputAiTransactionAmount;
      RupiahEditText inputAiTransactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputAiTransactionAmount == null) {
        break missingId;
      }

      id = R.id.inputAiTransactionDate;
      EditText inputAiTransactionDate = ViewBindings.findChildViewById(rootView, id);
      if (inputAiTransactionDate == null) {
        break missingId;
      }

      id = R.id.inputAiTransactionDescription;
      TextInputEditText inputAiTransactionDescription = ViewBindings.findChildViewById(rootView, id);
      if (inputAiTransactionDescription == null) {
        break missingId;
      }

      id = R.id.layoutAiTransactionDate;
      LinearLayout layoutAiTransactionDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiTransactionDate == null) {
        break missingId;
      }

      id = R.id.spinnerAiTransactionCategory;
      Spinner spinnerAiTransactionCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAiTransactionCategory == null) {
        break missingId;
      }

      id = R.id.spinnerAiTransactionWallet;
      Spinner spinnerAiTransactionWallet = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAiTransactionWallet == null) {
        break missingId;
      }

      id = R.id.toggleAiTransactionType;
      MaterialButtonToggleGroup toggleAiTransactionType = ViewBindings.findChildViewById(rootView, id);
      if (toggleAiTransactionType == null) {
        break missingId;
      }

      return new DialogAiTransactionConfirmationBinding((ScrollView) rootView,
          btnAiCancelTransaction, btnAiConfirmTransaction, btnAiExpense, btnAiIncome,
          inputAiTransactionAmount, inputAiTransactionDate, inputAiTransactionDescription,
          layoutAiTransactionDate, spinnerAiTransactionCategory, spinnerAiTransactionWallet,
          toggleAiTransactionType);
    }
    // getResourceName turns the int id into its full name, such as
    // com.zendetro.app:id/btnAiIncome, so the message names the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
