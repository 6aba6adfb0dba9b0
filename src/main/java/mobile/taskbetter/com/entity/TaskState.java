package mobile.taskbetter.com.entity;

import com.orm.SugarRecord;

/**
 * The icon chosen for a task state: "done", "notDone" and "achievedCompleted" hold an icon URL or
 * "no_icon"; "achievedNotCompleted" holds "icon" or "target".
 */
public class TaskState extends SugarRecord {

    private String name;
    private String url;

    public TaskState() {
    }

    public TaskState(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
