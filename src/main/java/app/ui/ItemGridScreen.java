/*
 * Shows a grid of item slots with close and confirm buttons. The slots come either from a packet,
 * as a count followed by that many items, or as 24 default slots when no packet is given. Confirm
 * requires the player to hold item 936 and then starts a random countdown of 2 to 4 seconds, as
 * randomRange returns it. While the countdown runs, drawSelf flashes a random slot's icon in a
 * centred overlay and applyShape ignores input. update sends a -85 packet once the elapsed whole
 * seconds exceed the countdown. select stores an item id and count pair, and drawSelf blinks a
 * frame around the first slot that matches it.
 */
package app.ui;

import java.util.Vector;

public final class ItemGridScreen extends Screen2 {
    private Item3[] slots;
    private GridSlider grid;
    private Button confirmButton;
    private Button closeButton;
    /**
     * selectedX holds an item id and selectedY a count. A value of -1 means nothing is selected,
     * because drawSelf compares both against each slot's id and count.
     */
    private int selectedX = -1;
    private int selectedY = 0;
    /**
     * This is non-zero while the reward animation runs. update sets it back to 0, which also makes
     * applyShape accept input again.
     */
    private int countdownSeconds;
    private int rewardIcon = -1;
    private long startTime;

    public ItemGridScreen(BattleScreen parent, Packet p) {
        try {
            this.sceneManager = parent;
            this.setSize(208, 200);
            this.paused2 = false;
            // Close sits 65 pixels left of centre and confirm 5 pixels right of it, both 29 pixels
            // above the bottom edge. Close starts unfocusable, and select and cases 101/103 swap
            // the focus between the two buttons.
            this.closeButton = this.addTextNode(this.width / 2 - 65, this.height - 29, CharacterNames.closeText, this, 101, -8);
            this.confirmButton = this.addTextNode(this.width / 2 + 5, this.height - 29, CharacterNames.confirmText, this, 100, -8);
            this.closeButton.setFocusable(false);
            // A null packet yields 24 slots built with Item3(int), each with a slot index equal to
            // its array position.
            if (p == null) {
                this.slots = new Item3[24];

                for(int i = 0; i < this.slots.length; ++i) {
                    Item3 item = new Item3(i);
                    item.slot = (short) i;
                    this.slots[item.slot] = item;
                }
            } else {
                // The slot count is a short from the packet. Each slot is assigned after readFrom,
                // so every slot index equals its array position.
                this.slots = new Item3[p.readShort()];

                for(int i = 0; i < this.slots.length; ++i) {
                    Item3 item = new Item3();
                    item.readFrom(p);
                    item.slot = (short) i;
                    this.slots[item.slot] = item;
                }
            }

            this.grid = new GridSlider((byte)1, 9, this.getLayoutType() + 5, 192, 128, 32, 6, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps focus so that close becomes focusable and confirm does not; cases 101 and 103 in
     * applyShape restore the original focus.
     */
    public final void select(int x, int y) {
        this.selectedX = x;
        this.selectedY = y;
        this.confirmButton.setFocusable(false);
        this.closeButton.setFocusable(true);
    }

    @Override
    public final void fireEventFrom(int id, Object message, GameEntity sender) {
    }

    @Override
    public final void changeState(int event) {
    }

    @Override
    public final void drawSelf(Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.panelTitle, (byte)2, this.paused2);
        this.drawSprite(g, this.grid);
        int i = 0;
        boolean highlighted = false;

        // i counts cells row by row. Cells past slots.length are drawn empty, and the hover test
        // numbers cells as row*stepCount+col, the same order as i.
        for(int row = 0; row < this.grid.cellCount; ++row) {
            for(int col = 0; col < this.grid.stepCount; ++col) {
                if (i < this.slots.length) {
                    this.drawItemSlot(g, col * this.grid.step, row * this.grid.step, this.slots[i], row * this.grid.stepCount + col == this.grid.hoverIndex, 0);
                } else {
                    this.drawItemSlot(g, col * this.grid.step, row * this.grid.step, null, row * this.grid.stepCount + col == this.grid.hoverIndex, 0);
                }

                // blink a frame around the first slot matching the selection
                if (!highlighted && i < this.slots.length && this.slots[i].id == this.selectedX && this.slots[i].count == this.selectedY && Game2.getInstance().tick % 10 > 5) {
                    // The frame appears on ticks 6–9 of every 10, which makes it blink, and the
                    // flag stops the search at the first matching slot.
                    highlighted = true;
                    g.setColor(-2560);
                    g.drawRect(col * this.grid.step, row * this.grid.step, 28, 28);
                }

                ++i;
            }
        }

        this.drawEntity(g);
        // The overlay runs only when at least one slot exists to take an icon from.
        if (this.countdownSeconds > 0 && this.slots.length > 0) {
            if (this.rewardIcon == -1) {
                this.rewardIcon = this.slots[0].getIcon();
            }

            // show a random slot icon each frame while the countdown runs
            this.rewardIcon = this.slots[MathUtil.random(this.slots.length)].getIcon();
            // The 80-pixel tile is offset by -40 to centre it on the dialog, and the icon slot is
            // offset by -16.
            this.drawTile(g, this.width / 2 - 40, this.height / 2 - 40, 80, 80, -11, 22, 23, 1);
            this.drawItemSlot(g, this.width / 2 - 16, this.height / 2 - 16, null, false, this.rewardIcon);
        }
    }

    @Override
    public final void update() {
        // Integer division truncates the elapsed time. With countdownSeconds 3, 3999 ms gives 3,
        // which is not greater than 3, so the packet goes out once 4000 ms have passed.
        if (this.countdownSeconds > 0 && (System.currentTimeMillis() - this.startTime) / 1000L > (long)this.countdownSeconds) {
            // The countdown is zeroed before sending, so the packet goes out only once even when
            // sending throws.
            this.countdownSeconds = 0;

            try {
                Packet packet = Packet.createTypeC((byte)-85);
                packet.flushIfConnected();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        // Shapes that arrive during the countdown are dropped after the base handling, so confirm
        // cannot restart the countdown.
        if (this.countdownSeconds > 0) {
            return;
        }

        switch(event.id) {
            case 100:
                // Confirm needs a non-null result from findItem(936); otherwise a notice is shown
                // and no countdown starts.
                if (Player.getInstance().findItem(936) == null) {
                    Game2.getInstance().currentScreen.notifyMessage(CharacterNames.missingItemText, -65536);
                    return;
                }

                this.startTime = System.currentTimeMillis();
                this.countdownSeconds = MathUtil.randomRange(2, 4);
                return;
            case 101:
            // Ids 101 and 103 both clear the selection and give focus back to the confirm button.
            case 103:
                this.selectedX = -1;
                this.selectedY = 0;
                this.confirmButton.setFocusable(true);
                this.closeButton.setFocusable(false);
                return;
            case 5001:
                // clear the grid's hover while keeping the clicked slider's index
                int index = event.source.hoverIndex;
                Slider source = event.source;
                this.grid.hoverIndex = -1;
                source.hoverIndex = index;
                if (event.source.hoverIndex >= 0) {
                    Item3 item;
                    GridSlider gridSource;
                    // The index must fall inside both the slots array and the grid's
                    // stepCount*cellCount cells. The cast relies on the source being the
                    // GridSlider handle that getShapes registers.
                    if (event.source.hoverIndex < this.slots.length && (item = this.slots[event.source.hoverIndex]) != null && (gridSource = (GridSlider)event.source).hoverIndex >= 0 && gridSource.hoverIndex < gridSource.stepCount * gridSource.cellCount) {
                        gridSource.clampIndex();
                        // Example: if stepCount were 6 and hoverIndex 13, col is 1 and row is 2
                        // minus the scroll index. With orientation 0 the scroll offset is taken
                        // off the column instead.
                        int col = gridSource.hoverIndex % gridSource.stepCount;
                        int row = gridSource.hoverIndex / gridSource.stepCount - (gridSource.index >= 0 ? gridSource.index : 0);
                        if (gridSource.orientation == 0) {
                            col = gridSource.hoverIndex % gridSource.stepCount - (gridSource.index >= 0 ? gridSource.index : 0);
                            row = gridSource.hoverIndex / gridSource.stepCount;
                        }

                        // The popup is anchored one step to the right of the hovered cell, at the
                        // top of its row.
                        this.selected2 = Widget.addRow(this, gridSource.x + col * gridSource.step + gridSource.step, gridSource.y + row * gridSource.step, gridSource.step, item);
                        return;
                    }

                    this.selected2 = null;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final Vector getShapes() {
        Vector buttons;
        (buttons = super.getShapes()).addElement(this.grid.newHandle(5001, this));
        return buttons;
    }
}
