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
        // A stopped MediaPlayer would have to be prepared again, so it is released here; this
        // player does not play again after stop.
        mp.stop();
        mp.release();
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
