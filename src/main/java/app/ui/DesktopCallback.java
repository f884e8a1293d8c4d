/*
 * Completion callback that clears MainGame's pendingPath. On desktop it then replaces the current
 * screen with a new main menu, and on other platforms it opens the loading screen.
 */
package app.ui;

import app.game.callback.Callback;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

public final class DesktopCallback implements Callback
{
    private MainGame engine;
    
    DesktopCallback(MainGame midlet) {
        super();
        this.engine = midlet;
    }
    
    @Override
    public final void onComplete() {
        MainGame engine;
        (engine = MainGame.getInstance()).pendingPath = null;
        if (Gdx.app.getType() == ApplicationType.Desktop)
        {
        	Game2.getInstance().currentScreen = MainMenuScreen.create();
        }
        else
        {
        	MainGame.getInstance().openLoadingScreen();
        }
    }
}
