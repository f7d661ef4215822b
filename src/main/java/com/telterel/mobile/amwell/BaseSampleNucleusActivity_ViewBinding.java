/*
 * Uses ButterKnife to bind a BaseSampleNucleusActivity. The constructor sets its toolbar view and
 * indeterminate string, and unbind later clears the toolbar reference.
 */
package com.telterel.mobile.amwell;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telterel.mobile.R;

public class BaseSampleNucleusActivity_ViewBinding implements Unbinder {
  private BaseSampleNucleusActivity target;

  public BaseSampleNucleusActivity_ViewBinding(BaseSampleNucleusActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BaseSampleNucleusActivity_ViewBinding(BaseSampleNucleusActivity target, View source) {
    this.target = target;

    // This is an optional lookup: toolbar stays null when the layout has no view with this id.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    Context context = source.getContext();
    target.indeterminate = context.getResources().getString(R.string.app_default_indeterminate);
  }

  @Override
  public void unbind() {
    BaseSampleNucleusActivity target = this.target;
    // A second unbind throws, because the first one set target to null. Only the view is cleared;
    // the indeterminate string is kept.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
