/*
 * Wraps one shared SoundPool that plays up to ten streams on the music stream. getInstance must
 * run before loadSounds, because it stores the Context that loadSounds reads.
 */
package com.mibenia.itime.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.res.RawIds;

public class SoundPlayer {
    static Context context;
    public static SoundPlayer instance;
    public static SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);

    /**
     * Each call replaces the stored context and queues another load of the vibe sound, even when
     * the instance already exists.
     */
    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        SoundPlayer.context = context;
        soundPool.load(context, RawIds.vibe,1);
        return instance;
    }

    public static void loadSounds() {
        if(soundPool != null) {
            soundPool.load(context, RawIds.game_tick, 2);
            soundPool.load(context, RawIds.game_error, 3);
            soundPool.load(context, RawIds.game_cheer, 4);
        }
    }

    /**
     * num is passed to SoundPool as the sound id. It plays at 0.7 volume on both channels, with
     * priority 0, no loop and normal rate.
     */
    public static void playSound(int num) {
        if(soundPool != null)
            soundPool.play(num, 0.7f, 0.7f, 0, 0, 1.0f);// 播放音效
    }
}
