/*
 * Binds one item_shortcut row: four text views and an ImageButton inside a LinearLayout root. The
 * inflate methods create the view tree and hand it to bind. bind fetches each child by id and
 * stops at the first one it cannot find. The finished object only keeps references and does no
 * work of its own.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class ItemShortcutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView scAmount;

  /**
   * This is the only child that is not a TextView. bind assigns its lookup result to an
   * ImageButton, so a different widget type under this id fails there with a ClassCastException.
   */
  @NonNull
  public final ImageButton scEdit;

  @NonNull
  public final TextView scIcon;

  @NonNull
  public final TextView scMeta;

  @NonNull
  public final TextView scName;

  private ItemShortcutBinding(@NonNull LinearLayout rootView, @NonNull TextView scAmount,
      @NonNull ImageButton scEdit, @NonNull TextView scIcon, @NonNull TextView scMeta,
      @NonNull TextView scName) {
    this.rootView = rootView;
    this.scAmount = scAmount;
    this.scEdit = scEdit;
    this.scIcon = scIcon;
    this.scMeta = scMeta;
    this.scName = scName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the inflated root are not turned into layout
    // params until the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortcutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.scAmount;
      TextView scAmount = ViewBindings.findChildViewById(rootView, id);
      if (scAmount == null) {
        break missingId;
      }

      id = R.id.scEdit;
      ImageButton scEdit = ViewBindings.findChildViewById(rootView, id);
      if (scEdit == null) {
        break missingId;
      }

      id = R.id.scIcon;
      TextView scIcon = ViewBindings.findChildViewById(rootView, id);
      if (scIcon == null) {
        break missingId;
      }

      id = R.id.scMeta;
      TextView scMeta = ViewBindings.findChildViewById(rootView, id);
      if (scMeta == null) {
        break missingId;
      }

      // scName is looked up last, so it is reported only when the four views before it were all
      // found.
      id = R.id.scName;
      TextView scName = ViewBindings.findChildViewById(rootView, id);
      if (scName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Binding any other view type fails
      // here with a ClassCastException, even after all five children were found.
      return new ItemShortcutBinding((LinearLayout) rootView, scAmount, scEdit, scIcon, scMeta,
          scName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
