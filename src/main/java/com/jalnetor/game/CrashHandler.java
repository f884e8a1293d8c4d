package com.jalnetor.game;

import app.callback.StringComparator;
import app.ui.MathUtil;

/**
 * Default handler for uncaught exceptions, installed before anything else starts: it logs the
 * failure, shows it in the launcher's error dialog and ends the process.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final StringComparator dialog;

    CrashHandler(StringComparator dialog) {
        this.dialog = dialog;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        MathUtil.logError(e);
        try {
            // Blocks until the dialog is dismissed; without a display it fails and is skipped.
            this.dialog.compare(e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
        } catch (Throwable ignored) {
        }
        System.exit(1);
    }
}
