package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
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
}
