/*
 * Keeps one static list of short-lived text popups. addEffect and addEffectAt create them near the
 * player, updateEffects ages and expires them each tick, and drawEffects paints each one rising
 * and shrinking as it ages. The kind byte is fixed at construction and selects the text suffix,
 * the lifetime rule, the font size, the color, and whether the text follows a map point or a fixed
 * spot near the bottom of the view. Every method works on the shared effects list, so updates and
 * draws see the same entries in insertion order.
 */
package app.ui;

import java.util.Vector;

public final class FloatingText {
    /**
     * Shared by every popup; the oldest entries sit at the front, which the trimming in
     * addEffectAt relies on.
     */
    private static Vector effects = new Vector();
    private byte kind;
    private String text;
    private ShortPoint position;
    /**
     * Subtracted from the anchor's y, together with age, to place the text.
     */
    private int offsetY;
    private int age;
    /**
     * Age gained per update for kinds 0-6 and 14; it starts at 3 and decays to a floor of 1.
     */
    private int life;
    private int colorBright;
    private int colorDim;

    public static void clearEffects() {
        effects.clear();
    }

    public static void addEffect(String str, Sprite3 mapObject, int i, int i2) {
        // Supplies the default bright and dim colors, which only kind 14 reads.
        addEffectAt(str, mapObject, i, i2, -2560, -48128);
    }

    public static void addEffectAt(String str, ShortPoint shortPoint, int i, int i2, int i3, int i4) {
        // Popups farther than 300 from the player by MathUtil.roughDistance are dropped without
        // being stored.
        if (MathUtil.roughDistance(shortPoint.x, shortPoint.y, Player.getInstance().x, Player.getInstance().y) <= 300) {
            Vector vector = new Vector();
            for (int i5 = 0; i5 < effects.size(); i5++) {
                FloatingText floatingText = (FloatingText) effects.elementAt(i5);
                if (floatingText.kind == 0 || floatingText.kind == 3) {
                    vector.add(floatingText);
                }
            }
            // Kinds 0 and 3 are capped at 10 existing entries: with 13 present, the 3 oldest are
            // removed before the new one is added.
            int size = vector.size() - 10;
            if (size > 0) {
                for (int i6 = 0; i6 < size; i6++) {
                    effects.remove((FloatingText) vector.elementAt(i6));
                }
            }
            // A second cap: past 80 entries, the oldest entry of any kind is removed.
            if (effects.size() > 80) {
                effects.remove(0);
            }
            effects.addElement(new FloatingText(str, shortPoint, i, i2, i3, i4));
        }
    }

    public static void updateEffects() {
        // Walks backwards so that removing the current element does not shift the ones still to
        // visit.
        for (int i = effects.size() - 1; i >= 0; i--) {
            FloatingText floatingText = (FloatingText) effects.elementAt(i);
            if (floatingText.kind == 0 || floatingText.kind == 1 || floatingText.kind == 2 || floatingText.kind == 3 || floatingText.kind == 4 || floatingText.kind == 5 || floatingText.kind == 6 || floatingText.kind == 14) {
                // Age grows by life each update, so these kinds rise fast and then slow down;
                // adding between 1 and 3 per update, they expire after 14 to 41 updates.
                floatingText.age += floatingText.life;
                if (Game2.getInstance().tick % 5 == 0) {
                    floatingText.life--;
                }
                if (floatingText.life <= 0) {
                    floatingText.life = 1;
                }
                if (floatingText.age > 40) {
                    effects.removeElement(floatingText);
                }
            } else {
                // All other kinds age by one per update and expire after 21 updates.
                floatingText.age++;
                if (floatingText.age > 20) {
                    effects.removeElement(floatingText);
                }
            }
        }
    }

