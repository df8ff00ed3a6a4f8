// Stand-in for the coloring library, which no registry serves: a SoundPool and its sound ids by type.
package com.infocombinat.coloringlib;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class Sound {

    public enum SoundType { CLICK }

    private static SoundPool soundPool;
    private static Map<SoundType, Integer> map;

    public static void enableSoundPool() {
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        map = new HashMap<>();
    }

    /** Null until enableSoundPool has run. */
    public static Map<SoundType, Integer> getMap() {
        return map;
    }

    public static int loadSound(int resId, Context context) {
        return soundPool.load(context, resId, 1);
    }

    public static void playSound(SoundType type) {
        if (map != null && map.containsKey(type)) {
            soundPool.play(map.get(type), 1, 1, 0, 0, 1);
        }
    }
}
