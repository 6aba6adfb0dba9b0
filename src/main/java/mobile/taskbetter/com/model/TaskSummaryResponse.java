/*
 * Carries a task summary: three counts, today's completion given both as a string and as a
 * percentage, and three lists of MatrixTaskResponse for today, the week and the month. Gson binds
 * each field by its SerializedName key. The int fields stay 0 when their key is missing, so a zero
 * count cannot be told apart from an absent one. The lists and the string stay null instead.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskSummaryResponse {

    @SerializedName("tasks")
    @Expose
    private int tasks;

    @SerializedName("monthTasks")
    @Expose
    private int monthTasks;

    @SerializedName("weekTasks")
    @Expose
    private int weekTasks;

    /**
     * This is kept as a String while the percentage beside it is an int. The code derives neither
     * value from the other; each is read from its own key.
     */
    @SerializedName("tasksCompletedToday")
    @Expose
    private String tasksCompletedToday;

    /**
     * A whole-number JSON value is expected here; Gson rejects a fraction such as 12.5 for an int
     * field.
     */
    @SerializedName("tasksCompletedTodayPercentage")
    @Expose
    private int tasksCompletedTodayPercentage;

    /**
     * These lists share their period names with the counts but hold items, not numbers. Nothing
     * ties their sizes to weekTasks or monthTasks.
     */
    @SerializedName("today")
    @Expose
    private List<MatrixTaskResponse> today;

    @SerializedName("week")
    @Expose
    private List<MatrixTaskResponse> week;

    @SerializedName("month")
    @Expose
    private List<MatrixTaskResponse> month;

    public int getTasks() {
        return tasks;
    }

    public void setTasks(int tasks) {
        this.tasks = tasks;
    }

    public int getMonthTasks() {
        return monthTasks;
    }

    public void setMonthTasks(int monthTasks) {
        this.monthTasks = monthTasks;
    }

    public int getWeekTasks() {
        return weekTasks;
    }

    public void setWeekTasks(int weekTasks) {
        this.weekTasks = weekTasks;
    }

    public String getTasksCompletedToday() {
        return tasksCompletedToday;
    }

    public void setTasksCompletedToday(String tasksCompletedToday) {
        this.tasksCompletedToday = tasksCompletedToday;
    }

    public int getTasksCompletedTodayPercentage() {
        return tasksCompletedTodayPercentage;
    }

    public void setTasksCompletedTodayPercentage(int tasksCompletedTodayPercentage) {
        this.tasksCompletedTodayPercentage = tasksCompletedTodayPercentage;
    }

    public List<MatrixTaskResponse> getToday() {
        return today;
    }

    public void setToday(List<MatrixTaskResponse> today) {
        this.today = today;
    }

    public List<MatrixTaskResponse> getWeek() {
        return week;
    }

    public void setWeek(List<MatrixTaskResponse> week) {
        this.week = week;
    }

    public List<MatrixTaskResponse> getMonth() {
        return month;
    }

    public void setMonth(List<MatrixTaskResponse> month) {
        this.month = month;
    }

    @Override
    public String toString() {
        return "TaskSummaryResponse{" +
                "tasks=" + tasks +
                ", monthTasks=" + monthTasks +
                ", weekTasks=" + weekTasks +
                ", tasksCompletedToday='" + tasksCompletedToday + '\'' +
                ", tasksCompletedTodayPercentage=" + tasksCompletedTodayPercentage +
                ", today=" + today +
                ", week=" + week +
                ", month=" + month +
                '}';
    }
}
