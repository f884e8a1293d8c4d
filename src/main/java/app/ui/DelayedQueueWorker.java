package app.ui;

final class DelayedQueueWorker implements Runnable {

    @Override
    public final void run() {
        // Exceptions are logged and the loop resumes, so the thread never ends.
        while (true) {
            try {
                while (true) {
                    synchronized (Widget.doneLock) {
                        try {
                            // If retryQueue is empty, woken by QueueWorker after each save pass,
                            // or after one hour at most, then drains retryQueue.
                            if (Widget.retryQueue.size() == 0) {
                                Widget.doneLock.wait(3600000L);
                            }
                        } catch (Exception e) {
                            MathUtil.logError(e);
                        }
                    }

                    while (Widget.retryQueue.size() > 0) {
                        Widget.fetchRequest((ResourceEntry)Widget.retryQueue.remove(0));
                    }
                }
            } catch (Exception e) {
                MathUtil.logError(e);
            }
        }
    }
}
