/*
 * Each constructor builds one kind of row. The task form fills taskId, task, time and updatedAt
 * from a TaskResponse. The category form leaves taskId 0 and task null and keeps the given task
 * list. For both kinds, dates starts empty and must be set through setDates before the row has any
 * day columns.
 */
package mobile.taskbetter.com.model;

import java.util.ArrayList;
import java.util.List;

import mobile.taskbetter.com.util.Utils;

/**
 * A matrix row over the days of getDates() ("yyyy-MM-dd"): a task of a sub category (parentId),
 * or a category (parentId is its id) with the tasks it holds.
 */
public class MatrixTaskModel extends BaseModel {

    private int taskId;
    private int parentId;
    private String title;
    private String category;
    /**
     * Defaults of "" keep time and updatedAt non-null on category rows, which never set them.
     */
    private String time = "";
    private String updatedAt = "";
    private double progress;
    private TaskResponse task;
    /**
     * Empty for task rows; the category constructor replaces it with the caller's list as given.
     */
    private List<TaskResponse> tasks = new ArrayList<>();
    private List<String> dates = new ArrayList<>();

    public MatrixTaskModel(TaskResponse task, String category) {
        this.task = task;
        this.taskId = task.getId();
        this.parentId = task.getSubCategoryId();
        this.title = task.getTitle();
        this.category = category;
        this.time = Utils.formatSchedule(task.getSchedule());
        // A null updatedAt becomes "", so getUpdatedAt never returns null.
        this.updatedAt = task.getUpdatedAt() == null ? "" : task.getUpdatedAt();
        this.progress = task.getPercentage();
    }

    public MatrixTaskModel(CategoryResponse category, List<TaskResponse> tasks) {
        this.parentId = category.getId();
        this.title = category.getName();
        this.category = category.getName();
        this.progress = category.getPercentage();
        this.tasks = tasks;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getTime() {
        return time;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public double getProgress() {
        return progress;
    }

    public TaskResponse getTask() {
        return task;
    }

    public List<TaskResponse> getTasks() {
        return tasks;
    }

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }
}
