package app.ui;

/**
 * Rank list dialog the session screen opens from a rank packet; a later rank list packet
 * replaces its entries while it is current.
 */
public final class RankDialog extends RankTable {

    public RankDialog(BattleScreen sceneManager) {
        this.sceneManager = sceneManager;
        this.paused2 = false;
        enter(220, 200);
    }
}
