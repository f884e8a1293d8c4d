package app.ui;

/**
 * Screen the server opens with UI type 96. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class PetEvolutionScreen extends PlainScreen {

    public PetEvolutionScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
