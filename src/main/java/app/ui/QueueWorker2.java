/*
 * Drains Widget.loadQueue on a thread that never exits. When the queue is empty it waits on
 * Widget.loadLock for up to an hour. It then hands each entry, oldest first, to
 * Widget.processRequest and wakes one thread waiting on Widget.doneLock. Exceptions are logged and
 * the loop restarts.
 */
package app.ui;

final class QueueWorker2 implements Runnable
{
    @Override
    public final void run()
    {
        while (true) {
            try {
                while (true) {
                    synchronized (Widget.loadLock) {
                        try {
                            if (Widget.loadQueue.size() == 0) {
                                // The timeout means the queue is checked again after an hour even
                                // if no notify arrives, since a notify sent while the thread is
                                // draining is lost.
                                Widget.loadLock.wait(3600000L);
                            }
                        }
                        catch (Exception e) {
                            MathUtil.logError(e);
                        }
                    }

                    while (Widget.loadQueue.size() > 0) {
                        Widget.processRequest((ResourceEntry)Widget.loadQueue.remove(0));
                    }

                    synchronized (Widget.doneLock) {
                        Widget.doneLock.notify();
                    }
                }
            }
            catch (Exception e) {
                MathUtil.logError(e);
            }
        }
    }
}
