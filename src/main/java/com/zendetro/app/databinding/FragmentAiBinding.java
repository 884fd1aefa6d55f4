/*
 * Holds typed references to the AI screen's views under a LinearLayout root: six image buttons,
 * four prompt chips held as TextViews, the text input, the message list and a no-key notice.
 * inflate inflates without attaching, optionally adds the root to a parent, and hands it to bind.
 * bind looks up thirteen children by id and returns an instance only when all are found; otherwise
 * it throws, naming the first missing view. The public fields are final, so a binding always
 * reflects the tree it was built from.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendetro.app.R;

public final class FragmentAiBinding implements ViewBinding {
  /**
   * Private and returned through getRoot as a LinearLayout, the type the layout's root must have
   * for bind's cast to succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAiCamera;

  @NonNull
  public final ImageButton btnAiReset;

  @NonNull
  public final ImageButton btnAiSend;

  @NonNull
  public final ImageButton btnAiSettings;

  @NonNull
  public final ImageButton btnAiVoice;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final TextView chipPrompt1;

  @NonNull
  public final TextView chipPrompt2;

  @NonNull
  public final TextView chipPrompt3;

  @NonNull
  public final TextView chipPrompt4;

  @NonNull
  public final EditText etAiInput;

  @NonNull
  public final RecyclerView rvAiMessages;

  @NonNull
  public final TextView tvAiNoKey;

  /**
   * Private, so the only way to get an instance is through bind's null-checked lookups.
   */
  private FragmentAiBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAiCamera,
      @NonNull ImageButton btnAiReset, @NonNull ImageButton btnAiSend,
      @NonNull ImageButton btnAiSettings, @NonNull ImageButton btnAiVoice,
      @NonNull ImageButton btnMenu, @NonNull TextView chipPrompt1, @NonNull TextView chipPrompt2,
      @NonNull TextView chipPrompt3, @NonNull TextView chipPrompt4, @NonNull EditText etAiInput,
      @NonNull RecyclerView rvAiMessages, @NonNull TextView tvAiNoKey) {
    this.rootView = rootView;
    this.btnAiCamera = btnAiCamera;
    this.btnAiReset = btnAiReset;
    this.btnAiSend = btnAiSend;
    this.btnAiSettings = btnAiSettings;
    this.btnAiVoice = btnAiVoice;
    this.btnMenu = btnMenu;
    this.chipPrompt1 = chipPrompt1;
    this.chipPrompt2 = chipPrompt2;
    this.chipPrompt3 = chipPrompt3;
    this.chipPrompt4 = chipPrompt4;
    this.etAiInput = etAiInput;
    this.rvAiMessages = rvAiMessages;
    this.tvAiNoKey = tvAiNoKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater no container for the root's layout parameters and leaves
    // the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the inflater never attaches; the parent only shapes the root's
    // layout parameters. When attachToParent is true, the root is added below and the parent must
    // not be null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Each failed check breaks out of this labeled block with id still set to the failing view's
    // id; the return inside is reached only after all thirteen succeed. For example, if
    // chipPrompt3 is absent, the six buttons and the first two chips are found but discarded, and
    // the message names chipPrompt3.
    missingId: {
      id = R.id.btnAiCamera;
      ImageButton btnAiCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnAiCamera == null) {
        break missingId;
      }

      id = R.id.btnAiReset;
      ImageButton btnAiReset = ViewBindings.findChildViewById(rootView, id);
      if (btnAiReset == null) {
        break missingId;
      }

      id = R.id.btnAiSend;
      ImageButton btnAiSend = ViewBindings.findChildViewById(rootView, id);
      if (btnAiSend == null) {
        break missingId;
      }

      id = R.id.btnAiSettings;
      ImageButton btnAiSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAiSettings == null) {
        break missingId;
      }

      id = R.id.btnAiVoice;
      ImageButton btnAiVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnAiVoice == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.chipPrompt1;
      // Each of the four chips has its own id and is checked separately, so any one of them
      // missing stops the bind.
      TextView chipPrompt1 = ViewBindings.findChildViewById(rootView, id);
      if (chipPrompt1 == null) {
        break missingId;
      }

      id = R.id.chipPrompt2;
      TextView chipPrompt2 = ViewBindings.findChildViewById(rootView, id);
      if (chipPrompt2 == null) {
        break missingId;
      }

      id = R.id.chipPrompt3;
      TextView chipPrompt3 = ViewBindings.findChildViewById(rootView, id);
      if (chipPrompt3 == null) {
        break missingId;
      }

      id = R.id.chipPrompt4;
      TextView chipPrompt4 = ViewBindings.findChildViewById(rootView, id);
      if (chipPrompt4 == null) {
        break missingId;
      }

      id = R.id.etAiInput;
      EditText etAiInput = ViewBindings.findChildViewById(rootView, id);
      if (etAiInput == null) {
        break missingId;
      }

      id = R.id.rvAiMessages;
      // A view with this id that is not a RecyclerView fails with ClassCastException at this
      // assignment, because findChildViewById's generic result is cast here.
      RecyclerView rvAiMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvAiMessages == null) {
        break missingId;
      }

      id = R.id.tvAiNoKey;
      TextView tvAiNoKey = ViewBindings.findChildViewById(rootView, id);
      if (tvAiNoKey == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another class throws ClassCastException
      // only after every child was found.
      return new FragmentAiBinding((LinearLayout) rootView, btnAiCamera, btnAiReset, btnAiSend,
          btnAiSettings, btnAiVoice, btnMenu, chipPrompt1, chipPrompt2, chipPrompt3, chipPrompt4,
          etAiInput, rvAiMessages, tvAiNoKey);
    }
    // Reached only through a break, so id names the first failing lookup. getResourceName throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
