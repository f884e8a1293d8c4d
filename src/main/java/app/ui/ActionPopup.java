/*
 * Shows a small action menu beside an ItemSlot or, when the slot offers no primary action, acts as
 * a pass-through that draws, updates and routes taps to the slot itself. The constructor sizes the
 * menu from the item, copies the slot's primary and secondary buttons, and stores itself in the
 * slot's popup field. A second open of the same item within one second acts as a quick activation:
 * the primary action is applied at once and the popup is removed on its first draw. Static fields
 * share the last item and open time across all instances, and update places the game tooltip for
 * particular battle-screen action steps.
 */
package app.ui;

import java.util.Vector;

public final class ActionPopup extends Panel
{
    /**
     * Slot this popup belongs to; the constructor also takes the parent and the initial size from
     * it.
     */
    public ItemSlot host;
    /**
     * Screen position used while not forwarding; the constructor may move it left or up so the
     * menu fits.
     */
    private int posX;
    private int posY;
    /**
     * Menu width and height, which the constructor grows from these base values according to the
     * item.
     */
    private int width2 = 157;
    private int height2 = 50;
    /**
     * When true, drawing, updating, shapes and taps all go to the host slot instead of this menu;
     * it is set when no primary button is found or when Details is pressed.
     */
    public boolean forwarding;
    private Button[] buttons = new Button[5];
    private Slider[] buttonLayouts = new Slider[3];
    /**
     * Shared by every popup: the item and time of the last open that was not a quick reopen, used
     * to detect a second open of the same item within 1000 ms.
     */
    private static Item3 lastItem;
    private static long lastOpenTime;
    /**
     * Time of the latest constructor call in any popup; drawSelf hides the menu for 100 ms after
     * it.
     */
    private static long now;
    /**
     * Set on a quick reopen so the first drawSelf removes the popup instead of drawing it.
     */
    private boolean reopened;

