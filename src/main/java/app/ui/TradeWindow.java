/*
 * Runs a two-mode prize window that is driven each frame by update and drawn by drawSelf, and that
 * takes clicks through hit boxes from getShapes routed by applyShape. In mode 0, startGame sets a
 * target cell and resets the speed counters. Update then walks the highlight around slotCells with
 * a growing delay until the slowest speed is reached and the highlight lands on the target. After
 * that, BattleScreen's keyState fields count, itemId and equipped decide the result text and the
 * button flags. In mode 1, the pick button starts a timed spin: update rotates wheelItems every
 * second tick and redraws a random centre prize, then sends one stop request once the stop time
 * passes. Clicks are ignored while either animation runs, and buttons 1001 to 1003 send packets 72
 * and 74.
 */
package app.ui;

import java.util.Vector;

/**
 * Lottery window with two layouts chosen by BaseListScreen.state. Mode 0 is a slot board whose highlight
 * walks 22 cells around a 7 by 6 ring. Mode 1 is a wheel of 20 items around a 6 by 6 ring with a
 * prize slot in the centre. The server takes part through packets.
 */
public final class TradeWindow extends InventoryPanel {

    /**
     * Builds the controls for both layouts once; which set is hit and drawn depends on
     * BaseListScreen.state at click and draw time. Event ids 1001, 1002, 1003 and 100 given here
     * are the ones applyShape switches on.
     */
    public TradeWindow(BattleScreen screen) {
        super(screen, CharacterNames.titleTexts);
        setSize(350, 230);
        paused2 = false;
        // Board origin for mode 0; drawSelf sets these again on every mode 0 draw, and mode 1
        // replaces offX, so getShapes hit boxes follow the last drawn layout.
        offX = 11;
        offY = getLayoutType() + 9;
        // Placed 108 px left of the inner right edge (4 px margin plus width minus 8); id 1002
        // sends packet 74 with value 0.
        prevButton = addTextNode(4 + (width - 8) - 108, getLayoutType() + getLayoutX() - 29, CharacterNames.wheelTexts[4], this, 1002, 15);
        prevButton.setSize(48, 20);
        addChildAt(prevButton, 0);
        hoverIndex = -1;
        // Sits 51 px right of prevButton; id 1003 sends packet 74 with value 1.
        resetButton = addTextNode(4 + (width - 8) - 57, getLayoutType() + getLayoutX() - 29, CharacterNames.wheelTexts[5], this, 1003, 15);
        resetButton.setSize(48, 20);
        addChildAt(resetButton, 0);
        // Id 1001 sends the bet or the chest request; update rewrites its label from keyState
        // every idle frame.
        backButton2 = addTextNode(4 + (width - 8) - 88, getLayoutType() + getLayoutX() - 55, CharacterNames.wheelTexts[2], this, 1001, -8);
        addChildAt(backButton2, 0);
        // The four markers share this group; its selectedIndex indexes bets in update and is the
        // value sent with packet 72, so it must stay 0..3.
        betChoice = new Group(0);
        // Markers sit right of the 7-column board at offX plus 240 px, 18 px apart; with offX 11
        // they start at x 251.
        bets[0] = addMarker(offX + 7 * slotSize + 16, offY + 56, "2 " + CharacterNames.wheelTexts[3], this, betChoice);
        bets[1] = addMarker(offX + 7 * slotSize + 16, offY + 74, "10 " + CharacterNames.wheelTexts[3], this, betChoice);
        bets[2] = addMarker(offX + 7 * slotSize + 16, offY + 92, "50 " + CharacterNames.wheelTexts[3], this, betChoice);
        bets[3] = addMarker(offX + 7 * slotSize + 16, offY + 110, "100 " + CharacterNames.wheelTexts[3], this, betChoice);
        addChildAt(bets[0], 0);
        addChildAt(bets[1], 0);
        addChildAt(bets[2], 0);
        addChildAt(bets[3], 0);
        // All bets start with the flag false; update sets them from keyState once the result delay
        // has passed.
        bets[0].setSelectable(false);
        bets[1].setSelectable(false);
        bets[2].setSelectable(false);
        bets[3].setSelectable(false);
        backButton2.setSelectable(false);
        prevButton.setSelectable(true);
        resetButton.setSelectable(true);
        // If keyState already holds a count or the equipped flag, the window opens as finished
        // with the highlight on the stored slot.
        if (BattleScreen.getInstance().keyState.count >= 0 || BattleScreen.getInstance().keyState.equipped) {
            stopRequested = true;
            screenSelectedIndex = BattleScreen.getInstance().keyState.slot;
        }
        session = Player.getInstance();
        // One prize per slotCells index, 22 in all; drawSelf pairs prizes[i] with slotCells[i],
        // and a click on hit box 3000 + i opens prizes[i].
        prizes[0] = new Item3(670);
        prizes[1] = new Item3(678);
        prizes[2] = new Item3(676);
        prizes[3] = new Item3(682);
        prizes[4] = new Item3(671);
        prizes[5] = new Item3(676);
        prizes[6] = new Item3(675);
        prizes[7] = new Item3(673);
        prizes[8] = new Item3(679);
        prizes[9] = new Item3(670);
        prizes[10] = new Item3(677);
        prizes[11] = new Item3(673);
        prizes[12] = new Item3(681);
        prizes[13] = new Item3(679);
        prizes[14] = new Item3(177);
        prizes[15] = new Item3(674);
        prizes[16] = new Item3(679);
        prizes[17] = new Item3(672);
        prizes[18] = new Item3(670);
        prizes[19] = new Item3(676);
        prizes[20] = new Item3(673);
        prizes[21] = new Item3(680);
        // Its x, y and height place the pick button and the three mode 1 text lines.
        panel = new GridSlider((byte) 1, 6, getLayoutType() + 2, 192, 192, 32, 6, 6);
        // Half of the 60 px width left of centre, so the button is centred horizontally.
        pickButton = addTextNode(width / 2 - 30, panel.y + panel.height - 32 - 55, CharacterNames.wheelButtonLabel, this, 100, 15);
        pickButton.setSize(60, pickButton.height);
        addChildAt(pickButton, 1);
        visible[1] = true;
        visible[2] = true;
        // Called last so the inherited tab state and BattleScreen.spinTab start at tab 0 with
        // every control in place.
        onTabSelected(0);
    }

