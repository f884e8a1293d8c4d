/*
 * Lets the player place a chosen unit (selectedItem) into one of the battle shortcut slots 1 to 8.
 * The slider (event 3000) picks a slot, and the select button (id 1002) writes the choice into the
 * BattleScreen singleton's tileData, keeps its blockedTiles list in the same order, refreshes that
 * view and closes. drawSelf() lists the slots right to left from the same singleton state, so this
 * screen keeps no copy of its own.
 */
package app.ui;

import java.util.Collections;
import java.util.Vector;

public final class ItemSwapScreen extends Screen2 {
    /**
     * Used only to draw each unit's icon.
     */
    private Player player;
    /**
     * Slider with one cell per battle shortcut; its touch handle reports id 3000.
     */
    private Slider itemList;
    /**
     * x of slot 1, the right-most slot; each higher slot sits 32 px further left.
     */
    private int listX;
    private int listY;
    /**
     * Stays -1 until the slider picks a slot above 0; the select button acts only when it is above
     * 0.
     */
    public int selectedSlot = -1;
    /**
     * Unit to place, matched by typeId against tileData and blockedTiles.
     */
    private Unit2 selectedItem;
    private Screen2 ownerScreen;

    public ItemSwapScreen(ScreenManager sceneManager, Board board, Player player, Unit2 item) {
        this.mode = 2;
        this.sceneManager = sceneManager;
        this.player = player;
        paused2 = false;
        selectedItem = item;
        ownerScreen = board;
        setSize(264, 118);
        // Select button, reported as id 1002.
        addTextNode(width / 2 - 35, height - 25, CharacterNames.select, this, 1002, -8);
        listX = width / 2 + 96 + 2;
        listY = 50;
        BattleScreen.getInstance();
        itemList = new Slider((byte) 0, width / 2 - 96 - 32, listY, 288, 28, 32, BattleScreen.getInstance().getShortcuts().length);

    }

    @Override
    public final void fireEventFrom(int i, Object eventData, GameEntity gameEntity) {

    }

    @Override
    public final void changeState(int timerId) {
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawBackground(g);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.swapScreenTitle, 10, 25, 0, 0xffffffff, 0xff000000);

        // At most 9 shortcut slots (0 to 8) are checked. Slot i is drawn at listX - (i - 1) * 32,
        // so slot 1 sits at listX and slot 8 at listX - 224.
        int count = BattleScreen.getInstance().blockedTiles.size();
        BattleScreen.getInstance();
        if (count > 9) {
            count = 9;
        }
        // Slot 0 is not shown; the other slots are drawn from right to left
        for (int i = 0; i < count; i++) {
            // A slot is drawn only when some unit in blockedTiles has that shortcut's typeId, and
            // it is labelled with its slot number.
            for (int j = 0; j < BattleScreen.getInstance().blockedTiles.size(); j++) {
                Unit2 unit;
                if ((unit = (Unit2) BattleScreen.getInstance().blockedTiles.get(j)).typeId == BattleScreen.getInstance().getShortcuts()[i]) {
                    if (i > 0) {
                        int ii = i - 1;
                        TextRenderer.drawText(TextRenderer.styleTwo, g, "" + i, listX - ii * 32 + 16, listY - 8, 2, 0xff78fde1, 0);
                        drawItem(g, listX - ii * 32, listY, null, selectedSlot == i);
                        unit.drawIcon(g, player, listX - ii * 32 + 2, listY + 2);
                        // Units of type 30 get an extra image over their icon.
                        if (unit.typeId == 30) {
                            ImageRenderer.draw(g, -39, 0, listX - ii * 32 + 1, listY + 1, 26, 26);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void update() {
        itemList.scrollStep();
    }


    @Override
    public final Vector getShapes() {
        Vector shapes;
        (shapes = super.getShapes()).addElement(itemList.newHandle(3000, this));
        // Full-size shape with id 0; applyShape() reaches its default case for it and does
        // nothing.
        shapes.addElement(new UiEvent(0, 0, 0, width, height, overlay, this));
        return shapes;
    }


    @Override
    public final void applyShape(UiEvent event, int i, int i1) {
        super.applyShape(event, i, i1);
        ItemSwapScreen slot;
        switch (event.id) {
            case 1002:
                // index is the first position in tileData holding the unit's type. Position 0
                // counts as not found, the same as -1.
                if ((slot = this).selectedSlot > 0) {
                    int index = -1;
                    for (int i2 = 0; i2 < BattleScreen.getInstance().getShortcuts().length; i2++) {
                        if (slot.selectedItem.typeId == BattleScreen.getInstance().tileData[i2]) {
                            index = i2;
                            break;
                        }
                    }

                    // The unit is already in slot a and the player picked slot b: tileData[a]
                    // takes the type that was in b, tileData[b] takes the unit's type, and
                    // blockedTiles entries a and b swap. This happens only if a unit with the
                    // displaced type exists in blockedTiles. From slot 3 to slot 5, entries 3 and
                    // 5 trade places.
                    if (index > 0) {
                        short swap = BattleScreen.getInstance().tileData[slot.selectedSlot];
                        for (int i2 = 0; i2 < BattleScreen.getInstance().blockedTiles.size(); i2++) {
                            if (((Unit2) BattleScreen.getInstance().blockedTiles.elementAt(i2)).typeId == swap) {
                                BattleScreen.getInstance().tileData[index] = swap;
                                BattleScreen.getInstance().tileData[slot.selectedSlot] = slot.selectedItem.typeId;
                                Collections.swap(BattleScreen.getInstance().blockedTiles, index, slot.selectedSlot);
                                break;
                            }
                        }
                    } else {
                        // The item is not in any slot yet. It overwrites the selected slot, and
                        // its unit moves to that position in blockedTiles when that position exists.
                        BattleScreen.getInstance().tileData[slot.selectedSlot] = slot.selectedItem.typeId;

                        for (int i2 = 0; i2 < BattleScreen.getInstance().blockedTiles.size(); i2++) {
                            if (((Unit2) BattleScreen.getInstance().blockedTiles.elementAt(i2)).typeId == slot.selectedItem.typeId
                                    && slot.selectedSlot < BattleScreen.getInstance().blockedTiles.size()) {
                                Collections.swap(BattleScreen.getInstance().blockedTiles, i2, slot.selectedSlot);
                                break;
                            }
                        }
                    }

                    // The battle view is refreshed only when a slot was picked, but the dialog
                    // closes either way.
                    BattleScreen.getInstance().refreshView(false);
                }
                close();
                return;
            case 3000:
                BattleScreen.getInstance();
                // The slider counts from the right, slot numbers from the left
                int selectedSlot;
                // hoverIndex 0 gives slot 8 and hoverIndex 7 gives slot 1; hoverIndex 8 or more
                // gives 0 or less and keeps the earlier choice.
                if ((selectedSlot = 8 - event.source.hoverIndex) > 0) {
                    this.selectedSlot = selectedSlot;
                }
                break;
            default:
                break;
        }
    }


}
