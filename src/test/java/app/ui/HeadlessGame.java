package app.ui;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/** libGDX's headless backend for the tests, with records in a scratch home. */
final class HeadlessGame {
    static HeadlessApplication start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("records").toString());
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
        // The fonts make textures: a GL that answers zero to every call lets them load.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        return app;
    }
}
