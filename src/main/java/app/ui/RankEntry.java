package app.ui;

/**
 * One row of a ranking or guild list as the server sends it.
 */
public final class RankEntry {
    public int rank;
    public String name;
    public long createdTime;
    public long points;
    public int grade;
    public String note;
    public int score;
    public String percentText;
    public long price;

    public final String formatPrice() {
        return MathUtil.formatNumber(this.price);
    }
}
