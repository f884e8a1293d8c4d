package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerChoiceTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        // Three servers, all at one address as the game.server setting makes them; nothing listens.
        MainGame.serverConfig = "id = Group\r\nAlpha = 1:a:1:1\r\nBeta = 2:b:2:2\r\nGamma = 3:c:3:3";
        System.setProperty("game.server", "127.0.0.1:1");
        app = HeadlessGame.start();
    }

    @AfterAll
    static void stop() {
        Channel.getInstance().disconnect();
        app.exit();
    }

    @Test
    void theServerChosenOnTheServerScreenIsTheOneTheNextStartShows() throws Exception {
        MainMenuScreen2 menu = new MainMenuScreen2();
        menu.fireEventFrom(1004, null, menu);
        ServerSelectScreen screen = (ServerSelectScreen) menu.current;
        // Group 1 lists Game2's group with its servers in reverse: Gamma, Beta, Alpha. A tap on
        // the group, then on Beta's row; four updates later the choice reaches the menu.
        Slider groups = ServerSelectScreen.getServerList(screen).box;
        groups.hoverIndex = 1;
        screen.applyShape(groups.newHandle(1001, screen), 0, 0);
        Slider servers = new Slider((byte) 1, 0, 0, 1, 1, 1, 3);
        servers.hoverIndex = 1;
        screen.applyShape(servers.newHandle(1002, screen), 0, 0);
        for (int tick = 0; tick < 4; tick++) {
            screen.update();
        }
        assertEquals("Beta", Game2.getInstance().currentServer.name);

        // The next start: a new client state, whose main menu restores the saved server.
        Field game = Game2.class.getDeclaredField("instance");
        game.setAccessible(true);
        game.set(null, null);
        menu = new MainMenuScreen2();
        assertEquals("Beta", Game2.getInstance().currentServer.name);
        // The server screen's recent group lists it, not the first server at its address.
        menu.fireEventFrom(1004, null, menu);
        assertEquals("Beta", ServerSelectScreen.getServerGroups((ServerSelectScreen) menu.current)[0].servers[0].name);
    }
}