    @Override
    public final void onTabSelected(int i) {
        super.onTabSelected(i);
        hoverIndex = -1;
        BattleScreen.getInstance().spinTab = i;
        lastAction = 0;
        if (i == 1) {
            try {
                Packet.createTypeC((byte) -21).flushIfConnected();
                return;
            } catch (Exception exception) {
                MathUtil.logError(exception);
                return;
            }
        }
    }

    /**
     * Starts the slot walk toward cell i; with screenTimerCount 0 the first update already steps,
     * because screenActionLevel becomes 1, which exceeds 0. The flags set here do not open input,
     * since applyShape returns early while gameStarted is true.
     */
    public final void startGame(int i) {
        BattleScreen.getInstance();

        gameStarted = true;
        stopRequested = false;
        idleTurnStarted = false;
        screenTargetIndex = i;
        screenActionLevel = 0;
        screenTimerType = 0;
        screenTimerCount = 0;
        screenSpinsLeft = 4;
        backButton2.setSelectable(true);
        prevButton.setSelectable(true);
        resetButton.setSelectable(true);
        bets[0].setSelectable(true);
        bets[1].setSelectable(true);
        bets[2].setSelectable(true);
        bets[3].setSelectable(true);
    }

    @Override
    public final void fireEventFrom(int i, Object obj, GameEntity cp) {
    }

    @Override
    public final void changeState(int param0) {
    }

