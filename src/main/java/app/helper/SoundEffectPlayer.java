/*
 * Loads three short sound clips into one SoundPool and plays one of them chosen by a numeric type.
 * loadSounds must run before playSound, because soundPool stays null until then and play would
 * throw NullPointerException.
 */
package app.helper;

import android.content.Context;
import android.media.SoundPool;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

public class SoundEffectPlayer {
    public static final Context appContext = (SingleEntryApplication.instance).getApplicationContext();

    public SoundPool soundPool = null;

    public int decideSoundId = 0;

    public int shortSoundId = 0;

    public int decide12SoundId = 0;

    public void loadSounds() {
        // Up to 5 streams can play at once; the ids returned by each load are kept for play.
        this.soundPool = new SoundPool(5, 3, 0);
        this.decideSoundId = this.soundPool.load(appContext, R.raw.decide1, 1);
        this.shortSoundId = this.soundPool.load(appContext, R.raw.short01c, 1);
        this.decide12SoundId = this.soundPool.load(appContext, R.raw.decide12, 1);
    }

    public void playSound(int soundType) {
        // Type 1 plays decide1, type 3 plays decide12, and any other value plays short01c; each
        // plays once at full volume on both channels at normal rate.
        if (soundType == 1) {
            this.soundPool.play(this.decideSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        } else if (soundType == 3) {
            this.soundPool.play(this.decide12SoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        } else {
            this.soundPool.play(this.shortSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }
}
