/*
 * Binds the activity_shortcut layout, a LinearLayout root with two ImageButtons, the RecyclerView
 * rvShortcuts and the TextView tvShortcutEmpty. Both inflate overloads inflate the layout
 * unattached and pass its root to bind. bind requires all four children, returns a binding holding
 * them, and otherwise throws a NullPointerException naming the first missing ID. getRoot returns
 * the same root view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class ActivityShortcutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnAddShortcut is an ImageButton, whereas the add controls in the debt, recurring and wallet
   * bindings are Buttons.
   */
  @NonNull
  public final ImageButton btnAddShortcut;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView rvShortcuts;

  @NonNull
  public final TextView tvShortcutEmpty;

  /**
   * The constructor is private, so a binding exists only after bind has found every view.
   */
  private ActivityShortcutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnAddShortcut, @NonNull ImageButton btnBack,
      @NonNull RecyclerView rvShortcuts, @NonNull TextView tvShortcutEmpty) {
    this.rootView = rootView;
    this.btnAddShortcut = btnAddShortcut;
    this.btnBack = btnBack;
    this.rvShortcuts = rvShortcuts;
    this.tvShortcutEmpty = tvShortcutEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives no parent, so the root receives no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with attachToRoot false so that it returns the layout root, which bind
    // needs, instead of the parent.
    View root = inflater.inflate(R.layout.activity_shortcut, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its ID below.
    int id;
    // Lookups run in field order, so if rvShortcuts and tvShortcutEmpty are both absent,
    // rvShortcuts is the one reported.
    missingId: {
      id = R.id.btnAddShortcut;
      ImageButton btnAddShortcut = ViewBindings.findChildViewById(rootView, id);
      if (btnAddShortcut == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rvShortcuts;
      RecyclerView rvShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (rvShortcuts == null) {
        break missingId;
      }

      id = R.id.tvShortcutEmpty;
      TextView tvShortcutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvShortcutEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityShortcutBinding((LinearLayout) rootView, btnAddShortcut, btnBack,
          rvShortcuts, tvShortcutEmpty);
    }
    // The numeric ID is converted to its package:type/entry name so that the message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
