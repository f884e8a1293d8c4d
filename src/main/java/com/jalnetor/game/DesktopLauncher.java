/*
 * Starts the desktop game. main works out a storage folder from the path of the running
 * executable, reads a saved window size and configures an LWJGL application around the shared
 * MainGame, then clears an old folder. One launcher instance serves as the crash handler's target,
 * as MessageBridge's dialog delegate and as the game's launcher callbacks. The callbacks cover
 * modal dialogs, sending packets on new threads, a microphone-port check and copying a file into a
 * fixed picture folder. MessageBridge.setLauncher runs before the application starts, so dialogs
 * raised during startup already have a delegate.
 */
package com.jalnetor.game;

import app.callback.EventHandler;
import app.callback.GameCallbacks;
import app.callback.StringComparator;
import app.bridge.MessageBridge;
import app.session.GameFacade;
import app.ui.ArchiveLoader;
import app.ui.DesktopCallback;
import app.ui.MathUtil;
import app.ui.Message;
import app.ui.PacketSender;
import app.ui.RateAppAction;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Port;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.lwjgl.opengl.Display;

public class DesktopLauncher implements GameCallbacks, StringComparator, EventHandler {

	private static DesktopLauncher instance;

	public static void main (String[] args) {
		instance = new DesktopLauncher();
		// Installed as soon as the instance exists, so uncaught exceptions from the rest of
		// startup and from other threads reach CrashHandler with this launcher.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(instance));

        try {
            // Set by hand because loadWindowSize calls Gdx.files.external before LwjglApplication
            // exists.
            Gdx.files = new LwjglFiles();
            try {
                final Class<? extends DesktopLauncher> cls = instance.getClass();
                String path = getJarPath(cls);
                path = path.split("!")[0];
                // Splitting on backslashes leaves the executable's file name last. For example,
                // C:\games\client.exe gives client.exe, packs[0] is client, and folder ends in
                // client/.
                final String[] parts = MathUtil.split(path, "\\");
                final String jarName = parts[parts.length - 1];
                final String[] packs = MathUtil.split(jarName, ".");
                final String folderName = packs[0];
                // The same value goes to ArchiveLoader.basePath and folder; on any exception
                // above, folder keeps its default.
                ArchiveLoader.basePath= folder = "VoDaiPlus/" + folderName + "/";
            } catch (Exception e){e.printStackTrace();}
            pendingFiles.clear();

            // Read only after folder is set, because the size file lives under it.
            final short[] windowSize = loadWindowSize();

            LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
            MessageBridge.setLauncher(instance);
            config.width = windowSize[0];
            config.height = windowSize[1];
            config.addIcon("resource/4.png", FileType.Internal);
            config.addIcon("resource/5.png", FileType.Internal);
            config.addIcon("resource/6.png", FileType.Internal);
            config.title = "Truy T\u00ecm 7 Bi - Client";
            config.resizable = false;
            GameFacade.checkPhase().launcher = instance;
            GameFacade.checkPhase().desktopLauncher = instance;
            new LwjglApplication(GameFacade.checkPhase(), config);
            // Applies the saved size again once the application is running.
            Gdx.graphics.setWindowedMode(windowSize[0], windowSize[1]);

            try {
                // Each failure while clearing this fixed folder is ignored, so startup goes on.
                File oldFolder = new File("C:\\VDTT");
                deleteRecursive(oldFolder);
                oldFolder.delete();
            } catch (Exception ignored) {}
        } catch (Exception e){
            throw new GdxRuntimeException(e);
        }
    }

    /**
     * Default used when main cannot derive the folder from the executable's path.
     */
    private static String folder = "vdtt/";

    private static String getJarPath(Class cls) {
        // Looks up this class's own .class resource; when the class is loaded from a packaged
        // archive, the URL starts with jar:file:.
        URL url = cls.getResource(cls.getSimpleName() + ".class");
        if (url == null) {
            throw new RuntimeException("class resource is null");
        }

        String url_str = url.toString();
        if (!url_str.startsWith("jar:file:")) {
            throw new RuntimeException("Invalid Jar File URL String");
        }

        // Keeps only the file URL of an archive whose name ends in .exe. For example,
        // jar:file:/C:/g/client.exe!/com/x.class becomes file:/C:/g/client.exe.
        String path = url_str.replaceAll("^jar:(file:.*[.]exe)!/.*", "$1");
        try {
            // Going from URL to URI to Path gives a native path and decodes escapes such as %20.
            return Paths.get(new URL(path).toURI()).toString();
        } catch (Exception e) {
            throw new RuntimeException("Invalid Jar File URL String");
        }
    }

