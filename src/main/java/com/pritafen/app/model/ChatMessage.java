/*
 * Pairs a QuickBlox message, fixed at construction, with mutable row state kept beside it. The
 * constructor sets every audio field, so a non-audio row still passes values for them. Selection
 * is not a constructor argument and changes only through its setter. Every other field has a plain
 * getter and setter with no checks, so the class enforces no link between its flags, path and
 * progress.
 */
package com.pritafen.app.model;

import com.quickblox.chat.model.QBChatMessage;

/**
 * A chat row: the QuickBlox message plus its selection state and, for audio, the local file and
 * player state (durations as shown, progress in percent).
 */
public class ChatMessage {
    /**
     * Final and without a setter: to show a different message, build a new ChatMessage.
     */
    private final QBChatMessage qbChatMessage;
    /**
     * Starts false on every new row and changes only through setSelectedMsg.
     */
    private boolean selectedMsg;
    private String musicPath;
    /**
     * isPlay and isStart are set independently; nothing here keeps them consistent with each other
     * or with progress.
     */
    private boolean isPlay;
    private boolean isStart;
    /**
     * Stored as given and never checked against musicPath on disk.
     */
    private boolean isFileExists;
    private String totalDuration;
    private String currentDuration;
    private int progress;

    public ChatMessage(String musicPath, boolean isPlay, boolean isStart, boolean isFileExists, String totalDuration,
                       String currentDuration, int progress, QBChatMessage qbChatMessage) {
        this.musicPath = musicPath;
        this.isPlay = isPlay;
        this.isStart = isStart;
        this.isFileExists = isFileExists;
        this.totalDuration = totalDuration;
        this.currentDuration = currentDuration;
        this.progress = progress;
        this.qbChatMessage = qbChatMessage;
    }

    public QBChatMessage getQbChatMessage() {
        return qbChatMessage;
    }

    public boolean isSelectedMsg() {
        return selectedMsg;
    }

    public void setSelectedMsg(boolean selectedMsg) {
        this.selectedMsg = selectedMsg;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }

    public boolean isFileExists() {
        return isFileExists;
    }

    public void setIsFileExists(boolean isFileExists) {
        this.isFileExists = isFileExists;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(String currentDuration) {
        this.currentDuration = currentDuration;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
