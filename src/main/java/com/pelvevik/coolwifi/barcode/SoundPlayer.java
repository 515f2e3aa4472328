/*
 * Plays short sound resources through one lazily created SoundPool shared by all callers.
 * playSound loads a resource on its first use and plays it when the load completes, then plays the
 * cached sample directly on later calls. release unloads every sample and drops the instance, so
 * the next playSound builds a fresh pool.
 */
package com.pelvevik.coolwifi.barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.pelvevik.android.util.AndroidVersion;

public final class SoundPlayer {
    private static final boolean DEBUG = false;
    private static final String TAG = "SoundPlayer";

    public static final int MAX_STREAMS = 5;

    static SoundPlayer instance;
    SoundPool soundPool;
    /**
     * Maps resource id to SoundPool sample id; get returns 0 for a missing key, which playSound
     * treats as not yet loaded.
     */
    private SparseIntArray loadedSounds;

    private SoundPlayer() {
        initSoundPool();
        loadedSounds = new SparseIntArray();
    }

    @SuppressLint("NewApi")
    private void initSoundPool() {
        // Lollipop and later build the pool with media audio attributes, older versions use the
        // stream-type constructor; both allow MAX_STREAMS streams.
        if (AndroidVersion.isLollipop()) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_STREAMS)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public static void playSound(Context context, int resId) {
        if (instance == null) {
            instance = new SoundPlayer();
        }

        int soundId = instance.loadedSounds.get(resId);
        if (soundId == 0) {
            soundId = instance.soundPool.load(context, resId, 1);
            instance.loadedSounds.put(resId, soundId);
            // The pool holds one load listener, so this replaces any earlier one; if two sounds
            // load at once, only the latest request is played on completion.
            instance.soundPool.setOnLoadCompleteListener(new PlayOnLoadListener(soundId));
        } else {
            // Same playback settings as PlayOnLoadListener: full volume, priority 5, no loop, rate
            // 1.
            instance.soundPool.play(soundId, 1, 1, 5, 0, 1);
        }
    }

    public static void release() {
        if (instance != null) {
            final int count = instance.loadedSounds.size();
            for (int i = 0; i < count; i++) {
                // valueAt yields the sample ids, which are what unload needs.
                int soundId = instance.loadedSounds.valueAt(i);
                instance.soundPool.unload(soundId);
            }
            instance.soundPool.release();
            instance.soundPool = null;
            instance.loadedSounds.clear();
            instance.loadedSounds = null;
            instance = null;
        }
    }
}
