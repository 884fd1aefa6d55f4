/*
 * Holds the twelve views of dialog_debt_form in final fields: a toggle group with two buttons, a
 * TextView, four text inputs and four TextInputLayouts. Callers get an instance from inflate,
 * which inflates the layout and delegates to bind, or from bind on an existing root. bind checks
 * every id in sequence and calls the private constructor only once all are found, so each public
 * field refers to a view found under the root.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.ui.RupiahEditText;

public final class DialogDebtFormBinding implements ViewBinding {
  /**
   * Typed ScrollView to match the cast in bind; exposed only through getRoot, which returns this
   * same instance on every call.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The two type buttons are held as plain Button, so only Button members are available through
   * these fields without a cast, even if the layout uses a subclass.
   */
  @NonNull
  public final Button btnPayableType;

  @NonNull
  public final Button btnReceivableType;

  @NonNull
  public final MaterialButtonToggleGroup debtTypeToggle;

  @NonNull
  public final RupiahEditText inputDebtAmount;

  @NonNull
  public final TextInputEditText inputDebtDue;

  @NonNull
  public final TextInputEditText inputDebtName;

  @NonNull
  public final TextInputEditText inputDebtNote;

  @NonNull
  public final TextInputLayout layoutDebtAmount;

  @NonNull
  public final TextInputLayout layoutDebtDue;

  @NonNull
  public final TextInputLayout layoutDebtName;

  @NonNull
  public final TextInputLayout layoutDebtNote;

  @NonNull
  public final TextView tvDebtTypeHelp;

  /**
   * Private, so instances come only from bind after every view has passed its null check.
   */
  private DialogDebtFormBinding(@NonNull ScrollView rootView, @NonNull Button btnPayableType,
      @NonNull Button btnReceivableType, @NonNull MaterialButtonToggleGroup debtTypeToggle,
      @NonNull RupiahEditText inputDebtAmount, @NonNull TextInputEditText inputDebtDue,
      @NonNull TextInputEditText inputDebtName, @NonNull TextInputEditText inputDebtNote,
      @NonNull TextInputLayout layoutDebtAmount, @NonNull TextInputLayout layoutDebtDue,
      @NonNull TextInputLayout layoutDebtName, @NonNull TextInputLayout layoutDebtNote,
      @NonNull TextView tvDebtTypeHelp) {
    this.rootView = rootView;
    this.btnPayableType = btnPayableType;
    this.btnReceivableType = btnReceivableType;
    this.debtTypeToggle = debtTypeToggle;
    this.inputDebtAmount = inputDebtAmount;
    this.inputDebtDue = inputDebtDue;
    this.inputDebtName = inputDebtName;
    this.inputDebtNote = inputDebtNote;
    this.layoutDebtAmount = layoutDebtAmount;
    this.layoutDebtDue = layoutDebtDue;
    this.layoutDebtName = layoutDebtName;
    this.layoutDebtNote = layoutDebtNote;
    this.tvDebtTypeHelp = tvDebtTypeHelp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDebtFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is not attached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDebtFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false in every case, because passing true would make inflate
    // return parent rather than the layout root that bind needs. parent still supplies layout
    // params, and the addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_debt_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  /**
   * Any root containing these ids works, as long as it is a ScrollView; another root type fails at
   * the final cast with ClassCastException.
   */
  @NonNull
  public static DialogDebtFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives all twelve checks one failure path: id is updated before each
    // lookup, so after a break it still holds the first id that was not found.
    missingId: {
      id = R.id.btnPayableType;
      // Returns null when no view beneath rootView has the id; a view with that id but an
      // incompatible class throws ClassCastException here instead.
      Button btnPayableType = ViewBindings.findChildViewById(rootView, id);
      if (btnPayableType == null) {
        break missingId;
      }

      id = R.id.btnReceivableType;
      Button btnReceivableType = ViewBindings.findChildViewById(rootView, id);
      if (btnReceivableType == null) {
        break missingId;
      }

      id = R.id.debtTypeToggle;
      MaterialButtonToggleGroup debtTypeToggle = ViewBindings.findChildViewById(rootView, id);
      if (debtTypeToggle == null) {
        break missingId;
      }

      id = R.id.inputDebtAmount;
      RupiahEditText inputDebtAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputDebtAmount == null) {
        break missingId;
      }

      id = R.id.inputDebtDue;
      TextInputEditText inputDebtDue = ViewBindings.findChildViewById(rootView, id);
      if (inputDebtDue == null) {
        break missingId;
      }

      id = R.id.inputDebtName;
      TextInputEditText inputDebtName = ViewBindings.findChildViewById(rootView, id);
      if (inputDebtName == null) {
        break missingId;
      }

      id = R.id.inputDebtNote;
      TextInputEditText inputDebtNote = ViewBindings.findChildViewById(rootView, id);
      if (inputDebtNote == null) {
        break missingId;
      }

      id = R.id.layoutDebtAmount;
      TextInputLayout layoutDebtAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebtAmount == null) {
        break missingId;
      }

      id = R.id.layoutDebtDue;
      TextInputLayout layoutDebtDue = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebtDue == null) {
        break missingId;
      }

      id = R.id.layoutDebtName;
      TextInputLayout layoutDebtName = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebtName == null) {
        break missingId;
      }

      id = R.id.layoutDebtNote;
      TextInputLayout layoutDebtNote = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebtNote == null) {
        break missingId;
      }

      id = R.id.tvDebtTypeHelp;
      TextView tvDebtTypeHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvDebtTypeHelp == null) {
        break missingId;
      }

      return new DialogDebtFormBinding((ScrollView) rootView, btnPayableType, btnReceivableType,
          debtTypeToggle, inputDebtAmount, inputDebtDue, inputDebtName, inputDebtNote,
          layoutDebtAmount, layoutDebtDue, layoutDebtName, layoutDebtNote, tvDebtTypeHelp);
    }
    // The int id is converted to its resource name, for example
    // com.zendetro.app:id/tvDebtTypeHelp, so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
