/*
 * Describes one day: a date string plus a flag saying whether the day has tasks. The flag is read
 * into two Boolean fields, from the keys hasTasks and hasTask. Whichever key the JSON uses gets
 * filled, and the other stays null.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusDayResponse {

    @SerializedName("date")
    @Expose
    String date;

    /**
     * This is a boxed Boolean, so unboxing it when its key was absent throws.
     */
    @SerializedName("hasTasks")
    @Expose
    Boolean hasTasks;

    @SerializedName("hasTask")
    @Expose
    Boolean hasTask;

    public StatusDayResponse() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getHasTasks() {
        return hasTasks;
    }

    public void setHasTasks(Boolean hasTasks) {
        this.hasTasks = hasTasks;
    }

    public Boolean getHasTask() {
        return hasTask;
    }

    public void setHasTask(Boolean hasTask) {
        this.hasTask = hasTask;
    }

    @Override
    public String toString() {
        return "StatusDayResponse{" +
                "date='" + date + '\'' +
                ", hasTasks=" + hasTasks +
                ", hasTask=" + hasTask +
                '}';
    }
}
