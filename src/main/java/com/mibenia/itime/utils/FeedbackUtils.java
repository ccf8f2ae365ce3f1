package com.mibenia.itime.utils;

/**
 * Feedback at a moment the user should notice: plays one of the loaded SoundPlayer sounds.
 */
public abstract class FeedbackUtils {

    /** sound is a SoundPlayer sound id; 1 is the vibe sound that SoundPlayer.getInstance loads. */
    public static void trigger(int sound) {
        SoundPlayer.playSound(sound);
    }
}
