package mobile.taskbetter.com.model;

/**
 * A slice of the Stats pie: a category, how many of the period's tasks it holds and the share of
 * them completed.
 */
public class StatsCategoryModel {

    private String title;
    private String color;
    private int amountTasks;
    private double progress;

    public StatsCategoryModel(String title, String color, int amountTasks, double progress) {
        this.title = title;
        this.color = color;
        this.amountTasks = amountTasks;
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public int getAmountTasks() {
        return amountTasks;
    }

    public double getProgress() {
        return progress;
    }
}
