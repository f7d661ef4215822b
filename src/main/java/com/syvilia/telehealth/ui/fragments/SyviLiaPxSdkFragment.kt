/*
 * Entry fragment that reads the host's SyviLiaPxParams, configures the SessionViewModel and
 * starts session setup while a progress spinner shows. When the view model's
 * meetingsSessionResponse emits, it hides the spinner and then either swaps itself for
 * TermsAndConditionsDialogFragment or reports an error and removes itself. It must be created through start,
 * because setupViewModel force-unwraps the PX_PARAMS argument. setupViewModel must also run before
 * setupFragment, which observes the view model that setupViewModel assigns.
 */
package com.syvilia.telehealth.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider

import com.syvilia.telehealth.core.Constants
import com.syvilia.telehealth.ui.databinding.SyviliaSdkFragmentBinding
import com.syvilia.telehealth.ui.utils.SyviLiaPxParams
import com.syvilia.telehealth.ui.utils.CustomizationManager
import com.syvilia.telehealth.ui.viewModels.session.SessionViewModel

class SyviLiaPxSdkFragment : BaseFragment() {

    private lateinit var binding: SyviliaSdkFragmentBinding
    /**
     * Taken from the activity's ViewModelProvider, so it outlives this fragment and is shared with
     * any fragment of the same activity.
     */
    private lateinit var sessionViewModel: SessionViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SyviliaSdkFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupFragment()
    }

    private fun setupViewModel() {
        val customizationManager = CustomizationManager(requireContext())
        val customDrawablesMap = customizationManager.validateAndReturnCustomDrawables()
        // Throws if the fragment was built without a PX_PARAMS argument, that is, not through
        // start.
        val pxParams = arguments?.get(PX_PARAMS)!! as SyviLiaPxParams
        val meetingUrl = pxParams.meetingUrl
        val displayName = pxParams.displayName
        val buttonFontSize = pxParams.buttonFontSize
        // Writes a process-wide flag in Constants, so every later reader sees it, not only this
        // session.
        Constants.ENABLE_LOWER_ENVIRONMENT = pxParams.ENABLE_LOWER_ENVIRONMENT
        Log.d("onViewCreated", "====> display name :" + displayName)
        Log.d("onViewCreated", "====> button font size :" + buttonFontSize)
        sessionViewModel = ViewModelProvider(requireActivity()).get(SessionViewModel::class.java)
        sessionViewModel.buttonFontSize = buttonFontSize
        sessionViewModel.sdkClientId = requireContext().packageName
        sessionViewModel.drawablesMap = customDrawablesMap
        sessionViewModel.isUsingClientSuppliedLeaveCallButton = customizationManager.isUsingClientSuppliedLeaveCallButton
        // Both values are required to join. If either is empty, the fragment removes itself
        // without reporting an error to the host.
        if (meetingUrl.isNotEmpty() && displayName.isNotEmpty()) {
            binding.progressIndicator.circleProgressIndicator.show()
            sessionViewModel.setSessionDetails(meetingUrl, displayName)
            sessionViewModel.initialize()
        } else {
            exitSdk()
        }
    }

    private fun setupFragment() {
        // Observing with viewLifecycleOwner stops delivery once this view is destroyed. A null
        // emission is treated as a failed join.
        sessionViewModel.meetingsSessionResponse.observe(viewLifecycleOwner) {
            binding.progressIndicator.circleProgressIndicator.hide()
            it?.let {
                Log.d("SyviLiaPxSdkFrg", "====> launching terms screen")
                // Adds the terms over the activity content and removes this fragment in
                // the same transaction, so the two never show together.
                parentFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .add(android.R.id.content, TermsAndConditionsDialogFragment())
                    .remove(this).commit()
            } ?: kotlin.run {
                // The Throwable carries no cause, so only the message describes the failure.
                onError("Unable to join meeting", Throwable())
                exitSdk()
            }
        }
    }

    /**
     * Exits the SDK by removing this fragment.
     */
    private fun exitSdk() {
        Log.d("SyviLiaPxSdkFrg", "====> launch join screen")
        // Only removes the fragment. The host learns why only if the caller reported an error
        // first.
        parentFragmentManager.beginTransaction()
            .remove(this).commit()
    }

    companion object {

        private const val PX_PARAMS = "PX_PARAMS"

        /**
         * After creating the instance, activity can observe calls through the [TelehealthCallback] interfaces.
         *
         * @param syviLiaPxParams The injected parameters required to initialize the SDK.
         */
        fun start(syviLiaPxParams: SyviLiaPxParams): SyviLiaPxSdkFragment {
            // Passes the params through the arguments bundle, which setupViewModel later reads
            // back under PX_PARAMS.
            return SyviLiaPxSdkFragment().apply {
                arguments = bundleOf(PX_PARAMS to syviLiaPxParams)
            }
        }
    }

}
