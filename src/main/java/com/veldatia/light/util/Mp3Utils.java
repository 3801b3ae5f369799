package com.veldatia.light.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short feedback sounds, made by the tone generator so no sound files are needed; each action
 * has its own tone.
 */
public class Mp3Utils {

    private static final int VOLUME = 60;

    private static ToneGenerator toneGenerator;

    /**
     * A plan item was ticked.
     */
    public static void playTick(Context context) {
        play(ToneGenerator.TONE_PROP_BEEP, 80);
    }

    /**
     * "Adjust now" in the meal feedback.
     */
    public static void playMealFeedback(Context context) {
        play(ToneGenerator.TONE_PROP_ACK, 200);
    }

    /**
     * A survey page moves on.
     */
    public static void playSingleChoice(Context context) {
        play(ToneGenerator.TONE_PROP_PROMPT, 120);
    }

    private static synchronized void play(int tone, int durationMs) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, VOLUME);
        }
        toneGenerator.startTone(tone, durationMs);
    }
}
