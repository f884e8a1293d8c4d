/*
 * Previews sprites and text styles from values typed into six fields, with step buttons for the
 * first three. update() re-reads every field each frame into clientNum, charMode, hueValue,
 * customHue, fontHue and fontName. drawSelf then draws from those fields, so update must run
 * before drawing is meaningful. When a font name is entered, drawSelf shows sample text in the
 * first style whose key starts with that name. Otherwise it tints or rotates the graphics by
 * hueValue and draws the client or char sprite given by clientNum.
 */
package app.ui;

import java.math.BigInteger;
import java.util.Vector;

public final class HueFontWindow
        extends Screen2 {
    private ActionItem[] inputFields;
    private String[] fontKeys;
    private TextRenderer[] fontImages;
    private int clientNum;
    private int hueValue;
    private int fontHue;
    private boolean charMode;
    private boolean customHue;
    private String fontName;

    public HueFontWindow(BattleScreen screen) {
        // Each key is matched by prefix against the typed font name. The index of the match
        // selects TextRenderer.extraStyles at that same index.
        this.fontKeys = new String[]{"90", "91", "92", "93", "94", "95"};
        this.fontImages = new TextRenderer[]{TextRenderer.extraStyles[0], TextRenderer.extraStyles[1], TextRenderer.extraStyles[2]};
        try {
            this.sceneManager = screen;
            this.setSize(320, 220);
            this.inputFields = new ActionItem[6];
            // The array index is what update reads: 0 client, 1 char, 2 hue number, 3 hue hex, 4
            // font name, 5 font hue hex. Screen order differs, since index 4 sits at y 95, between
            // the char and hue rows.
            this.inputFields[0] = addLabel(40, 45, 100, "client", 2);
            this.inputFields[1] = addLabel(40, 70, 100, "char", 2);
            this.inputFields[2] = addLabel(40, 120, 100, "hue color num", 0);
            this.inputFields[3] = addLabel(40, 145, 100, "hue color string", 0);
            this.inputFields[4] = addLabel(40, 95, 100, "font name", 0);
            this.inputFields[5] = addLabel(150, 145, 100, "font name", 0);
            // Six hex digits plus the "FF" prefix added in update make eight hex digits, which
            // fill a 32-bit int with a top byte of FF.
            this.inputFields[3].maxLength = 6;
            this.inputFields[4].setText("");
            this.inputFields[3].setText("");
            // Ids 2001 to 2003 decrement fields 0, 1 and 2. Ids 2004 to 2006 increment the same
            // fields.
            this.addTextNode(160, 45, "", this, 2001, 58);
            this.addTextNode(160, 70, "", this, 2002, 58);
            this.addTextNode(160, 120, "", this, 2003, 58);
            this.addTextNode(180, 45, "", this, 2004, 57);
            this.addTextNode(180, 70, "", this, 2005, 57);
            this.addTextNode(180, 120, "", this, 2006, 57);
        } catch (Exception e) {
        }
    }

    @Override
    public final void changeState(int id) {
    }

    @Override
    public final void applyShape(UiEvent r, int x, int y) {
        try {
            // Each step parses the field's current text. For example, "12" becomes 11 on 2001.
            // Text that is not a number throws, and the catch returns without changing the field.
            switch (r.id) {
                default: {
                    return;
                }
                case 2001: {
                    int value = Integer.parseInt(this.inputFields[0].getText());
                    --value;
                    this.inputFields[0].setValue(value);
                    return;
                }
                case 2004: {
                    int value = Integer.parseInt(this.inputFields[0].getText());
                    ++value;
                    this.inputFields[0].setValue(value);
                    return;
                }
                case 2002: {
                    int value = Integer.parseInt(this.inputFields[1].getText());
                    --value;
                    this.inputFields[1].setValue(value);
                    return;
                }
                case 2005: {
                    int value = Integer.parseInt(this.inputFields[1].getText());
                    ++value;
                    this.inputFields[1].setValue(value);
                    return;
                }
                case 2003: {
                    int value = Integer.parseInt(this.inputFields[2].getText());
                    --value;
                    this.inputFields[2].setValue(value);
                    return;
                }
                // Case 2006 is empty and falls out of the switch to the increment of field 2
                // below. Every other case returns before reaching it.
                case 2006: {
                }

            }
            int value = Integer.parseInt(this.inputFields[2].getText());
            ++value;
            this.inputFields[2].setValue(value);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void fireEventFrom(int id, Object value, GameEntity source) {
    }

    @Override
    public final void drawSelf(Graphics graphics) {
        this.drawPanel(graphics, this.x, this.y, this.width, this.height, "", (byte) 20, this.paused2);
        // A non-blank font name takes priority: only the font preview is drawn, and the method
        // returns before any tint, rotation or sprite.
        if (this.fontName != null && this.fontName.length() > 0) {
            try {
                TextRenderer image = null;
                int pos = -1;
                // The comparison is case-insensitive and the first prefix match wins. For example,
                // "9" matches "90" at index 0, while "93" matches index 3. With no match, pos
                // stays -1 and nothing is drawn.
                for (int i = 0; i < this.fontKeys.length; ++i) {
                    if (this.fontKeys[i].toLowerCase().startsWith(this.fontName.toLowerCase())) {
                        pos = i;
                        image = TextRenderer.extraStyles[i];
                        break;
                    }
                }
                if (pos >= 0) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "drawRun", 60, 207, 2, -1, -16777216);
                    TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "drawLight", 130, 207, 2, -1, -16777216);
                    TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "drawBorderBitmap", 200, 207, 2, -1, -16777216);
                    // The two drawAligned samples use hueValue and fontHue as set by update. The
                    // third sample uses fixed colors instead.
                    TextRenderer.drawAligned(image, graphics, "Xin chào", 30, 190, this.hueValue, this.fontHue, 2);
                    TextRenderer.drawAligned(image, graphics, "Xin chào", 100, 190, this.hueValue, this.fontHue, 3);
                    TextRenderer.drawText(image, graphics, "Xin chào", 170, 190, 0, -2560, -16742145);
                }
            } catch (Exception exception) {
            }
            return;
        }
        if (this.hueValue != 0) {
            // Values outside -180 to 180, any value from the hex field, or the default -1 when
            // neither field parses, are used as a tint.
            // Anything in between is used as a rotation. hueValue is -1 when neither field parses.
            if (this.hueValue > 180 || this.hueValue < -180 || this.customHue) {
                graphics.setTint(this.hueValue);
            } else {
                graphics.rotate(this.hueValue);
            }
        }
        // clientNum is -1 when neither id field parses. Zero or a negative number also skips the
        // sprite.
        if (this.clientNum > 0) {
            if (this.charMode) {
                SpriteCache.drawChar(graphics, this.clientNum, 0, 40, 160, 20);
            } else {
                SpriteCache.drawClient(graphics, this.clientNum, 0, 40, 160, 20);
            }
        }
        if (this.hueValue != 0) {
            graphics.restore();
            graphics.restore();
        }
    }

    @Override
    public final void update() {
        // Every value is reset each frame, so clearing a field takes effect on the next update.
        this.clientNum = -1;
        this.customHue = false;
        this.charMode = false;
        try {
            this.clientNum = Integer.parseInt(this.inputFields[0].getText());
        } catch (Exception exception) {
        }
        // The char field is used only when the client field did not parse, or parsed to -1. For
        // example, client "" and char "7" give clientNum 7 with charMode true.
        if (this.clientNum == -1) {
            try {
                this.clientNum = Integer.parseInt(this.inputFields[1].getText());
                this.charMode = true;
            } catch (NumberFormatException ex) {
                // empty catch block
            }
        }
        this.hueValue = -1;
        String input = this.inputFields[3].getText();
        try {
            // A non-blank hex field wins over the number field. For example, "000000" becomes
            // "FF000000", whose intValue is -16777216. The BigInteger is used because FF000000
            // exceeds the positive int range.
            if (input == null || input.trim().isEmpty()) {
                this.hueValue = Integer.parseInt(this.inputFields[2].getText());
            } else {
                this.customHue = true;
                this.hueValue = new BigInteger("FF" + input, 16).intValue();
            }
        } catch (NumberFormatException ex) {
            this.customHue = true;
        }
        // fontHue stays -1 unless field 5 holds hex that parses. A parse failure is ignored and
        // keeps -1.
        this.fontHue = -1;
        input = this.inputFields[5].getText();
        try {
            if (input != null && !input.trim().isEmpty()) {
                this.fontHue = new BigInteger("FF" + input, 16).intValue();
            }
        } catch (NumberFormatException ex) {
            // empty catch block
        }
        this.fontName = this.inputFields[4].getText().toString().trim();
    }

    @Override
    public final Vector getShapes() {
        // This window adds no shapes of its own. Its step buttons come from the addTextNode calls
        // in the constructor.
        Vector vector = super.getShapes();
        return vector;
    }
}
