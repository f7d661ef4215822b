// Stand-in for the Amazon Chime media services (the meeting's audio/video/signalling servers),
// which no registry serves and this machine can't reach: an in-process meeting room keyed by
// meeting id. Every DefaultMeetingSession of a meeting id joins the same room on start(), so
// sessions in one meeting (the app's and, e.g., a clinician side that a stand-in server drives)
// see each other join, leave, mute, and add or remove video tiles. Events reach each session's
// observers on the main thread (see DefaultAudioVideoFacade). No sound or pictures travel: an
// attendee who is unmuted counts as speaking.
package com.amazonaws.services.chime.sdk.meetings.internal

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.RemoteVideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode

class MeetingRoom private constructor(val meetingId: String) {

    /** One attendee in the room: a session's attendee, or the content-share attendee of one. */
    private class Member(val info: AttendeeInfo, val session: DefaultAudioVideoFacade?) {
        var muted = false
        /** The tile of this attendee's outgoing video, while it sends video. */
        var tile: VideoTileState? = null
    }

    private val members = LinkedHashMap<String, Member>()
    private var nextTileId = 1
    private var speakers: List<AttendeeInfo> = emptyList()

    /** The attendees present, in join order. */
    @Synchronized
    fun attendees(): List<AttendeeInfo> = members.values.map { it.info }

    @Synchronized
    internal fun join(session: DefaultAudioVideoFacade) {
        val info = session.attendeeInfo
        if (members.containsKey(info.attendeeId)) return
        val member = Member(info, session)
        members[info.attendeeId] = member
        val ok = MeetingSessionStatus(MeetingSessionStatusCode.OK)
        session.deliverAudioVideo {
            it.onAudioSessionStartedConnecting(false)
            it.onAudioSessionStarted(false)
            it.onVideoSessionStartedConnecting()
            it.onVideoSessionStarted(ok)
        }
        val present = members.values.toList()
        session.deliverRealtime { observer ->
            observer.onAttendeesJoined(present.map { it.info }.toTypedArray())
            present.filter { it.muted }.takeIf { it.isNotEmpty() }
                ?.let { muted -> observer.onAttendeesMuted(muted.map { it.info }.toTypedArray()) }
            observer.onVolumeChanged(present.map { VolumeUpdate(it.info, volumeOf(it)) }.toTypedArray())
            observer.onSignalStrengthChanged(present.map { SignalUpdate(it.info, SignalStrength.High) }.toTypedArray())
        }
        val sending = present.filter { it !== member && it.tile != null }
        if (sending.isNotEmpty()) {
            session.deliverAudioVideo { observer ->
                observer.onRemoteVideoSourceAvailable(sending.map { RemoteVideoSource(it.info.attendeeId) })
            }
            sending.forEach { session.remoteTileAvailable(it.tile!!) }
        }
        announceJoin(member)
        updateSpeakers()
    }

    @Synchronized
    internal fun leave(session: DefaultAudioVideoFacade, status: MeetingSessionStatus) {
        val member = members[session.attendeeInfo.attendeeId] ?: return
        if (member.session !== session) return
        contentOf(member.info.attendeeId)?.let { removeMember(it) }
        removeMember(member)
        session.deliverAudioVideo {
            it.onAudioSessionStopped(status)
            it.onVideoSessionStopped(status)
        }
        updateSpeakers()
    }

    @Synchronized
    internal fun setMuted(session: DefaultAudioVideoFacade, muted: Boolean): Boolean {
        val member = members[session.attendeeInfo.attendeeId] ?: return false
        if (member.muted == muted) return true
        member.muted = muted
        val infos = arrayOf(member.info)
        val volume = arrayOf(VolumeUpdate(member.info, volumeOf(member)))
        sessions().forEach { other ->
            other.deliverRealtime {
                if (muted) it.onAttendeesMuted(infos) else it.onAttendeesUnmuted(infos)
                it.onVolumeChanged(volume)
            }
        }
        updateSpeakers()
        return true
    }

    /** The session's attendee starts sending video of the given size: a local tile for it, a
     *  remote tile for every other session receiving remote video. */
    @Synchronized
    internal fun startVideo(session: DefaultAudioVideoFacade, width: Int, height: Int): Boolean {
        val member = members[session.attendeeInfo.attendeeId] ?: return false
        if (member.tile == null) {
            val tile = VideoTileState(nextTileId++, member.info.attendeeId, width, height, VideoPauseState.Unpaused, false)
            member.tile = tile
            session.localTileAdded(tile.copy(isLocalTile = true))
            publishTile(member)
        }
        return true
    }

