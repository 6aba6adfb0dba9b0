/*
 * Holds task performance series at three granularities, daily, weekly and monthly, each a list of
 * StatsResponse that Gson binds to the keys dailyPerformance, weeklyPerformance and
 * monthlyPerformance. The class adds no logic. A series missing from the JSON stays null, so code
 * reading it must handle null as well as an empty list.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskStatsResponse {

    @SerializedName("dailyPerformance")
    @Expose
    private List<StatsResponse> dailyPerformance;
    @SerializedName("weeklyPerformance")
    @Expose
    private List<StatsResponse> weeklyPerformance;
    @SerializedName("monthlyPerformance")
    @Expose
    private List<StatsResponse> monthlyPerformance;

    /**
     * The no-argument constructor leaves the three series null until Gson or the setters set them.
     */
    public TaskStatsResponse() {
    }

    public List<StatsResponse> getDailyPerformance() {
        return dailyPerformance;
    }

    public void setDailyPerformance(List<StatsResponse> dailyPerformance) {
        this.dailyPerformance = dailyPerformance;
    }

    public List<StatsResponse> getWeeklyPerformance() {
        return weeklyPerformance;
    }

    public void setWeeklyPerformance(List<StatsResponse> weeklyPerformance) {
        this.weeklyPerformance = weeklyPerformance;
    }

    public List<StatsResponse> getMonthlyPerformance() {
        return monthlyPerformance;
    }

    public void setMonthlyPerformance(List<StatsResponse> monthlyPerformance) {
        this.monthlyPerformance = monthlyPerformance;
    }

    @Override
    public String toString() {
        return "TaskStatsResponse{" +
                "dailyPerformance=" + dailyPerformance +
                ", weeklyPerformance=" + weeklyPerformance +
                ", monthlyPerformance=" + monthlyPerformance +
                '}';
    }
}
