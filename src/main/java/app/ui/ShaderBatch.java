/*
 * Extends the libGDX SpriteBatch with a shader program, a mode and a time value. Both flush
 * methods end and restart the batch, then read those fields.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class ShaderBatch extends SpriteBatch {
    private ShaderProgram shader;
    private int shaderMode;
    private float shaderTime;

    public final void flushWithMode(int mode) {
        // end submits the sprites queued so far, and begin opens a new batch.
        this.end();
        this.begin();
        ShaderProgram program = this.shader;
        int currentMode = this.shaderMode;
        float time = this.shaderTime;
        // strength works out to 30 / 100 = 0.3.
        float strength = 30.0F / 100.0F;
        // always ends in a NullPointerException
        throw new NullPointerException();
    }

    public final void flushBatch() {
        this.end();
        this.begin();
        ShaderProgram program = this.shader;
        int currentMode = this.shaderMode;
        float time = this.shaderTime;
        // always ends in a NullPointerException
        throw new NullPointerException();
    }
}
