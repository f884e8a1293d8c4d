/*
 * Singleton banner that shows queued ChatLine messages one at a time. layout takes the first
 * message, wraps it, and sets its lifetime and box. update slides the background open 40 pixels
 * per tick, scrolls the wrapped lines one at a time while fully open, and drops the message when
 * its frame count reaches the lifetime. draw renders the slide and, once fully open, the visible
 * lines.
 */
package app.ui;

import java.util.Vector;

public final class MessageBanner extends Widget {
	
	private ChatLine current;
	private String[] lines;
    public Vector messages = new Vector();
    private boolean[] highlighted;
    private int frame, scroll;
    public int offset;

    private static MessageBanner instance;
    
    public static MessageBanner getInstance() {
        if(MessageBanner.instance == null)
            MessageBanner.instance = new MessageBanner();
        return MessageBanner.instance;
    }
    
    public final void clear() {
        this.current = null;
        this.messages.clear();
    }
    
    /**
     * Saves the graphics offset and restores it at the end. The banner sits 10 pixels above its
     * own y on battle and menu screens, and otherwise at the bottom of the screen.
     */
    public final void draw(Graphics g) {
    	int clipX = g.offsetX;
		int clipY = g.offsetY;
    	
    	if ((((BattleScreen.getInstance().current instanceof BattleScreen)) || ((BattleScreen.getInstance().current instanceof MenuScreen)))) {
			drawAt(g, this.x, this.y - 10);
		} else {
			drawAt(g, this.x, Game2.getInstance().screenHeight - this.height);
		}
        
        
        // The background width follows offset, which produces the slide.
        if (offset != 0) {
        	ImageRenderer.draw(g, 18, 0, -2, -2, this.offset, height + 6);
        }
        
        // Text appears only when fully slid open and is clipped to the box. Lines more than 20
        // pixels outside it are skipped.
        if(this.current != null && this.offset == this.width) {
        	g.setClip(0, 0, this.width, this.height);
	        for(int i = 0; i < this.lines.length; ++i) {
	            // Lines are lineHeight + 2 apart, shifted up by scroll.
	            int y = i * (TextRenderer.getLineHeight(this.current.font) + 2) + TextRenderer.getLineHeight(this.current.font) / 2 - this.scroll + 2;
	            if (-20 <= y && y <= 20 + this.height) {
		            TextRenderer.drawText(this.current.font, g, this.lines[i], this.width / 2, y, 2, this.current.color, -16777216);
	            }
	        }
	        drawAt(g, 0, 0);
	        g.setClip(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
		}
        drawAt(g, clipX,	clipY);
    }
    
    /**
     * The box width is screen width minus 230, and text wraps 20 pixels narrower. The lifetime is
     * 150 frames per line with a minimum of 80. The box is one line tall plus 3, centred at y 55.
     */
    public final void layout() {
    	this.scroll = 0;
		this.frame = 0;
        // update calls this only when the queue is non-empty; firstElement throws on an empty
        // Vector.
        this.current = (ChatLine)this.messages.firstElement();
        this.width = (short)(Game2.getInstance().screenWidth - 230);
        
        Vector<String> lines = TextRenderer.wrapText(this.current.font, this.current.text, this.width - 20);
        this.lines = new String[lines.size()];
        this.highlighted = new boolean[lines.size()];
        for(int i = 0; i < lines.size(); ++i) {
            this.lines[i] = lines.elementAt(i);
            // lines that contain a tag are marked
            if(TextRenderer2.earliestSymbol(this.lines[i]) == null) continue;
            this.highlighted[i] = true;
        }
        
        this.current.life = this.lines.length * 150;
        if(this.current.life < 80) {
            this.current.life = 80;
        }
        this.height = (short)TextRenderer.getLineHeight(this.current.font);
        this.height+=3;
        
        set((Game2.getInstance().screenWidth - this.width) / 2, 55);
    }
    
    public final void update() {
        try {
            if (this.current == null && this.messages.size() > 0) {
                this.layout();
            }
            if (this.current == null || this.messages.size() == 0) {
            	// With nothing to show, the banner slides shut, floored at 0.
            	this.offset -= 40;
            	if (this.offset <= 0) this.offset = 0;
            } else {
            	this.offset += 40;
            	// The message does not age until the banner is fully open.
            	if (this.offset < this.width) {
            		return;
            	}
            	this.offset = this.width;
            }
			if (this.current != null) {
				++this.frame;
				// Every life / lines frames a scroll step starts, and the next branch adds a pixel
				// per frame until scroll is a multiple of the line pitch. Three lines with
				// lifetime 450 and line height 14 move 16 pixels every 150 frames, capped at the
				// last line.
				if (this.frame % (this.current.life / this.lines.length) == 0) {
					++this.scroll;
				} else if (this.scroll % (TextRenderer.getLineHeight(this.current.font) + 2) != 0) {
					++this.scroll;
				}
				if (this.scroll >= (this.lines.length - 1) * (TextRenderer.getLineHeight(this.current.font) + 2)) {
					this.scroll = (this.lines.length - 1) * (TextRenderer.getLineHeight(this.current.font) + 2);
				}
				// When the lifetime is reached, the message leaves the queue and the next update
				// lays out the following one.
				if (this.frame == this.current.life) {
					this.current = null;
					this.messages.removeElementAt(0);
				}
			}
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Replaces every literal occurrence of pattern, left to right without overlaps.
     * replace("a-b-c", "-", "+") gives "a+b+c".
     */
    public static String replace(String input, String pattern, String replacement) {

        String remainder = input;
        StringBuffer output = new StringBuffer();
        int k;
        while((k = remainder.indexOf(pattern)) != -1) {

            output.append(remainder.substring(0, k) + replacement);
            remainder = remainder.substring(k + pattern.length());
        }
        output.append(remainder);
        return output.toString();
    }
}
