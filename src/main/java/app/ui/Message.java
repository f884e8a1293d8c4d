package app.ui;

/**
 * A message the launcher processes when GameCallbacks.onMessage hands it over.
 */
public interface Message {
    void process();
}
