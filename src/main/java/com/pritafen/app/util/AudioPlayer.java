package com.pritafen.app.util;

import android.media.MediaPlayer;

/**
 * Wraps one MediaPlayer for one file and prepares it synchronously during construction.
 */
public class AudioPlayer {
    String audioFilePath = "";
    final MediaPlayer mp = new MediaPlayer();
    /**
     * Static, so every instance overwrites them. They hold the last value, in milliseconds, read
     * by any player.
     */
    public static double startTime = 0;
    public static double finalTime = 0;

    public AudioPlayer(String audioFilePath) {
        this.audioFilePath = audioFilePath;
        init();
    }

    public void init() {

        // A failure is only printed, and the object is still constructed.
        try {
            mp.setDataSource(audioFilePath);
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playAudio() {
        mp.start();
    }

    public void pauseAudio() {
        mp.pause();
    }

    public void stopAudio() {
        // After stop, MediaPlayer must be prepared again before start works.
        mp.stop();
    }

    public double getStartTime() {
        startTime = mp.getCurrentPosition();
        return startTime;
    }

    public double getFinalTime() {
        finalTime = mp.getDuration();
        return finalTime;
    }
}
