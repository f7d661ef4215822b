/*
 * The screen a visit returns to when it is over. The launching intent may name why the visit ended
 * (extra "endReason"); a known reason is shown as its message, and back returns to the host. With
 * no reason to show, the visit ended normally and the screen hands over to the visit summary.
 */
package com.telterel.mobile.amwell.visit;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.telterel.mobile.MainApplication;
import com.telterel.mobile.R;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(VisitFinishedPresenter.class)
public class VisitFinishedActivity extends BaseSampleNucleusActivity<VisitFinishedPresenter> {

    public static final String EXTRA_END_REASON = "endReason";

    @BindView(R.id.visit_finished_message)
    TextView visitFinishedMessage;

    @BindString(R.string.waiting_room_provider_gone)
    String providerGone;
    @BindString(R.string.waiting_room_canceled)
    String canceled;
    @BindString(R.string.waiting_room_timed_out)
    String timedOut;
    @BindString(R.string.waiting_room_failed)
    String failed;
    @BindString(R.string.waiting_room_declined)
    String declined;
    @BindString(R.string.waiting_room_failed_to_end)
    String failedToEnd;
    @BindString(R.string.waiting_room_permissions_not_granted)
    String permissionsNotGranted;
    @BindString(R.string.waiting_room_network_failure_app_server)
    String networkFailureAppServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getActivityComponent().inject(this);
        setContentView(R.layout.activity_visit_finished);

        String message = getMessage(getIntent().getStringExtra(EXTRA_END_REASON));
        if (message == null) {
            sampleUtils.goToVisitSummary(this, null);
            finish();
            return;
        }
        visitFinishedMessage.setText(message);
    }

    private String getMessage(String endReason) {
        if (endReason == null) {
            return null;
        }
        switch (endReason) {
            case "PROVIDER_GONE":
                return providerGone;
            case "CONSUMER_CANCEL":
                return canceled;
            case "TIMED_OUT":
                return timedOut;
            case "FAILED":
                return failed;
            case "DECLINED":
                return declined;
            case "FAILED_TO_END":
                return failedToEnd;
            case "PERMISSIONS_NOT_GRANTED":
                return permissionsNotGranted;
            case "NETWORK_FAILURE_APP_SERVER":
                return networkFailureAppServer;
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        goHome();
    }
}
