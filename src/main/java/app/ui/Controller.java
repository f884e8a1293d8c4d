package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The client's sounds through libGDX Audio: effect n is the file sound/n.wav, the UI sounds are
 * sound/click.wav and the like, and music plays through the Music that is set. Without an audio
 * device or a file the sound is silent. Effects and music follow GameConfig flags 1 and 0.
 */
public final class Controller {
    private static Controller instance;
    public boolean muted;
    public boolean musicOff;
    public Music music;
    /** The track the session screen last asked for; -1 for none. */
    public int currentTrack = -1;
    /** The map whose music plays, and whether its boss theme has taken over. */
    public short mapId;
    public boolean bossTheme;
    public boolean paused;
    public boolean active;
    private final Hashtable sounds = new Hashtable();
    private Sound loop;

    public static Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
            instance.muted = !GameConfig.getInstance().isFlagSet(1);
            instance.musicOff = !GameConfig.getInstance().isFlagSet(0);
        }
        return instance;
    }

    private Sound load(String name) {
        Sound sound = (Sound) sounds.get(name);
        if (sound == null && Gdx.audio != null) {
            FileHandle file = Gdx.files.internal("sound/" + name + ".wav");
            if (file.exists()) {
                sound = Gdx.audio.newSound(file);
                sounds.put(name, sound);
            }
        }
        return sound;
    }

    private void playEffect(String name) {
        try {
            Sound sound;
            if (!muted && (sound = load(name)) != null) {
                sound.play();
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /** Plays sound effect id once. */
    public final void play(int id) {
        playEffect(String.valueOf(id));
    }

    /** The tap on a menu entry or button. */
    public final void onMenuSelected() {
        playEffect("click");
    }

    /** A switch flipped, such as the menu row toggle. */
    public final void onMenuToggled() {
        playEffect("toggle");
    }

    /** A list stepped forward. */
    public final void onItemSelected() {
        playEffect("next");
    }

    /** A list stepped back. */
    public final void onItemSelectedReverse() {
        playEffect("previous");
    }

    /** A list moved a page. */
    public final void onItemSelectedSecondary() {
        playEffect("page");
    }

    /** Called every frame while a wheel spins: starts the looping spin sound once. */
    public final void tick() {
        try {
            if (loop == null && !muted && (loop = load("spin")) != null) {
                loop.loop();
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /** Stops the looping spin sound. */
    public final void stop() {
        if (loop != null) {
            loop.stop();
            loop = null;
        }
    }

    public final void setSoundOn(boolean on) {
        muted = !on;
        if (!on) {
            stop();
        }
    }

    /** Plays the sound of unit action typeId: its cast for the local player's own use, else its hit. */
    public final void playAction(short typeId, boolean own) {
        playEffect((own ? "cast" : "hit") + typeId);
    }

    /** The music volume: full, or none while music is off. */
    public static float getVolume() {
        return getInstance().musicOff ? 0.0F : 1.0F;
    }

    /** Plays the current music, looping, unless music is off. */
    public final void startMusic() {
        if (music != null && !musicOff) {
            music.setLooping(true);
            music.setVolume(getVolume());
            music.play();
        }
    }

    public final void stopMusic() {
        if (music != null) {
            music.stop();
        }
    }

    /** No track: the music stops and the next track starts afresh. */
    public final void silence() {
        currentTrack = -1;
        stopMusic();
    }

    public final void setMapId(short mapId) {
        this.mapId = mapId;
    }

    /**
     * The boss theme takes over from the map's music; the client ships no boss track, so the
     * music stops until the normal theme comes back.
     */
    public final void playBossTheme() {
        if (!bossTheme) {
            bossTheme = true;
            stopMusic();
        }
    }

    public final void playNormalTheme() {
        if (bossTheme) {
            bossTheme = false;
            startMusic();
        }
    }

    /** Stops every sound and frees the loaded ones. */
    public final void shutdown() {
        stop();
        for (Enumeration e = sounds.elements(); e.hasMoreElements(); ) {
            ((Sound) e.nextElement()).dispose();
        }
        sounds.clear();
    }

    public final void setMusicOn(boolean on) {
        musicOff = !on;
        if (music != null) {
            if (on) {
                if (!bossTheme && currentTrack != -1) {
                    music.play();
                }
            } else {
                music.pause();
            }
        }
    }
}
