/*
 * Binds the four views of dialog_budget_form, the amount and category inputs and two
 * TextInputLayouts, to final fields. inflate inflates the layout and hands its root to bind. bind
 * looks up all four ids and throws on the first missing one; otherwise it builds the binding
 * around the LinearLayout root.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.ui.RupiahEditText;

public final class DialogBudgetFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RupiahEditText inputBudgetAmount;

  @NonNull
  public final AutoCompleteTextView inputBudgetCategory;

  @NonNull
  public final TextInputLayout layoutBudgetAmount;

  @NonNull
  public final TextInputLayout layoutBudgetCategory;

  private DialogBudgetFormBinding(@NonNull LinearLayout rootView,
      @NonNull RupiahEditText inputBudgetAmount,
      @NonNull AutoCompleteTextView inputBudgetCategory,
      @NonNull TextInputLayout layoutBudgetAmount,
      @NonNull TextInputLayout layoutBudgetCategory) {
    this.rootView = rootView;
    this.inputBudgetAmount = inputBudgetAmount;
    this.inputBudgetCategory = inputBudgetCategory;
    this.layoutBudgetAmount = layoutBudgetAmount;
    this.layoutBudgetCategory = layoutBudgetCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBudgetFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBudgetFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the returned view is the layout root that bind expects. When
    // attachToParent is true, the root is added by hand below, and parent must then be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_budget_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, since the final cast throws ClassCastException for any other
   * root type even when every id is found.
   */
  @NonNull
  public static DialogBudgetFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so a break leaves it at the first missing view, in the
    // order inputBudgetAmount, inputBudgetCategory, layoutBudgetAmount, layoutBudgetCategory.
    missingId: {
      id = R.id.inputBudgetAmount;
      RupiahEditText inputBudgetAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputBudgetAmount == null) {
        break missingId;
      }

      id = R.id.inputBudgetCategory;
      AutoCompleteTextView inputBudgetCategory = ViewBindings.findChildViewById(rootView, id);
      if (inputBudgetCategory == null) {
        break missingId;
      }

      id = R.id.layoutBudgetAmount;
      TextInputLayout layoutBudgetAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutBudgetAmount == null) {
        break missingId;
      }

      id = R.id.layoutBudgetCategory;
      TextInputLayout layoutBudgetCategory = ViewBindings.findChildViewById(rootView, id);
      if (layoutBudgetCategory == null) {
        break missingId;
      }

      return new DialogBudgetFormBinding((LinearLayout) rootView, inputBudgetAmount,
          inputBudgetCategory, layoutBudgetAmount, layoutBudgetCategory);
    }
    // Reached only through a break; the resource name rather than the raw int goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
