/*
 * Immutable row value: the single constructor sets all twelve fields and there are no setters, so
 * a changed row means building a new object. The isTarget and isChecklist flags sit beside the
 * target and checlist objects, and nothing here keeps the flags and objects consistent.
 */
package mobile.taskbetter.com.model;

/**
 * One row of a dashboard group. date is "yyyy/MM/dd"; status is 1 when the day's inputs complete
 * the task, 2 when it was marked not done, else 0. inputId and item are the day's input, if any.
 */
public class TaskDashboardModel extends BaseModel {

    private int id;
    private String title;
    private String description;
    /**
     * date and time are kept as the strings passed in; nothing here parses them.
     */
    private String date;
    private String time;
    private int status;
    private int inputId;
    private boolean isTarget;
    private boolean isChecklist;
    private TargetResponse target;
    private ChecklistResponse checlist;
    private ItemTaskResponse item;

    /**
     * Arguments are positional and several share a type: id, status and inputId are ints, and
     * isTarget and isChecklist are booleans. Swapping two of them therefore compiles without
     * error.
     */
    public TaskDashboardModel(int id, String title, String description, String date, String time, int status, int inputId,
                              boolean isTarget, boolean isChecklist, TargetResponse target, ChecklistResponse checlist, ItemTaskResponse item) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.time = time;
        this.status = status;
        this.inputId = inputId;
        this.isTarget = isTarget;
        this.isChecklist = isChecklist;
        this.target = target;
        this.checlist = checlist;
        this.item = item;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public int getInputId() {
        return inputId;
    }

    public boolean isTarget() {
        return isTarget;
    }

    public boolean isChecklist() {
        return isChecklist;
    }

    public TargetResponse getTarget() {
        return target;
    }

    public ChecklistResponse getCheclist() {
        return checlist;
    }

    public ItemTaskResponse getItem() {
        return item;
    }
}
