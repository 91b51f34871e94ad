// Stand-in for playlistcore (not served): one entry of a media playlist.
package com.devbrackets.android.playlistcore.api;

public interface PlaylistItem {
    long getId();

    boolean getDownloaded();

    int getMediaType();

    String getMediaUrl();

    String getDownloadedMediaUri();

    String getThumbnailUrl();

    String getArtworkUrl();

    String getTitle();

    String getAlbum();

    String getArtist();
}
