/*
 * Plain holder for one task choice of the filter. Only selected can change after construction, and
 * taskId, name and selected are the values read back.
 */
package mobile.taskbetter.com.model;

/**
 * A task of the Stats filter and whether it is selected.
 */
public class StatsFilterTask {

    private int taskId;
    private String name;
    private String description;
    private int reminder;
    private boolean selected;

    /**
     * description and reminder are stored as given, and selected sets the starting state.
     */
    public StatsFilterTask(int taskId, String name, String description, int reminder, boolean selected) {
        this.taskId = taskId;
        this.name = name;
        this.description = description;
        this.reminder = reminder;
        this.selected = selected;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
