package app.session;

import app.ui.BattleScreen;
import app.ui.MainGame;

public final class GameFacade extends MainGame {
    /**
     * Returns the shared MainGame instance; every call yields that same object.
     */
    public static MainGame checkPhase(){
        return MainGame.getInstance();
    }

    public static void init(){
        BattleScreen.getInstance();
        BattleScreen.saveResetState();
    }

    public static void activate(){
        MainGame.getInstance().setActive(true);
    }
}
