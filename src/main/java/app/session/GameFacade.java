package app.session;

import app.ui.BattleScreen;
import app.ui.Engine;

public final class GameFacade extends Engine {
    /**
     * Returns the shared Engine instance; every call yields that same object.
     */
    public static Engine checkPhase(){
        return Engine.getInstance();
    }

    public static void init(){
        BattleScreen.getInstance();
        BattleScreen.saveResetState();
    }

    public static void activate(){
        Engine.getInstance().setActive(true);
    }
}