    @Synchronized
    internal fun stopVideo(session: DefaultAudioVideoFacade) {
        val member = members[session.attendeeInfo.attendeeId] ?: return
        val tile = member.tile ?: return
        member.tile = null
        session.localTileRemoved(tile.copy(isLocalTile = true))
        unpublishTile(member, tile)
    }

    /** The attendee's screen share: a content attendee "<id>#content" joins with a video tile. */
    @Synchronized
    fun startContentShare(attendeeId: String, width: Int = 1280, height: Int = 720) {
        val owner = members[attendeeId] ?: return
        if (contentOf(attendeeId) != null) return
        val info = AttendeeInfo(attendeeId + VideoTileState.CONTENT_DELIMITER,
            owner.info.externalUserId + VideoTileState.CONTENT_DELIMITER)
        val content = Member(info, null)
        content.tile = VideoTileState(nextTileId++, info.attendeeId, width, height, VideoPauseState.Unpaused, false)
        members[info.attendeeId] = content
        announceJoin(content)
        publishTile(content)
    }

    @Synchronized
    fun stopContentShare(attendeeId: String) {
        contentOf(attendeeId)?.let { removeMember(it) }
    }

    /** The meeting ends for everyone (the service deleted it): each session's audio and video
     *  stop with AudioCallEnded, and the room is emptied. */
    fun end() {
        synchronized(rooms) { rooms.remove(meetingId) }
        synchronized(this) {
            val status = MeetingSessionStatus(MeetingSessionStatusCode.AudioCallEnded)
            sessions().forEach { session ->
                session.meetingEnded()
                session.deliverAudioVideo {
                    it.onAudioSessionStopped(status)
                    it.onVideoSessionStopped(status)
                }
            }
            members.clear()
            speakers = emptyList()
        }
    }

    private fun contentOf(attendeeId: String) = members[attendeeId + VideoTileState.CONTENT_DELIMITER]

    private fun sessions() = members.values.mapNotNull { it.session }

    private fun volumeOf(member: Member) = when {
        member.muted -> VolumeLevel.Muted
        member.session == null -> VolumeLevel.NotSpeaking
        else -> VolumeLevel.Medium
    }

    private fun announceJoin(member: Member) {
        val infos = arrayOf(member.info)
        sessions().filter { it !== member.session }.forEach { other ->
            other.deliverRealtime {
                it.onAttendeesJoined(infos)
                it.onVolumeChanged(arrayOf(VolumeUpdate(member.info, volumeOf(member))))
                it.onSignalStrengthChanged(arrayOf(SignalUpdate(member.info, SignalStrength.High)))
            }
        }
    }

    private fun removeMember(member: Member) {
        members.remove(member.info.attendeeId)
        member.tile?.let { unpublishTile(member, it) }
        member.tile = null
        val infos = arrayOf(member.info)
        sessions().forEach { other -> other.deliverRealtime { it.onAttendeesLeft(infos) } }
    }

    private fun publishTile(member: Member) {
        val tile = member.tile ?: return
        sessions().filter { it !== member.session }.forEach { other ->
            other.deliverAudioVideo { it.onRemoteVideoSourceAvailable(listOf(RemoteVideoSource(member.info.attendeeId))) }
            other.remoteTileAvailable(tile)
        }
    }

    private fun unpublishTile(member: Member, tile: VideoTileState) {
        sessions().filter { it !== member.session }.forEach { other ->
            other.remoteTileGone(tile)
            other.deliverAudioVideo { it.onRemoteVideoSourceUnavailable(listOf(RemoteVideoSource(member.info.attendeeId))) }
        }
    }

    /** Speakers: the unmuted session attendees, in join order. Told only when they change. */
    private fun updateSpeakers() {
        val now = members.values.filter { it.session != null && !it.muted }.map { it.info }
        if (now == speakers) return
        speakers = now
        val volumes = members.values.associate { it.info to volumeOf(it) }
        sessions().forEach { it.activeSpeakersChanged(now.toTypedArray(), volumes) }
    }

    companion object {
        private val rooms = HashMap<String, MeetingRoom>()

        /** The room of a meeting id, made on first use. */
        @JvmStatic
        fun of(meetingId: String): MeetingRoom = synchronized(rooms) {
            rooms.getOrPut(meetingId) { MeetingRoom(meetingId) }
        }
    }
}
