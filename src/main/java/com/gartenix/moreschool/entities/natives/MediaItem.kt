/*
 * Adapts a PVideo and its PMonter teacher to the playlistcore PlaylistItem interface so that the
 * playlist player can use it. The video supplies the media URL and title, the teacher supplies the
 * artist and both image URLs, and isAudio selects media type 1 or 2. Items report no downloaded
 * copy and an empty album.
 */
package com.gartenix.moreschool.entities.natives

import com.gartenix.moreschool.entities.response.PMonter
import com.gartenix.moreschool.entities.response.PVideo
import com.devbrackets.android.playlistcore.api.PlaylistItem

class MediaItem(private val pVideo: PVideo, var isAudio:Boolean,var teacher:PMonter): PlaylistItem {

    override fun getId(): Long {
        return 0
    }

    override fun getMediaUrl(): String? {
        return pVideo.full_path
    }

    // 1 = audio, 2 = video
    override fun getMediaType(): Int {
        return if (isAudio) 1 else 2
    }

    override fun getDownloadedMediaUri(): String? {
        return null
    }

    override fun getDownloaded(): Boolean {
        return false
    }

    override fun getTitle(): String? {
        return pVideo.name
    }

    override fun getAlbum(): String {
        return ""
    }

    override fun getArtist(): String? {
        return teacher.name
    }

    override fun getThumbnailUrl(): String? {
        return teacher.head_img
    }

    override fun getArtworkUrl(): String? {
        return teacher.head_img
    }
}
