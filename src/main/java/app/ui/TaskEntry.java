/*
 * Plain holder tied to a SelectionScreen; the package constructor ignores its byte and delegates
 * to the private one.
 */
package app.ui;

final class TaskEntry {
	final SelectionScreen outer;

	public boolean active;
	public long deadline;
	public int priority;
	public GameScreen target;
	Player listener;
	WorldObject timer;

	private TaskEntry(final SelectionScreen outer) {
		this.outer = outer;
	}

	TaskEntry(final SelectionScreen outer, final byte ignored) {
		this(outer);
	}
}
