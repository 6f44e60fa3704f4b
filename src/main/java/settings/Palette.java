package settings;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The colours of the drawing board, each with a sound of its own: a short tone on the music
 * stream.
 */
public class Palette {

    /** Black is the first colour; white, the paper's colour, is the eraser's. */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE};

    private static final int SOUND_MILLIS = 150;

    private ToneGenerator toneGenerator;

    public Palette(Context context) {
    }

    public int getColor(int index) {
        return COLORS[index];
    }

    /** Plays the sound of the colour at index: a tone of its own for each colour. */
    public void playColorSound(int index) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_DTMF_0 + index, SOUND_MILLIS);
    }
}
