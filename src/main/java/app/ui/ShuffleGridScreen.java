package app.ui;

import java.util.Vector;

/**
 * Tile ring screen. Tiles rotate around the board's border during a reveal, and one is picked at
 * random.
 */
public final class ShuffleGridScreen extends Screen2 {

    private Button closeButton;

    private Item3[] tiles;
    private Item3   pickedTile;
    private int     originX;
    private int originY;
    private int     cellSize = 32;
    private int     selectedIndex = -1;
    private boolean revealing;
    private boolean pendingHide;
    private long    revealUntil = 0;
    private int    levelIndex = 160;
    private boolean flagged;
    private GridSlider board;
    /**
     * The 20 border cells of a 6×6 grid, given as column and row, clockwise from the top-left.
     * Cell i shows tiles[i], so the packet must supply at least 20 tiles.
     */
    private GridCell[] cellPositions = {
        new GridCell(this, 0, 0),
        new GridCell(this, 1, 0),
        new GridCell(this, 2, 0),
        new GridCell(this, 3, 0),
        new GridCell(this, 4, 0),
        new GridCell(this, 5, 0),
        new GridCell(this, 5, 1),
        new GridCell(this, 5, 2),
        new GridCell(this, 5, 3),
        new GridCell(this, 5, 4),
        new GridCell(this, 5, 5),
        new GridCell(this, 4, 5),
        new GridCell(this, 3, 5),
        new GridCell(this, 2, 5),
        new GridCell(this, 1, 5),
        new GridCell(this, 0, 5),
        new GridCell(this, 0, 4),
        new GridCell(this, 0, 3),
        new GridCell(this, 0, 2),
        new GridCell(this, 0, 1)
    };

    public ShuffleGridScreen(BattleScreen sceneManager, Packet n) {
        // Cache the screen reference.
        try {
            this.sceneManager = sceneManager;
            enter(202, 230);
            this.paused2 = false;

            // Create a new item pool.
            this.tiles = new Item3[n.readShort()];
            for(int i = 0; i < this.tiles.length; i++) {
                Item3 m = new Item3();
                m.readFrom(n);
                m.slot = (short) i;
                tiles[m.slot] = m;
            }

            // Create the board.
            originX = 6;
            // originY must equal the board's y, because cells are drawn and hit-tested from
            // originX and originY.
            originY = (getLayoutType() + 2);
            this.board = new GridSlider((byte) 1, 6, getLayoutType() + 2, 192, 192, 32, 6, 6);

            // Add bottom buttons.
            this.closeButton = addTextNode(this.width / 2 - 30, board.y + board.height - 32 - 55, CharacterNames.startLabel, this, 100, 15);
            this.closeButton.setSize(60, this.closeButton.height);

            // Add the window close button.
            removeBackButton();
            // Id 1206 is the top-right close button. onClick ignores it while revealing.
            addTextNode(this.width - 14, -7, "", this, 1206, 6);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The server's prize ends the reveal; it stays in the centre cell. */
    public final void reveal(Item3 prize) {
        this.revealing = false;
        this.pendingHide = false;
        this.pickedTile = prize;
        this.closeButton.setSelectable(false);
    }

    /**
     * For handling pop-up menu events.
     */
    public void fireEventFrom(int itemId, Object parent, GameEntity source) {
    }

    /**
     * For handling shortcut keys.
     */
    public void changeState(int keyCode) {
    }

    @Override
    public void drawSelf(Graphics g) {
        drawPanel(g, x, y, width, height, CharacterNames.shuffleTitle, (byte)2, this.paused2);

        ImageRenderer.draw(g, 61, 0, 36, 61, 130, 130);

        // Display each slot.
        for(int i = 0; i < cellPositions.length; i++) {
            GridCell p = this.cellPositions[i];
            int n0 = originX + p.column * cellSize;
            int n1 = originY + p.row * cellSize;
            drawItem(g, n0, n1, tiles[i], i == selectedIndex);
        }

        // Display the picked tile, if any.
        if(revealing || pickedTile != null) {
            // The picked tile is drawn centred as a 28 px square. It is highlighted only when
            // selectedIndex is -2 and no reveal is running.
            drawItem(g, width / 2 - 14, height / 2 - 14, pickedTile, revealing ? false : (selectedIndex == -2 ? true : false));

            // Draw the blinking highlight, if not revealing at the moment.
            if((Game2.getInstance().tick % 10) > 5 && !revealing) {
                g.setTint( -2560);
                SpriteCache.drawClient(g, 40, 0, width / 2 - 15, height / 2 - 15, 0);
                g.restore();
            }
        }

        // Display the item count lines.
        TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.holdingsLabel +" " + MathUtil.formatNumber(Player.getInstance().getItemCount(levelIndex)) + " " + Game2.getInstance().items[levelIndex].count, board.x + 35, board.y + 138, 0, (int) - 6488, -10275328);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + MathUtil.format(CharacterNames.itemCountFormat, Game2.getInstance().items[levelIndex].count), board.x + 35, board.y + 150, 0, (int) - 6488, -10275328);
    }

