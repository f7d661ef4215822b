package com.telterel.mobile.amwell.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telterel.mobile.MainActivity;
import com.telterel.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The screen a visit returns to: a known end reason is shown through the bound message view (presenter created
 * from @RequiresPresenter, fields injected and bound); no reason hands over to the host, where the summary is.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitFinishedActivityTest {

    private static Intent intent(String endReason) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitFinishedActivity.class);
        if (endReason != null) {
            intent.putExtra(VisitFinishedActivity.EXTRA_END_REASON, endReason);
        }
        return intent;
    }

    @Test
    public void knownEndReasonIsShown() {
        ActivityController<VisitFinishedActivity> controller =
                Robolectric.buildActivity(VisitFinishedActivity.class, intent("PROVIDER_GONE")).setup();
        VisitFinishedActivity activity = controller.get();

        assertNotNull(activity.getPresenter());
        assertEquals(activity.getString(R.string.waiting_room_provider_gone),
                ((TextView) activity.findViewById(R.id.visit_finished_message)).getText().toString());
    }

    @Test
    public void noEndReasonReturnsToTheHost() {
        VisitFinishedActivity activity = Robolectric.buildActivity(VisitFinishedActivity.class, intent(null)).setup().get();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
