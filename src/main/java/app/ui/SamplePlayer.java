package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;

/**
 * Plays a SampleData through a libGDX audio device, blocking its own thread until done.
 */
final class SamplePlayer implements Runnable {
    private SampleData data;

    SamplePlayer(SampleData data) {
        this.data = data;
    }

    @Override
    public final void run() {
        AudioDevice device = Gdx.audio.newAudioDevice(SampleData.SAMPLE_RATE, true);
        try {
            device.writeSamples(this.data.samples, 0, this.data.samples.length);
        } finally {
            device.dispose();
        }
    }
}
