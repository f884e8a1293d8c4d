/*
 * Scrollable widget whose content is a run of equal cells, each step pixels long, scrolled along y
 * when orientation is 1 and along x when it is 0. configure or resize derive the scroll range
 * minPos to maxPos. dragBy moves index relative to the press-time savedIndex, and scrollStep eases
 * position toward index * step on each call. beginHover and endDrag turn a press and release on
 * the same cell into hoverIndex and fire a Controller callback chosen by actionMode. The paint
 * methods draw a thin scroll track and thumb beside the content, and the track fades as time since
 * the last movement grows.
 */
package app.ui;

public class Slider extends Widget
{
    /**
     * 1 is vertical and 0 is horizontal; any other value makes configure, beginHover, dragBy and
     * endDrag skip their axis work.
     */
    public byte orientation;
    /**
     * Number of whole steps of slack the content may scroll past either end, applied only when the
     * content overflows the view.
     */
    public int startOffset;
    public int step;
    public int stepCount;
    public int minPos;
    public int maxPos;
    /**
     * Target cell index in units of step; scrollStep clamps it to the range minPos/step to
     * maxPos/step.
     */
    public int index;
    /**
     * Cell confirmed by a tap, or -1; fireAction acts only when it is 0 or more.
     */
    public int hoverIndex = -1;
    public int pendingIndex = -1;
    /**
     * Index at press time; dragBy measures the drag from it, and consumeChange compares the
     * current index against it.
     */
    public int savedIndex = -1;
    /**
     * Current scroll offset in pixels, which scrollStep eases toward snappedValue.
     */
    public int position;
    public int snappedValue;
    public boolean active;
    public boolean dragging;
    /**
     * Selects the Controller callback in fireAction: 1, -1 or -2; any other value fires nothing.
     */
    public int actionMode = 1;
    private int force;
    private int velocity;
    private int trackLength;
    private int offsetX;
    private int offsetY;
    private int labelX;
    private int labelY;
    /**
     * Time of the last position change; the track's alpha fades relative to it.
     */
    private long animStart;
    private int barColor = 1343692834;

    public Slider(byte orientation, int x, int y, int width, int height, int step, int stepCount)
    {
        this.orientation = orientation;
        this.set(x, y);
        this.setSize(width, height);
        this.configure(1, step, stepCount);
        // The track is drawn starting 20 pixels below y, so height minus 20 makes it end at the
        // bottom edge.
        this.trackLength = height - 20;
    }
    
    /**
     * Builds a fixed vertical 110 by 70 slider at (0, 2) with step 11 and no items, marked tall so
     * the track starts 3 pixels below the widget top.
     */
    public Slider(int mode)
    {
        this.orientation = 1;
        this.set(0, 2);
        this.setSize(110, 70);
        this.configure(1, 11, 0);
        this.tall = true;
        this.trackLength = 64;
    }
    
   public void configure(int startOffset, int step, int stepCount)
    {
        this.startOffset = startOffset;

        if (this.orientation == 1)
        {
            this.step = step;
            this.stepCount = stepCount;

            // When the content is longer than the view, maxPos is rounded up to a whole step and
            // both ends gain startOffset steps of slack. Example: 10 items of step 20 in height
            // 150 give 50, rounded up to 60, and startOffset 1 then makes maxPos 80 and minPos
            // -20.
            if (this.height < stepCount * step)
            {
                this.minPos = -(step * this.startOffset);
                this.maxPos = stepCount * step - this.height;

                if (this.maxPos % step != 0)
                {
                    this.maxPos = this.maxPos / step * step + step;
                }

                this.maxPos += step * this.startOffset;
            }
            else
            {
                // When the content fits, there is no slack, and the negative result is raised to 0
                // below, so the list cannot scroll.
                this.minPos = 0;
                this.maxPos = stepCount * step - this.height;
            }

            if (this.maxPos < 0)
            {
                this.maxPos = 0;
            }
        }
        else if (this.orientation == 0)
        {
            // Horizontal sliders do the same calculation against width, through resize.
            this.resize(step, stepCount);
        }
    }

    public void scrollStep()
    {
        try
        {
            // A zero step is replaced by 1 here so the divisions below cannot throw.
            if (this.step == 0)
            {
                this.step = 1;
            }

            if (this.index < this.minPos / this.step)
            {
                this.index = this.minPos / this.step;
            }

            if (this.index > this.maxPos / this.step)
            {
                this.index = this.maxPos / this.step;
            }

            this.snappedValue = this.index * this.step;

            if (this.snappedValue < this.minPos)
            {
                this.snappedValue = this.minPos;
            }

            if (this.snappedValue > this.maxPos)
            {
                this.snappedValue = this.maxPos;
            }

            // eases the position towards the snapped value
            if (this.position != this.snappedValue)
            {
                // Spring step: four times the gap is added to velocity, position moves by velocity
                // / 16, and only the low 4 bits of velocity carry over. Example: from rest, a gap
                // of 40 gives force 160, moves position by 10 and leaves velocity at 0.
                this.force = this.snappedValue - this.position << 2;
                this.velocity += this.force;
                this.position += this.velocity >> 4;
                this.velocity &= 15;
                this.animStart = System.currentTimeMillis();
            }
        }
        catch (Exception e)
        {
            MathUtil.logError(e);
        }
    }