    public ActionPopup(int posX, int posY, ItemSlot host)
    {
        
        this.host = host;
        host.popup = this;
        setSize(host.width, host.height);
        parent = host.parent;
        this.posX = posX;
        this.posY = posY;
        Button t = null;
        // Since && binds tighter than ||, select always qualifies here. storeInto and takeOut
        // count only when the host has more than two buttons or sits in a MainMenu (chat screen).
        for (int i = 0; i < host.buttons.length; ++i)
        {
            if (host.buttons[i].label.equals(CharacterNames.select) ||
                    host.buttons[i].label.equals(CharacterNames.storeInto) && (host.buttons.length > 2 ||
                            host.parent instanceof MainMenu) ||
                    host.buttons[i].label.equals(CharacterNames.takeOut) && (host.buttons.length > 2 ||
                            host.parent instanceof MainMenu))
            {
                t = host.buttons[i];

                break;
            }
        }

        // Recorded before either branch so the quick-reopen test and drawSelf's 100 ms delay use
        // the same instant.
        now = System.currentTimeMillis();
        Item3 my = host.item;

        if (t != null)
        {
            // Each indicator line under the item adds height: one for an expiry, one for a name,
            // and one per matching entry in the scenes below; drawSelf counts the same three
            // conditions.
            if (my.expiry != -1)
            {
                height2 += 15;
            }

            if (!my.isEmpty() && my.name.length() > 0)
            {
                width2 += 20;
                height2 += 18;
            }

            Scene cs = BattleScreen.getInstance().current;
            // Entries whose first value is 298 add a line only in these three scenes, matching the
            // test in drawSelf.
            if ((cs instanceof RecruitScreen || cs instanceof TradeWindow3 || cs instanceof CraftingScreen))
            {
                ItemRef2[] refs = my.getEntries();
                if (refs != null)
                {
                    for (int i = 0; i < refs.length; ++i)
                    {
                        if (refs[i].values[0] == 298)
                        {
                            height2 += 16;
                        }
                    }
                }
            }

            // Makes room for the title "label (+count)" with 32 px to spare; e.g. a 150 px title
            // raises a width of 157 to 182.
            int b1 = TextRenderer.getScaledWidth(TextRenderer.styleTwo, my.getTemplate().label + " (+" + my.count + ")");
            if (width2 < b1 + 32)
            {
                width2 = b1 + 32;
            }

            // Moves left in 32 px steps until the right edge fits the parent; e.g. parent width
            // 240, posX 100 and width 182 give 68, then 36.
            while (this.posX + width2 > parent.width)
            {
                this.posX -= 32;
            }

            // Keeps an 8 px margin under the menu; e.g. screen height 320, menu height 65 and posY
            // 260 give posY 247.
            if (this.posY + height2 + 8 > Game2.getInstance().screenHeight)
            {
                this.posY = Game2.getInstance().screenHeight - height2 - 8;
            }

            // Close button (id 100) sits in the top-right corner; the action row sits 27 px above
            // the bottom, with the primary button reusing the slot button's label and id so a tap
            // can be passed on to the slot, then Details (id 101).
            buttons[0] = new Button(width2 - 17, 3, "", parent, 100, 52);
            buttons[1] = new Button(8, height2 - 27, t.label, parent, t.id, 15);
            buttons[2] = new Button(58, height2 - 27, CharacterNames.detailsLabel, parent, 101, 15);

            // The optional fourth button prefers a default or split action and falls back to use;
            // it is left out when none exists.
            t = null;
            for (int i = 0; i < host.buttons.length; ++i)
            {
                if (host.buttons[i].label.equals(CharacterNames.defaultValue) ||
                        host.buttons[i].label.equals(CharacterNames.split))
                {
                    t = host.buttons[i];

                    break;
                }
            }

            if (t == null)
            {
                for (int i = 0; i < host.buttons.length; ++i)
                {
                    if (host.buttons[i].label.equals(CharacterNames.use))
                    {
                        t = host.buttons[i];

                        break;
                    }
                }

            }

            if (t != null)
            {
                buttons[3] = new Button(108, height2 - 27, t.label, parent, t.id, 15);
            }

            // Index 0, the close button, keeps its own size; only the action buttons become 45 by
            // 20.
            for (int i = 1; i < buttons.length; i++)
            {
                if (buttons[i] != null)
                {
                    buttons[i].setSize(45, 20);
                }
            }

            // Layouts are built only after the sizes above are set, so they match the final button
            // sizes.
            buttonLayouts = buildRects(buttons);

            // A second open of the same item within one second triggers the primary button
            // straight away; the shared fields are not refreshed, so the next open is still timed
            // from the earlier one.
            if (my.equals(lastItem) && now - lastOpenTime < 1000)
            {
                reopened = true;
                parent.selected2 =null;
                // This goes through applyShape's default case, which removes the popup and
                // forwards the event to the host.
                applyShape(buttonLayouts[2].newHandle(buttons[1].id, this), 0, 0);

                return;
            }

            lastItem = my;
            lastOpenTime = now;
        }
        else
        {
            // Without a primary button the popup only mirrors the host slot.
            forwarding = true;

            // A quick reopen here applies the first select, store or take-out button through the
            // host's first slider, then returns without refreshing the shared timing fields.
            if (my.equals(lastItem) && now - lastOpenTime < 1000)
            {
                reopened = true;
                parent.selected2 =null;
                Button t2 = null;
                // Here storeInto and takeOut qualify without the button-count and MainMenu
                // conditions used above.
                for (int i = 0; i < host.buttons.length; ++i)
                {
                    if (host.buttons[i].label.equals(CharacterNames.select) ||
                            host.buttons[i].label.equals(CharacterNames.storeInto) ||
                            host.buttons[i].label.equals(CharacterNames.takeOut))
                    {
                        t2 = host.buttons[i];

                        break;
                    }
                }

                if (t2 != null)
                {
                    applyShape(host.sliders[0].newHandle(t2.id, this), 0, 0);
                }

                return;
            }

            lastItem = my;
            lastOpenTime =now;
        }
    }

    @Override
    public final void drawSelf(Graphics g)
    {
        // A popup marked by a quick reopen never draws; it detaches itself on its first frame.
        if (reopened)
        {
            removeSelf();
            parent.selected2 =null;

            return;
        }

        // Nothing is drawn for the first 100 ms after the latest open of any popup.
        if (System.currentTimeMillis() - now < 100)
        {
            return;
        }

        // Offsets are saved before drawing so the buttons are drawn with the frame's original
        // offsets.
        int offsetX = g.offsetX;
        int offsetY = g.offsetY;

        if (forwarding)
        {
            host.drawSelf(g);

            return;
        }

        // Background tile first, then the slot's item content drawn 8,10 inside it.
        drawTile(g, 0, 0, width2, height2, 61, 22, 23, 1);

        host.drawContent(g, 8, 10);

        Item3 my = host.item;

        // Counts indicator lines the same way the constructor grew height2, so the icons fill the
        // reserved space; enchantable becomes true once a 298 entry is found in the listed scenes.
        int counter = 0;

        if (!my.isEmpty() && my.name.length() > 0)
        {
            ++counter;
        }

        if (my.expiry != -1)
        {
            ++counter;
        }

        boolean enchantable = false;
        Scene cs = BattleScreen.getInstance().current;
        if ((cs instanceof RecruitScreen || cs instanceof TradeWindow3 || cs instanceof CraftingScreen))
        {
            ItemRef2[] refs = my.getEntries();
            if (refs != null)
            {
                for (int i = 0; i < refs.length; ++i)
                {
                    if (refs[i].values[0] == 298)
                    {
                        ++counter;
                        enchantable = true;
                    }
                }
            }
        }

        if (counter > 0)
        {
            host.drawIcons(g,  counter, enchantable);
        }

        drawAll(g, buttons, offsetX, offsetY);
    }

