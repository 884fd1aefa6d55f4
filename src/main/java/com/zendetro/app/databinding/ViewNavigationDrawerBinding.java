/*
 * Binds the root of the view_navigation_drawer layout: an ImageButton, three text views and
 * thirteen LinearLayout rows, all under a LinearLayout root. The inflate overloads create the
 * tree, optionally add it to a parent, and call bind. bind looks up each of the seventeen children
 * in declaration order, and the first absent one aborts binding with an exception naming its id.
 * The finished holder only exposes these references, so click handling and text updates live in
 * whatever code uses it.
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

/**
 * The public fields are final and set once in the constructor. A holder cannot be re-pointed at
 * another drawer view and must be rebuilt with bind for a new one.
 */
public final class ViewNavigationDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the only ImageButton child. bind reads it as that type, so replacing it in the layout
   * with another widget breaks binding with a ClassCastException.
   */
  @NonNull
  public final ImageButton btnDrawerClose;

  @NonNull
  public final TextView drawerAvatar;

  /**
   * This and the fields below are typed as LinearLayout rather than View. Their ids must belong to
   * LinearLayout views in the layout, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout drawerDarkMode;

  @NonNull
  public final LinearLayout drawerLogout;

  @NonNull
  public final TextView drawerProfileEmail;

  @NonNull
  public final TextView drawerProfileName;

  /**
   * The thirteen drawerRow fields are kept in alphabetical order. The constructor parameters and
   * the lookups in bind follow that same order.
   */
  @NonNull
  public final LinearLayout drawerRowAi;

  @NonNull
  public final LinearLayout drawerRowBudgets;

  @NonNull
  public final LinearLayout drawerRowCategories;

  @NonNull
  public final LinearLayout drawerRowDebts;

  @NonNull
  public final LinearLayout drawerRowHome;

  @NonNull
  public final LinearLayout drawerRowRecurring;

  @NonNull
  public final LinearLayout drawerRowReport;

  @NonNull
  public final LinearLayout drawerRowSettings;

  @NonNull
  public final LinearLayout drawerRowShortcuts;

  @NonNull
  public final LinearLayout drawerRowTransactions;

  @NonNull
  public final LinearLayout drawerRowWallets;

  /**
   * The seventeen child parameters follow the field order. Because thirteen of them share the type
   * LinearLayout, a misplaced argument would compile and silently swap two rows.
   */
  private ViewNavigationDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDrawerClose, @NonNull TextView drawerAvatar,
      @NonNull LinearLayout drawerDarkMode, @NonNull LinearLayout drawerLogout,
      @NonNull TextView drawerProfileEmail, @NonNull TextView drawerProfileName,
      @NonNull LinearLayout drawerRowAi, @NonNull LinearLayout drawerRowBudgets,
      @NonNull LinearLayout drawerRowCategories, @NonNull LinearLayout drawerRowDebts,
      @NonNull LinearLayout drawerRowHome, @NonNull LinearLayout drawerRowRecurring,
      @NonNull LinearLayout drawerRowReport, @NonNull LinearLayout drawerRowSettings,
      @NonNull LinearLayout drawerRowShortcuts, @NonNull LinearLayout drawerRowTransactions,
      @NonNull LinearLayout drawerRowWallets) {
    this.rootView = rootView;
    this.btnDrawerClose = btnDrawerClose;
    this.drawerAvatar = drawerAvatar;
    this.drawerDarkMode = drawerDarkMode;
    this.drawerLogout = drawerLogout;
    this.drawerProfileEmail = drawerProfileEmail;
    this.drawerProfileName = drawerProfileName;
    this.drawerRowAi = drawerRowAi;
    this.drawerRowBudgets = drawerRowBudgets;
    this.drawerRowCategories = drawerRowCategories;
    this.drawerRowDebts = drawerRowDebts;
    this.drawerRowHome = drawerRowHome;
    this.drawerRowRecurring = drawerRowRecurring;
    this.drawerRowReport = drawerRowReport;
    this.drawerRowSettings = drawerRowSettings;
    this.drawerRowShortcuts = drawerRowShortcuts;
    this.drawerRowTransactions = drawerRowTransactions;
    this.drawerRowWallets = drawerRowWallets;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here. Attaching, when requested, is done
    // by the addView call that follows, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_navigation_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNavigationDrawerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable is reassigned before every lookup, so it always names the view currently
    // being searched. After a break it names the first missing one; for example, a layout lacking
    // drawerLogout and drawerRowAi reports only drawerLogout.
    missingId: {
      id = R.id.btnDrawerClose;
      ImageButton btnDrawerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawerClose == null) {
        break missingId;
      }

      id = R.id.drawerAvatar;
      TextView drawerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (drawerAvatar == null) {
        break missingId;
      }

      id = R.id.drawerDarkMode;
      LinearLayout drawerDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (drawerDarkMode == null) {
        break missingId;
      }

      id = R.id.drawerLogout;
      LinearLayout drawerLogout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLogout == null) {
        break missingId;
      }

      id = R.id.drawerProfileEmail;
      TextView drawerProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (drawerProfileEmail == null) {
        break missingId;
      }

      id = R.id.drawerProfileName;
      TextView drawerProfileName = ViewBindings.findChildViewById(rootView, id);
      if (drawerProfileName == null) {
        break missingId;
      }

      // The remaining lookups cover the thirteen LinearLayout rows in alphabetical order, from
      // drawerRowAi through drawerRowWallets.
      id = R.id.drawerRowAi;
      LinearLayout drawerRowAi = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowAi == null) {
        break missingId;
      }

      id = R.id.drawerRowBudgets;
      LinearLayout drawerRowBudgets = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowBudgets == null) {
        break missingId;
      }

      id = R.id.drawerRowCategories;
      LinearLayout drawerRowCategories = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowCategories == null) {
        break missingId;
      }

      id = R.id.drawerRowDebts;
      LinearLayout drawerRowDebts = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowDebts == null) {
        break missingId;
      }

      id = R.id.drawerRowHome;
      LinearLayout drawerRowHome = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowHome == null) {
        break missingId;
      }

      id = R.id.drawerRowRecurring;
      LinearLayout drawerRowRecurring = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowRecurring == null) {
        break missingId;
      }

      id = R.id.drawerRowReport;
      LinearLayout drawerRowReport = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowReport == null) {
        break missingId;
      }

      id = R.id.drawerRowSettings;
      LinearLayout drawerRowSettings = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowSettings == null) {
        break missingId;
      }

      id = R.id.drawerRowShortcuts;
      LinearLayout drawerRowShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowShortcuts == null) {
        break missingId;
      }

      id = R.id.drawerRowTransactions;
      LinearLayout drawerRowTransactions = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowTransactions == null) {
        break missingId;
      }

      // drawerRowWallets is searched last, so its absence is reported only when every earlier
      // child exists.
      id = R.id.drawerRowWallets;
      LinearLayout drawerRowWallets = ViewBindings.findChildViewById(rootView, id);
      if (drawerRowWallets == null) {
        break missingId;
      }

      // The root cast comes after all lookups. If the layout's root is not a LinearLayout, binding
      // fails here with a ClassCastException even when every child is present.
      return new ViewNavigationDrawerBinding((LinearLayout) rootView, btnDrawerClose, drawerAvatar,
          drawerDarkMode, drawerLogout, drawerProfileEmail, drawerProfileName, drawerRowAi,
          drawerRowBudgets, drawerRowCategories, drawerRowDebts, drawerRowHome, drawerRowRecurring,
          drawerRowReport, drawerRowSettings, drawerRowShortcuts, drawerRowTransactions,
          drawerRowWallets);
    }
    // The message joins the fixed prefix with the resource name from getResourceName, which throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
