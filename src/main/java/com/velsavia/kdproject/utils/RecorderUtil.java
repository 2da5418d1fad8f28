package com.velsavia.kdproject.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to FileUtils.TEMP + "record.mp4" (AAC in MPEG-4), replacing the last clip.
 */
public class RecorderUtil {
    private MediaRecorder recorder;

    private String getPath() {
        return FileUtils.TEMP + "record.mp4";
    }

    public void startRecording() {
        stopRecording();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            L.dy("", "RecorderUtil: " + e);
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Does nothing when not recording. A clip stopped before any sound was taken is not valid and
     * is deleted.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            new File(getPath()).delete();
        }
        recorder.release();
        recorder = null;
    }
}
