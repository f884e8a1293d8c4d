/*
 * Callback that receives an array of short values.
 */
package app.callback;

public interface ShortConsumer {
    void accept(short[] data);
}
