/*
 * Base of the native visit screens. It binds the subclass's ButterKnife fields as soon as a
 * layout is set, keeps the screen's busy state (requests in flight, shown with an indeterminate
 * progress dialog), owns the dialogs it shows and dismisses them when the screen goes away, and
 * turns errors into dialogs whose dismissal comes back through onDialogResult with an
 * AlertDialogResult action. A 401 means the session expired: JS is told (authExpired) and the
 * screen returns to the React Native host, where sign-in happens.
 */
package com.telterel.mobile.amwell;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.MainActivity;
import com.telterel.mobile.R;
import com.telterel.mobile.amwell.app.AlertDialogResult;
import com.telterel.mobile.amwell.util.SampleUtils;
import com.telterel.mobile.util.EventUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import nucleus5.view.NucleusAppCompatActivity;

/**
 * Base activity of the native visit screens, with a Nucleus presenter.
 */
public abstract class BaseSampleNucleusActivity<P extends BaseSampleNucleusRxPresenter>
        extends NucleusAppCompatActivity<P> {

    @Inject
    protected SampleUtils sampleUtils;
    @Inject
    protected AWSDKLogger logger;

    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindString(R.string.app_default_indeterminate)
    protected String indeterminate;

    private Unbinder unbinder;
    private final Set<Integer> busyRequests = new HashSet<>();
    private ProgressDialog progressDialog;
    private Dialog dialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        dismissDialogs();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Dismisses the dialogs this screen shows; subclasses add their own.
     */
    protected void dismissDialogs() {
        dismissDialog(progressDialog);
        dismissDialog(dialog);
    }

    protected void dismissDialog(@Nullable Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a dialog this screen owns, in place of the one shown before.
     */
    public void showDialog(Dialog dialog) {
        dismissDialog(this.dialog);
        this.dialog = dialog;
        dialog.show();
    }

    /**
     * Marks the request with the given id as in flight or done; the screen shows busy while any is
     * in flight.
     */
    public void setBusy(int requestId, boolean isBusy) {
        if (isBusy) {
            busyRequests.add(requestId);
        } else {
            busyRequests.remove(requestId);
        }
        showBusy(!busyRequests.isEmpty());
    }

    protected void setNothingIsBusy() {
        busyRequests.clear();
        showBusy(false);
    }

    protected void showBusy(boolean isBusy) {
        if (isBusy) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(indeterminate);
            }
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } else {
            dismissDialog(progressDialog);
        }
    }

    public void setError(SDKError error) {
        setNothingIsBusy();
        if (error.getHttpResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleAuthError(error);
        } else {
            sampleUtils.handleError(this, error, AlertDialogResult.Action.FINISH);
        }
    }

    /**
     * A thrown failure of a request: shown like an SDK error.
     */
    public void setError(Throwable throwable) {
        setNothingIsBusy();
        sampleUtils.handleError(this, getString(android.R.string.dialog_alert_title), throwable.getMessage(),
                AlertDialogResult.Action.FINISH);
    }

    /**
     * The session has expired: JS is told and the screen returns to the host, where sign-in happens.
     */
    protected void handleAuthError(SDKError error) {
        logger.d(getClass().getName(), "authentication expired: " + error.getMessage());
        Map<String, String> params = new HashMap<>();
        params.put("eventName", "authExpired");
        EventUtil.sendEvent("AmwellEvent", this, params);
        goHome();
    }

    /**
     * Called when a dialog raised with an action code is dismissed.
     */
    public void onDialogResult(int requestCode, int resultCode) {
        switch (requestCode) {
            case AlertDialogResult.Action.GO_HOME:
            case AlertDialogResult.Action.GOTO_LOGIN:
            case AlertDialogResult.Action.GOTO_MY_ACCOUNT:
            case AlertDialogResult.Action.FATAL_EVENT:
                goHome();
                break;
            case AlertDialogResult.Action.FINISH:
            case AlertDialogResult.Action.LEAVE_WAITING_ROOM:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns to the React Native host screen and closes this one.
     */
    public void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
