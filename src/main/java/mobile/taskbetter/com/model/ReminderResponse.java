/*
 * Groups reminder notifications into four time buckets, today, tomorrow, threeSeven and afterWeek,
 * each a list of NotificationResponse that Gson reads from the JSON key of that name. The Java
 * field names add a List suffix. Renaming a field is harmless, but changing a SerializedName value
 * breaks the mapping. A bucket missing from the JSON stays null rather than empty.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReminderResponse {

    @SerializedName("today")
    @Expose
    private List<NotificationResponse> todayList;

    @SerializedName("tomorrow")
    @Expose
    private List<NotificationResponse> tomorrowList;

    @SerializedName("threeSeven")
    @Expose
    private List<NotificationResponse> threeSevenList;

    @SerializedName("afterWeek")
    @Expose
    private List<NotificationResponse> afterWeekList;

    /**
     * The empty constructor leaves all four lists null until Gson or the setters fill them.
     */
    public ReminderResponse() {
    }

    public List<NotificationResponse> getTodayList() {
        return todayList;
    }

    public void setTodayList(List<NotificationResponse> todayList) {
        this.todayList = todayList;
    }

    public List<NotificationResponse> getTomorrowList() {
        return tomorrowList;
    }

    public void setTomorrowList(List<NotificationResponse> tomorrowList) {
        this.tomorrowList = tomorrowList;
    }

    public List<NotificationResponse> getThreeSevenList() {
        return threeSevenList;
    }

    public void setThreeSevenList(List<NotificationResponse> threeSevenList) {
        this.threeSevenList = threeSevenList;
    }

    public List<NotificationResponse> getAfterWeekList() {
        return afterWeekList;
    }

    public void setAfterWeekList(List<NotificationResponse> afterWeekList) {
        this.afterWeekList = afterWeekList;
    }

    @Override
    public String toString() {
        return "ReminderResponse{" +
                "todayList=" + todayList +
                ", tomorrowList=" + tomorrowList +
                ", threeSevenList=" + threeSevenList +
                ", afterWeekList=" + afterWeekList +
                '}';
    }
}
