/*
 * Singleton notice box that shows queued ChatLine messages one at a time for a fixed number of
 * frames. update lays out the first message when idle, counts frames, and dequeues the message at
 * its lifetime. draw renders a tiled background with the wrapped lines centred vertically.
 */
package app.ui;

import java.util.Vector;

public final class NoticeBanner extends Widget {
	
	private ChatLine current;
	private String[] lines;
    public Vector messages = new Vector();
    private int frame;

    private static NoticeBanner instance;
    
    /**
     * Every call resets y to 10, so the bottom placement set by layout holds only until the next
     * getInstance call.
     */
    public static NoticeBanner getInstance() {
        if(NoticeBanner.instance == null)
            NoticeBanner.instance = new NoticeBanner();
        NoticeBanner.instance.set(NoticeBanner.instance.x, 10);
        return NoticeBanner.instance;
    }
    
    public final void clear() {
        this.current = null;
        this.messages.clear();
    }
    
    public final void draw(Graphics g) {
    	try {
	    	int clipX = g.offsetX;
			int clipY = g.offsetY;
	    	
	    	drawAt(g, this.x, this.y);
	        
	        if (this.current != null) {
	     		// The tile background extends 10 pixels past each side and 8 above and below the
	     		// text box.
	     		drawTile(g, -10, -8, width + 20, height + 16, -11, 55, 56, 1);
	        	for(int i = 0; i < this.lines.length; ++i) {
		            // Line i sits at height/2 + lineHeight/2 + i*lineHeight - n*lineHeight/2 - 1.
		            // Two lines with line height 12 land at 5 and 17.
		            TextRenderer.drawText(this.current.font, g, this.lines[i], this.width / 2, this.height / 2 +  (TextRenderer.getLineHeight(this.current.font) / 2) + i * TextRenderer.getLineHeight(this.current.font) - ((this.lines.length * TextRenderer.getLineHeight(this.current.font)) / 2) - 1, 2, this.current.color);
		        }
			}
		    drawAt(g, clipX,	clipY);
        }
        
        catch (Exception e) {
            MathUtil.logError(e);
        }
    }
    
    /**
     * Width is the text's scaled width, capped at screen width minus 200. The lifetime is 50
     * frames per line with a minimum of 80, so one line lasts 80 frames and two last 100.
     */
    public final void layout() {
		this.frame = 0;
        this.current = (ChatLine)this.messages.firstElement();
        this.width = (short)TextRenderer.getScaledWidth(this.current.font, this.current.text);
        if(this.width > Game2.getInstance().screenWidth - 200) {
            this.width = (short)(Game2.getInstance().screenWidth - 200);
        }
        this.lines = TextRenderer.wrapLines(this.current.font, this.current.text, this.width);
        this.current.life = this.lines.length * 50;
        if(this.current.life < 80) {
            this.current.life = 80;
        }
        this.height = (short)(this.lines.length * TextRenderer.getLineHeight(this.current.font));
        set(Game2.getInstance().screenWidth / 2 - this.width / 2, Game2.getInstance().screenHeight - this.height - 24);
    }
    
    public final void update() {
        try {
            if (this.current == null && this.messages.size() > 0) {
                this.layout();
            }
            if (this.current != null) {
                ++this.frame;
                if (this.frame == this.current.life) {
                    this.current = null;
                    this.messages.removeElementAt(0);
                }
            }
        }
        catch (Exception e) {
        }
    }
}
