/*
 * Shows a terms dialog whose body is the text of a bundled HTML asset, and records the user's
 * choice in an activity-scoped SessionViewModel. onCreateView fills the lateinit binding and
 * viewModel that the listeners set up in onViewCreated rely on, so it must run first. Agree sets
 * the flag true and replaces this dialog with a WaitingRoomFragment. Disagree sets it false and
 * opens a confirmation that either finishes the activity or returns to the terms.
 */
package com.syvilia.telehealth.ui.fragments

import android.os.Build
import android.os.Bundle
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.syvilia.telehealth.core.utils.SyviLiaUtils
import com.syvilia.telehealth.ui.R
import com.syvilia.telehealth.ui.databinding.TermsAndConditionsDialogFragmentBinding
import com.syvilia.telehealth.ui.viewModels.session.SessionViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.IOException

class TermsAndConditionsDialogFragment : DialogFragment() {

    private lateinit var binding: TermsAndConditionsDialogFragmentBinding
    private lateinit var viewModel: SessionViewModel

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the activity, so the terms flag written here lives on the view model instance
        // shared by that activity's fragments.
        viewModel = ViewModelProvider(requireActivity(),).get(SessionViewModel::class.java)
        binding = TermsAndConditionsDialogFragmentBinding.inflate(inflater, container, false)

        // set web page as body text
        try {
            val termsAssets = resources.assets.open("termsAndCondition.html")
            val termsData = termsAssets.bufferedReader().use { it.readText() }
            binding.termsBodyTextView.text = HtmlCompat.fromHtml(termsData, HtmlCompat.FROM_HTML_MODE_LEGACY)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Inter-word justification is applied only on API 29 and above; older devices
                    // keep the default alignment.
                    binding.termsBodyTextView.justificationMode = JUSTIFICATION_MODE_INTER_WORD
                }
            }
        } catch (e: IOException) {
            Log.d("Exception", "====> unable to load terms and conditions html")
            // A missing or unreadable asset leaves the dialog usable with this fallback text in
            // place of the terms.
            binding.termsBodyTextView.text = "Failed loading html."
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.termsHeaderCloseIcon.setOnClickListener {
            dismiss()
        }

        val agreeButton = binding.agreeButton
        val disagreeButton = binding.disagreeButton

        // Both buttons take the same sp size from the view model only when it asks for adjustment;
        // otherwise the layout sizes stand.
        if (viewModel.shouldAdjustFontSize()){
            agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewModel.buttonFontSize)
            disagreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewModel.buttonFontSize)
        }

        disagreeButton.setOnClickListener {
            // The flag turns false before the confirmation appears, so choosing to return still
            // leaves it false until Agree is tapped.
            viewModel.isTermsAgreed.value = false
            val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
            dialogBuilder
                .setTitle(
                    SyviLiaUtils().getSpanFromHtml(
                        "<b>" + getString(R.string.leave_terms_dialog_txt) + "</b>"))
                .setMessage(getString(R.string.consent_is_required_txt))
                .setNegativeButton(getString(R.string.disagree_button_txt)) { _, _ ->
                    Log.d("Terms and Conditions", "====> terms and conditions not accepted")
                    // Finishes the host activity, ending the whole flow rather than just this
                    // dialog.
                    activity?.finish()
                }
                .setPositiveButton(getString(R.string.return_to_terms_dialog_txt)) { dialogInterface, _ ->
                    Log.d("Terms and Conditions", "====> terms and conditions dismissed")
                    // Cancels only the confirmation; the terms dialog beneath stays open.
                    dialogInterface.cancel()
                }
            val disagreeDialog = dialogBuilder.create()
            disagreeDialog.show()

            // getButton returns the buttons only once show() has built the dialog's views, so
            // these changes must follow it.
            disagreeDialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            disagreeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false

        }

        agreeButton.setOnClickListener() {
            viewModel.isTermsAgreed.value = true
            Log.d("Consent Button", "====> accepted consent.")
            // In one transaction the waiting room is added over the activity's root content view
            // and this fragment is removed.
            parentFragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .add(android.R.id.content, WaitingRoomFragment())
                .remove(this)
                .commit()
            dismiss()
        }
    }
}
