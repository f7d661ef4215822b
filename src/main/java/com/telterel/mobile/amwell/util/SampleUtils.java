/*
 * Helpers of the native visit screens: error dialogs that report their dismissal back to the
 * screen through onDialogResult with the action code they were raised with, the hand-off to the
 * visit summary, and hiding the soft keyboard.
 */
package com.telterel.mobile.amwell.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.MainActivity;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity;

/**
 * Shared helpers of the native visit screens.
 */
public class SampleUtils {

    private static final String LOG_TAG = SampleUtils.class.getName();

    private final AWSDKLogger logger;

    public SampleUtils(final AWSDKLogger logger) {
        this.logger = logger;
    }

    /**
     * Shows an error dialog; when it is dismissed the activity's onDialogResult receives the action.
     *
     * @param action an {@link com.telterel.mobile.amwell.app.AlertDialogResult.Action} code
     */
    public void handleError(final BaseSampleNucleusActivity activity, final String title, final String message,
                            final int action) {
        logger.d(LOG_TAG, "error: " + title + ": " + message);
        if (activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .setOnDismissListener(dialogInterface -> activity.onDialogResult(action, Activity.RESULT_OK))
                .create();
        activity.showDialog(dialog);
    }

    /**
     * Shows the SDK error's message, titled with its reason.
     */
    public void handleError(final BaseSampleNucleusActivity activity, final SDKError error, final int action) {
        handleError(activity, error.getSDKErrorReason(), error.getMessage(), action);
    }

    /**
     * The visit summary is shown by the React Native screens: returns to them.
     */
    public void goToVisitSummary(final Activity activity, final Visit visit) {
        logger.d(LOG_TAG, "visit finished, returning to the summary");
        final Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void hideKeyboard(final Activity activity, final View view) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