    /**
     * Called on press: it clears any earlier tap, records the index to drag from, and remembers
     * the cell under the pointer in content coordinates.
     */
    public void beginHover(int x, int y)
    {
        this.hoverIndex = -1;
        this.clampIndex();
        this.savedIndex = this.index;

        if (this.orientation == 1 && this.step != 0)
        {
            this.pendingIndex = (this.position + y) / this.step;
        }
        else if (this.orientation == 0 && this.step != 0)
        {
            this.pendingIndex = (this.position + x) / this.step;
        }
    }

    public void dragBy(int dx, int dy)
    {
        this.dragging = true;
        int scale;

        // Steps wider than 30 pixels amplify the drag: scale is step capped at 55, and the divisor
        // shrinks from 30 as the step grows. Example: step 50 gives divisor 20, so a 10 pixel drag
        // counts as 25.
        if (this.step > 30)
        {
            scale = this.step;

            if (scale > 55)
            {
                scale = 55;
            }

            int divisor = 30 - (scale - 30) / 2;

            if (divisor <= 0)
            {
                divisor = 1;
            }

            dx = dx * scale / divisor;
            dy = dy * scale / divisor;
        }

        if (this.orientation == 1 && this.step != 0)
        {
            // A positive dy lowers the index. Integer division means a drag shorter than one step
            // leaves the index unchanged.
            this.index = this.savedIndex - dy / this.step;
        }
        else if (this.orientation == 0 && this.step != 0)
        {
            this.index = this.savedIndex - dx / this.step;
        }
    }

    public void endDrag(int x, int y)
    {
        this.dragging = false;
        this.clampIndex();

        // A release counts as a tap only when the index did not move and the pointer is still over
        // the pressed cell, which must be below stepCount.
        if (this.savedIndex != this.index)
        {
            this.hoverIndex = -1;
        }
        else
        {
            if (this.orientation == 1 && this.step != 0 && this.pendingIndex < this.stepCount && this.pendingIndex == (this.position + y) / this.step || this.orientation == 0 && this.step != 0 && this.pendingIndex < this.stepCount && this.pendingIndex == (this.position + x) / this.step)
            {
                this.hoverIndex = this.pendingIndex;
            }
        }

        this.fireAction();
    }

    /**
     * Does nothing unless a tap set hoverIndex.
     */
    protected final void fireAction()
    {
        if (this.hoverIndex < 0)
        {
            return;
        }
        
        switch (this.actionMode)
        {
            case 1:
                Controller.getInstance().onItemSelected();
                break;
            case -1:
                Controller.getInstance().onItemSelectedReverse();
                break;
            case -2:
                Controller.getInstance().onItemSelectedSecondary();
        }
    }

    /**
     * Reports whether a drag changed the index since the press, and in both cases ends the gesture
     * by clearing pendingIndex and savedIndex.
     */
    public boolean consumeChange()
    {
        if (this.savedIndex != this.index)
        {
            this.pendingIndex = -1;
            this.savedIndex = -1;
            return true;
        }
        else
        {
            this.pendingIndex = -1;
            this.savedIndex = -1;
            return false;
        }
    }

    public final void reset()
    {
        this.clampIndex();
        this.hoverIndex = -1;
        this.pendingIndex = -1;
    }

    public final void setIndex(int index)
    {
        try
        {
            this.index = index;
            this.clampIndex();
        }
        catch (Exception e)
        {
            MathUtil.logError(e);
        }
    }

    /**
     * Limits index to the range 0 to maxPos/step - 1. The lower bound is applied last, so it wins
     * when maxPos is under one step. A zero step throws inside the try and is logged, leaving the
     * index as it was.
     */
    public void clampIndex()
    {
        try
        {
            if (this.index > this.maxPos / this.step - 1)
            {
                this.index = this.maxPos / this.step - 1;
            }

            if (this.index < 0)
            {
                this.index = 0;
            }
        }
        catch (Exception e)
        {
            MathUtil.logError(e);
        }
    }

