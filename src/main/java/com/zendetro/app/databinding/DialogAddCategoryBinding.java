/*
 * Binds the dialog_add_category layout, a LinearLayout holding the two EditText fields
 * etCategoryIcon and etCategoryName. inflate builds the tree unattached and hands its root to
 * bind. bind requires both fields and throws a NullPointerException naming the first absent one.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class DialogAddCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCategoryIcon;

  @NonNull
  public final EditText etCategoryName;

  private DialogAddCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCategoryIcon, @NonNull EditText etCategoryName) {
    this.rootView = rootView;
    this.etCategoryIcon = etCategoryIcon;
    this.etCategoryName = etCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no parent to take effect against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.dialog_add_category, parent, false);
    // parent must be non-null when this is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCategoryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its ID below.
    int id;
    // If both EditTexts are missing, etCategoryIcon is reported, since it is checked first.
    missingId: {
      id = R.id.etCategoryIcon;
      EditText etCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (etCategoryIcon == null) {
        break missingId;
      }

      id = R.id.etCategoryName;
      EditText etCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (etCategoryName == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a LinearLayout.
      return new DialogAddCategoryBinding((LinearLayout) rootView, etCategoryIcon, etCategoryName);
    }
    // The failed ID is expanded to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
