/*
 * Routes message dialogs through a static delegate; setLauncher must run before show, because
 * delegate starts out null.
 */
package app.bridge;

import app.callback.StringComparator;

import com.jalnetor.game.DesktopLauncher;

public final class MessageBridge {
    private static StringComparator delegate;

    public static void setLauncher(DesktopLauncher dl){
        delegate = dl;
    }

    public static void show(String title, String body) {
        delegate.compare(title, body);
    }
}
