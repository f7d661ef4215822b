/*
 * The screen of a visit taken by phone: it shows the number the service will call (intent extra
 * "callbackNumber") for the visit in extra "visitReport", follows the call's status through its
 * presenter, and on back cancels the call. A failed call shows the "sorry" message, a cancelled
 * one the cancel message; both return to the host when dismissed.
 */
package com.telterel.mobile.amwell.visit;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.taldavo.sdk.entity.visit.Visit;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.R;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity;
import com.telterel.mobile.amwell.app.AlertDialogResult;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(IVRPresenter.class)
public class IVRActivity extends BaseSampleNucleusActivity<IVRPresenter> {

    public static final String EXTRA_CALLBACK_NUMBER = "callbackNumber";

    @BindView(R.id.ivr_calling_num)
    TextView ivrNumber;

    @BindString(R.string.ivr_sorry)
    String ivrSorry;
    @BindString(R.string.ivr_cancel_message)
    String ivrCancelMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getActivityComponent().inject(this);
        setContentView(R.layout.activity_ivr);
        ivrNumber.setText(getIntent().getStringExtra(EXTRA_CALLBACK_NUMBER));
        if (savedInstanceState == null) {
            getPresenter().setVisit(getIntent().<Visit>getParcelableExtra(BaseWaitingRoomActivity.EXTRA_VISIT));
        }
    }

    public void setIVRStatus(String ivrStatus) {
        if ("IVR_CONNECTED".equals(ivrStatus)) {
            finish();
        } else if ("IVR_MEMBER_FAILED".equals(ivrStatus) || "IVR_PROVIDER_FAILED".equals(ivrStatus)) {
            sampleUtils.handleError(this, getString(R.string.app_name), ivrSorry, AlertDialogResult.Action.GO_HOME);
        }
    }

    public void setIVRCanceled() {
        sampleUtils.handleError(this, getString(R.string.app_name), ivrCancelMessage, AlertDialogResult.Action.GO_HOME);
    }

    @Override
    public void onBackPressed() {
        getPresenter().cancelIVR();
    }
}