    @Override
    public final void update()
    {
        // Forwarding popups follow the host's position and let the host update itself; otherwise
        // the menu stays at posX,posY and refreshes its button states.
        if (forwarding)
        {
            setPosition(host.x, host.y);
            host.update();
        }
        else
        {
            setPosition(posX, posY);
            updateStates(buttons, buttonLayouts);
        }

        // Tooltip placement runs only while the game is not paused and this popup is the parent's
        // selected element; actionType, actionPhase and the item id decide whether and where the
        // tooltip appears.
        if (!Game2.getInstance().isPaused() && parent.selected2.equals(this))
        {
            Location loc = BattleScreen.getInstance().getCurrentEntry();
            // Half of the game counter is added to x, so this anchor shifts as the counter
            // changes.
            int cx = parent.x + x + MainGame.getInstance().getCounter() / 2;
            int cy = parent.y + y;

            switch (BattleScreen.getInstance().actionType)
            {
            // Cases 0 to 3 and 5 go through moveCursor, which positions relative to the popup;
            // cases 6, 8, 9 and 10 set the tooltip directly at 35, 70 or 105 px left of the
            // anchor.
            case 0:
                if (BattleScreen.getInstance().actionPhase == 0 && host.item.id == 168 || BattleScreen.getInstance().actionPhase == 2 && host.item.id == 724)
                {
                    moveCursor(cx, cy);
                }

                break;

            case 1:
                if (parent instanceof Board && (BattleScreen.getInstance().actionPhase == 1 || BattleScreen.getInstance().actionPhase == 2) && (host.item.id == 824 ||
                        host.item.id >= 771 && host.item.id <= 790 || host.item.special))
                {
                    moveCursor(cx, cy);
                }

                break;

            case 2:
                if (parent instanceof ItemTradeScreen && BattleScreen.getInstance().actionPhase == 1 && host.item.id == 194)
                {
                    moveCursor(cx, cy);
                }

                break;

            case 3:
                if (parent instanceof ItemTradeScreen && BattleScreen.getInstance().actionPhase == 1 && host.item.id == 379)
                {
                    moveCursor(cx, cy);
                }

                break;

            case 5:
                if (BattleScreen.getInstance().actionPhase == 1 && parent instanceof ItemUpgradePanel)
                {
                    // Empty items put the tooltip at the anchor and others 8 px higher.
                    if (host.item.isEmpty())
                    {
                        if (host.item.getEntries() != null)
                        {
                            moveCursor(cx, cy);
                        }
                        else
                        {
                            moveCursor(cx, cy);
                        }
                    }
                    else
                    {
                        moveCursor(cx, cy - 8);
                    }

                    Game2.getInstance().tooltip.visible = true;
                }

                break;

            case 6:
                // Shown only while the player stands on the current location entry.
                if (BattleScreen.getInstance().actionPhase >= 0 && host.item.id == 380 && loc != null && Player.getInstance().x == loc.x && Player.getInstance().y == loc.y)
                {
                    Game2.getInstance().tooltip.setPosition(cx - 35, cy - 12);
                    Game2.getInstance().tooltip.visible = true;
                }

                break;

            case 8:
                if (BattleScreen.getInstance().actionPhase >= 0 && host.item.id == 381 && loc != null && Player.getInstance().x == loc.x && Player.getInstance().y == loc.y)
                {
                    Game2.getInstance().tooltip.setPosition(cx - 35, cy - 12);
                    Game2.getInstance().tooltip.visible = true;
                }
                else
                {
                    // Otherwise, in phase 7 the tooltip follows a popup whose item id matches the
                    // player's selected item.
                    Item3 is = Player.getInstance().getSelectedItem();
                    if (BattleScreen.getInstance().actionPhase == 7 && is != null && host.item.id == is.id)
                    {
                        Game2.getInstance().tooltip.setPosition(cx - 35, cy - 12);
                        Game2.getInstance().tooltip.visible = true;
                    }
                }

                break;

            case 9:
                if (BattleScreen.getInstance().actionPhase == 10 && parent instanceof ItemUpgradePanel)
                {
                    // On the tab whose index equals the child count, only category 1 or 21 items
                    // move the tooltip: 35 px left when the id equals lastTargetId, else 70 or 105
                    // px by stackable and locked; other categories there keep the old position but
                    // still show the tooltip.
                    if (((ItemUpgradePanel) parent).tabBar.getSelectedIndex() == ((ItemUpgradePanel) parent).childCount())
                    {
                        if (host.item.getTemplate().category == 1 || host.item.getTemplate().category == 21)
                        {
                            if (BattleScreen.getInstance().lastTargetId == host.item.id)
                            {
                                Game2.getInstance().tooltip.setPosition(cx - 35, cy - 12);
                            }
                            else if (host.item.isStackable())
                            {
                                if (host.item.locked)
                                {
                                    Game2.getInstance().tooltip.setPosition(cx - 70, cy - 12);
                                }
                                else
                                {
                                    Game2.getInstance().tooltip.setPosition(cx - 105, cy - 12);
                                }
                            }
                            else if (!host.item.locked)
                            {
                                Game2.getInstance().tooltip.setPosition(cx - 70, cy - 12);
                            }
                            else
                            {
                                Game2.getInstance().tooltip.setPosition(cx - 35, cy - 12);
                            }
                        }
                    }
                    else
                    {
                        Game2.getInstance().tooltip.setPosition(cx - 35, cy - 12);
                    }

                    Game2.getInstance().tooltip.visible = true;
                }

                break;

            case 10:
                if (BattleScreen.getInstance().actionPhase == 5 && parent instanceof ItemTradeScreen)
                {
                    Game2.getInstance().tooltip.setPosition(cx - 70, cy - 12);
                    Game2.getInstance().tooltip.visible = true;
                }

                break;
            }
        }
    }

