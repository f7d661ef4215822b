/*
 * Picks the action-bar images: for each key, a drawable of that name in the host app replaces the
 * SDK's default_<key> image. Records whether the host supplied its own leave-call image, since
 * only the default one is recoloured with the theme's primary colour.
 */
package com.syvilia.telehealth.ui.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat
import com.syvilia.telehealth.ui.R

class CustomizationManager(private val context: Context) {

    var isUsingClientSuppliedLeaveCallButton: Boolean = false
        private set

    private val defaultDrawables = linkedMapOf(
        LEAVE_CALL_KEY to R.drawable.default_syvilia_leave_call_button_img,
        "syvilia_switch_camera_button_img" to R.drawable.default_syvilia_switch_camera_button_img,
        "syvilia_more_options_grid_view_button_img" to R.drawable.default_syvilia_more_options_grid_view_button_img,
        "syvilia_more_options_single_view_button_img" to R.drawable.default_syvilia_more_options_single_view_button_img,
        "syvilia_mute_button_img" to R.drawable.default_syvilia_mute_button_img,
        "syvilia_unmute_button_img" to R.drawable.default_syvilia_unmute_button_img,
        "syvilia_video_off_button_img" to R.drawable.default_syvilia_video_off_button_img,
        "syvilia_video_on_button_img" to R.drawable.default_syvilia_video_on_button_img,
    )

    fun validateAndReturnCustomDrawables(): HashMap<String, Drawable> {
        val drawables = HashMap<String, Drawable>()
        isUsingClientSuppliedLeaveCallButton = false
        for ((key, defaultId) in defaultDrawables) {
            val custom = clientDrawable(key)
            if (custom != null && key == LEAVE_CALL_KEY) isUsingClientSuppliedLeaveCallButton = true
            (custom ?: ContextCompat.getDrawable(context, defaultId))?.let { drawables[key] = it }
        }
        return drawables
    }

    /** The host's drawable named [key], or null when it has none or it does not load. */
    private fun clientDrawable(key: String): Drawable? {
        val id = context.resources.getIdentifier(key, "drawable", context.packageName)
        if (id == 0) return null
        return try {
            ContextCompat.getDrawable(context, id)
        } catch (e: Exception) {
            Log.w("CustomizationManager", "====> unusable custom drawable $key: ${e.message}")
            null
        }
    }

    private companion object {
        const val LEAVE_CALL_KEY = "syvilia_leave_call_button_img"
    }
}
