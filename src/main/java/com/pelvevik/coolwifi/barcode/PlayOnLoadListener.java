/*
 * Plays a sound once its SoundPool load completes, ignoring other samples and loads with a nonzero
 * status.
 */
package com.pelvevik.coolwifi.barcode;

import android.media.SoundPool;

final class PlayOnLoadListener implements SoundPool.OnLoadCompleteListener {
    final int soundId;

    PlayOnLoadListener(int soundId) {
        this.soundId = soundId;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0 && soundId == sampleId) {
            // Full volume on both channels, priority 5, no loop, normal rate.
            SoundPlayer.instance.soundPool.play(soundId, 1, 1, 5, 0, 1);
        }
    }
}