    /**
     * Places the tooltip and makes it visible; when forwarding it anchors 35 px left of and 12 px
     * above the popup's bottom-right corner and ignores cx and cy.
     */
    private void moveCursor(int cx, int cy)
    {
        if (forwarding)
        {
            int i3 = parent.x + x + width;
            int i4 = parent.y + y + height;
            Game2.getInstance().tooltip.setPosition(i3 - 35, i4 - 12);
        }
        else
        {
            // Categories 35, 36 and 32 put the tooltip 30 px lower than other items.
            if (host.item.getTemplate().category == 35 || host.item.getTemplate().category == 36 || host.item.getTemplate().category == 32)
            {
                Game2.getInstance().tooltip.setPosition(cx + 28, cy + 65);
            }
            else
            {
                Game2.getInstance().tooltip.setPosition(cx + 28, cy + 35);
            }
        }

        Game2.getInstance().tooltip.visible = true;
    }

    @Override
    public final Vector getShapes()
    {
        Vector v = new Vector();

        // A forwarding popup exposes only the host's shapes, so taps never reach this menu's own
        // buttons.
        if (forwarding)
        {
            return host.getShapes();
        }

        // Only buttons that exist get a handle, so an absent fourth button is skipped.
        for (int i = 0; i < buttonLayouts.length; ++i)
        {
            if (buttons[i] != null)
            {
                v.addElement(buttonLayouts[i].newHandle(buttons[i].id, this));
            }
        }

        // Background area with id 1011 covering the whole menu; applyShape returns on it without
        // acting.
        v.addElement(new UiEvent(1011, 0, 0, width2, height2, null, this));

        return v;
    }

    @Override
    public final void applyShape(UiEvent r, int modifiers, int b)
    {
        if (forwarding)
        {
            host.applyShape(r, modifiers, b);

            return;
        }

        // Close (100) removes the popup; Details (101) switches to forwarding so later frames show
        // the host; any other id belongs to a copied host button, so the popup closes and the host
        // performs the action.
        switch (r.id)
        {
        case 100:
            removeSelf();

            break;

        case 101:
            forwarding = true;

            break;

        case 1011:
            return;

        default:
            removeSelf();
            host.applyShape(r, modifiers, b);

            break;
        }
    }

    private void removeSelf()
    {
        parent.removeChild(this);
    }
}
