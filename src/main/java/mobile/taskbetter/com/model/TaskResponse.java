/*
 * Gson maps a task with its nested target, checklist, checklist items and daily inputs, and absent
 * object or list keys stay null rather than empty. status is the only field with a setter, so
 * every other value stays as parsed. MatrixTaskModel copies id, subCategoryId, title, schedule,
 * updatedAt and percentage into a matrix row.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A task. reminder is 0 daily, 1 weekly, 2 monthly, 3 one time, 4 yearly; the dates are
 * "yyyy-MM-dd" and schedule holds the task's "HH:mm". taskItems are the task's daily inputs.
 */
public class TaskResponse {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Becomes the parentId of a task row in MatrixTaskModel.
     */
    @SerializedName("subCategoryId")
    @Expose
    private int subCategoryId;
    @SerializedName("reminder")
    @Expose
    private int reminder;
    @SerializedName("reminderDate")
    @Expose
    private String reminderDate;
    @SerializedName("startDate")
    @Expose
    private String startDate;
    @SerializedName("endDate")
    @Expose
    private String endDate;
    /**
     * Passed to Utils.formatSchedule when a matrix row is built.
     */
    @SerializedName("schedule")
    @Expose
    private String schedule;
    /**
     * weekDays is a raw string; its format is not parsed here.
     */
    @SerializedName("weekDays")
    @Expose
    private String weekDays;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("remindMe")
    @Expose
    private int remindMe;
    /**
     * Keys are notifyEmail and notifyApp, not the notifyByEmail and notifyByApp that
     * NotificationResponse reads.
     */
    @SerializedName("notifyEmail")
    @Expose
    private int notifyEmail;
    @SerializedName("notifyApp")
    @Expose
    private int notifyApp;
    @SerializedName("remindBefore")
    @Expose
    private int remindBefore;
    @SerializedName("targetId")
    @Expose
    private int targetId;
    /**
     * Nested object, null when the key is absent, and mapped independently of targetId.
     */
    @SerializedName("target")
    @Expose
    private TargetResponse target;
    @SerializedName("checklistId")
    @Expose
    private int checklistId;
    @SerializedName("checklist")
    @Expose
    private ChecklistResponse checklist;
    /**
     * Null, not empty, when the key is absent; each item holds only an id and a name.
     */
    @SerializedName("checklistItem")
    @Expose
    private List<ChecklistItemResponse> checklistItem;
    @SerializedName("appId")
    @Expose
    private int appId;
    /**
     * A double, 0.0 if absent; MatrixTaskModel uses it as a task row's progress.
     */
    @SerializedName("percentage")
    @Expose
    private double percentage;
    /**
     * May be null; MatrixTaskModel replaces a null with "".
     */
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    /**
     * Null when absent, so callers must check it before iterating.
     */
    @SerializedName("taskItems")
    @Expose
    private List<ItemTaskResponse> taskItems;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public int getReminder() {
        return reminder;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getWeekDays() {
        return weekDays;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter, and a local status change overwrites the parsed value.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemindMe() {
        return remindMe;
    }

    public int getNotifyEmail() {
        return notifyEmail;
    }

    public int getNotifyApp() {
        return notifyApp;
    }

    public int getRemindBefore() {
        return remindBefore;
    }

    public int getTargetId() {
        return targetId;
    }

    public TargetResponse getTarget() {
        return target;
    }

    public int getChecklistId() {
        return checklistId;
    }

    public ChecklistResponse getChecklist() {
        return checklist;
    }

    public List<ChecklistItemResponse> getChecklistItem() {
        return checklistItem;
    }

    public int getAppId() {
        return appId;
    }

    public double getPercentage() {
        return percentage;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public List<ItemTaskResponse> getTaskItems() {
        return taskItems;
    }
}
