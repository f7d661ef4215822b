/*
 * Binds VisitFinishedActivity's message view and loads its fixed outcome strings, then releases
 * the view on unbind. The one-argument constructor delegates to the two-argument one, using the
 * window's decor view as the search root. The parent binding runs first in the constructor and
 * last in unbind.
 */
package com.telterel.mobile.amwell.visit;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telterel.mobile.R;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity_ViewBinding;

public class VisitFinishedActivity_ViewBinding extends BaseSampleNucleusActivity_ViewBinding {
  private VisitFinishedActivity target;

  @UiThread
  public VisitFinishedActivity_ViewBinding(VisitFinishedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitFinishedActivity_ViewBinding(VisitFinishedActivity target, View source) {
    super(target, source);

    this.target = target;

    // This lookup is required, so a missing or wrongly typed view fails here rather than leaving a
    // null field.
    target.visitFinishedMessage = Utils.findRequiredViewAsType(source, R.id.visit_finished_message, "field 'visitFinishedMessage'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The strings are read once, at bind time, from the source view's resources. Unbind leaves
    // them in place because they hold no views.
    target.providerGone = res.getString(R.string.waiting_room_provider_gone);
    target.canceled = res.getString(R.string.waiting_room_canceled);
    target.timedOut = res.getString(R.string.waiting_room_timed_out);
    target.failed = res.getString(R.string.waiting_room_failed);
    target.declined = res.getString(R.string.waiting_room_declined);
    target.failedToEnd = res.getString(R.string.waiting_room_failed_to_end);
    target.permissionsNotGranted = res.getString(R.string.waiting_room_permissions_not_granted);
    target.networkFailureAppServer = res.getString(R.string.waiting_room_network_failure_app_server);
  }

  @Override
  public void unbind() {
    VisitFinishedActivity target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.visitFinishedMessage = null;

    super.unbind();
  }
}
