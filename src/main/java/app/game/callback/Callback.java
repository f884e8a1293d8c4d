package app.game.callback;

/**
 * A task the launcher runs for the game, such as the restart MainGame.restartGame hands over.
 */
public interface Callback {
    void onComplete();
}