    public static void drawEffects(Graphics graphics) {
        for (int i = 0; i < effects.size(); i++) {
            FloatingText floatingText = (FloatingText) effects.elementAt(i);
            short s = floatingText.position.x;
            short s2 = floatingText.position.y;
            // Font size grows with remaining life: at age 10, a kind 0 popup uses 30 + 25 = 55,
            // and from age 40 on it uses only the base size.
            int i2 = 40 - floatingText.age;
            if (i2 < 0) {
                i2 = 0;
            }
            switch (floatingText.kind) {
                case 0:
                case 2:
                    TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, s, (s2 - floatingText.offsetY) - floatingText.age, 2, -337404, 0);
                    break;
                case 1:
                    TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 40)), graphics, floatingText.text, s, (s2 - floatingText.offsetY) - floatingText.age, 2, -721078, 0);
                    break;
                case 3:
                    TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, s, (s2 - floatingText.offsetY) - floatingText.age, 2, -246724, 0);
                    break;
                case 4:
                    TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 36)), graphics, floatingText.text, s, (s2 - floatingText.offsetY) - floatingText.age, 2, -48128, 0);
                    break;
                case 6:
                    TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, s, ((s2 - floatingText.offsetY) - floatingText.age) + 5, 2, -16647031, 0);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                    // These kinds ignore the anchor and draw centered between cameraX and
                    // viewRight, 100 above viewBottom.
                    int minX = Game2.getInstance().cameraX + ((Game2.getInstance().viewRight - Game2.getInstance().cameraX) / 2);
                    int i3 = Game2.getInstance().viewBottom - 100;
                    switch (floatingText.kind) {
                        case 7:
                            graphics.save();
                            TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, minX, i3 - floatingText.age, 2, 0, 0);
                            graphics.restore();
                            // continue moves on to the next popup; a break would only leave the
                            // inner switch and fall through into case 11, drawing the text again.
                            continue;
                        case 8:
                            TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, minX, i3 - floatingText.age, 2, -1, 0);
                            continue;
                        case 9:
                        case 10:
                            TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, minX, i3 - floatingText.age, 2, -76032, 0);
                            continue;
                        default:
                            continue;
                    }
                case 11:
                    TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, s, (s2 - floatingText.offsetY) - floatingText.age, 2, -337404, 0);
                    break;
                case 13:
                    TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, s, ((s2 - floatingText.offsetY) - floatingText.age) + 5, 2, -16742145, 0);
                    break;
                case 14:
                    // Blinks: ticks ending in 6 to 9 use colorBright, and the other six of every
                    // ten use colorDim.
                    if (Game2.getInstance().tick % 10 > 5) {
                        TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, s, ((s2 - floatingText.offsetY) - floatingText.age) + 5, 2, floatingText.colorBright, 0);
                        break;
                    } else {
                        TextRenderer.drawText(Graphics.fontOfSize((float) (i2 + 25)), graphics, floatingText.text, s, ((s2 - floatingText.offsetY) - floatingText.age) + 5, 2, floatingText.colorDim, 0);
                        break;
                    }
            }
        }
    }

    private FloatingText(String str, ShortPoint shortPoint, int i, int i2, int i3, int i4) {
        // Kinds 2 and 5 ignore str and show a fixed label; kinds 6 to 10 and 12 append a suffix to
        // str.
        switch (i2) {
            case 2:
            case 5:
                this.text = CharacterNames.emptyLabel;
                break;
            case 6:
                this.text = str + CharacterNames.expSuffix;
                break;
            case 7:
                this.text = str + CharacterNames.goldSuffix;
                break;
            case 8:
                this.text = str + CharacterNames.healSuffix;
                break;
            case 9:
                this.text = str + CharacterNames.manaSuffix;
                break;
            case 10:
                this.text = str + CharacterNames.shieldSuffix;
                break;
            case 12:
                this.text = str + CharacterNames.extraSuffix;
                break;
            default:
                this.text = str;
                break;
        }
        this.position = shortPoint;
        this.offsetY = i;
        this.kind = (byte) i2;
        this.colorBright = i3;
        this.colorDim = i4;
        // Initial growth rate used by updateEffects.
        this.life = 3;
    }
}
