/*
 * Callbacks for entering, updating and exiting a state, and for selecting a packet.
 */
package app.ui;

public interface GameCallback {
	public void onEnter();
	public void onUpdate();
	public void onExit();

	public void onSelect(Packet packet);
}
