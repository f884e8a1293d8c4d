package app.game.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// Battle screen and its keyboard handling
public final class BattleScreen extends ScreenManager {

	public BarrierSet map;
	public Vector effects2 = new Vector();
	public Vector groups;
	public int limit;
	public short actionType2;
	public Vector buttons = new Vector();
	public Vector cards = new Vector();
	public Vector cityList = new Vector();
	public Vector actors = new Vector();
	public Vector debris;
	public Vector cachedList;
	public ActionItem actionItem;
	public IconDropdownBox chat;
	public MapObject camera;
	private BoxBody cameraController;
	public VisualEffect cursor = new VisualEffect(208, 0, 0, -1);
	public int idleTicks = 0;
	public boolean disposed;
	private int keyHoldFrames;
	public byte faction;
	private boolean isSceneChanging;
	public int score;
	public int actionCount;
	private long lastRandomTime = 0L;

	// Reads the key state while this screen is active: pause toggle, map movement and desktop shortcuts

	@Override
	public final void onHit() {

		// While the screen is busy or disposed, all input is ignored and the hover index is reset
		// to -1.
		if (!this.isIdle() || this.disposed) {
			if (this.hoverTarget != null) {
				this.hoverTarget.index = -1;
			}
			return;
		}

		// The pause toggle returns early, so no movement or shortcut runs in the same frame.
		if (this.keyState.justPressed[5]) {
			// a second press within 200 ms pauses instead of resuming
			if (ErrorLog.now() - this.lastRandomTime >= 200L) {
				// The timestamp is set only when resuming, so the 200 ms window is measured from
				// the last resume.
				this.lastRandomTime = ErrorLog.now();
				Achievements.paused = false;
				Achievements.getOverlay().setVisible(false);
				this.applyCursor(GameMap.getInstance().cursor, false);
				this.keyState.reset();
			} else {
				Achievements.paused = true;
				Achievements.getOverlay().setVisible(true);
				BattleScreen.getInstance().camera = null;
			}
			return;
		}

		if (this.keyState.justPressed[14]) {
			this.pickNextTarget();
		}

		if (this.keyState.pendingKeys[2]) {
			this.keyHoldFrames++;
		} else {
			this.keyHoldFrames = 0;
		}

		// Holding key 2 for more than 20 consecutive frames clears the map target and sets state
		// 2. The counter resets as soon as the key is released.
		if ((this.keyHoldFrames > 20) && (GameMap.getInstance().isIdle()) && (BattleScreen.getInstance().actionCount > 0)) {
			GameMap.getInstance().target = null;
			GameMap.getInstance().state = 2;
		}

		BoxBody controller = this.cameraController;
		boolean movedKey = false;

		// Only one direction is handled here, and up/down win over left/right.
		if (this.keyState.pendingKeys[2]) {
			GameMap.getInstance().moveUp();
			this.isSceneChanging = true;
		} else if (this.keyState.pendingKeys[8]) {
			GameMap.getInstance().moveDown();
			this.isSceneChanging = true;
		} else if (this.keyState.pendingKeys[4]) {
			movedKey = true;
			GameMap.getInstance().moveLeft();
			this.isSceneChanging = true;
		} else if (this.keyState.pendingKeys[6]) {
			movedKey = true;
			GameMap.getInstance().moveRight();
			this.isSceneChanging = true;
		} else if (this.isSceneChanging) {
			this.isSceneChanging = false;
		}

		// With up or down already handled and the map idle, left/right is applied too, which
		// allows diagonal moves.
		if (!movedKey && GameMap.getInstance().isIdle()) {
			if (this.keyState.pendingKeys[4]) {
				GameMap.getInstance().moveLeft();
				this.isSceneChanging = true;
			} else if (this.keyState.pendingKeys[6]) {
				GameMap.getInstance().moveRight();
				this.isSceneChanging = true;
			}
		}

		// Shortcuts run only on desktop with this screen on top of the stack, and at most one per
		// frame.
		if ((stack.lastElement() instanceof BattleScreen) && (Gdx.app.getType() == ApplicationType.Desktop)) {
			if (this.keyState.justPressed[15]) {
				this.runShortcut(0, true);
			} else if (this.keyState.justPressed[16]) {
				this.runShortcut(1, true);
			} else if (this.keyState.justPressed[17]) {
				this.runShortcut(2, true);
			} else if (this.keyState.justPressed[18]) {
				this.runShortcut(3, true);
			} else if (this.keyState.justPressed[19]) {
				this.runShortcut(4, true);
			} else if (this.keyState.justPressed[20]) {
				this.runShortcut(5, true);
			} else if (this.keyState.justPressed[21]) {
				this.pickNextTarget();
			} else if (this.keyState.justPressed[22]) {
				this.updateState(true);
			} else if (this.keyState.justPressed[24]) {
				BattleScreen.sendAck();
			} else if (this.keyState.justPressed[23]) {
				Achievements.getOverlay().setVisible(!Achievements.getOverlay().visible);
			} else {
				KeyState keys = this.keyState;
				boolean chatPressed = keys.justPressed[25];
				// The chat key is released even when the action item is not ready.
				keys.release(25);
				if (chatPressed && this.actionItem.ready) {
					this.showChatInput();
				}
			}
		}
	}

	// Remove any entries from the given table that are null or no longer contain items
	private static void removeFinished(Hashtable hashtable) {
		try {
			// Removing through the iterator keeps the key-set iteration valid while entries are
			// dropped.
			for (Iterator iterator = hashtable.keySet().iterator(); iterator.hasNext();) {
				Object currentKey = iterator.next();
				try {
					CachedImage cachedImage = (CachedImage)hashtable.get(currentKey);

					if (cachedImage == null || cachedImage.isEmpty()) {
						iterator.remove();
					}
				} catch (Exception ex) {}
			}
		} catch (Exception ex) {}
	}
}
