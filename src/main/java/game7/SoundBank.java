package game7;

/**
 * The sounds an actor plays (StageScript: caster.soundBank.play). The sound art is missing, so a
 * sound is only remembered as the last one asked for.
 */
public class SoundBank {

    /**
     * -1 means no sound has been asked for yet.
     */
    public byte lastSound = -1;

    public void play(byte sound) {
        lastSound = sound;
    }
}
