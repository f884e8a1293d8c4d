package app.ui;

/**
 * Lets LoadingScreen.refresh for one view be passed wherever a Runnable is expected.
 */
final class RefreshTask implements Runnable {
	private LoadingScreen view;

	RefreshTask(LoadingScreen view) {
		this.view = view;
	}

	@Override
	public final void run() {
		LoadingScreen.refresh(view);
	}
}