    @Override
    public final void update() {
        super.update();
        if (BattleScreen.getInstance().actionType == 5 && BattleScreen.getInstance().actionPhase == 5) {
            pointAtClose();
        }

        // While wheelReset is set, the wheel is forced stopped and the prize cleared on every
        // update; the pick button clears wheelReset when it starts a spin.
        if (wheelReset) {
            wheelSpinning = false;
            wheelStopPending = false;
            wheelPrize = null;
        } else {
            // Clearing wheelStopPending makes this fire once per spin; clearWheelPick deselects
            // the wheel cell and sends packet -35.
            if (wheelSpinning && wheelStopPending && MathUtil.now() > wheelStopTime) {
                wheelStopPending = false;
                clearWheelPick();
            }

            // The condition reduces to wheelSpinning on an even tick, so the wheel moves one place
            // every second update.
            if ((wheelSpinning || wheelPrize != null) && wheelSpinning && Game2.getInstance().tick % 2 == 0) {

                // rotate the wheel items by one place
                Vector j2 = new Vector();
                for (int i1 = 0; i1 < wheelItems.length; i1++) {
                    j2.add(wheelItems[i1]);
                }

                // Moving the last item to the front shifts each item one cell forward along
                // wheelCells: [a, b, c] becomes [c, a, b]. wheelItems must be non-empty here,
                // because lastElement throws on an empty Vector.
                Item3 j1 = (Item3) j2.lastElement();
                j2.remove(j1);
                j2.insertElementAt(j1, 0);
                Item3[] ai = new Item3[wheelItems.length];
                for (int k1 = 0; k1 < wheelItems.length; k1++) {
                    ai[k1] = (Item3) j2.get(k1);
                }

                // A new array replaces the field, so any earlier reference to the old array keeps
                // the old order.
                wheelItems = ai;
                // The centre prize is redrawn at random on every rotation, so the last pick before
                // spinning stops is what remains shown.
                wheelPrize = wheelItems[MathUtil.random(wheelItems.length)];
            }
        }

        BattleScreen.getInstance();
        // The count acts as flags: 1 enables tab 0, 2 enables tab 1 and 3 enables both; the loop
        // first clears every entry but the last, which this method never changes.
        int i = BattleScreen.countStackedItems();
        for (int l = 0; l < this.enabled.length - 1; l++) {

            this.enabled[l] = false;
        }

        if (i == 1 || i == 3) {

            this.enabled[0] = true;
        }

        if (i == 2 || i == 3) {

            this.enabled[1] = true;
        }

        // Marks only the chosen bet, the same way setBet does, but without changing the selection.
        for (int m = 0; m < bets.length; m++) {
            ListItem listitem;
            (listitem = bets[m]).selected3 = false;
        }

        ListItem listitem1;
        (listitem1 = bets[betChoice.selectedIndex]).selected3 = true;
        if (gameStarted) {
            Controller.getInstance().tick();
            // Held at 0 during the walk, so after the stop the result waits three updates before
            // keyState is read.
            resultDelay = 0;
            // An earlier "unlucky" result is cleared to -1 so that no text shows during the new
            // walk.
            if (reelResult == -2) {
                reelResultType = -1;
                reelResult = -1;
            }
            // Checked before this update's step, so the stop comes on the update after the
            // highlight reaches the target. Before idleTurnStarted, the highlight can pass the
            // target any number of times.
            if (idleTurnStarted && screenSelectedIndex == screenTargetIndex) {
                stopRequested = true;
                gameStarted = false;
                Controller.getInstance().stop();
            }
            // A step happens when screenActionLevel exceeds screenTimerCount, so once every
            // screenTimerCount + 1 updates: every update at 0, every fourth at 3.
            screenActionLevel++;
            if (screenActionLevel > screenTimerCount) {
                screenActionLevel = 0;
                screenTimerType++;
                // the longer the step delay, the fewer steps before it grows again
                if (screenTimerType >= (screenTimerCount < 2 ? MathUtil.randomRange(30, 45) : screenTimerCount < 4 ? 5 : screenTimerCount < 5 ? 3 : 2)) {
                    screenTimerType = 0;
                    screenTimerCount++;
                    // Reaching 6 jumps straight to 7, a step every 8 updates. Later passes raise
                    // it to 8 and set it back to 7, so the slowest speed holds until the target
                    // stops the walk.
                    if (screenTimerCount >= 6) {
                        screenTimerCount = 7;
                        idleTurnStarted = true;
                    }
                }
                // Wraps at 22 so the highlight keeps circling the ring.
                screenSelectedIndex++;
                if (screenSelectedIndex >= slotCells.length) {
                    screenSelectedIndex = 0;
                }
                // Counts down one per step and is clamped at 0.
                screenSpinsLeft--;
                if (screenSpinsLeft < 0) {
                    screenSpinsLeft = 0;
                    return;
                }
            }
        } else {
            // The first three idle updates only count up; afterwards the server's count and item
            // id become the shown result. If the count drops below 0 while a result is shown, it
            // switches to -2, the "unlucky" text.
            if (resultDelay < 3) {
                resultDelay++;
            } else if (BattleScreen.getInstance().keyState != null && BattleScreen.getInstance().keyState.count >= 0) {
                reelResult = BattleScreen.getInstance().keyState.count;
                reelResultType = BattleScreen.getInstance().keyState.itemId;
            } else if (reelResult >= 0) {
                reelResultType = -2;
                reelResult = -2;
            }
            // Button flags follow keyState in priority order: equipped, then count 6 or more, then
            // count below 0, then counts 0 to 5. An equipped keyState wins whatever its count.
            if (BattleScreen.getInstance().keyState.equipped) {
                backButton2.label = CharacterNames.receiveChest;
                backButton2.setSelectable(false);
                prevButton.setSelectable(true);
                resetButton.setSelectable(true);
                bets[0].setSelectable(true);
                bets[1].setSelectable(true);
                bets[2].setSelectable(true);
                bets[3].setSelectable(true);
                return;
            }
            if (BattleScreen.getInstance().keyState.count >= 6) {
                backButton2.label = CharacterNames.win;
                backButton2.setSelectable(true);
                prevButton.setSelectable(false);
                resetButton.setSelectable(false);
                bets[0].setSelectable(true);
                bets[1].setSelectable(true);
                bets[2].setSelectable(true);
                bets[3].setSelectable(true);
                return;
            }
            if (BattleScreen.getInstance().keyState.count < 0) {
                backButton2.label = CharacterNames.start;
                backButton2.setSelectable(false);
                prevButton.setSelectable(true);
                resetButton.setSelectable(true);
                bets[0].setSelectable(false);
                bets[1].setSelectable(false);
                bets[2].setSelectable(false);
                bets[3].setSelectable(false);
                return;
            }
            backButton2.label = CharacterNames.continueBtn;
            backButton2.setSelectable(false);
            prevButton.setSelectable(false);
            resetButton.setSelectable(false);
            bets[0].setSelectable(true);
            bets[1].setSelectable(true);
            bets[2].setSelectable(true);
            bets[3].setSelectable(true);
        }
    }

