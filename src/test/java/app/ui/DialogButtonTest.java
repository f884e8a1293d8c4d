package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DialogButtonTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
    }

    @AfterAll
    static void stop() throws Exception {
        // The next test class reads its own server setting into a new Game2.
        java.lang.reflect.Field game = Game2.class.getDeclaredField("instance");
        game.setAccessible(true);
        game.set(null, null);
        app.exit();
    }

    @Test
    void theAgreeOfAPromptReachesTheScreenThatAskedIt() {
        MainMenuScreen2 menu = new MainMenuScreen2();
        Game2.getInstance().currentScreen = menu;
        Gdx.files.external(ArchiveLoader.basePath).child("probe").writeString("x", false);

        // The menu's 1011 asks whether to clear the saved data; its agree answers 2001.
        menu.fireEventFrom(1011, null, menu);
        Button agree = null;
        for (Object item : menu.current.items) {
            if (item instanceof Button && ((Button) item).id == 2001) {
                agree = (Button) item;
            }
        }
        // A frame rebuilds the touch areas; then the agree is pressed and released at its centre.
        agree.updateShapes();
        int x = menu.current.x + agree.x + agree.width / 2;
        int y = menu.current.y + agree.y + agree.height / 2;
        menu.handlePress(x, y);
        menu.handleRelease(x, y);

        assertFalse(Gdx.files.external(ArchiveLoader.basePath).exists());
        assertTrue(menu.current == menu);
    }
}
