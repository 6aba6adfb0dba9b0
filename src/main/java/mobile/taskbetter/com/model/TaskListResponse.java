/*
 * Groups tasks into four JSON buckets, today, tomorrow, threeSeven and afterWeek, each a list of
 * TaskResponse. The fields are public and also have getters and setters, so code can read or
 * replace a list either way. Each list starts null and stays null when its key is absent.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskListResponse {

    /**
     * The explicit null matches the field's default. Gson overwrites it only when the key is
     * present.
     */
    @SerializedName("today")
    @Expose
    public List<TaskResponse> today = null;
    @SerializedName("tomorrow")
    @Expose
    public List<TaskResponse> tomorrow = null;
    @SerializedName("threeSeven")
    @Expose
    public List<TaskResponse> threeSeven = null;
    @SerializedName("afterWeek")
    @Expose
    public List<TaskResponse> afterWeek = null;

    public List<TaskResponse> getToday() {
        return today;
    }

    public void setToday(List<TaskResponse> today) {
        this.today = today;
    }

    public List<TaskResponse> getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(List<TaskResponse> tomorrow) {
        this.tomorrow = tomorrow;
    }

    public List<TaskResponse> getThreeSeven() {
        return threeSeven;
    }

    public void setThreeSeven(List<TaskResponse> threeSeven) {
        this.threeSeven = threeSeven;
    }

    public List<TaskResponse> getAfterWeek() {
        return afterWeek;
    }

    public void setAfterWeek(List<TaskResponse> afterWeek) {
        this.afterWeek = afterWeek;
    }

    @Override
    public String toString() {
        return "TaskListResponse{" +
                "today=" + today +
                ", tomorrow=" + tomorrow +
                ", threeSeven=" + threeSeven +
                ", afterWeek=" + afterWeek +
                '}';
    }
}