    @Override
    public final void releaseItems() {
        super.releaseItems();
        gameStarted = false;
        Controller.getInstance().stop();
    }

    @Override
    public final void applyShape(UiEvent uievent, int param0, int param1) {
        if (gameStarted || wheelSpinning) {
            return;
        }

        super.applyShape(uievent, param0, param1);
        // Reset on every click and set only by a slot-cell click, so drawSelf frames the last
        // clicked cell.
        hoverIndex = -1;
        if (BaseListScreen.state == 0 && uievent.id >= 3000 && uievent.id < 4000) {
            hoverIndex = uievent.id - 3000;
            if (hoverIndex >= 0) {
                Item3 item = prizes[hoverIndex];
                // Opens a popup for the prize at the clicked cell, anchored at the hit box corner.
                selected2 = Widget.addRow(this, uievent.x2, uievent.y1, 32, item);
                Controller.getInstance().onMenuSelected();
                return;
            }

        } else if (uievent.id >= 4000 && uievent.id < 5000) {
            wheelSelectedIndex = uievent.id - 4000;
            if (!wheelSpinning && wheelSelectedIndex >= 0) {
                // Opens a popup for the wheel item at the clicked index; wheelItems order matches
                // wheelCells.
                selected2 = addSlotOffset3(this, uievent, wheelItems[wheelSelectedIndex]);
                Controller.getInstance().onMenuSelected();
                return;
            }

        } else {
            switch (BaseListScreen.state) {
                case 0:
                {
                    switch (uievent.id) {
                        default:
                            break;

                        case 1001:
                            try {
                                // When keyState is equipped, packet 74 goes with no value;
                                // otherwise packet 72 carries the bet index 0 to 3. Any failure is
                                // logged.
                                if (BattleScreen.getInstance().keyState.equipped) {
                                    new Packet((byte) 74).flushIfConnected();
                                    return;
                                }
                                Packet packet1;
                                (packet1 = new Packet((byte) 72)).writeValue(betChoice.selectedIndex);
                                packet1.flushIfConnected();
                            } catch (Exception exception1) {
                                MathUtil.logError(exception1);
                            }
                            break;

                        case 1002:
                            try {
                                Packet packet2;
                                (packet2 = new Packet((byte) 74)).writeValue(0);
                                packet2.flushIfConnected();
                            } catch (Exception exception2) {
                                MathUtil.logError(exception2);
                            }
                            break;

                        case 1003:
                            try {
                                Packet packet3;
                                (packet3 = new Packet((byte) 74)).writeValue(1);
                                packet3.flushIfConnected();
                            } catch (Exception exception3) {
                                MathUtil.logError(exception3);
                            }
                            break;
                    }
                    break;
                }

                case 1:
                    switch (uievent.id) {
                        default:
                            break;

                        case 1206:
                            if (!wheelSpinning) {
                                close();
                            }
                            break;

                        case 100:
                            // Needs the gold field to be nonzero and BattleScreen.actionType to be
                            // at least 15; otherwise clearWheelPick sends the -35 request instead.
                            if (gold != 0 && BattleScreen.getInstance().actionType >= 15) {
                                wheelSelectedIndex = -1;
                                MathUtil.random(wheelItems.length);
                                // Also needs the player to have gold and at least 40 of item
                                // prizeIndex; only then does a spin start.
                                if (Player.getInstance().getGold() > 0 && Player.getInstance().getItemCount(prizeIndex) >= 40) {
                                    wheelSpinning = true;
                                    wheelStopPending = true;
                                    wheelReset = false;
                                    // Spin length is 4000..8000 units of MathUtil.now, measured
                                    // from this click.
                                    wheelStopTime = MathUtil.now() + MathUtil.randomRange(4000, 8000);
                                    pickButton.setSelectable(true);
                                    break;
                                }
                                clearWheelPick();
                                break;
                            }
                            clearWheelPick();
                            break;

                        case 1000:
                            // The centre prize popup opens only after the spin has stopped and a
                            // prize is present.
                            if (!wheelSpinning && wheelPrize != null) {
                                selected2 = addSlotOffset4(this, uievent, wheelPrize);
                                Controller.getInstance().onMenuSelected();
                            }
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public final Vector getShapes() {
        Vector vector = super.getShapes();
        if (BaseListScreen.state == 0) {
            for (int i = 0; i < slotCells.length; i++) {
                Cell j1;
                {
                    j1 = slotCells[i];
                }
                vector.add(new UiEvent(3000 + i, offX + j1.x * slotSize,
                        offY + j1.y * slotSize,
                        offX + j1.x * slotSize
                        + slotSize,
                        offY + j1.y * slotSize
                        + slotSize, null, this));
            }

        } else if (BaseListScreen.state == 1) {
            for (int j = 0; j < wheelCells.length; j++) {
                Cell cell;
                {
                    cell = wheelCells[j];
                }
                // Wheel boxes are 3 px smaller on the right and bottom than the 32 px cell.
                vector.add(new UiEvent(4000 + j, offX + cell.x * slotSize,
                        offY + cell.y * slotSize,
                        (offX + cell.x * slotSize + slotSize) - 3, (offY + cell.y * slotSize + slotSize) - 3, null, this));
            }

            // The 28 px centre box sits where drawSelf draws wheelPrize; with width 350 it starts
            // at x 161.
            int k = (width / 2 - 14) + 0;
            int l = (height / 2 - 18) + 0;
            vector.add(new UiEvent(1000, k, l, k + 28, l + 28, null, this));
        }
        return vector;
    }

    @Override
    public final void drawSelf(Graphics canvas) {
        // Draws the frame and title first, then the content for the current state.
        super.drawPanel(canvas, x, y, width, height, CharacterNames.titleTexts[0], (byte) 2, paused2);
        switch (BaseListScreen.state) {
            case 0:
            {
                Cell j2;
                offX = 11;
                offY = getLayoutType() + 9;
                ImageRenderer.draw(canvas, 61, 0, 53, 61, 130, 130);

                for (int i = 0; i < slotCells.length; i++) {
                    j2 = slotCells[i];
                    // Only the highlighted cell gets the reelSpin visual, and every other prize's
                    // visual is set to null, so this field is rewritten every frame.
                    if (screenSelectedIndex == i) {
                        // reelSpin advances on even ticks and has its angle reset to -71 each
                        // time; reelStop advances on every frame.
                        if (Game2.getInstance().tick % 2 == 0) {
                            reelSpin.advance();
                            reelSpin.angle = -71;
                        }
                        reelStop.advance();
                        prizes[i].visual = reelSpin;
                    } else {
                        prizes[i].visual = null;
                    }

                    drawItem(canvas, offX + j2.x * slotSize,
                            offY + j2.y * slotSize,
                            prizes[i], false);

                    if (screenSelectedIndex == i) {
                        // The rotation must be paired with restore. reelStop is drawn 15 px right
                        // of and below the cell corner, which is half of the 32 px cell less one
                        // pixel.
                        canvas.rotate(reelSpin.angle);
                        reelStop.drawFrame(canvas, (offX + j2.x * slotSize - 1) + 16, (offY + j2.y * slotSize - 1) + 16);
                        canvas.restore();
                    }
                }

                if (hoverIndex >= 0) {
                    j2 = slotCells[hoverIndex];
                    // The hover frame is drawn 1 px up and left of the cell.
                    SpriteCache.drawClient(canvas, 40, 0, offX
                            + j2.x * slotSize - 1, offY
                            + j2.y * slotSize - 1, 0);
                }
                // Result text shows unless the walk is idle and keyState is equipped. In that case
                // the bonus text blinks, using the second colour on ticks 0 to 5 of every 10.
                if (gameStarted || BattleScreen.getInstance().keyState == null || !BattleScreen.getInstance().keyState.equipped) {
                    if (reelResult >= 0) {
                        String s = "";
                        // The reward prefix appears only for results 0 and 1, and not for type 3.
                        if (reelResult < 2 && reelResultType != 3) {
                            s = CharacterNames.rewardLabel;
                        }
                        // Each type 0 to 3 shows resources[type][result], then its own label, then
                        // resources[4][result]; any other type leaves only the prefix.
                        if (reelResultType == 0) {
                            s = s + " " + MathUtil.formatNumber(Game2.getInstance().resources[reelResultType][reelResult]) + CharacterNames.zeniOr + MathUtil.formatNumber(Game2.getInstance().resources[4][reelResult]) + CharacterNames.shellSuffix;
                        } else if (reelResultType == 1) {
                            s = s + " " + MathUtil.formatNumber(Game2.getInstance().resources[reelResultType][reelResult]) + CharacterNames.ballzOr + MathUtil.formatNumber(Game2.getInstance().resources[4][reelResult]) + CharacterNames.shellSuffix;
                        } else if (reelResultType == 2) {
                            s = s + " " + MathUtil.formatNumber(Game2.getInstance().resources[reelResultType][reelResult]) + CharacterNames.xuOr + MathUtil.formatNumber(Game2.getInstance().resources[4][reelResult]) + CharacterNames.shellSuffix;
                        } else if (reelResultType == 3) {
                            s = s + " " + MathUtil.formatNumber(Game2.getInstance().resources[reelResultType][reelResult]) + CharacterNames.diamondOr + MathUtil.formatNumber(Game2.getInstance().resources[4][reelResult]) + CharacterNames.shellSuffix;
                        }
                        TextRenderer.drawText(TextRenderer.defaultStyle, canvas, s, offX + 110, offY + 40, 2, -1, -16777216);
                        // The marker moves 16 px per result row: result 2 puts it at offY + 77.
                        drawTile(canvas, offX + 35, offY + 45 + (reelResult << 4), 151, 17, 0, 22, 23, 1);
                    } else if (reelResult == -2) {
                        TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.unlucky, offX + 110, offY + 38, 2, -1, -16777216);
                    }
                } else if (Game2.getInstance().tick % 10 > 5) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.bonusChestText, offX + 110, offY + 38, 2, -1, -16777216);
                } else {
                    TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.bonusChestText, offX + 110, offY + 38, 2, -2560, -16777216);
                }
                // Draws a 28-image pyramid: row k holds k images 15 px apart, centred on offX +
                // 119, and sits 16 px per row lower. For row 3, k * 15 / 2 is 22, so the images
                // start at x 97, 112 and 127 from offX.
                for (int k = 1; k <= 7; k++) {
                    for (int k1 = 0; k1 < k; k1++) {
                        int j3 = 420;
                        // Row 1 keeps the default image, and each later row has its own.
                        switch (k) {
                            default:
                                break;

                            case 2:
                                j3 = 422;
                                break;

                            case 3:
                                j3 = 424;
                                break;

                            case 4:
                                j3 = 426;
                                break;

                            case 5:
                                j3 = 428;
                                break;

                            case 6:
                                j3 = 430;
                                break;

                            case 7:
                                j3 = 435;
                                break;
                        }
                        ImageRenderer.draw(canvas, j3, 0, offX + 119 + k1 * 15 - (k * 15) / 2, offY + 37 + (k << 4), 85, (byte) 3);
                    }

                }

                TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.wheelTexts[8], offX
                        + slotSize + 3,
                        offY + slotSize + 5, 0, -1, -16777216);
                TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.wheelTexts[0], offX
                        + 7 * slotSize + 13,
                        offY + 5, 0, -1, -16777216);

                drawTile(canvas, (offX + 7 * slotSize + 13) + 2, (offY + 35) - 21, 88, 21, -11, 22, 23, 1);

                ImageRenderer.draw(canvas, 228, 0, (offX + 7 * slotSize + 13) + 5, offY + 17, 80);
                // Shows the player's count of item 176 next to the icon above it.
                TextRenderer.drawText(TextRenderer.defaultStyle, canvas, MathUtil.formatNumber(Player.getInstance().getItemCount(176)), (offX + 7 * slotSize + 13) + 30, offY + 24, 0, -1, -16777216);
                TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.wheelTexts[1], offX
                        + 7 * slotSize + 13,
                        offY + 44, 0, -1, -16777216);
                return;
            }

            case 1:
                try {
                    // Centres the six 32 px columns (192 px): with width 350, offX is 79. offY
                    // keeps its last mode 0 or constructor value.
                    offX = width / 2 - 96;
                    ImageRenderer.draw(canvas, 61, 0, 36, 61, 130, 130);

                    for (int l = 0; l < wheelCells.length; l++) {
                        Cell j2;
                        {
                            j2 = wheelCells[l];
                        }
                        drawItem(canvas, offX + j2.x * slotSize, offY + j2.y * slotSize, wheelItems[l], l == wheelSelectedIndex);
                    }

                    if (wheelSpinning || wheelPrize != null) {

                        if (wheelSpinning) {
                            drawItem(canvas, width / 2 - 14, height / 2 - 18, wheelPrize, false);
                        } else {
                            drawItem(canvas, width / 2 - 14, height / 2 - 18, wheelPrize, wheelSelectedIndex == -2);
                        }

                        // Once the wheel stops, the frame around the prize blinks, tinted on ticks
                        // 6 to 9 of every 10.
                        if (Game2.getInstance().tick % 10 > 5 && !wheelSpinning) {
                            canvas.setTint(-2560);
                            SpriteCache.drawClient(canvas, 40, 0, width / 2 - 15, height / 2 - 19, 0);
                            canvas.restore();
                        }
                    }

                    int owned;
                    // The owned count is drawn in one colour below 50 and in another at 50 or
                    // more, followed by items[prizeIndex].count.
                    if ((owned = Player.getInstance().getItemCount(prizeIndex)) < 50) {
                        TextRenderer.drawText(TextRenderer.defaultStyle, canvas, "- " + CharacterNames.ownedLabel + " " + MathUtil.formatNumber(owned) +
                                " " + Game2.getInstance().items[prizeIndex].count, offX + panel.x + 35, panel.y + 133, 0, -65536, -10275328);
                    } else {
                        TextRenderer.drawText(TextRenderer.defaultStyle, canvas, "- " + CharacterNames.ownedLabel + " " + MathUtil.formatNumber(owned) +
                                " " + Game2.getInstance().items[prizeIndex].count, offX + panel.x + 35, panel.y + 133, 0, -6488, -10275328);
                    }

                    TextRenderer.drawText(TextRenderer.defaultStyle, canvas, "- " + MathUtil.format(CharacterNames.itemNeededFormat, Game2.getInstance().items[prizeIndex].count),
                            offX + panel.x + 35, panel.y + 144, 0, -6488, -10275328);
                    TextRenderer.drawText(TextRenderer.defaultStyle, canvas, MathUtil.format(CharacterNames.remainingFormat, gold),
                            offX + panel.x + 35, panel.y + 155, 0, -16711681, -10275328);
                } catch (Exception exception) {
                }
                break;

            default:
                break;
        }
    }

    /**
     * Selects bet i and updates the markers at once; i must be 0 to 3 or the array index throws.
     */
    public final void setBet(int i) {
        betChoice.selectedIndex = i;

        for (int j = 0; j < bets.length; j++) {
            ListItem listitem;
            (listitem = bets[j]).selected3 = false;
        }

        ListItem listitem1;
        (listitem1 = bets[i]).selected3 = true;
    }

    /**
     * Deselects the wheel cell and sends a type C packet -35; failures are logged. It is called
     * when the stop time passes and when a pick is refused.
     */
    private void clearWheelPick() {
        try {

            wheelSelectedIndex = -1;
            Packet.createTypeC((byte) -35).flushIfConnected();
        } catch (Exception exception) {
            MathUtil.logError(exception);
        }
    }

    private int[] symbolIds = {1486, 1487, 1488, 1489, 1490, 1491, 1492, 1493};
    // board cells walked by the slot highlight, clockwise from the top left
    private Cell slotCells[] = {
        new Cell(this, 0, 0), new Cell(this, 1, 0), new Cell(this, 2, 0), new Cell(this, 3, 0), new Cell(this, 4, 0), new Cell(this, 5, 0), new Cell(this, 6, 0),
        new Cell(this, 6, 1), new Cell(this, 6, 2), new Cell(this, 6, 3), new Cell(this, 6, 4), new Cell(this, 6, 5), new Cell(this, 5, 5), new Cell(this, 4, 5),
        new Cell(this, 3, 5), new Cell(this, 2, 5), new Cell(this, 1, 5), new Cell(this, 0, 5), new Cell(this, 0, 4), new Cell(this, 0, 3), new Cell(this, 0, 2),
        new Cell(this, 0, 1)
    };
    private Item3 prizes[] = new Item3[22];  // items shown on the slot board
    private int offX;
    private int offY;
    /**
     * Cell size in pixels for both layouts; the mode 1 centring assumes 6 × 32 = 192.
     */
    private int slotSize = 32;
    private int screenTimerType = 0;  // steps taken at the current delay
    private int screenTimerCount = 0;  // ticks between steps
    private int screenActionLevel = 0;  // ticks since the last step
    private int screenSelectedIndex = -1;  // highlighted cell
    /**
     * Replaced by startGame before any walk.
     */
    private int screenTargetIndex = 10;  // cell the spin stops on
    private boolean gameStarted = false;  // spinning
    private boolean stopRequested;  // finished
    private boolean idleTurnStarted;  // slowest speed reached, waiting for the target cell
    private ListItem bets[] = new ListItem[4];
    private Button backButton2;
    private Button prevButton;
    private Button resetButton;
    private Group betChoice;
    private int screenSpinsLeft = 4;
    /**
     * Animations for the highlighted slot: reelSpin is set as the prize visual, and reelStop is
     * drawn rotated over the cell.
     */
    private WorldObject reelSpin = new WorldObject(366, 0, 0, -1);
    private WorldObject reelStop = new WorldObject(365, 0, 0, -1);
    /**
     * -1 shows nothing, -2 shows the "unlucky" text, and 0 or more picks the resources column and
     * marker row.
     */
    public int reelResult = -1;
    /**
     * Values 0 to 3 choose the label text in the reward line.
     */
    public int reelResultType = -1;
    private int resultDelay;  // ticks before the result is shown
    private Player session;
    private int hoverIndex;
    private int lastAction;

    /**
     * Index i is drawn at wheelCells[i]; update replaces the array on each rotation.
     */
    public Item3[] wheelItems;
    public Item3 wheelPrize;
    private GridSlider panel;
    public Button pickButton;
    /**
     * Set by the pick button; while it is true, clicks are ignored and the centre prize changes
     * every second update.
     */
    public boolean wheelSpinning;
    public boolean wheelStopPending;
    /**
     * When true, it keeps the wheel stopped and empty on every update.
     */
    public boolean wheelReset;
    /**
     * An absolute MathUtil.now value, compared on each update while the stop is pending.
     */
    private long wheelStopTime = 0L;

    // wheel cells, clockwise from the top left
    private Cell wheelCells[] = {
        new Cell(this, 0, 0), new Cell(this, 1, 0), new Cell(this, 2, 0), new Cell(this, 3, 0), new Cell(this, 4, 0), new Cell(this, 5, 0),
        new Cell(this, 5, 1), new Cell(this, 5, 2), new Cell(this, 5, 3), new Cell(this, 5, 4), new Cell(this, 5, 5), new Cell(this, 4, 5),
        new Cell(this, 3, 5), new Cell(this, 2, 5), new Cell(this, 1, 5), new Cell(this, 0, 5), new Cell(this, 0, 4), new Cell(this, 0, 3),
        new Cell(this, 0, 2), new Cell(this, 0, 1)
    };
    /**
     * Must be nonzero for a pick, and is shown in the "remaining" line.
     */
    public int gold = 10;
    /**
     * -1 means no wheel cell is selected.
     */
    private int wheelSelectedIndex = -1;

    /**
     * The item id whose count must be at least 40 for a pick and whose owned and needed counts are
     * shown in mode 1.
     */
    private int prizeIndex = 160;

}
