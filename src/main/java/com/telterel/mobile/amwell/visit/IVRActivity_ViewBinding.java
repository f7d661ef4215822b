/*
 * Binds IVRActivity's calling-number TextView and two string resources from the given root view,
 * and undoes the view binding on unbind while leaving superclass bindings to the parent class.
 */
package com.telterel.mobile.amwell.visit;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telterel.mobile.R;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity_ViewBinding;

public class IVRActivity_ViewBinding extends BaseSampleNucleusActivity_ViewBinding {
  private IVRActivity target;

  public IVRActivity_ViewBinding(IVRActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  public IVRActivity_ViewBinding(IVRActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or not a TextView, so a layout change
    // fails here rather than later.
    target.ivrNumber = Utils.findRequiredViewAsType(source, R.id.ivr_calling_num, "field 'ivrNumber'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.ivrSorry = res.getString(R.string.ivr_sorry);
    target.ivrCancelMessage = res.getString(R.string.ivr_cancel_message);
  }

  @Override
  public void unbind() {
    // Only the view reference is cleared; the strings stay, and a second unbind throws because
    // target is already null.
    IVRActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivrNumber = null;

    super.unbind();
  }
}
