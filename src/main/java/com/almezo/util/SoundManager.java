/*
 * Plays short sounds through one static SoundPool, shared by every caller through static methods.
 * Loading maps small index numbers to pool sound ids, and each play records the stream it started
 * under that index so it can later be stopped. Playback starts the pool lazily when no context or
 * audio manager is held, and cleanup releases it so the next play builds it again.
 */
package com.almezo.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.almezo.app.R;

import java.util.HashMap;

public class SoundManager {
    /**
     * All state is static, so the instance from getInstance adds nothing but a handle.
     */
    private static SoundManager _instance;     // singleton
    private static SoundPool mSoundPool;
    private static AudioManager mAudioManager;
    private static Context mContext;
    /**
     * Maps a caller's index to the sound id the pool returned from load.
     */
    private static HashMap<Integer, Integer> mSoundPoolMap;
    /**
     * Holds only the most recent stream id per index, so an earlier overlapping play of the same
     * index can no longer be stopped by index.
     */
    private static HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();

    private SoundManager() {

    }

    /**
     * Replaces any sound already loaded under the same index, one of 1 to 7 included.
     */
    public static void addSound(int Index, int SoundID) {
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }

    public static synchronized SoundManager getInstance() {
        if (_instance == null) {
            _instance = new SoundManager();
        }
        return _instance;
    }

    /**
     * Prefers the background service as context and falls back to the current context, then loads
     * the fixed sounds.
     */
    public static void initSounds() {
        if (mContext == null || mAudioManager == null) {
            if (SharedInstance.backgroundService != null)
                initSounds(SharedInstance.backgroundService);
            else
                initSounds(SharedInstance.getCurrentContext());

            loadSounds();
        }
    }

    public static void initSounds(Context theContext) {
        mContext = theContext;
        // Up to five streams play at once.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Indices 1 to 7 are the ones playSound can use without addSound, since an index with no sound
     * id cannot be unboxed for play.
     */
    public static void loadSounds() {
        mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.beep, 1));
        mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.buzz, 1));
        mSoundPoolMap.put(3, mSoundPool.load(mContext, R.raw.sonar, 1));
        mSoundPoolMap.put(4, mSoundPool.load(mContext, R.raw.whistle, 1));
        mSoundPoolMap.put(5, mSoundPool.load(mContext, R.raw.beat, 1));
        mSoundPoolMap.put(6, mSoundPool.load(mContext, R.raw.annoying, 1));
        mSoundPoolMap.put(7, mSoundPool.load(mContext, R.raw.panic_testmode, 1));
    }


    public static int loopSound(int index, float rate) {
        return playSound(index, rate, -1);
    }

    public static int playSound(int index, float rate) {
        return playSound(index, rate, 0);
    }

    /**
     * A loop of 0 plays once and -1 repeats until stopped, as loopSound passes.
     */
    public static int playSound(int index, float rate, int loop) {
        initSounds();

        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamId = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, loop, rate);
        mStreamMap.put(index, streamId);
        return streamId;
    }

    public static void stopSound(int index) {
        // SoundPool.stop expects a stream id, so the one playSound last returned for this index is used.
        Integer streamId = mStreamMap.get(index);
        if (streamId != null)
            mSoundPool.stop(streamId);
    }

    /**
     * Takes the stream id that playSound or loopSound returned, not a sound index.
     */
    public static void stopLoop(int streamId) {
        mSoundPool.stop(streamId);
    }

    public static void cleanup() {
        // Close the resources used by the SoundPool.
        mSoundPool.release();
        // The audio manager is cleared after this, so initSounds() rebuilds the pool on the next
        // play call.
        mSoundPool = null;
        // Clearing the maps drops the sound ids, which no longer exist once the pool is released,
        // so the next init loads them again.
        mSoundPoolMap.clear();
        mStreamMap.clear();
        mAudioManager.unloadSoundEffects();
        mAudioManager = null;
        _instance = null;
    }

    /**
     * Cleanup does not reset this, so setup runs its loading only once per process, and later
     * playback goes through initSounds instead.
     */
    private static boolean hasSetup = false;

    public static void setup(Context context) {
        if (!hasSetup) {
            SoundManager sm = SoundManager.getInstance();
            sm.initSounds(context);
            sm.loadSounds();
            hasSetup = true;
        }
    }
}
