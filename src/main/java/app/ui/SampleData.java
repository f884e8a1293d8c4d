package app.ui;

/**
 * 16-bit mono PCM samples to be played once.
 */
final class SampleData {
    /** Samples per second of the recordings ShortBufferLoader reads. */
    static final int SAMPLE_RATE = 22050;

    final short[] samples;

    SampleData(short[] samples) {
        this.samples = samples;
    }
}
