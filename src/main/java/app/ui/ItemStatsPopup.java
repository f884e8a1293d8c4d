/*
 * Shows a RecordEntry in a popup owned by a RecipientPickerScreen: author and title at the top,
 * the wrapped url text in a scrolling box, and, when the entry has a reward, price rows, the
 * reward icon and a receive button. Its buttons close the popup and then reply through the owner,
 * start a two-step confirmation before passing the entry to RecipientPickerScreen.sendMails, or
 * send a receive request packet with the entry id. The height depends on which reward fields are
 * set, and the bottom buttons are placed from the final size.
 */
package app.ui;

import java.util.Vector;

public final class ItemStatsPopup extends Panel
{
    public RecordEntry item;
    private Button[] buttons;
    private Slider[] buttonLayouts;
    private String[] lines;
    private Slider listLayout;
    private Slider iconLayout;
    
    private int state = 0;


    public ItemStatsPopup(int x, int y, int panelIndex, RecipientPickerScreen owner, RecordEntry item)
    {
        super();
        parent = owner;
        this.item = item;
        setPosition(x, y);
        // Each positive reward field adds a 15 px row, with at least one row; e.g. gold and level
        // set give 30 + 160 = 190 px, and a reward with no fields set gives 175 px.
        if (item.hasReward())
        {
            int height = 0;
            if (item.goldPrice > 0)
            {
                height += 15;
            }

            if (item.gemPrice > 0)
            {
                height += 15;
            }

            if (item.maxCount > 0)
            {
                height += 15;
            }

            if (item.minLevel > 0)
            {
                height += 15;
            }

            if (item.expireTime > 0L)
            {
                height += 15;
            }

            if (height < 15)
            {
                height = 15;
            }

            setSize(230, height + 160);
        }
        else
        {
            setSize(230, 165);
        }

        // Built after setSize, so width and height here are the popup's final field values and the
        // two bottom buttons sit 26 px above its bottom edge.
        buttons = new Button[4];
        buttons[0] = new Button(width - 53, height - 26, CharacterNames.primaryButtonText, owner, 1000, 7);
        buttons[0].setSize(49, 22);
        buttons[1] = new Button(width - 17, 3, "", owner, 1001, 52);
        buttons[2] = new Button(width - 104, height - 26, CharacterNames.secondaryButtonText, owner, 1002, 7);
        buttons[2].setSize(49, 22);
        // The receive button exists only for entries with a reward; update keeps slot 3 empty
        // otherwise.
        if (item.hasReward())
        {
            buttons[3] = new Button(8, 148, CharacterNames.receive, owner, 1003, 7);
            buttons[3].setSize(41, 18);
        }

        buttonLayouts = buildRects(buttons);
        // Body text is wrapped to 18 px less than the width and listed in 14 px steps in an 84 px
        // high box.
        lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, item.url, width - 18);
        listLayout = new Slider((byte)1, 2, 40, width - 4, 84, 14, lines.length);
        iconLayout = new Slider((byte)1, 54, 137, 28, 28, 28, 1);
    }

    @Override
    public final void drawSelf(Graphics g)
    {
        int offsetX = g.offsetX;
        int offsetY = g.offsetY;
        drawFrame(g);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.goldLabel, 50, 12, 1, -6488, -10275328);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, item.author, 55, 12, 0, -1, -10275328);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.gemLabel, 50, 26, 1, -6488, -10275328);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, item.title, 55, 26, 0, -22360, -10275328);
        if (item.hasReward())
        {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.priceHeader, 8, 140, 0, -10831436, 0);
            // Reward rows start at 125 and move down 15 px per present field in the fixed order
            // gold, gems, max count, level, expiry; gold is always first and so lands at 140, e.g.
            // gold and gems give rows at 140 and 155.
            int y1 = 125;
            TextRenderer style;
            if (item.goldPrice > 0)
            {
                style = TextRenderer.defaultStyle;
                String text = MathUtil.formatNumber(item.goldPrice);
                y1 = y1 + 15;
                TextRenderer.drawText(style, g, text, 90, 140, 0, -1, 0);
                drawMarker(g, 90, 140, MathUtil.formatNumber(item.goldPrice), (byte)0);
            }

            if (item.gemPrice > 0)
            {
                style = TextRenderer.defaultStyle;
                String text = MathUtil.formatNumber(item.gemPrice);
                y1 = y1 + 15;
                TextRenderer.drawText(style, g, text, 90, y1, 0, -1, 0);
                drawMarker(g, 90, y1, MathUtil.formatNumber(item.gemPrice), (byte)1);
            }

            if (item.maxCount > 0)
            {
                style = TextRenderer.defaultStyle;
                String text = MathUtil.formatNumber(item.maxCount);
                y1 = y1 + 15;
                TextRenderer.drawText(style, g, text, 90, y1, 0, -1, 0);
                drawMarker(g, 90, y1 - 2, MathUtil.formatNumber(item.maxCount), (byte)2);
            }

            if (item.minLevel > 0)
            {
                style = TextRenderer.defaultStyle;
                String text = MathUtil.formatNumber(item.minLevel);
                y1 = y1 + 15;
                TextRenderer.drawText(style, g, text, 90, y1, 0, -1, 0);
                drawMarker(g, 90, y1 - 2, MathUtil.formatNumber(item.minLevel), (byte)3);
            }

            if (item.expireTime > 0L)
            {
                style = TextRenderer.defaultStyle;
                // Expiry is shown divided by 10.
                String text = MathUtil.formatNumber(item.expireTime / 10L);
                y1 = y1 + 15;
                TextRenderer.drawText(style, g, text, 90, y1, 0, -1, 0);
                drawMarker(g, 90, y1 - 2, MathUtil.formatNumber(item.expireTime / 10L), (byte)6);
            }

            drawItem(g, iconLayout.x, iconLayout.y, item.reward, false);
        }

        // The tint covers only the body frame and is undone by restore before the list is drawn.
        g.setTint(-8492991);
        drawFrame(g, 2, listLayout.y - 5, width - 4, listLayout.height + 10, -12, 380, -12);
        g.restore();
        drawSprite(g, listLayout);

        for (int i = 0; i < lines.length; i++)
        {
            // Only rows scrolled into view are drawn.
            if (listLayout.isIndexVisible(i))
            {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, lines[i], 10, 7 + i * listLayout.step, 0, -3089954, 0);
            }
        }

        drawEntity(g);
        drawAt(g, offsetX, offsetY);
        drawAll(g, buttons, offsetX, offsetY);
    }

    @Override
    public final void update() 
    {
        listLayout.scrollStep();
        iconLayout.scrollStep();
        if (!item.hasReward())
        {
            buttons[3] = null;
        }

        updateStates(buttons, buttonLayouts);
    }

   

  
    @Override
    public final Vector getShapes()
    {
        Vector shapes = new Vector();
        // Only slots with both a layout and a button become targets, which skips an absent receive
        // button.
        for (int v = 0; v < buttonLayouts.length; ++v)
        {
            if (buttonLayouts[v] != null && buttons[v] != null)
            {
                shapes.addElement(buttonLayouts[v].newHandle(buttons[v].id, this));
            }
        }

        shapes.addElement(listLayout.newHandle(1010, this));
        shapes.addElement(iconLayout.newHandle(1011, this));
        // Neither this full-panel area 1500 nor the list area 1010 has a case in applyShape, so
        // taps on them do nothing.
        shapes.addElement(new UiEvent(1500, 0, 0, width, height, null, this));
        return shapes;
    }

    @Override
    public final void applyShape(UiEvent event, int modifiers, int b)
    {
        // Each button action removes the popup first and then acts.
        switch (event.id)
        {
            case 1000:
                removeSelf();
                ((RecipientPickerScreen)parent).replyTo(item);
                break;
            case 1001:
                removeSelf();
                break;
            case 1002:
                removeSelf();
                openItem(true);
                break;
            case 1003:
                removeSelf();

              
                try
                {
                    if (item.hasReward())
                    {
                        // Packet 95 carries the entry id as a short and is sent only for entries
                        // that have a reward.
                        Packet packet = new Packet((byte)95);
                        packet.writeShort(item.id);
                        packet.flushIfConnected();
                    }
                }
                catch (Exception e)
                {
                }
                break;
            case 1011:
                // Shows the reward item in a row placed 137 px left of and 15 px below the popup
                // and makes it the owner's selection.
                parent.selected2 = addRow(parent, (x - 137), (y + 15), 28, item.reward);
                break;
            // 2002 is the id openItem(true) gives the confirmation button, so confirming calls
            // openItem(false).
            case 2002:
                openItem(false);
        }
    }

    /**
     * With a reward the entry is refused with an error message; otherwise the first call asks for
     * confirmation and the confirmed call sends the single entry.
     */
    private void openItem(boolean askForConfirm)
    {
        try
        {
            if (item.hasReward())
            {
                Game2.getInstance().currentScreen.notifyMessage(CharacterNames.errorMessage, -65536);
            }
            else if (askForConfirm)
            {
                Game2.getInstance().currentScreen.addButton(CharacterNames.confirmQuestion, 2002, this);
            }
            else
            {
                Vector items = new Vector();
                items.add(item);
                RecipientPickerScreen.sendMails(items);
            }
        }
        catch (Exception e)
        {
        }
    }

    public final void removeSelf()
    {
        parent.removeChild(this);
    }
}
