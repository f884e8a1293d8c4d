package app.ui;

import java.util.Vector;

/**
 * A fading after-image kept in a map object's effects list. The session screen lowers alpha while
 * it is above 0 and then takes it out of ownerList, the list that holds it.
 */
public abstract class EffectSprite extends Sprite3 {
    public int alpha;
    public Vector ownerList;
}
