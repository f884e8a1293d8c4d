package app.ui;

public class Item3 {
    public Item3() {
    }

    public Item3(int itemId) {
    }

    public Item3(int itemId, int count) {
    }
}
