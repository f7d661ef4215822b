/*
 * Opens the waiting room screen for a visit passed as an Intent extra under "visitReport".
 * makeIntent starts the screen as the only activity in a fresh task. startNewVisit relaunches the
 * screen for a new visit without those flags and then finishes the current instance.
 */
package com.telterel.mobile.amwell.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldavo.sdk.entity.visit.Visit;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.R;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(WaitingRoomPresenter.class)
public class WaitingRoomActivity extends BaseWaitingRoomActivity<WaitingRoomPresenter> {

    private static String LOG_TAG = WaitingRoomActivity.class.getCanonicalName();

    public static Intent makeIntent(Context context, Visit visit) {
        Intent intent = new Intent(context, WaitingRoomActivity.class);
        // Clearing the task removes every earlier activity, so back cannot return to previous
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_VISIT, visit);
        return intent;
    }

    public static Intent makeIntentNoFlags(Context context, Visit visit) {
        Intent intent = new Intent(context, WaitingRoomActivity.class);
        intent.putExtra(EXTRA_VISIT, visit);
        return intent;
    }

    @Override
    public void startNewVisit(Visit visit) {
        logger.d(LOG_TAG, "Starting New Visit");
        startActivity(makeIntentNoFlags(this, visit));
        // Finishing after the start replaces this instance instead of stacking a second waiting
        // room on top of it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getActivityComponent().inject(this);
        logger.d(LOG_TAG, "Creating Waiting Room");
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_waiting_room;
    }
}
