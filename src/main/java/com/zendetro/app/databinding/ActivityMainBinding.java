/*
 * Binds the activity_main layout, whose root is a DrawerLayout, to typed fields for the bottom
 * navigation, a fragment container, several floating action buttons, the quickAi views and the
 * navigation panel. inflate builds the view tree unattached and passes its root to bind. bind
 * resolves each ID in a fixed order and stops at the first absent one with a NullPointerException
 * that names it. The navigation panel is exposed as a nested ViewNavigationDrawerBinding, and
 * drawerLayout is the root itself, so getRoot and drawerLayout return the same object.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zendetro.app.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * This is the same instance as drawerLayout; both come from the view passed to bind.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final FloatingActionButton fabAi;

  @NonNull
  public final FloatingActionButton fabShortcut;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final CoordinatorLayout mainCoordinator;

  /**
   * This is a nested binding that wraps the view with ID navigationPanel, so the panel's contents
   * are reached through this field rather than through fields of this class.
   */
  @NonNull
  public final ViewNavigationDrawerBinding navigationPanel;

  @NonNull
  public final FloatingActionButton quickAiChat;

  @NonNull
  public final LinearLayout quickAiMenu;

  @NonNull
  public final FloatingActionButton quickAiReceipt;

  /**
   * It is typed only as View, so callers need a cast to use any widget-specific methods.
   */
  @NonNull
  public final View quickAiScrim;

  @NonNull
  public final FloatingActionButton quickAiVoice;

  /**
   * The constructor is private, and only bind calls it, once every lookup has succeeded.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull DrawerLayout drawerLayout,
      @NonNull FloatingActionButton fabAdd, @NonNull FloatingActionButton fabAi,
      @NonNull FloatingActionButton fabShortcut, @NonNull FrameLayout fragmentContainer,
      @NonNull CoordinatorLayout mainCoordinator,
      @NonNull ViewNavigationDrawerBinding navigationPanel,
      @NonNull FloatingActionButton quickAiChat, @NonNull LinearLayout quickAiMenu,
      @NonNull FloatingActionButton quickAiReceipt, @NonNull View quickAiScrim,
      @NonNull FloatingActionButton quickAiVoice) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.drawerLayout = drawerLayout;
    this.fabAdd = fabAdd;
    this.fabAi = fabAi;
    this.fabShortcut = fabShortcut;
    this.fragmentContainer = fragmentContainer;
    this.mainCoordinator = mainCoordinator;
    this.navigationPanel = navigationPanel;
    this.quickAiChat = quickAiChat;
    this.quickAiMenu = quickAiMenu;
    this.quickAiReceipt = quickAiReceipt;
    this.quickAiScrim = quickAiScrim;
    this.quickAiVoice = quickAiVoice;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root rather than the parent.
    // Attachment happens below, and only on request.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null whenever this is true, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its ID below.
    int id;
    // IDs are checked in the order written, so when several views are absent only the first one is
    // named.
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      // The root is taken by cast instead of by lookup, because findChildViewById searches only
      // the root's descendants and never matches the root itself. A root that is not a
      // DrawerLayout throws ClassCastException here, after bottomNav has already been found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fabAdd;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.fabAi;
      FloatingActionButton fabAi = ViewBindings.findChildViewById(rootView, id);
      if (fabAi == null) {
        break missingId;
      }

      id = R.id.fabShortcut;
      FloatingActionButton fabShortcut = ViewBindings.findChildViewById(rootView, id);
      if (fabShortcut == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.mainCoordinator;
      CoordinatorLayout mainCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (mainCoordinator == null) {
        break missingId;
      }

      id = R.id.navigationPanel;
      // It is fetched as a plain View because it is handed to ViewNavigationDrawerBinding.bind
      // instead of being stored directly.
      View navigationPanel = ViewBindings.findChildViewById(rootView, id);
      if (navigationPanel == null) {
        break missingId;
      }
      // This call runs before the quickAi lookups, so any exception it throws surfaces ahead of a
      // missing quickAi view.
      ViewNavigationDrawerBinding binding_navigationPanel = ViewNavigationDrawerBinding.bind(navigationPanel);

      id = R.id.quickAiChat;
      FloatingActionButton quickAiChat = ViewBindings.findChildViewById(rootView, id);
      if (quickAiChat == null) {
        break missingId;
      }

      id = R.id.quickAiMenu;
      LinearLayout quickAiMenu = ViewBindings.findChildViewById(rootView, id);
      if (quickAiMenu == null) {
        break missingId;
      }

      id = R.id.quickAiReceipt;
      FloatingActionButton quickAiReceipt = ViewBindings.findChildViewById(rootView, id);
      if (quickAiReceipt == null) {
        break missingId;
      }

      id = R.id.quickAiScrim;
      View quickAiScrim = ViewBindings.findChildViewById(rootView, id);
      if (quickAiScrim == null) {
        break missingId;
      }

      id = R.id.quickAiVoice;
      FloatingActionButton quickAiVoice = ViewBindings.findChildViewById(rootView, id);
      if (quickAiVoice == null) {
        break missingId;
      }

      // The root is cast a second time here; it is the same instance already held as drawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomNav, drawerLayout, fabAdd,
          fabAi, fabShortcut, fragmentContainer, mainCoordinator, binding_navigationPanel,
          quickAiChat, quickAiMenu, quickAiReceipt, quickAiScrim, quickAiVoice);
    }
    // id still holds the ID whose lookup failed, and getResourceName gives its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
