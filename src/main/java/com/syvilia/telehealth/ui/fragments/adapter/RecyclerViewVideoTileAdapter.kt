/*
 * Feeds a RecyclerView up to four video tiles, one per entry of the view model's telehealth
 * attendee list. Each bind sizes the tile from the screen dimensions. It then either binds the
 * attendee's tile id to the render view or shows an initials overlay, and labels the tile with the
 * name and a mute icon. All list reads go through getModifiedAttendeeList, which swaps entries
 * when there are more than four attendees. update and updateVideoMute turn attendee ids into
 * positions and ask for only those rows to be rebound.
 */
package com.syvilia.telehealth.ui.fragments.adapter

import android.content.Context
import android.graphics.Point
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.syvilia.telehealth.core.data.TelehealthAttendee
import com.syvilia.telehealth.core.utils.AttendeeNameUtil
import com.syvilia.telehealth.core.utils.dpToPx
import com.syvilia.telehealth.ui.R
import com.syvilia.telehealth.ui.viewModels.meeting.MeetingViewModel

import java.util.Collections

class RecyclerViewVideoTileAdapter constructor(
    private val vm: MeetingViewModel,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_FIRST_ITEM = 0
        const val TYPE_ITEM = 1
        /**
         * Caps getItemCount, so with six attendees only four rows exist.
         */
        const val MAX_VIDEO_TILES = 4
    }

    /**
     * Both view types inflate the same layout; they differ only in the width set at bind time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoViewHolder(
            LayoutInflater.from(this.context).inflate(
                R.layout.single_video_tile,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (width, height) = this.getScreenDimens()

        val videoViewHolder = holder as VideoViewHolder

        val videoTile = videoViewHolder.videoTile
        val isMuted = this.getModifiedAttendeeList()[position].isAudioMuted
        val attendee = this.getModifiedAttendeeList()[position]
        val attendeeName = this.getModifiedAttendeeList()[position].attendeeName

        // Tiles are half the screen height, so a 1920 px tall display gives 960 px tiles and two
        // rows fill it.
        videoViewHolder.relativeLayout.layoutParams.height = height / 2

        // With exactly three attendees, position 0 gets MATCH_PARENT and positions 1 and 2 get
        // half width, giving one tile over two. The width is set in both branches because a
        // recycled holder keeps its previous width.
        if (videoViewHolder.itemViewType == TYPE_FIRST_ITEM &&
            shouldAddFullWidthTile(position = position)) {
            videoViewHolder.relativeLayout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            videoViewHolder.relativeLayout.layoutParams.width = width / 2
        }

        // The overlay is shown when the attendee's video is muted or their tile state still equals
        // the view model's default state. Otherwise the tile id is bound to the render view.
        val showOverlayAlphatarAndHideTile =
            attendee.isVideoMuted || attendee.videoTileState == this.vm.defaultVideoTileState
        if (!showOverlayAlphatarAndHideTile) {
            // Hiding the overlay here matters because a recycled holder may still show one from an
            // earlier bind.
            videoViewHolder.attendeeVideoMutedContainer.visibility = View.GONE
            this.vm.audioVideo.bindVideoView(
                videoTile,
                this.getModifiedAttendeeList()[position].videoTileState.tileId
            )
        } else {
            videoViewHolder.attendeeVideoMutedContainer.visibility = View.VISIBLE
            // apply alphatar
            videoViewHolder.attendeeVideoMutedAlphatarLabel.visibility = View.VISIBLE
            videoViewHolder.attendeeVideoMutedAlphatarLabel.text =
                AttendeeNameUtil.getAlphatar(attendeeName)
        }

        // Padding values are given in dp and converted to pixels.
        val videoTileNameHorizontalPadding = 11.dpToPx
        val videoTileNameTopBottomPadding = 5.dpToPx
        val videoTileNameMutedLeftPadding = 9.dpToPx

        val attendeeMeta = videoViewHolder.attendeeName
        attendeeMeta.visibility = View.VISIBLE
        // Remote attendees show their own name; the local attendee shows a fixed string resource.
        attendeeMeta.text =
            if (attendee.isRemote) attendeeName else attendeeMeta.context.getString(R.string.local_attendee_name_gridview_mode)
        // When muted, the audio-off icon sits on the left and the left padding shrinks from 11 dp
        // to 9 dp. Otherwise the icon is cleared, because a recycled holder may still carry it.
        if (isMuted) {
            attendeeMeta.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    attendeeMeta.context,
                    R.drawable.ic_audio_off
                ),
                null,
                null,
                null
            )
            attendeeMeta.setPadding(
                videoTileNameMutedLeftPadding,
                videoTileNameTopBottomPadding,
                videoTileNameHorizontalPadding,
                videoTileNameTopBottomPadding,
            )
        } else {
            attendeeMeta.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            attendeeMeta.setPadding(
                videoTileNameHorizontalPadding,
                videoTileNameTopBottomPadding,
                videoTileNameHorizontalPadding,
                videoTileNameTopBottomPadding
            )
        }
    }

    /**
     * Returns the default display's size in pixels as (width, height).
     */
    private fun getScreenDimens(): Pair<Int, Int> {
        val display: Display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
        val size = Point()
        display.getSize(size)
        return Pair(size.x, size.y)
    }

    /**
     * Only position 0, and only when there are exactly three attendees, is TYPE_FIRST_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (shouldAddFullWidthTile(position = position).not()) TYPE_ITEM else TYPE_FIRST_ITEM
    }

    override fun getItemCount(): Int {
        val attendeeListSize = this.getModifiedAttendeeList().size
        return if (attendeeListSize > MAX_VIDEO_TILES) MAX_VIDEO_TILES else attendeeListSize
    }

    private fun shouldAddFullWidthTile(position: Int): Boolean {
        return position == 0 && this.getModifiedAttendeeList().size == 3
    }

    /**
     * Caches the child views of single_video_tile so that binding does no lookups.
     */
    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val videoTile: DefaultVideoRenderView = view.findViewById(R.id.tile_video)
        val attendeeName: TextView = view.findViewById(R.id.tile_attendee_name)
        val relativeLayout: RelativeLayout = view.findViewById(R.id.rel_layout)
        val attendeeVideoMutedContainer: LinearLayout = view
            .findViewById(R.id.video_muted_container)
        val attendeeVideoMutedAlphatarLabel: TextView = view
            .findViewById(R.id.video_muted_alphatar_text)
    }

    /**
     * For each AttendeeInfo, every list position with a matching attendeeId is collected and
     * rebound. Ids with no match are skipped.
     */
    fun update(items: Array<AttendeeInfo>) {

        val changedPositions: MutableList<Int> = arrayListOf()
        items.forEach { item ->
            val changedAttendeeId = item.attendeeId
            for (index in 0 until this.getModifiedAttendeeList().size) {
                if (this.getModifiedAttendeeList()[index].attendeeId == changedAttendeeId) {
                    changedPositions.add(index)
                }
            }
        }
        changedPositions.forEach {
            this.notifyItemChanged(it)
        }
    }

    /**
     * Only sets the flag on the view model's local attendee and requests no rebind, so the label
     * changes on the next bind of that tile.
     */
    fun updateLocalTileMuteStatus(isMuted: Boolean) {
        this.vm.localAttendee.isAudioMuted = isMuted
    }

    /**
     * Rebinds the positions of the given attendees the same way update does. It then calls the
     * view model's add-or-update for every key in allTelehealthAttendeesMap with
     * shouldUpdateRecyclerViewItem set to false.
     */
    fun updateVideoMute(itemsToUpdate: List<TelehealthAttendee>) {

        val changedPositions: MutableList<Int> = arrayListOf()
        itemsToUpdate.forEach { item ->
            val changedAttendeeId = item.attendeeId
            this.getModifiedAttendeeList().forEachIndexed { index, attendee ->
                if (attendee.attendeeId == changedAttendeeId) {
                    changedPositions.add(index)
                }
            }
        }
        changedPositions.forEach {
            this.notifyItemChanged(it)
        }

        this.vm.allTelehealthAttendeesMap.entries.forEach {
            this.vm.addOrUpdateAttendeeByAttendeeId(
                it.key,
                shouldUpdateRecyclerViewItem = false
            )
        }
    }

    // Moves the last attendee into the last visible tile slot when there are more attendees than tiles
    private fun getModifiedAttendeeList(): MutableList<TelehealthAttendee> {
        // With six attendees at indexes 0 to 5, index 5 is swapped with index 3, so the last
        // attendee fills the fourth tile and the former fourth moves out of view. Lists of four or
        // fewer are returned unswapped.
        val modifiedAttendeeList: MutableList<TelehealthAttendee> = this.vm.getTelehealthAttendeesList()
        if (modifiedAttendeeList.size > MAX_VIDEO_TILES) {
            Collections.swap(
                modifiedAttendeeList,
                modifiedAttendeeList.lastIndex,
                MAX_VIDEO_TILES - 1
            )
        }
        return modifiedAttendeeList
    }
}
