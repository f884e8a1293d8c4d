/*
 * Callback that handles an event given a DesktopCallback.
 */
package app.callback;

import app.ui.DesktopCallback;

public interface EventHandler {
    void handle(DesktopCallback callback);
}
