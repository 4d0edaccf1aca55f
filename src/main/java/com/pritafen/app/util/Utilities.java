package com.pritafen.app.util;

/**
 * Audio player time helpers. Durations are in milliseconds; progress is a percentage (0-100).
 */
public class Utilities {

    /** Formats milliseconds as "m:ss", or "h:mm:ss" from one hour on: 125000 gives "2:05". */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        if (hours > 0) {
            return hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }
        return minutes + ":" + String.format("%02d", seconds);
    }

    /** The share of totalMs already played, as a whole percentage; 0 while the total is unknown. */
    public int getProgressPercentage(long currentMs, long totalMs) {
        if (totalMs <= 0) {
            return 0;
        }
        return (int) (currentMs * 100 / totalMs);
    }

    /** The position in milliseconds that a progress percentage stands for. */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
