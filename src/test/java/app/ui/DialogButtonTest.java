package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DialogButtonTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("records").toString());
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // The fonts make textures: a GL that answers zero to every call lets them load.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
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
