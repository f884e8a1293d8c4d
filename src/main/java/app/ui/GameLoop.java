/*
 * Runs a background tick about every 25 ms. Each tick updates the BattleScreen singleton's AI and
 * refreshes it, but only while the current screen is a BattleScreen and graphics are visible; when
 * hidden, it sleeps an extra second.
 */
package app.ui;

final class GameLoop implements Runnable {
	private MainGame game;

	GameLoop(MainGame game2) {
		game = game2;
	}

	public final void run() {
		while (true) {
			long startTime = System.currentTimeMillis();
			try {
				if (Game2.getInstance().currentScreen instanceof BattleScreen) {
					if (Graphics.isVisible()) {
						BattleScreen screen = BattleScreen.getInstance();
						screen.updateAi();
						BattleScreen.getInstance().refreshAll();
					} else {
						MathUtil.sleep(1000);
					}
				}
			} catch (Exception exception) {
				// The exception is printed and the loop goes on, so one failing tick does not stop
				// the thread.
				exception.printStackTrace();
			}

			// Aim for one tick every 25 ms, sleeping at least 1 ms
			int delay = (int) (System.currentTimeMillis() - startTime);
			// A tick that took 10 ms sleeps 15 ms; one that took 30 ms gives -5, which becomes 1.
			int sleepTime = 25 - delay;
			if (sleepTime <= 0) {
				sleepTime = 1;
			}

			MathUtil.sleep(sleepTime);
		}
	}
}
