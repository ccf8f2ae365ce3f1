/*
 * Holds a prize's level, name, description and amount. The constructor fills the first three
 * through the setters and leaves amount at 0.0 until setAmount is called.
 */
package app.lottery;

public class LotteryPrize {

    private int level;
    private String name;
    private String description;
    private double amount;

    public LotteryPrize(int level, String name, String description) {
        setLevel(level);
        setName(name);
        setDescription(description);
    }

    public double getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
