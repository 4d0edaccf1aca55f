/*
 * Pairs a QuickBlox chat message with the playback state of its audio: local file path, play and
 * start flags, file presence, formatted durations and a progress value.
 */
package com.pritafen.app.model;

import com.quickblox.chat.model.QBChatMessage;

import lombok.Data;

@Data
public class AudioChatMsgModel {
    QBChatMessage qbChatMessage;
    String musicPath;

    public void setCurrentDuration(String currentDuration) {
        this.currentDuration = currentDuration;
    }

    /**
     * All three flags are wrapper Booleans that stay null until set, so compare them with
     * Boolean.TRUE.equals rather than unboxing.
     */
    Boolean isPlay;

    public void setIsFileExists(Boolean isFileExists) {
        this.isFileExists = isFileExists;
    }

    public void setIsPlay(Boolean isPlay) {
        this.isPlay = isPlay;
    }

    public void setIsStart(Boolean isStart) {
        this.isStart = isStart;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setQbChatMessage(QBChatMessage qbChatMessage) {
        this.qbChatMessage = qbChatMessage;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    Boolean isStart;
    Boolean isFileExists;
    /**
     * Durations are kept as preformatted strings, and progress is a plain int whose range this
     * class does not enforce.
     */
    String totalDuration;
    String currentDuration;
    int progress;

    public QBChatMessage getQbChatMessage() {
        return qbChatMessage;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public Boolean getIsPlay() {
        return isPlay;
    }

    public Boolean getIsStart() {
        return isStart;
    }

    public Boolean getIsFileExists() {
        return isFileExists;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public String getCurrentDuration() {
        return currentDuration;
    }

    public int getProgress() {
        return progress;
    }
}
