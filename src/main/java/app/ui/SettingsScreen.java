/*
 * Shows a 220×110 dialog with two dropdowns preset from the current Lobby: a level from 0 to 23
 * and a step from 0 to 55 in fives. Agree sends a -9 packet with the level index and the step
 * index times 5, then closes the dialog whether or not sending succeeded.
 */
package app.ui;

import java.util.Vector;

public final class SettingsScreen extends Screen2 {
    private DropdownBox levelPicker;
    private DropdownBox stepPicker;
    private Lobby config;

    public SettingsScreen(BattleScreen parent) {
        // The constructor requires parent.current to be a Lobby, because it is cast without a
        // check.
        this.config = (Lobby)parent.current;
        this.mode = 2;
        this.sceneManager = parent;
        this.paused2 = false;
        this.setSize(220, 110);
        this.addCenterLeftButton(CharacterNames.agree, 100);
        short[] values = new short[24];
        String[] labels = new String[24];

        // Labels and values both run from 0 to 23, so a level's index equals the level itself.
        for(short i = 0; i < 24; ++i) {
            labels[i] = (new StringBuilder()).append(i).toString();
            values[i] = i;
        }

        this.levelPicker = this.addEffect(24, 40, 50, 5, new ChoiceList(100, values, labels), this, 0);
        // A negative levelIndex leaves the dropdown's default selection in place.
        if (this.config.levelIndex >= 0) {
            this.levelPicker.setSelectedIndex(this.config.levelIndex);
        }

        values = new short[12];
        labels = new String[12];

        for(short i = 0; i < 12; ++i) {
            // Values run 0, 5, … 55, so index = value / 5.
            values[i] = (short)(i * 5);
            labels[i] = (new StringBuilder()).append(values[i]).toString();
        }

        this.stepPicker = this.addEffect(114, 40, 50, 5, new ChoiceList(101, values, labels), this, 0);
        if (this.config.stepIndex >= 0) {
            // stepIndex holds the step value, not an index. For example, 35 selects index 7, and
            // 37 also selects index 7 because integer division rounds down.
            this.stepPicker.setSelectedIndex(this.config.stepIndex / 5);
        }
    }

    @Override
    public final void fireEventFrom(int id, Object message, GameEntity sender) {
    }

    @Override
    public final void changeState(int event) {
    }

    @Override
    public final void drawSelf(Graphics g) {
        this.drawBackground(g);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.settingsText, 10, 20, 0, -1, -16777216);
        // Both unit labels are drawn at stepPicker.y + 8, since the two pickers share y 40.
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.levelUnitText, this.levelPicker.x + this.levelPicker.width + 5, this.stepPicker.y + 8, 0, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.stepUnitText, this.stepPicker.x + this.stepPicker.width + 5, this.stepPicker.y + 8, 0, -1, -16777216);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getShapes() {
        Vector buttons;
        (buttons = super.getShapes()).addElement(new UiEvent(0, 0, 0, this.width, this.height, this.overlay, this));
        return buttons;
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);

        try {
            switch(event.id) {
                case 100:
                    try {
                        Packet packet;
                        (packet = Packet.createTypeC((byte)-9)).writeValue(this.levelPicker.model.selectedIndex);
                        // The step value is sent as index*5, so index 7 sends 35, which matches
                        // how stepIndex is read back in the constructor.
                        packet.writeValue(this.stepPicker.model.selectedIndex * 5);
                        packet.flushIfConnected();
                    } catch (Exception e) {
                    }
                    // close sits outside the inner try, so it still runs when building or sending
                    // the packet throws.
                    this.close();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
