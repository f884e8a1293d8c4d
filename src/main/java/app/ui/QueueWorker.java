package app.ui;

final class QueueWorker implements Runnable {

    @Override
    public final void run() {
        // The outer loop logs any exception and restarts, so this thread never exits.
        while (true) {
            try {
                while (true) {
                    synchronized (ResourceLoader.saveLock) {
                        try {
                            // Waits up to one hour (3600000 ms) unless notified on saveLock, then
                            // drains saveQueue.
                            ResourceLoader.saveLock.wait(3600000L);
                        } catch (Exception e) {
                            MathUtil.logError(e);
                        }
                    }

                    while (ResourceLoader.saveQueue.size() > 0) {
                        ResourceLoader.processRequest((ResourceEntry)ResourceLoader.saveQueue.remove(0));
                    }

                    synchronized (ResourceLoader.doneLock) {
                        // Wakes DelayedQueueWorker, which waits on doneLock, after every drain
                        // pass.
                        ResourceLoader.doneLock.notify();
                    }
                }
            } catch (Exception e) {
                MathUtil.logError(e);
            }
        }
    }
}
