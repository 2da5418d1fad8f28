package com.velsavia.kdproject.utils;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays one voice clip at a time.
 */
public class MediaUtil {
    private static MediaUtil instance;
    private MediaPlayer player;

    public static synchronized MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
        }
        return instance;
    }

    /**
     * The clip's length in milliseconds, or 0 when it cannot be read.
     */
    public int getDuration(String path) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
            return mp.getDuration();
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            mp.release();
        }
    }

    /**
     * Plays the clip from its start, stopping the one still playing; closes the stream.
     */
    public void play(FileInputStream fis) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        try {
            player.setDataSource(fis.getFD());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            L.dy("", "MediaUtil: " + e);
        } finally {
            try {
                fis.close();
            } catch (IOException ignored) {
            }
        }
    }
}
