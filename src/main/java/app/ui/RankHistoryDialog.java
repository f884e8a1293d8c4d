package app.ui;

/**
 * Rank history dialog the session screen opens from a rank history packet.
 */
public final class RankHistoryDialog extends RankTable {

    public RankHistoryDialog(BattleScreen sceneManager) {
        this.sceneManager = sceneManager;
        this.paused2 = false;
        enter(220, 200);
    }
}
