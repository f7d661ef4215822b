/*
 * The first-available screen: for the visit in extra "visitReport" it looks for the first
 * provider free to take it, busy meanwhile. A provider found opens the waiting room for the
 * visit; none found is reported, and dismissing the report returns to the host.
 */
package com.telterel.mobile.amwell.intake;

import android.os.Bundle;

import com.taldavo.sdk.entity.visit.Visit;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.R;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity;
import com.telterel.mobile.amwell.app.AlertDialogResult;
import com.telterel.mobile.amwell.visit.BaseWaitingRoomActivity;
import com.telterel.mobile.amwell.visit.WaitingRoomActivity;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(FirstAvailablePresenter.class)
public class FirstAvailableActivity extends BaseSampleNucleusActivity<FirstAvailablePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getActivityComponent().inject(this);
        setContentView(R.layout.activity_first_available);
        if (savedInstanceState == null) {
            getPresenter().startMatchmaking(getIntent().<Visit>getParcelableExtra(BaseWaitingRoomActivity.EXTRA_VISIT));
        }
    }

    public void setProviderFound(Visit visit, boolean providerFound) {
        if (providerFound) {
            startActivity(WaitingRoomActivity.makeIntentNoFlags(this, visit));
            finish();
        } else {
            sampleUtils.handleError(this, getString(R.string.app_name), getString(R.string.first_available_none),
                    AlertDialogResult.Action.GO_HOME);
        }
    }
}