    @Override
    public void update() {
        boolean flg = this.flagged;
        // Clearing pendingHide makes the request go out once after the reveal time passes.
        if(this.revealing && this.pendingHide && MathUtil.now() > this.revealUntil) {
            this.pendingHide = false;
            ShuffleGridScreen.sendShuffleRequest();
        }

        // Display animation, if revealing the result.
        if(this.revealing || pickedTile != null) {

            // Rotate the tiles by one step and pick a random one.
            if(this.revealing && Game2.getInstance().tick % 2 == 0) {
                Vector list = new Vector();
                for(int i = 0; i < this.tiles.length; i++) {
                    list.add(this.tiles[i]);
                }
                Item3 m = (Item3)list.lastElement();
                list.remove( (Object) m);
                list.insertElementAt( (Object) m, 0);
                Item3[] mns = new Item3[this.tiles.length];
                for(int i = 0; i < this.tiles.length; i++) {
                    mns[i] = (Item3) list.get(i);
                }
                this.tiles = mns;
                this.pickedTile = this.tiles[MathUtil.random(this.tiles.length)];
            }
        }
    }

    /**
     * For processing input events.
     */
    public void applyShape(UiEvent control, int x, int y) {
        super.applyShape(control, x, y);

        // By default, a piece cannot be selected.
        selectedIndex = -2;

        // Open a contextual menu for the selected piece, if any.
        if(control.id >= 3000 && control.id < 4000) {
            // Ids 3000 to 3019 map back to cell i.
            selectedIndex = control.id - 3000;
            if(revealing || selectedIndex < 0) {
                return;
            }
            this.selected2 = addSlot(this, control, this.tiles[this.selectedIndex]);

            // Reset key events after the selection.
            Controller.getInstance().onMenuSelected();

            // Send the request to the server when the "Start" button is clicked.
        } else {
            switch(control.id) {
            // "Start" button.
            case 100:
                MathUtil.random(tiles.length);

                // Start revealing if the player meets the requirements.
                if(Player.getInstance().getGold() > 0 && Player.getInstance().getItemCount(levelIndex) >= 40) {
                    this.revealing = true;
                    this.pendingHide = true;
                    // The reveal runs for between 4000 and 8000 ms, as returned by randomRange.
                    this.revealUntil = MathUtil.now() + MathUtil.randomRange(4000, 8000);
                    this.closeButton.setSelectable(true);

                    // Or immediately send the request if not enough.
                } else {
                    ShuffleGridScreen.sendShuffleRequest();
                }
                return;

            case 1000:

                // Open a contextual menu for the picked tile while not revealing.
                if(!revealing && pickedTile != null) {
                    this.selected2 = addSlotOffset3(this, control, pickedTile);

                    // Reset key events after the selection.
                    Controller.getInstance().onMenuSelected();
                }
                return;

            case 1206:
                if(!this.revealing) {
                    this.close();
                }
                return;
            }
        }
    }

    /**
     * Returns the hit areas of this screen.
     */
    public Vector getShapes() {
        Vector controls = super.getShapes();

        // Show the pieces as individual controls in this menu.
        for(int i = 0; i < this.cellPositions.length; i++) {
            GridCell p = this.cellPositions[i];
            int n0 = originX + p.column * cellSize;
            int n1 = originY + p.row * cellSize;
            // Each hit box is 3 px smaller than its cell, which leaves a gap between neighbours.
            controls.add(new UiEvent(3000 + i, n0, n1, n0 + cellSize - 3, n1 + cellSize - 3, null, this));
        }

        // Add a single control for the picked item.
        int n0 = width / 2 - 14;
        int n1 = height / 2 - 14;
        // This box matches the 28 px square where the picked tile is drawn.
        controls.add(new UiEvent(1000, n0, n1, n0 + 28, n1 + 28, null, this));
        return controls;
    }

    /**
     * Sends a shuffle request to the server.
     */
    private static void sendShuffleRequest() {
        try {
            Packet.createTypeC((byte)-35).flushIfConnected();
        } catch(Exception ex) {
            MathUtil.logError(ex);
        }
    }
}
