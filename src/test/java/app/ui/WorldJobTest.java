package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorldJobTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
        // The stand-in's map 50: a wall at x 380..420 from y 300 down, floors at y 400 on both
        // sides and a ledge at y 290 over it, joined by climbs.
        ArchiveLoader.writeRecord("arr_map_50", Files.readAllBytes(Path.of("stubs/server/files/arr_map_50")));
        PathPlanner.start2();
    }

    @AfterAll
    static void stop() {
        PathPlanner.stop();
        app.exit();
    }

    @Test
    void aTapOnTheGroundWalksTheStandingPlayerAroundTheWall() throws Exception {
        Player hero = new Player(1001);
        hero.hp = hero.maxHp = 100;
        Player.select(hero);
        BattleScreen screen = BattleScreen.getInstance();
        // The world (1) on map 50, the player at (200, 400): no loot, players, monsters or city
        // objects, status 0, no fast mode, no pending cast, option off.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int value : new int[] {0, 50, 200, 400, 0}) {
            out.writeShort(value);
        }
        out.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0});
        PacketHandler.instance = new PacketHandler();
        PacketHandler.instance.onMessage(new Packet((byte) 1, bytes.toByteArray()));
        PacketHandler.instance.update();
        assertTrue(screen.map.collides(400, 400));

        screen.handleTap(600, 400, true);
        boolean overTheWall = false;
        for (int frame = 0; frame < 2000 && !(hero.x == 600 && hero.y == 400); frame++) {
            hero.update();
            assertFalse(screen.map.collides(hero.x, hero.y), "walked into the wall at " + hero.x + "," + hero.y);
            overTheWall |= hero.x > 380 && hero.x < 420;
            Thread.sleep(1);
        }
        assertTrue(overTheWall);
        assertEquals(600, hero.x);
        assertEquals(400, hero.y);

        // The arrows walk to the floor's outer end; from there a tap routes too.
        hero.x = 780;
        screen.handleTap(600, 400, true);
        for (int frame = 0; frame < 2000 && hero.x != 600; frame++) {
            hero.update();
            Thread.sleep(1);
        }
        assertEquals(600, hero.x);
    }
}
