/*
 * Gives typed, non-null access to the views of R.layout.activity_add_edit_transaction. Both
 * inflate overloads inflate that layout and pass its root to bind. bind looks up each required
 * child by ID in a fixed order and builds the binding only when every lookup succeeds; otherwise
 * it throws, naming the first ID it could not find. A finished binding holds only these references
 * and no other state. The root LinearLayout is stored twice: once as the private root returned by
 * getRoot and once as the public transactionEditorRoot field.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;

/**
 * The constructor is private, so instances come only from bind, which checks each reference for
 * null first. Every public field is therefore non-null and, being final, keeps pointing at the
 * same view for the life of the binding.
 */
public final class ActivityAddEditTransactionBinding implements ViewBinding {
  /**
   * The view that bind was given, cast to LinearLayout; outside code can reach it only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAttachReceipt;

  @NonNull
  public final ImageButton btnCalcPopUp;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final ImageButton btnDeleteIcon;

  @NonNull
  public final MaterialButton btnExpense;

  @NonNull
  public final MaterialButton btnIncome;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final AutoCompleteTextView etDescription;

  @NonNull
  public final AutoCompleteTextView inputTransactionCategory;

  @NonNull
  public final AutoCompleteTextView inputTransactionWallet;

  @NonNull
  public final TextView key0;

  @NonNull
  public final TextView key000;

  @NonNull
  public final TextView key1;

  @NonNull
  public final TextView key2;

  @NonNull
  public final TextView key3;

  @NonNull
  public final TextView key4;

  @NonNull
  public final TextView key5;

  @NonNull
  public final TextView key6;

  @NonNull
  public final TextView key7;

  @NonNull
  public final TextView key8;

  @NonNull
  public final TextView key9;

  @NonNull
  public final TextView keyDelete;

  @NonNull
  public final TextInputLayout layoutTransactionCategory;

  @NonNull
  public final TextInputLayout layoutTransactionWallet;

  @NonNull
  public final MaterialButtonToggleGroup toggleType;

  /**
   * Filled without an ID lookup: bind assigns the root view itself here, so this field and getRoot
   * return the same object.
   */
  @NonNull
  public final LinearLayout transactionEditorRoot;

  @NonNull
  public final GridLayout transactionNumpad;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores what bind found without checking anything. Many neighbouring parameters share a type;
   * for example, key0 to key9 are all TextView. Two swapped arguments would still compile yet bind
   * the wrong views, so keep this order matching the call in bind.
   */
  private ActivityAddEditTransactionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnAttachReceipt, @NonNull ImageButton btnCalcPopUp,
      @NonNull ImageButton btnClose, @NonNull Button btnDelete,
      @NonNull ImageButton btnDeleteIcon, @NonNull MaterialButton btnExpense,
      @NonNull MaterialButton btnIncome, @NonNull Button btnSave, @NonNull EditText etAmount,
      @NonNull EditText etDate, @NonNull AutoCompleteTextView etDescription,
      @NonNull AutoCompleteTextView inputTransactionCategory,
      @NonNull AutoCompleteTextView inputTransactionWallet, @NonNull TextView key0,
      @NonNull TextView key000, @NonNull TextView key1, @NonNull TextView key2,
      @NonNull TextView key3, @NonNull TextView key4, @NonNull TextView key5,
      @NonNull TextView key6, @NonNull TextView key7, @NonNull TextView key8,
      @NonNull TextView key9, @NonNull TextView keyDelete,
      @NonNull TextInputLayout layoutTransactionCategory,
      @NonNull TextInputLayout layoutTransactionWallet,
      @NonNull MaterialButtonToggleGroup toggleType,
      @NonNull LinearLayout transactionEditorRoot,
      @NonNull GridLayout transactionNumpad, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAttachReceipt = btnAttachReceipt;
    this.btnCalcPopUp = btnCalcPopUp;
    this.btnClose = btnClose;
    this.btnDelete = btnDelete;
    this.btnDeleteIcon = btnDeleteIcon;
    this.btnExpense = btnExpense;
    this.btnIncome = btnIncome;
    this.btnSave = btnSave;
    this.etAmount = etAmount;
    this.etDate = etDate;
    this.etDescription = etDescription;
    this.inputTransactionCategory = inputTransactionCategory;
    this.inputTransactionWallet = inputTransactionWallet;
    this.key0 = key0;
    this.key000 = key000;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyDelete = keyDelete;
    this.layoutTransactionCategory = layoutTransactionCategory;
    this.layoutTransactionWallet = layoutTransactionWallet;
    this.toggleType = toggleType;
    this.transactionEditorRoot = transactionEditorRoot;
    this.transactionNumpad = transactionNumpad;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use layout methods
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the layout_* attributes on the layout's
   * root, and the root gets default layout params from whatever parent it is later added to.
   */
  @NonNull
  public static ActivityAddEditTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is then called
   * directly; parent may be null only when attachToParent is false.
   */
  @NonNull
  public static ActivityAddEditTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching: with true, LayoutInflater returns the parent instead of
    // the inflated view, and bind needs the layout's own root. Passing parent still lets the
    // root's layout_* attributes become layout params.
    View root = inflater.inflate(R.layout.activity_add_edit_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing view, a root already added to parent above stays attached.
    return bind(root);
  }

