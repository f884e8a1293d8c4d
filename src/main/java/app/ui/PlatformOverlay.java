package app.ui;

/**
 * Stand-in for the native view that the mobile builds lay over the character selection screen
 * (shown, hidden, locked and switched between browsing and class preview by SelectionScreen).
 * The desktop client has no such view, so every call does nothing.
 */
public final class PlatformOverlay {
    private static final PlatformOverlay instance = new PlatformOverlay();

    public static PlatformOverlay get() {
        return instance;
    }

    public void setMode(boolean preview) {
    }

    public void clearState() {
    }

    public void unlock() {
    }

    public void showOverlay(int position) {
    }

    public void hideOverlay() {
    }

    public void closeMenu() {
    }
}