    private static short[] loadWindowSize(){
        DataInputStream dis = null;
        FileInputStream fis = null;
        File file = null;
        try {
            String filePath = Gdx.files.external(folder + "arr_sc").file().getPath();
            file = new File(filePath);
            if (file.exists()) {
                fis = new FileInputStream(file);
                // The whole file is read into memory; a file shorter than four bytes makes
                // readShort throw, and the default size is used.
                byte[] bytes = new byte[(int) file.length()];
                fis.read(bytes, 0, bytes.length);

                dis = new DataInputStream(new ByteArrayInputStream(bytes));
                // Width and height are two big-endian shorts, in that order.
                short w = dis.readShort();
                short h = dis.readShort();
                return new short[] {w,h};
            }
        } catch (Exception e) {
        } finally {
            try { if (dis != null) dis.close();  } catch (IOException ignored) {}
            try { if (fis != null) fis.close();  } catch (Exception ignored) {}
        }
        // 1024 by 600 when the file is missing or unreadable.
        return new short[] {1024, 600};
    }

    private JDialog dialog;
    private static Vector<Object> pendingFiles = new Vector<>();
    private static void deleteRecursive(File file){
        try {
            // listFiles returns null for a missing folder, and the loop then throws into the outer
            // catch, so a missing folder is a no-op.
            File[] allContents = file.listFiles();
            for (File f : allContents) {

                try {
                    if (f.isDirectory()) {
                        // Children go first, since File.delete fails on a non-empty directory.
                        deleteRecursive(f);
                    }
                    f.delete();
                } catch (Exception ignored){}
            }
        } catch (Exception ignored){}
    }

    @Override
    public final void onMessage(Message message){
        message.process();
    }

    @Override
    public final boolean isReady(){
        return !Display.isVisible();
    }

    @Override
    public final boolean isConnected() {
        try {
            // Any error in the audio query counts as not connected.
            return AudioSystem.isLineSupported(Port.Info.MICROPHONE);
        }
        catch (Exception ignored){}
        return false;
    }

    @Override
    public final void sendBytes(byte[] bytes) {
        // Each send gets its own thread, so the caller does not wait for it.
        new Thread(new PacketSender(bytes)).start();
    }

    @Override
    public final void sendRequest(String s, RateAppAction rgp){

        FileHandle fileHandle = Gdx.files.external(s);
        boolean copied = false;
        try {
            FileHandle picFolder = new FileHandle("C:\\SampleStudio\\VDTT\\hinhchup\\");
            if (!picFolder.exists()){
                // mkdir creates only the last folder level.
                picFolder.file().mkdir();
            }
            // The target name drops the folders, everything up to the last '/'; with none,
            // lastIndexOf gives -1 and the whole name is kept.
            fileHandle.copyTo(new FileHandle(picFolder.file().getAbsolutePath() + File.separator +s.substring( s.lastIndexOf("/") + 1)));
            copied = true;
            // If onSuccess throws, onFailure also runs, and the source is still deleted because
            // copied is already true.
            rgp.onSuccess();
        }catch (Exception e){
            rgp.onFailure();
        }
        finally {
            // The source file is removed only once it has been copied.
            if (fileHandle != null && copied)
                fileHandle.delete();
        }
    }

    @Override
    public final void handle(DesktopCallback task) {
        task.onComplete();
    }

    @Override
    public final int compare(final String modTitle, final String text){
        // The path is resolved against the working directory.
        ImageIcon icon = new ImageIcon("5.png");

        final JOptionPane optionPane = new JOptionPane(text, JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION, icon, null, null);


        dialog = optionPane.createDialog(null, modTitle);

        dialog.setAlwaysOnTop(true);
        // setVisible blocks on the modal dialog until the user closes it, and only then is it
        // disposed.
        dialog.setVisible(true);
        dialog.dispose();
        try {
            // With DEFAULT_OPTION the value is an Integer option index, 0 for OK; a null value
            // throws here and maps to -1.
            return Integer.parseInt(optionPane.getValue().toString());
        }catch (Exception e){
            return -1;
        }
    }
}
