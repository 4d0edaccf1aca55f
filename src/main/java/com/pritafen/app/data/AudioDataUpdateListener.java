/*
 * Callback contract that relays seek-bar drag events and per-position play, stop and
 * file-existence updates from audio rows to their owner.
 */
package com.pritafen.app.data;

import android.widget.SeekBar;

public interface AudioDataUpdateListener {

    void onStopTrackingTouch(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progess, boolean b);

    void onStartTrackingTouch(SeekBar seekBar);

    void updateList(int position, boolean isPlay);

    void stopAllAudio();

    void updateIsFileExists(int position, boolean fileExists);

}
