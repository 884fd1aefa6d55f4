/*
 * Binds the activity_recurring layout, a LinearLayout root holding btnAddRecurring, btnBack, the
 * ListView listRecurring and the TextView emptyRecurring. inflate creates the tree without
 * attaching it and forwards the root to bind. bind finds the four children by ID and throws a
 * NullPointerException naming the first one it cannot find. getRoot returns that same
 * LinearLayout.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class ActivityRecurringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddRecurring;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView emptyRecurring;

  /**
   * This is a ListView, unlike the RecyclerView list fields in the other bindings, so it is driven
   * through a ListAdapter.
   */
  @NonNull
  public final ListView listRecurring;

  /**
   * The constructor is private and reached only from bind, after all four lookups have returned
   * non-null.
   */
  private ActivityRecurringBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddRecurring, @NonNull ImageButton btnBack,
      @NonNull TextView emptyRecurring, @NonNull ListView listRecurring) {
    this.rootView = rootView;
    this.btnAddRecurring = btnAddRecurring;
    this.btnBack = btnBack;
    this.emptyRecurring = emptyRecurring;
    this.listRecurring = listRecurring;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecurringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecurringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root; the parent, if any, only
    // contributes layout params.
    View root = inflater.inflate(R.layout.activity_recurring, parent, false);
    // A null parent combined with true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecurringBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its ID below.
    int id;
    // Views are checked in field order, so with both emptyRecurring and listRecurring absent, the
    // error names emptyRecurring.
    missingId: {
      id = R.id.btnAddRecurring;
      Button btnAddRecurring = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRecurring == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.emptyRecurring;
      TextView emptyRecurring = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecurring == null) {
        break missingId;
      }

      id = R.id.listRecurring;
      ListView listRecurring = ViewBindings.findChildViewById(rootView, id);
      if (listRecurring == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityRecurringBinding((LinearLayout) rootView, btnAddRecurring, btnBack,
          emptyRecurring, listRecurring);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
