/*
 * Shows a drop-down list built from a ChoiceList whose labels may carry comma-separated
 * sub-options. Tapping a row that has sub-options replaces the rows with them; tapping a plain row
 * or a sub-option reports an id from model.ids to the owner scene and closes the panel a few
 * updates later. model.selectedIndex must be -1 when the panel opens for the first level to work
 * this way.
 */
package app.ui;

import java.util.Vector;

public final class OptionListPanel extends Panel
{
    private ChoiceList model;
    private Slider listLayout;
    private int closeTimer;
    private String[] labels;
    /**
     * For each row, the parts after the first comma; e.g. "Sort,Name,Level" shows "Sort" and keeps
     * {"Name","Level"}, while a row without a comma keeps null.
     */
    private String[][] subOptions;
    private int maxVisible;

    public OptionListPanel(int x, int y, Scene owner, ChoiceList model)
    {
        maxVisible = 8;
        parent = owner;
        this.model = model;
        setPosition(x, y);
        labels = new String[model.labels.length];
        subOptions = new String[model.labels.length][];

        for (int i = 0; i < model.labels.length; ++i)
        {
            String[] pick = MathUtil.split(model.labels[i], ",");
            labels[i] = pick[0];
            if (pick.length > 1)
            {
                subOptions[i] = new String[pick.length - 1];
                for (int j = 1; j < pick.length; ++j)
                {
                    subOptions[i][j - 1] = pick[j];
                }
            }
        }

        layoutRows();
    }

    /**
     * Shows at most 8 rows of 18 px and scrolls the rest, with height 10 + rows * 18; width starts
     * at 110 and grows to the widest label plus 20, e.g. 10 labels give 8 visible rows and 154 px.
     */
    private void layoutRows()
    {
        int len;
        if ((len = labels.length) > maxVisible)
        {
            len = maxVisible;
        }

        setSize(110, 10 + len * 18);
        for (int i = 0; i < labels.length; ++i)
        {
            int b;
            if ((b = TextRenderer.getUnscaledWidth(TextRenderer.defaultStyle, labels[i]) + 20) > width)
            {
                width = (short)b;
            }
        }

        listLayout = new Slider((byte)1, 5, 5, width - 10, len * 18, 18, labels.length);
    }

    @Override
    public final void drawSelf(Graphics g)
    {
        int offsetX = g.offsetX;
        int offsetY = g.offsetY;
        drawFrame(g);
        drawSprite(g, listLayout);

        // Hover wins over the pending highlight; the pending row's text sits 1 px lower and to the
        // right.
        for (int i = 0; i < listLayout.stepCount; ++i)
        {
            if (listLayout.hoverIndex == i)
            {
                SpriteCache.drawBorder(g, -1, i * listLayout.step, listLayout.width + 2, listLayout.step);
                TextRenderer.drawText(TextRenderer.defaultStyle, g, labels[i], 5, 7 + i * listLayout.step, 0, -279002, -16777216);
            }
            else if (listLayout.pendingIndex == i)
            {
                SpriteCache.drawBorder(g, 0, i * listLayout.step, listLayout.width, listLayout.step - 1);
                TextRenderer.drawText(TextRenderer.defaultStyle, g, labels[i], 6, 8 + i * listLayout.step, 0, -6488, -16777216);
            }
            else
            {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, labels[i], 5, 7 + i * listLayout.step, 0, -6488, -16777216);
            }
        }

        drawEntity(g);
        drawAt(g, offsetX, offsetY);
        listLayout.paintOnto(g, this, 0);
    }

    @Override
    public final void update()
    {
        listLayout.scrollStep();
        // Counts 4, 3, 2 and removes the panel on the update that finds 1, the fourth after a
        // choice.
        if (closeTimer > 0)
        {
            if (closeTimer == 1)
            {
                parent.removeChild(this);
            }
            else
            {
                --closeTimer;
            }
        }
    }

    

    @Override
    public final Vector getShapes()
    {
        Vector shapes = new Vector();
        // The handle carries the model id and the owner scene.
        shapes.addElement(listLayout.newHandle(model.id, parent));
        return shapes;
    }

    @Override
    public final void applyShape(UiEvent event, int modifiers, int b)
    {
        if (closeTimer == 0 && event.source.hoverIndex >= 0)
        {
            // The first-level index is saved in selectedIndex and the sub-options become the rows;
            // the hover is reset so the old index is not left highlighted in the new list.
            if (model.selectedIndex == -1 && subOptions[event.source.hoverIndex] != null && subOptions[event.source.hoverIndex].length > 0)
            {
                model.selectedIndex = event.source.hoverIndex;
                labels = subOptions[event.source.hoverIndex];
                event.source.hoverIndex = -1;
                layoutRows();
            }
            else
            {
                // A plain first-level row reports its own id; at the second level the id still
                // comes from the saved first-level row, and selectedIndex becomes the chosen
                // sub-option's index.
                if (model.selectedIndex == -1)
                {
                    event.id = model.ids[event.source.hoverIndex];
                }
                else
                {
                    event.id = model.ids[model.selectedIndex];
                    model.selectedIndex = event.source.hoverIndex;
                }

                parent.fireEventFrom(event.id, model, parent);
                // The panel stays for 4 more updates after dispatch, and later taps are ignored
                // during that time.
                closeTimer = 4;
            }
        }
    }
}