  /**
   * Accepts any view that already holds these IDs, not only one produced by inflate. rootView must
   * be a LinearLayout, or the cast made when transactionEditorRoot is filled throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityAddEditTransactionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id for the error below.
    int id;
    missingId: {
      // Lookups stop at the first null, so when several views are missing, the error names only
      // the first one in this order, starting with btnAttachReceipt.
      id = R.id.btnAttachReceipt;
      // findChildViewById searches the views under rootView and returns null when none has this
      // ID. Assigning the result to a typed local casts it, so a view with this ID but another
      // class throws ClassCastException here instead of reaching the missing-view message.
      ImageButton btnAttachReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnAttachReceipt == null) {
        break missingId;
      }

      id = R.id.btnCalcPopUp;
      ImageButton btnCalcPopUp = ViewBindings.findChildViewById(rootView, id);
      if (btnCalcPopUp == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnDeleteIcon;
      ImageButton btnDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteIcon == null) {
        break missingId;
      }

      id = R.id.btnExpense;
      MaterialButton btnExpense = ViewBindings.findChildViewById(rootView, id);
      if (btnExpense == null) {
        break missingId;
      }

      id = R.id.btnIncome;
      MaterialButton btnIncome = ViewBindings.findChildViewById(rootView, id);
      if (btnIncome == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etDate;
      EditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.etDescription;
      AutoCompleteTextView etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.inputTransactionCategory;
      AutoCompleteTextView inputTransactionCategory = ViewBindings.findChildViewById(rootView, id);
      if (inputTransactionCategory == null) {
        break missingId;
      }

      id = R.id.inputTransactionWallet;
      AutoCompleteTextView inputTransactionWallet = ViewBindings.findChildViewById(rootView, id);
      if (inputTransactionWallet == null) {
        break missingId;
      }

      id = R.id.key0;
      TextView key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key000;
      TextView key000 = ViewBindings.findChildViewById(rootView, id);
      if (key000 == null) {
        break missingId;
      }

      id = R.id.key1;
      TextView key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      TextView key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      TextView key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      TextView key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      TextView key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      TextView key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      TextView key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      TextView key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      TextView key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.keyDelete;
      TextView keyDelete = ViewBindings.findChildViewById(rootView, id);
      if (keyDelete == null) {
        break missingId;
      }

      id = R.id.layoutTransactionCategory;
      TextInputLayout layoutTransactionCategory = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransactionCategory == null) {
        break missingId;
      }

      id = R.id.layoutTransactionWallet;
      TextInputLayout layoutTransactionWallet = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransactionWallet == null) {
        break missingId;
      }

      id = R.id.toggleType;
      MaterialButtonToggleGroup toggleType = ViewBindings.findChildViewById(rootView, id);
      if (toggleType == null) {
        break missingId;
      }

      // Not looked up: the root itself fills this field. The cast runs before transactionNumpad
      // and tvTitle are checked, so a root that is not a LinearLayout fails here with
      // ClassCastException even if those views are also absent.
      LinearLayout transactionEditorRoot = (LinearLayout) rootView;

      id = R.id.transactionNumpad;
      GridLayout transactionNumpad = ViewBindings.findChildViewById(rootView, id);
      if (transactionNumpad == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only if no lookup broke out. rootView is passed twice, as the private root and as
      // transactionEditorRoot, both cast to LinearLayout.
      return new ActivityAddEditTransactionBinding((LinearLayout) rootView, btnAttachReceipt,
          btnCalcPopUp, btnClose, btnDelete, btnDeleteIcon, btnExpense, btnIncome, btnSave,
          etAmount, etDate, etDescription, inputTransactionCategory, inputTransactionWallet, key0,
          key000, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyDelete,
          layoutTransactionCategory, layoutTransactionWallet, toggleType, transactionEditorRoot,
          transactionNumpad, tvTitle);
    }
    // id still holds the ID of the view that was not found. Its resource name, such as
    // "com.zendetro.app:id/btnSave", makes the message readable where a raw integer would not be.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is constructed on this path, so no partly filled binding escapes; the message ends
    // with the resource name of the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
