package com.home.mega.launcher.search;

/**
 * One video file from the media store: display name, album, artist and the file path.
 */
public class VideoData extends MusicData {
}
