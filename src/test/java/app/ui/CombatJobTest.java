package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CombatJobTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
        PacketHandler.instance = new PacketHandler();
        // The stand-in's game-data pack: skill 0 (type 0) has no action script.
        GameData.read(Files.readAllBytes(Path.of("stubs/server/files/1/arr_data_game")));
    }

    @AfterAll
    static void stop() {
        app.exit();
    }

    @Test
    void aSkillOnAnotherPlayerRunsAndLandsOnIt() {
        Player hero = new Player(1001);
        hero.hp = 100;
        Player.select(hero);
        Player other = new Player(2002);
        hero.useSkill(Game2.getInstance().units[0].copy(), other, true);
        // The frame advances the action; without a script it lands at once.
        hero.update();
        assertNull(hero.currentAction);
        assertEquals(2002, hero.targetId);
        // The attack is over: the target no longer holds back the player's moves.
        assertNull(hero.target);
    }

    @Test
    void autoWithNoTargetThrowsNothing() {
        Player hero = new Player(1001);
        hero.hp = 100;
        Player.select(hero);
        BattleScreen screen = BattleScreen.getInstance();
        screen.buildPanels();
        screen.camera = null;
        screen.fireEventFrom(1085, null, screen);
        // The auto pass logs what it catches (downloads log their own errors).
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log));
        try {
            screen.refreshAll();
        } finally {
            System.setErr(err);
            screen.fireEventFrom(1085, null, screen);
        }
        assertFalse(log.toString().contains("NullPointerException"), log.toString());
    }
}
