/*
 * Binds the search input and its TextInputLayout, the ListView listCategoryPicker and the TextView
 * textCategoryEmpty of dialog_category_picker to final fields. inflate creates the layout
 * unattached and passes the root to bind. bind resolves each id in turn and constructs the binding
 * only when all four are present. The LinearLayout root is reachable through getRoot.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;

public final class DialogCategoryPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputCategorySearch;

  @NonNull
  public final TextInputLayout layoutCategorySearch;

  @NonNull
  public final ListView listCategoryPicker;

  @NonNull
  public final TextView textCategoryEmpty;

  private DialogCategoryPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputCategorySearch,
      @NonNull TextInputLayout layoutCategorySearch, @NonNull ListView listCategoryPicker,
      @NonNull TextView textCategoryEmpty) {
    this.rootView = rootView;
    this.inputCategorySearch = inputCategorySearch;
    this.layoutCategorySearch = layoutCategorySearch;
    this.listCategoryPicker = listCategoryPicker;
    this.textCategoryEmpty = textCategoryEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCategoryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCategoryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent true would return the parent instead of the layout root. So
    // the root is inflated detached and added to parent afterwards when asked, and that path
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_category_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCategoryPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so leaving the block by break reports the first id not
    // found; ids are checked in field order, from inputCategorySearch to textCategoryEmpty.
    missingId: {
      id = R.id.inputCategorySearch;
      TextInputEditText inputCategorySearch = ViewBindings.findChildViewById(rootView, id);
      if (inputCategorySearch == null) {
        break missingId;
      }

      id = R.id.layoutCategorySearch;
      TextInputLayout layoutCategorySearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutCategorySearch == null) {
        break missingId;
      }

      id = R.id.listCategoryPicker;
      ListView listCategoryPicker = ViewBindings.findChildViewById(rootView, id);
      if (listCategoryPicker == null) {
        break missingId;
      }

      id = R.id.textCategoryEmpty;
      TextView textCategoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textCategoryEmpty == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast requires the root to be a LinearLayout,
      // or it throws ClassCastException.
      return new DialogCategoryPickerBinding((LinearLayout) rootView, inputCategorySearch,
          layoutCategorySearch, listCategoryPicker, textCategoryEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
