/*
 * Shows a word-wrapped info text in a 280×160 dialog with a single button, and sends a packet when
 * that button is pressed. The first wrapped line is formatted with a score read from a server
 * packet; without a packet the score stays 0. Both constructors wrap the text to the dialog width
 * minus 35 and size a slider to the number of lines. update advances the slider's scrolling,
 * drawSelf paints only the lines the slider reports as visible, and getShapes gives the slider's
 * handle to the input layer.
 */
package app.ui;

import java.util.Vector;

public final class InfoScreen extends Screen2 {
    private int score = 0;
    private String[] lines;
    private Slider list;

    public InfoScreen(ScreenManager parent, Packet p) {
        // The score is read before the text is wrapped, so an exception from readInt also skips
        // the wrapping and slider setup, and the exception is swallowed.
        try {
            this.mode = 2;
            this.sceneManager = parent;
            this.setSize(280, 160);
            this.addCenterLeftButton(CharacterNames.okText, 1000);
            this.score = p.readInt();
            this.lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, CharacterNames.infoText, this.width - 35);
            // Slider rows are 14 pixels tall, the same spacing drawSelf uses between lines, and
            // the slider's item count is the number of wrapped lines.
            this.list = new Slider((byte)1, 15, 14, this.width - 35, 112, 14, this.lines.length);
        } catch (Exception e) {
        }
    }

    /** The same text without a score from the server; the score shows as 0. */
    public InfoScreen(ScreenManager parent) {
        this.mode = 2;
        this.sceneManager = parent;
        this.setSize(280, 160);
        this.addCenterLeftButton(CharacterNames.okText, 1000);
        this.lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, CharacterNames.infoText, this.width - 35);
        this.list = new Slider((byte)1, 15, 14, this.width - 35, 112, 14, this.lines.length);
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
        this.drawSprite(g, this.list);

        for(int i = 0; i < this.lines.length; ++i) {
            if (this.list.isIndexVisible(i)) {
                // Only the first line has the score substituted into it, after formatNumber has
                // formatted the score.
                if (i == 0) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.format(this.lines[i], MathUtil.formatNumber(this.score)), 0, 5 + i * 14, 0, -1);
                } else {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, this.lines[i], 0, 5 + i * 14, 0, -1);
                }
            }
        }

        this.drawEntity(g);
    }

    @Override
    public final void update() {
        this.list.scrollStep();
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        switch(event.id) {
            // Id 1000 belongs to the button added in the constructors. It sends a type-C packet
            // with code -83, and any failure is logged rather than thrown.
            case 1000:
                try {
                    Packet packet;
                    (packet = Packet.createTypeC((byte)-83)).flushIfConnected();
                } catch (Exception e) {
                    MathUtil.logError(e);
                }
            default:
        }
    }

    @Override
    public final Vector getShapes() {
        Vector buttons = new Vector();
        // The returned vector holds only the slider's handle, with id 1010, because
        // super.getShapes() is not called here.
        buttons.addElement(this.list.newHandle(1010, this));
        return buttons;
    }
}
