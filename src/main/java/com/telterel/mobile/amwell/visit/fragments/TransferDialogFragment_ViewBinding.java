/*
 * Binds TransferDialogFragment to its dialog layout. It fills transferPrompt and
 * dontSuggestTransferAgain and forwards checkbox changes to onDontSuggestTransferAgainChanged.
 * unbind clears both fields and the listener, and it may run only once.
 */
package com.telterel.mobile.amwell.visit.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telterel.mobile.R;

public class TransferDialogFragment_ViewBinding implements Unbinder {
  private TransferDialogFragment target;

  private View dontSuggestTransferAgainView;

  public TransferDialogFragment_ViewBinding(final TransferDialogFragment target, View source) {
    this.target = target;

    View view;
    target.transferPrompt = Utils.findRequiredViewAsType(source, R.id.transfer_prompt, "field 'transferPrompt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dontSuggestTransferAgain, "field 'dontSuggestTransferAgain' and method 'onDontSuggestTransferAgainChanged'");
    target.dontSuggestTransferAgain = Utils.castView(view, R.id.dontSuggestTransferAgain, "field 'dontSuggestTransferAgain'", CheckBox.class);
    dontSuggestTransferAgainView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onDontSuggestTransferAgainChanged(checked);
      }
    });
  }

  @Override
  public void unbind() {
    TransferDialogFragment target = this.target;
    // The first call nulls target, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transferPrompt = null;
    target.dontSuggestTransferAgain = null;

    ((CompoundButton) dontSuggestTransferAgainView).setOnCheckedChangeListener(null);
    dontSuggestTransferAgainView = null;
  }
}
