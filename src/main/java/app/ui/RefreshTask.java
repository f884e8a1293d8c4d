package app.ui;

/**
 * Lets ParentView.refresh for one view be passed wherever a Runnable is expected.
 */
final class RefreshTask implements Runnable {
	private ParentView view;

	RefreshTask(ParentView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		ParentView.refresh(view);
	}
}
