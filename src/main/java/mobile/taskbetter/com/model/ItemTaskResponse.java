package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day's input of a task. status is 0 done, 1 exempt, 2 not done, 3 an achieved amount,
 * 4 ticked checklist items (checklist holds their ids as "[3, 7]").
 */
public class ItemTaskResponse {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("inputDate")
    @Expose
    private String inputDate;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("achievement")
    @Expose
    private int achievement;
    @SerializedName("checklist")
    @Expose
    private String checklist;
    @SerializedName("note")
    @Expose
    private String note;

    public int getId() {
        return id;
    }

    public String getInputDate() {
        return inputDate;
    }

    public int getStatus() {
        return status;
    }

    public int getAchievement() {
        return achievement;
    }

    public String getChecklist() {
        return checklist;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
