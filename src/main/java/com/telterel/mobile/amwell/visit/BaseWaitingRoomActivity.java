/*
 * Runs the screen a consumer sees while waiting for a visit to start. It shows the provider's
 * photo, availability and queue count, a chat entry point, a text-alert toggle and a cancel
 * button, and sends user actions to the presenter. The presenter calls back into the public
 * set/show methods to report outcomes such as a transfer offer, a cancellation, a failure or the
 * hand-off to the visit. Most of those outcomes log an analytics event and finish the activity. On
 * first creation it gives the presenter the visit from the launching intent and a
 * VisitFinishedActivity intent; subclasses supply the title resource and how a new visit starts.
 */
package com.telterel.mobile.amwell.visit;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.telterel.mobile.R;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity;
import com.telterel.mobile.amwell.app.AlertDialogResult;
import com.telterel.mobile.amwell.visit.fragments.TransferDialogFragment;
import com.telterel.mobile.amwell.visit.service.HandleNotificationTappedService;
import com.telterel.mobile.util.EventUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Use this activity to display progress while the consumer is required to wait for a visit to start.
 */
public abstract class BaseWaitingRoomActivity<P extends BaseWaitingRoomPresenter>
        extends BaseSampleNucleusActivity<P> {

    /**
     * Only onActivityResult checks this request code, and any result carrying it sends the user
     * home.
     */
    private static final int ACTIVITY_REQUEST_CODE_VISIT_TRANSFER = 111;
    private static final int BLUETOOTH_PERMISSION_REQUEST_CODE = 999;
    /**
     * Tag under which the transfer dialog is added to the support fragment manager.
     */
    private static final String TRANSFER_DIALOG_FRAGMENT_TAG =
            "TransferDialogFragmentTag";

    /**
     * Fetched in onCreate, and setVisitIntent posts through it, so setVisitIntent must not run
     * before onCreate.
     */
    private NotificationManager notificationManager;

    /**
     * Intent extra key for the parcelable Visit read when the screen is created.
     */
    public static final String EXTRA_VISIT = "visitReport";
    /**
     * Fixed ID, so each post of the ongoing notification replaces the previous one instead of
     * adding another.
     */
    public static final int ONGOING_NOTIFICATION_ID = 12345;
    private static final String ONGOING_CHANNEL_ID = "visit_in_progress";
    private static final String CHAT_FRAGMENT_TAG = "ChatFragmentTag";

    /**
     * Filled from string resources when the views are bound; endedTitle is the title of the
     * terminal-failure and failed-to-cancel dialogs.
     */
    @BindString(R.string.waiting_room_ended_title)
    String endedTitle;
    @BindString(R.string.waiting_room_canceled)
    String canceled;
    @BindString(R.string.waiting_room_failed_to_cancel)
    String failedToCancel;

    /**
     * Tapping this view opens the chat fragment; showChat makes it visible.
     */
    @BindView(R.id.chat_container)
    View chatContainer;

    @BindView(R.id.chat_title)
    TextView tvChatTitle;

    @BindView(R.id.chat_subtitle)
    TextView tvChatSubtitle;

    @BindView(R.id.spinner)
    View spinner;

    @BindView(R.id.header)
    TextView tvHeader;

    @BindView(R.id.provider_card)
    CardView providerCard;

    @BindView(R.id.provider_image)
    ImageView providerImage;

    @BindView(R.id.provider_title)
    TextView tvProviderTitle;

    @BindView(R.id.provider_specialty)
    TextView tvProviderSpecialty;

    @BindView(R.id.provider_availability_image)
    ImageView ivProviderAvailability;

    @BindView(R.id.provider_availability)
    TextView tvProviderAvailability;


    @BindView(R.id.button_text_alerts)
    Button btnTextAlerts;

    @BindView(R.id.note)
    TextView tvNote;

    @BindView(R.id.button_cancel_visit)
    Button btnCancelVisit;

    /**
     * Container that the chat fragment replaces into; it is made visible when chat opens.
     */
    @BindView(R.id.chat_layout)
    View chatLayout;

    /**
     * Asset paths for the three typeface weights applied in onCreate.
     */
    private String CERA_PRO_BOLD = "fonts/CeraPro-Bold.otf";
    private String CERA_PRO_REGULAR = "fonts/CeraPro-Regular.otf";
    private String CERA_PRO_MEDIUM = "fonts/CeraPro-Medium.otf";

    private AlertDialog cancelDialog, transferFailedDialog;
    private WaitingRoomChatFragment chatFragment;

    private TransferDialogFragment transferDialogFragment;

    /**
     * Current text-alert state: it starts off and flips on every click of the text-alert button.
     */
    boolean isTextAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_room);
        // Each subclass supplies its own title resource through getTitleRes.
        setTitle(getTitleRes());

        // Sent on every onCreate, so recreating the activity after a configuration change logs the
        // view again.
        sendViewWaitingRoom();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Skipped when restoring from saved state, so the visit and finish intent are handed to
        // the presenter only on first creation.
        if (savedInstanceState == null) {
            getPresenter().setVisit(getIntent().<Visit>getParcelableExtra(EXTRA_VISIT));
            Intent visitFinishedIntent = new Intent(getApplicationContext(), VisitFinishedActivity.class);
            getPresenter().setVisitFinishedIntent(visitFinishedIntent);
        }

        // Each call loads the font from assets again; typefaces are not cached or shared between
        // views here.
        tvChatTitle.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_REGULAR));
        tvChatSubtitle.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_BOLD));
        tvHeader.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_BOLD));
        tvProviderTitle.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_BOLD));
        tvProviderSpecialty.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_REGULAR));
        tvProviderAvailability.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_MEDIUM));

        btnTextAlerts.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_BOLD));
        tvNote.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_REGULAR));

        btnCancelVisit.setTypeface(Typeface.createFromAsset(getAssets(), CERA_PRO_BOLD));

        // Opening chat disables the cancel and text-alert buttons until the chat fragment
        // detaches, so they can't be used behind the chat. Because it uses replace, repeated taps
        // swap in a fresh fragment rather than stacking them.
        chatContainer.setOnClickListener(view -> {
            btnCancelVisit.setEnabled(false);
            btnTextAlerts.setEnabled(false);

            chatLayout.setVisibility(View.VISIBLE);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            chatFragment = WaitingRoomChatFragment.newInstance();
            ft.replace(R.id.chat_layout, chatFragment, CHAT_FRAGMENT_TAG);
            ft.commit();
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof WaitingRoomChatFragment) {
            ((WaitingRoomChatFragment) fragment).setListener(chatFragmentListener);
        }
    }

    /**
     * Re-enables the buttons that were disabled when chat opened, then removes itself from the
     * fragment so the detached fragment no longer refers to this activity.
     */
    private final WaitingRoomChatFragment.Listener chatFragmentListener =
            new WaitingRoomChatFragment.Listener() {
                @Override
                public void onDetached(WaitingRoomChatFragment fragment) {
                    btnCancelVisit.setEnabled(true);
                    btnTextAlerts.setEnabled(true);
                    fragment.setListener(null);
                }
            };


    @Override
    protected void dismissDialogs() {
        super.dismissDialogs();

        dismissDialog(cancelDialog);
        dismissDialog(transferFailedDialog);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        getPresenter().setVisit(intent.<Visit>getParcelableExtra(EXTRA_VISIT));
    }

    /**
     * Asks for confirmation before cancelling: only Yes reaches the presenter's cancelVisit. Each
     * call builds a new dialog and replaces the cancelDialog reference, which dismissDialogs
     * relies on.
     */
    public void promptForCancel() {
        cancelDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.waiting_room_confirm_cancel)
                .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getPresenter().cancelVisit();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.app_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        cancelDialog.show();
    }

    @Override
    public void onBackPressed() {
        promptForCancel();
    }

    /**
     * Logs the end reason, then closes the screen.
     */
    public void setEndReason(String endedReason) {
        sendWaitingRoomEndedEvent(endedReason);
        finish();
    }

    /**
     * Hands off to the visit screen. It first posts an ongoing notification that the user cannot
     * swipe away, then starts primaryActivityIntent and finishes this activity. Tapping the
     * notification goes through HandleNotificationTappedService, which receives the primary intent
     * under "notification_intent".
     */
    public void setVisitIntent(Intent primaryActivityIntent) {

        Intent intent = new Intent(this, HandleNotificationTappedService.class);
        intent.putExtra(HandleNotificationTappedService.EXTRA_NOTIFICATION_INTENT, primaryActivityIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, a later call reuses the same PendingIntent
        // and replaces its extra. FLAG_IMMUTABLE stops the receiver from changing it.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                ONGOING_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ONGOING_CHANNEL_ID);

        builder
                .setSmallIcon(R.drawable.ic_local_hospital_white_18dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.video_console_ongoing_notification, getPresenter().getProviderName()))
                .setAutoCancel(false)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        notificationManager.notify(ONGOING_NOTIFICATION_ID, builder.build());

        startActivity(primaryActivityIntent);
        finish();
    }

    /**
     * explanation is a string resource ID, not text. It is resolved here and shown under the ended
     * title.
     */
    public void setTerminalFailure(int explanation) {
        setNothingIsBusy();
        String explanationMessage = getString(explanation);
        sampleUtils.handleError(this, endedTitle, explanationMessage, AlertDialogResult.Action.GO_HOME);
    }

    public void setFailedToCancel() {
        setNothingIsBusy();
        sampleUtils.handleError(this, endedTitle, failedToCancel, AlertDialogResult.Action.GO_HOME);
    }

    public void setConsumerCancel() {
        sendCancelEvent();
        finish();
    }

    @Override
    public void setError(SDKError error) {
        setNothingIsBusy();
        // A 401 response goes to the base class's auth handling; every other error is shown
        // through sampleUtils.
        if (error.getHttpResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleAuthError(error);
        } else {
            sampleUtils.handleError(this, error, AlertDialogResult.Action.GO_HOME);
        }
    }

    /**
     * Shows a transfer offer. A decline-and-transfer takes priority; otherwise the suggested
     * transfer is used and flagged as suggested. The visit must carry one of the two, because the
     * else branch dereferences getSuggestedTransfer without a check.
     */
    public void setTransferVisit(Visit visit) {
        // Nothing is added while the activity is finishing. Any earlier transfer dialog is
        // dismissed first, so at most one is tracked.
        if (!isFinishing()) {
            if (transferDialogFragment != null) {
                transferDialogFragment.dismiss();
            }

            Provider transferToProvider;
            boolean isSuggestedTransfer;
            if (visit.getDeclineAndTransfer() != null) {
                transferToProvider = visit.getDeclineAndTransfer().getProvider();
                isSuggestedTransfer = false;
            } else {
                transferToProvider = visit.getSuggestedTransfer().getProvider();
                isSuggestedTransfer = true;
            }

            // This dialog goes through the support fragment manager, while chat uses the framework
            // one. commitAllowingStateLoss lets the add go through even after state has been
            // saved, at the cost of the dialog being lost on restore.
            androidx.fragment.app.FragmentTransaction ft =
                    getSupportFragmentManager().beginTransaction();
            transferDialogFragment = TransferDialogFragment.getInstance(visit
                            .getAssignedProvider(),
                    transferToProvider,
                    isSuggestedTransfer);
            ft.add(transferDialogFragment, TRANSFER_DIALOG_FRAGMENT_TAG);
            ft.commitAllowingStateLoss();
        }
    }

    public void displayTransferFailed(String providerName) {
        // providerName fills the format placeholder in the transfer-failed message.
        String message = String.format(getString(R.string.waiting_room_xfer_failed), providerName);
        transferFailedDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        transferFailedDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here after the base class has seen them.
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_VISIT_TRANSFER:
                // go back to home screen
                goHome();
                break;
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode) {
        // Dialog request code FINISH goes to the presenter's payment-auth handling; every other code
        // falls back to the base class.
        switch (requestCode) {
            case AlertDialogResult.Action.FINISH:
                getPresenter().handlePaymentAuthError();
                break;
            default:
                super.onDialogResult(requestCode, resultCode);
                break;
        }
    }

    public void showChat() {
        // The chat-open event is logged each time the presenter reveals the chat entry, not when
        // the user taps it.
        sendChatOpenEvent();
        chatContainer.setVisibility(View.VISIBLE);
    }

    public void setHasNewChatItems() {
        // chatFragment is set only by the chat click, so this does nothing until chat has been
        // opened. It also does nothing after recreation, when a restored fragment is not
        // reassigned to the field.
        if (chatFragment != null) {
            chatFragment.setHasNewChatItems();
        }
    }

    /**
     * Loads the provider photo through the SDK image loader, showing the placeholder while it
     * loads, or shows the placeholder directly when there is no image. provider and its specialty
     * must be non-null.
     */
    protected void setProvider(Provider provider) {
        PracticeProvidersManager providersManager = getPresenter().getPracticeProvidersManager();
        Drawable drawable = getDrawable(R.drawable.provider_placeholder);
        if (provider.hasImage()) {
            providersManager.newImageLoader(provider, providerImage, "EXTRA_EXTRA_LARGE")
                    .placeholder(drawable).build().load();
        } else {
            providerImage.setImageDrawable(drawable);
        }
        tvProviderTitle.setText(provider.getFullName());
        tvProviderSpecialty.setText(provider.getSpecialty().getName());
    }

    /**
     * Picks the availability text, colour and icon. For example, count 0 with WEB_AVAILABLE or
     * ON_CALL gives a green check and "Available now", and count 0 with WEB_BUSY gives a navy
     * "Available soon". Count 1 gives "1 Waiting" with the single-patient icon, and count 3 gives
     * "3 Waiting" with the multiple-patients icon in the secondary text colour. Count 0 with any
     * other status sets the text to null and leaves the icon unchanged. status must be non-null
     * when count is 0, and negative counts change only the text colour.
     */
    public void setWaitingRoomCount(int count, String status) {

        String countString = null;
        int textColor = getResources().getColor(R.color.secondaryText);

        if (count == 0) {

            if (status.equals("WEB_AVAILABLE") || status.equals("ON_CALL")) {
                textColor = getResources().getColor(R.color.utility_dark_green);
                ivProviderAvailability.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
                ivProviderAvailability.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.utility_dark_green));
                countString = "Available now";

            } else if (status.equals("WEB_BUSY")) {
                textColor = getResources().getColor(R.color.navy);
                ivProviderAvailability.setImageDrawable(getResources().getDrawable(R.drawable.ic_available_soon));
                ivProviderAvailability.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.navy));
                countString = "Available soon";
            }

        } else if (count >= 1) {
            countString = String.valueOf(count).concat(" Waiting");

            if (count == 1) {
                ivProviderAvailability.setImageDrawable(getResources().getDrawable(R.drawable.ic_single_patient));
            } else {
                ivProviderAvailability.setImageDrawable(getResources().getDrawable(R.drawable.ic_multiple_patients));
            }
        }

        tvProviderAvailability.setText(countString);
        tvProviderAvailability.setTextColor(textColor);
    }

    abstract public void startNewVisit(Visit visit);

    /**
     * Empty here, so busy-state requests from the base class show no indicator on this screen.
     */
    @Override
    protected void showBusy(boolean isBusy) {

    }

    /**
     * This hook and the ones below do nothing here; a subclass overrides them to show phone-visit
     * details or hide the count.
     */
    protected void setCallbackNumber(String callbackNumber) {
    }


    public void showPhoneVisitInstructions(boolean isInternationalFormat, String callbackNumberFormatted) {
    }

    public void hidePhoneVisitInstructions() {

    }

    public void hideWaitingRoomCount() {
    }

    @Override
    public void goHome() {
        super.goHome();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    /**
     * Logs the declined-payment event and closes the waiting room.
     */
    protected void showPaymentAuthError() {
        sendPaymentMethodDeclinedEvent();
        finish();
    }

    protected void startVisitSummaryActivity(Visit visit) {
        // Finishing after the hand-off means back from the summary does not return to this waiting
        // room.
        sampleUtils.goToVisitSummary(this, visit);
        finish();
    }

    @OnClick(R.id.button_cancel_visit)
    public void onCancelVisitButtonClicked() {
        sendClickCancelvisitEvent();
        promptForCancel();
    }

    @OnClick(R.id.button_text_alerts)
    public void onTextAlertButtonClicked() {

        isTextAlert = !isTextAlert;
        float scale = getResources().getDisplayMetrics().density;

        if (isTextAlert) {

            btnTextAlerts.setText("We'll text you when they join");
            btnTextAlerts.setTextColor(getResources().getColor(R.color.utility_dark_green));
            Drawable checkmark = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_check);
            // Tints only this drawable instance with SRC_IN, so the icon's shape is kept but its
            // colour matches the text.
            checkmark.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.utility_dark_green), PorterDuff.Mode.SRC_IN);
            btnTextAlerts.setCompoundDrawablesWithIntrinsicBounds(checkmark, null, null, null);
            int dpAsPixels = (int) (30 * scale + 0.5f);
            btnTextAlerts.setPadding(dpAsPixels, 0, dpAsPixels, 0);

            sendClickTextMeEvent();

        } else {

            btnTextAlerts.setText("Text me when they join");
            btnTextAlerts.setTextColor(getResources().getColor(R.color.action_blue));
            Drawable chatIcon = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_chat_bubble);
            chatIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.action_blue), PorterDuff.Mode.SRC_IN);
            btnTextAlerts.setCompoundDrawablesWithIntrinsicBounds(chatIcon, null, null, null);
            int dpAsPixels = (int) (50 * scale + 0.5f);
            btnTextAlerts.setPadding(dpAsPixels, 0, dpAsPixels, 0);
        }

        getPresenter().setupWaitingRoomAlerts(isTextAlert);
    }

    /**
     * Resource ID used as the screen title in onCreate.
     */
    abstract protected int getTitleRes();

    // Fires when the consumer cancels the visit
    private void sendCancelEvent() {
        // Each event helper sends its params under the single "AmwellEvent" name, and eventName
        // tells the events apart.
        Map<String, String> params = new HashMap<>();
        params.put("eventName", "canceled");
        EventUtil.sendEvent("AmwellEvent", this, params);
    }

    // Fires when the chat is shown
    private void sendChatOpenEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("eventName", "chatOpen");
        EventUtil.sendEvent("AmwellEvent", this, params);
    }

    // Fires when the waiting room screen is created
    private void sendViewWaitingRoom() {
        Map<String, String> params = new HashMap<>();
        params.put("eventName", "viewWaitingRoom");
        EventUtil.sendEvent("AmwellEvent", this, params);
    }

    // Fires when consumer selects the "Cancel Visit" button.
    private void sendClickCancelvisitEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("eventName", "viewWaitingRoomClickCancelvisit");
        EventUtil.sendEvent("AmwellEvent", this, params);
    }

    // Fires when consumer turns on text alerts.
    private void sendClickTextMeEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("eventName", "viewWaitingRoomClickTextMe");
        EventUtil.sendEvent("AmwellEvent", this, params);
    }

    // Fires when the waiting room ends, with the end reason
    private void sendWaitingRoomEndedEvent(String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("eventName", "waitingRoomEnded");
        // reason is stored as given, and a HashMap accepts a null value.
        params.put("endReason", reason);
        EventUtil.sendEvent("AmwellEvent", this, params);
    }

    // Event fires when payment method is declined
    private void sendPaymentMethodDeclinedEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("eventName", "paymentMethodDeclined");
        EventUtil.sendEvent("AmwellEvent", this, params);
    }
}