    /**
     * Horizontal counterpart of the range calculation in configure, measured against width instead
     * of height.
     */
    public final void resize(int step, int stepCount)
    {
        this.step = step;
        this.stepCount = stepCount;

        if (this.width < stepCount * step)
        {
            this.minPos = -(step * this.startOffset);
            this.maxPos = stepCount * step - this.width;

            if (this.maxPos % step != 0)
            {
                this.maxPos = this.maxPos / step * step + step;
            }

            this.maxPos += step * this.startOffset;
        }
        else
        {
            this.minPos = 0;
            this.maxPos = stepCount * step - this.width;
        }

        if (this.maxPos < 0)
        {
            this.maxPos = 0;
        }
    }

    /**
     * Calls drawAt at the widget's absolute position, clips to the given size, then translates by
     * -position along the scroll axis so content drawn afterwards appears scrolled.
     */
    public void paint(Graphics gfx, int originX, int originY, int clipWidth, int clipHeight)
    {
        this.drawAt(gfx, originX + this.x, originY + this.y);
        gfx.setClip(0, 0, clipWidth, clipHeight);

        if (this.orientation == 1)
        {
            gfx.translate(0, -this.position);
        }
        else if (this.orientation == 0)
        {
            gfx.translate(-this.position, 0);
        }
    }

    public final void paintShifted(Graphics gfx, int originX, int originY)
    {
        drawAt(gfx, originX + x, originY + y);
    }

    public final UiEvent newHandle(int id, GameEntity entity)
    {
        return new UiEvent(id, this.x, this.y, this.x + this.width, this.y + this.height, this, entity);
    }

    public final UiEvent newHandle(int id, Screen2 screen, Object data)
    {
        return new UiEvent(id, this.x, this.y, this.x + this.width, this.y + this.height, this, screen, data);
    }

    public final UiEvent newHandle(int id, int dx, int dy, Scene scene)
    {
        return new UiEvent(id, this.x + dx, this.y + dy, this.x + dx + this.width, this.y + dy + this.height, this, scene);
    }

    /**
     * Treats as visible the cells from one before index to one past the last cell that fits the
     * view. Example: index 4, height 100 and step 20 accept indices 3 to 10.
     */
    public final boolean isIndexVisible(int index)
    {
        int visibleCount;

        if (this.orientation == 1)
        {
            visibleCount = this.height / step;
        }
        else
        {
            visibleCount = this.width / step;
        }
        
        return -1 + this.index <= index && index <= 1 + this.index + visibleCount;
    }

    public final boolean isPositionVisible(int pos)
    {
        // Pixel-based test with one step of margin on each side of the view.
        return this.position - this.step <= pos && pos <= this.position + this.step + (this.orientation == 1 ? this.height : this.width);
    }

    /**
     * Draws only when vertical content overflows the view.
     */
    public final void paintFill(Graphics gfx)
    {
        if (this.orientation == 1 && this.stepCount * this.step > this.height)
        {
            // Fraction of travel for the thumb, capped at 1 - step/trackLength so a thumb step
            // pixels long ends inside the track.
            float ratio = (float)this.position / (float)(this.maxPos - this.step);

            if (ratio < 0.0F)
            {
                ratio = 0.0F;
            }

            if (ratio > 1.0F - (float)this.step / this.trackLength)
            {
                ratio = 1.0F - (float)this.step / this.trackLength;
            }

            // Example: trackLength 64 and step 16 cap ratio at 0.75, so the thumb starts at most
            // 48 pixels down and ends at 64.
            int thumbOffset = (int)(ratio * (float)this.trackLength);

            if (thumbOffset < 0)
            {
                thumbOffset = 0;
            }

            // fades out over one second after the last movement
            int alpha = (int)(100.0F - (float)(System.currentTimeMillis() - this.animStart) / 1000.0F * 100.0F);

            // Alpha is 100 right after a movement and 50 after 500 ms, and from 700 ms on it stays
            // at 30.
            if (alpha < 30)
            {
                alpha = 30;
            }

            gfx.setAlpha(alpha);
            gfx.setColor(barColor);
            gfx.fillRect(this.x + this.width + 10 + this.offsetX, 20 + this.y + this.offsetY, 2, this.trackLength);
            // The thumb is drawn at full opacity over the faded track.
            gfx.alpha = 1.0F;
            gfx.setColor(16418833);
            gfx.fillRect(this.x + this.width + 10 + this.offsetX, this.y + thumbOffset + 20 + this.offsetY, 2, this.step);
        }
    }

    /**
     * Draws the screen, then a border around the tapped row inset 7 pixels on each side, then the
     * scroll track, and finally restores the earlier offset.
     */
    public final void paintWithItem(Graphics gfx, Screen2 screen)
    {
        int savedX = gfx.offsetX;
        int savedY = gfx.offsetY;
        short screenX = screen.x;
        short screenY = screen.y;
        screen.drawAt(gfx, 0, 0);

        if (this.hoverIndex >= 0)
        {
            char inset = 7;
            // Row top on screen: the row's content offset minus the scroll position.
            int rowY = screenY + this.hoverIndex * this.step + this.y - this.position;
            SpriteCache.drawBorder(gfx, screenX + inset, rowY, screen.width - 14, this.step);
        }

        this.paintWithFrame(gfx, (Screen2)screen);
        drawAt(gfx, savedX, savedY);
    }

