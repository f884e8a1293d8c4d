package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OptionsJobTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
    }

    @AfterAll
    static void stop() {
        app.exit();
    }

    @Test
    void theKeyboardChosenInTheOptionsDialogIsMarkedOnTheNextStart() throws Exception {
        MainMenuScreen2 menu = new MainMenuScreen2();
        menu.fireEventFrom(1012, null, menu);
        Scene dialog = menu.current;
        // The first marker (the virtual keyboard) is tapped.
        ListItem first = (ListItem) dialog.items.firstElement();
        first.applyShape(new UiEvent(1000, 0, 0, 0, 0, null, first), 0, 0);
        // Flag 9 set is the first marker, the value the chat input's mode reads.
        assertEquals(1, GameConfig.getInstance().getSettingByte(9));

        // The next start reads the settings record again.
        Field config = GameConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        menu.fireEventFrom(1012, null, menu);
        assertTrue(((ListItem) menu.current.items.firstElement()).selected3);
    }

    @Test
    void rowFourteenOfTheInWorldMenuScrollsIntoItsBoxAndOpensTheCoinAmountScreenWhichSendsIt() throws Exception {
        DataInputStream server = ShopJobTest.connect();
        try {
            // The desktop's game screen.
            Game2.getInstance().screenWidth = 512;
            Game2.getInstance().screenHeight = 300;
            BattleScreen screen = BattleScreen.getInstance();
            screen.buildPanels();
            screen.fireEventFrom(1082, null, screen);
            OptionMenu menu = (OptionMenu) screen.current;
            // The 15 rows of 17 are dragged up by 5 rows; row 14 is then the ninth in the box.
            int x = menu.x + 100;
            int top = menu.y + menu.getLayoutType() + 8;
            menu.updateShapes();
            screen.handlePress(x, top + 150);
            screen.handleDrag(x, top + 65);
            screen.handleRelease(x, top + 65);
            for (int i = 0; i < 40; i++) {
                menu.update();
            }
            menu.updateShapes();
            screen.handlePress(x, top + 8 * 17 + 8);
            screen.handleRelease(x, top + 8 * 17 + 8);
            for (int i = 0; i < 3; i++) {
                menu.update();
            }
            // The next frame's touch areas let the closed menu go.
            menu.updateShapes();

            // Its touch areas build (the back button under its full-size area), and 25 is sent.
            PasswordChangeScreen coins = (PasswordChangeScreen) screen.current;
            coins.getShapes();
            ((ActionItem) coins.items.get(1)).setText("25");
            coins.applyShape(new UiEvent(100, 0, 0, 0, 0, null, coins), 0, 0);
            assertArrayEquals(new byte[] {-95, 0, 25}, ShopJobTest.sent(server, -123));
        } finally {
            Channel.getInstance().disconnect();
            ShopJobTest.listener.close();
        }
    }
}
