/* Stand-in for the maker's helper library (not served): short feedback tones, through Android's ToneGenerator. */
package com.alvalin.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class SoundManage {

    public enum SoundType {
        SUCCESS(ToneGenerator.TONE_PROP_BEEP);

        private final int tone;

        SoundType(int tone) {
            this.tone = tone;
        }
    }

    private static final int TONE_MS = 150;
    private static ToneGenerator toneGenerator;

    public static synchronized void PlaySound(Context context, SoundType type) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(type.tone, TONE_MS);
    }
}
