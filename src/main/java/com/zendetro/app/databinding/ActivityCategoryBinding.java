/*
 * Gives typed, non-null access to four views of R.layout.activity_category: a Button, an
 * ImageButton, a RecyclerView and a TabLayout. inflate inflates the layout unattached and passes
 * its root to bind. bind looks up each ID in turn and constructs the binding only when all four
 * are found; otherwise it throws with the missing ID's resource name.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zendetro.app.R;

public final class ActivityCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddCategory;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddCategory, @NonNull ImageButton btnBack,
      @NonNull RecyclerView rvCategories, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.btnAddCategory = btnAddCategory;
    this.btnBack = btnBack;
    this.rvCategories = rvCategories;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but never attaches, so root is the layout's
    // own view. addView below does the attaching when asked, and parent must be non-null then.
    View root = inflater.inflate(R.layout.activity_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id for the error below.
    int id;
    missingId: {
      id = R.id.btnAddCategory;
      Button btnAddCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCategory == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      // TabLayout is a Material Components view. Like the others, it is cast on assignment, so a
      // view of a different class under this ID throws ClassCastException instead of the
      // missing-view error.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after all four lookups have succeeded.
      return new ActivityCategoryBinding((LinearLayout) rootView, btnAddCategory, btnBack,
          rvCategories, tabLayout);
    }
    // Only the first missing ID in lookup order reaches this message, even if later views are
    // absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
