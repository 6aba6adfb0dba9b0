package mobile.taskbetter.com.model;

/**
 * A row of the Stats task tab: the task, its category, its kind ("Daily", "Weekly", "Monthly",
 * "One Time" or "Yearly") and the share of its days completed this week.
 */
public class StatsTaskModel {

    private String title;
    private String category;
    private String type;
    private double progress;

    public StatsTaskModel(String title, String category, String type, double progress) {
        this.title = title;
        this.category = category;
        this.type = type;
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public double getProgress() {
        return progress;
    }
}
