/*
 * Shows a 200 by 200 screen listing a ChoiceList's labels and reports a choice to the
 * ScreenManager. A tap on a row arms a four-update delay; when it runs out, update copies the
 * tapped row into model.selectedIndex and sends two events, -7 with this panel and then model.id
 * with the model. Event -1000 sends the same pair at once without changing the selection.
 */
package app.ui;

import java.util.Vector;

public final class ChoiceListPanel extends Screen2
{
    private Slider listLayout;
    private byte selection;
    private ChoiceList model;
    /**
     * Updates left before the pending choice is committed; while above zero, further taps are
     * ignored.
     */
    private int closeDelay;
    private UiEvent pendingEvent;
    private boolean notifyOwner;

    public ChoiceListPanel(ChoiceList model, ScreenManager mgr)
    {
        super();
        sceneManager = mgr;
        this.model = model;
        selection = 0;
        notifyOwner = true;
        setSize(200, 200);
        // One 35 px row per label, inside a 194 by 138 area starting at 3,29.
        listLayout = new Slider((byte)1, 3, 29, width - 6, height - 62, 35, model.labels.length);
    }

   

    @Override
    public final void drawSelf(Graphics g)
    {
        drawPanel(g, x, y, width, height, CharacterNames.list, selection, paused2);
        drawSprite(g, listLayout);

        for (int i = 0; i < model.labels.length; ++i)
        {
            // Hovered rows get a filled highlight and the pending row's text moves 1 px right and
            // down; e.g. with 35 px rows, row 2's text is centred at y 87 and its two separator
            // lines lie at y 105 and 106.
            if (i == listLayout.hoverIndex)
            {
                g.setColor(7173754);
                g.fillRect(0, 2 + i * listLayout.step, listLayout.width, listLayout.step - 2);
            }

            if (i == listLayout.pendingIndex)
            {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, model.labels[i], 21, 1 + i * listLayout.step + listLayout.step / 2, 0, -1);
            }
            else
            {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, model.labels[i], 20, i * listLayout.step + listLayout.step / 2, 0, -1);
            }

            g.setColor(1585983);
            g.fillRect(15, i * listLayout.step + listLayout.step, listLayout.width - 30, 1);
            g.setColor(7173754);
            g.fillRect(15, i * listLayout.step + listLayout.step + 1, listLayout.width - 30, 1);
        }

        drawEntity(g);
    }

    @Override
    public final void update()
    {
        listLayout.scrollStep();
        if (closeDelay > 0)
        {
            --closeDelay;
            if (closeDelay == 0)
            {
                // Reads the hover index kept by the list that was tapped when the tap arrived.
                model.selectedIndex = pendingEvent.source.hoverIndex;
                if (notifyOwner)
                {
                    sceneManager.handleEvent(-7, this, this);
                    sceneManager.handleEvent(model.id, model, this);
                }

                pendingEvent = null;
            }
        }
    }

 

   
    @Override
    public final void applyShape(UiEvent event, int modifiers, int b)
    {
        super.applyShape(event, modifiers, b);
        if (closeDelay <= 0)
        {
            try
            {
                switch (event.id)
                {
                    case -1001:
                        // Taps that hit no row (index below zero) do nothing.
                        if (event.source.hoverIndex >= 0)
                        {
                            closeDelay = 4;
                            pendingEvent = event;
                            break;
                        }
                        break;
                    case -1000:
                        sceneManager.handleEvent(-7, this, this);
                        sceneManager.handleEvent(model.id, model, this);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public final Vector getShapes()
    {
        Vector s;
        (s = super.getShapes()).addElement(new UiEvent(-1001, listLayout.x, listLayout.y, listLayout.x + listLayout.width, listLayout.y + listLayout.height, listLayout, this));
        return s;
    }

    @Override
    public final void fireEventFrom(int id, Object source, GameEntity sender)
    {
    }

    @Override
    public final void changeState(int state)
    {
    }
}
