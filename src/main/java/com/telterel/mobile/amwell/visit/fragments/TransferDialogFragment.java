/*
 * Shows a dialog about moving the visit to another provider. getInstance packs both providers and
 * an isSuggested flag into the arguments, and onCreateDialog reads them back to build the prompt
 * and buttons. A suggested transfer gets buttons plus a checkbox for opting out of further
 * suggestions, and answers go to the host activity's BaseWaitingRoomPresenter. Otherwise the
 * dialog has no buttons and cannot be dismissed by the user. After three seconds it accepts the
 * transfer itself and closes. The host must be a BaseWaitingRoomActivity.
 */
package com.telterel.mobile.amwell.visit.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.telterel.mobile.R;
import com.telterel.mobile.amwell.visit.BaseWaitingRoomActivity;
import com.telterel.mobile.amwell.visit.BaseWaitingRoomPresenter;

public class TransferDialogFragment extends DialogFragment {
    @BindView(R.id.transfer_prompt)
    TextView transferPrompt;
    @BindView(R.id.dontSuggestTransferAgain)
    CheckBox dontSuggestTransferAgain;
    /**
     * The dialog is held in a field so the checkbox callback and the delayed runnable can reach it
     * after onCreateDialog returns.
     */
    AlertDialog dialog;
    private Handler handler;
    private static final String ARG_ASSIGNED_PROVIDER = "assignedProvider";
    private static final String ARG_TRANSFER_PROVIDER = "transferProvider";
    private static final String ARG_IS_SUGGESTED = "isSuggested";

    @OnCheckedChanged(R.id.dontSuggestTransferAgain)
    public void onDontSuggestTransferAgainChanged(boolean checked) {
        // Hide the accept button while the user opts out of further suggestions
        dialog.getButton(Dialog.BUTTON_POSITIVE).setVisibility(checked ? View.GONE : View.VISIBLE);
    }

    /**
     * Arguments survive fragment recreation, which is why the providers travel in the Bundle
     * rather than in fields.
     */
    public static TransferDialogFragment getInstance(ProviderInfo assignedProvider, Provider transferProvider, boolean isSuggested) {
        TransferDialogFragment fragment = new TransferDialogFragment();
        Bundle b = new Bundle();
        b.putParcelable(ARG_ASSIGNED_PROVIDER, assignedProvider);
        b.putParcelable(ARG_TRANSFER_PROVIDER, transferProvider);
        b.putBoolean(ARG_IS_SUGGESTED, isSuggested);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is only populated when the fragment is built through getInstance.
        final boolean isSuggested = getArguments().getBoolean(ARG_IS_SUGGESTED);
        ProviderInfo assignedProvider = getArguments().getParcelable(ARG_ASSIGNED_PROVIDER);
        Provider transferProvider = getArguments().getParcelable(ARG_TRANSFER_PROVIDER);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_transfer, null);
        // bind must come before transferPrompt and dontSuggestTransferAgain are used, since both
        // stay null until then.
        ButterKnife.bind(this, v);

        // The suggested prompt names the new provider and then the assigned one. The manual prompt
        // names the new provider and its specialty.
        transferPrompt.setText(isSuggested ?
                String.format(getString(R.string.waiting_room_suggested_xfer),
                        transferProvider.getFullName(), assignedProvider.getFullName()) :
                String.format(getString(R.string.waiting_room_manual_xfer), transferProvider.getFullName(),
                        transferProvider.getSpecialty().getName()));

        // This cast throws ClassCastException if any other activity type hosts the dialog.
        final BaseWaitingRoomActivity activity = (BaseWaitingRoomActivity) getActivity();
        final BaseWaitingRoomPresenter presenter = (BaseWaitingRoomPresenter) activity.getPresenter();
        // Only a suggested transfer can be dismissed with back. The automatic one is not
        // cancelable, so it runs to its timed accept.
        builder.setView(v)
                .setCancelable(isSuggested);
        // The fragment passes its own cancelable flag on to the dialog it shows.
        setCancelable(isSuggested);

        if (isSuggested) {
            builder.setPositiveButton(R.string.waiting_room_accept_transfer, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (isSuggested) presenter.setAcceptSuggestedTransfer();
                    else presenter.setAcceptDeclineAndTransfer();
                    dialog.dismiss();
                }
            }).setNegativeButton(isSuggested ? R.string.waiting_room_decline_transfer
                    : R.string.waiting_room_end_visit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (isSuggested) {
                        // The checkbox state goes to the presenter so the opt-out is sent along
                        // with the decline.
                        presenter.setDeclineSuggestedTransfer(dontSuggestTransferAgain.isChecked());
                    } else {
                        activity.goHome();
                    }
                }
            });
        }

        dontSuggestTransferAgain.setVisibility(isSuggested ? View.VISIBLE : View.GONE);
        dialog = builder.create();
        // In both modes, touching outside the dialog never dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        if (!isSuggested) {
            // Handler() binds to the looper of the current thread, the main thread during
            // onCreateDialog, so the runnable fires there after 3000 ms unless onDestroy removes it.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The transfer is accepted without any user input, and then cancel closes the
                    // dialog.
                    presenter.setAcceptDeclineAndTransfer();
                    dialog.cancel();
                }
            }, 3000L);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
