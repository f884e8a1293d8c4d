/*
 * Background loop that drains Widget.saveQueue through Widget.processRequest, then notifies
 * doneLock so a waiter there can run its own pass.
 */
package app.ui;

final class QueueWorker implements Runnable {

    @Override
    public final void run() {
        while (true) {
            try {
                while (true) {
                    synchronized (Widget.saveLock) {
                        try {
                            // If saveQueue is empty, waits up to one hour (3600000 ms) unless notified
                            // on saveLock, then drains saveQueue.
                            if (Widget.saveQueue.size() == 0) {
                                Widget.saveLock.wait(3600000L);
                            }
                        } catch (Exception e) {
                            MathUtil.logError(e);
                        }
                    }

                    while (Widget.saveQueue.size() > 0) {
                        // remove(0) takes entries oldest first, one at a time, until the queue is
                        // empty.
                        Widget.processRequest((ResourceEntry)Widget.saveQueue.remove(0));
                    }

                    synchronized (Widget.doneLock) {
                        // notify wakes one waiter on doneLock after every pass, including a pass
                        // that found nothing after a timeout.
                        Widget.doneLock.notify();
                    }
                }
            } catch (Exception e) {
                // Logs the error and keeps the thread looping if a request throws.
                MathUtil.logError(e);
            }
        }
    }
}
