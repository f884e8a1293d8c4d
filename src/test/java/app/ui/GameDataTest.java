/*
 * Checks that the game-data pack, fetched over HTTP, fills the item and monster tables. A local
 * HttpServer serves the pack's bytes at the path the client requests, Game2.resourceHost points at
 * that server, and a ResourceFetchTask is run directly on the test thread. The finally block stops
 * the server, exits libGDX and clears the Game2 singleton.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class GameDataTest {

    @Test
    void theGameDataPackFetchedAtStartFillsTheItemAndMonsterTables() throws Exception {
        // A temporary home directory, so any records the client writes stay out of the real home.
        System.setProperty("user.home", Files.createTempDirectory("records").toString());
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
        // The stand-in's pack, served where the client looks for it: folder 1 (version 0 + 1).
        byte[] pack = Files.readAllBytes(Path.of("stubs/server/files/1/arr_data_game"));
        // Port 0 takes a free port on loopback, and the host string below reads the chosen port
        // back.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/1/arr_data_game", exchange -> {
            // The length is declared up front as pack.length, so the response body is exactly the
            // pack.
            exchange.sendResponseHeaders(200, pack.length);
            exchange.getResponseBody().write(pack);
            exchange.close();
        });
        files.start();
        try {
            Game2.getInstance().resourceHost = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
            ResourceEntry entry = new ResourceEntry();
            // The file name and the URL are the same name, so the request path ends in
            // arr_data_game.
            entry.fileName = entry.url = "arr_data_game";
            LoadingScreen owner = new LoadingScreen();

            // The fetch runs synchronously, so the tables are filled before the assertions run.
            new ResourceFetchTask(owner, entry).run();

            // Stage 1 is what the owner reaches after the fetch.
            assertEquals(1, owner.stage);
            Item3 item = new Item3();
            // Template 0 is not stackable and template 1 is. Both values come from the pack.
            assertFalse(item.getTemplate().stackable);
            item.id = 1;
            assertTrue(item.getTemplate().stackable);
            ItemData3 monster = Game2.getInstance().monsterTemplates[0];
            assertEquals(20, monster.level);
            assertEquals(7, monster.frames.length);
        } finally {
            // This runs even when an assertion fails, so the port, the app and the Game2 singleton
            // never leak into later tests.
            files.stop(0);
            app.exit();
            // Game2 reads the server setting when it is made: a later test makes its own.
            Field instance = Game2.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