    public final void paintWithFrame(Graphics gfx, Screen2 frame)
    {
        int savedX = gfx.offsetX;
        int savedY = gfx.offsetY;

        if (this.orientation == 1 && this.stepCount * this.step > this.height)
        {
            short frameX = frame.x;
            short frameY = frame.y;
            frame.drawAt(gfx, 0, 0);
            float ratio = (float)this.position / (float)(this.maxPos - this.step);

            if (ratio < 0.0F)
            {
                ratio = 0.0F;
            }

            if (ratio > 1.0F - (float)this.step / this.trackLength)
            {
                ratio = 1.0F - (float)this.step / this.trackLength;
            }

            int thumbOffset = (int)(ratio * (float)this.trackLength);

            if (thumbOffset < 0)
            {
                thumbOffset = 0;
            }

            int alpha = (int)(100.0F - (float)(System.currentTimeMillis() - this.animStart) / 1000.0F * 100.0F);

            if (alpha < 30)
            {
                alpha = 30;
            }

            gfx.setAlpha(alpha);
            gfx.setColor(barColor);
            // Here the track sits 5 pixels inside the frame's right edge, not beside the widget.
            gfx.fillRect(frameX + frame.width - 5, frameY + this.y + this.getLabelGap() + this.offsetY, 2, this.trackLength);
            gfx.setColor(16418833);
            gfx.alpha = 1.0F;
            gfx.fillRect(frameX + frame.width - 5, frameY + this.y + thumbOffset + this.getLabelGap() + this.offsetY, 2, this.step);
            drawAt(gfx, savedX, savedY);
        }
    }

    /**
     * Gap between the widget top and the track: 3 for tall sliders, 10 for others.
     */
    private int getLabelGap()
    {
        return this.tall ? 3 : 10;
    }

    /**
     * Same as paintTo with the track shown.
     */
    public final void paintOnto(Graphics gfx, GameEntity entity, int oscOffset)
    {
        this.paintTo(gfx, entity, oscOffset, true);
    }

    /**
     * Offsets come from a ClippedWidget's Screen2 parent; otherwise the values from
     * setFillOffsets or an earlier call remain. With showTrack false only the thumb is drawn.
     */
    public final void paintTo(Graphics gfx, Widget target, int oscOffset, boolean showTrack)
    {
        if (target instanceof ClippedWidget && ((ClippedWidget)target).parent instanceof Screen2)
        {
            this.offsetX = ((ClippedWidget)target).parent.x;
            this.offsetY = ((ClippedWidget)target).parent.y;
        }

        if (this.orientation == 1 && this.stepCount * this.step > this.height)
        {
            int savedX = gfx.offsetX;
            int savedY = gfx.offsetY;
            short targetX = target.x;
            short targetY = target.y;
            target.drawAt(gfx, 0, 0);
            float ratio = (float)this.position / (float)(this.maxPos - this.step);

            if (ratio < 0.0F)
            {
                ratio = 0.0F;
            }

            if (ratio > 1.0F - (float)this.step / this.trackLength)
            {
                ratio = 1.0F - (float)this.step / this.trackLength;
            }

            int thumbOffset = (int)(ratio * (float)this.trackLength);

            if (thumbOffset < 0)
            {
                thumbOffset = 0;
            }

            int alpha = (int)(100.0F - (float)(System.currentTimeMillis() - this.animStart) / 1000.0F * 100.0F);

            if (alpha < 30)
            {
                alpha = 30;
            }

            // labelX and labelY record the track's position relative to the target.
            this.labelX = this.x + this.width - 5 + oscOffset + this.offsetX;
            this.labelY = this.y + this.getLabelGap() + this.offsetY;

            if (showTrack)
            {
                gfx.setAlpha(alpha);
                gfx.setColor(this.barColor);
                gfx.fillRect(targetX + this.x + this.width - 5 + oscOffset + this.offsetX, targetY + this.y + this.getLabelGap() + this.offsetY, 2, this.trackLength);
                gfx.alpha = 1.0F;
            }

            gfx.setColor(16418833);
            gfx.fillRect(targetX + this.x + this.width - 5 + oscOffset + this.offsetX, targetY + this.y + thumbOffset + this.getLabelGap() + this.offsetY, 2, this.step);
            // Passes the offsets saved before target.drawAt changed them.
            drawAt(gfx, savedX, savedY);
        }
    }

    /**
     * Stores the offsets and track colour that paintFill reads, then paints with them.
     */
    public final void setFillOffsets(Graphics gfx, int offsetX, int offsetY, int barColor)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.barColor = barColor;
        this.paintFill(gfx);
    }
}
