package app.ui;

/**
 * Exchange dialog: the player picks one of the offers; the server's answer either matches an
 * offer by item id and price, which becomes selectedOffer, or leaves the dialog waiting with its
 * button disabled.
 */
public final class ExchangeDialog extends Screen2 {
    /** One offer: an item id at a price. */
    public static final class Offer {
        public short itemId;
        public int price;
    }

    public Offer[] offers = new Offer[0];
    public Offer selectedOffer;
    public boolean waiting;
    public boolean confirmed;
    public boolean locked;
    public byte resultType;
    public Button button;

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, false);
        for (int i = 0; i < this.offers.length; i++) {
            drawMarker(g, 14, getLayoutType() + 10 + i * 20, MathUtil.formatNumber(this.offers[i].price), (byte) 0);
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
    }
}
