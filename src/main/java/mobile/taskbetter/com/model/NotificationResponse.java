/*
 * Gson maps one reminder entry into flat fields. These cover the task itself, the names, colours
 * and icon of its category and sub category, and its dates, schedule and notification settings.
 * Its target, checklist and app come as plain ids and strings rather than nested objects. Every
 * field is read-only except categoryColor, and toString prints only a short subset.
 */
package mobile.taskbetter.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A task whose reminder is on, with the names, colours and icon of its category and sub
 * category, as listed on the Reminders screen.
 */
public class NotificationResponse extends BaseModel {

    /**
     * taskId is 0 when the key is absent, as are all the other int fields.
     */
    @SerializedName("taskId")
    @Expose
    private int taskId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("categoryId")
    @Expose
    private int categoryId;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("categoryColor")
    @Expose
    private String categoryColor;
    @SerializedName("categoryIcon")
    @Expose
    private String categoryIcon;
    @SerializedName("subCategoryId")
    @Expose
    private int subCategoryId;
    @SerializedName("subCategory")
    @Expose
    private String subCategory;
    @SerializedName("subCategoryColor")
    @Expose
    private String subCategoryColor;
    /**
     * Unlike TaskResponse, the target comes as an id, a string and an int unit instead of a nested
     * TargetResponse.
     */
    @SerializedName("targetId")
    @Expose
    private int targetId;
    @SerializedName("target")
    @Expose
    private String target;
    @SerializedName("targetUnit")
    @Expose
    private int targetUnit;
    /**
     * The checklist likewise comes flat, as an id and a name, with no item list.
     */
    @SerializedName("checklistId")
    @Expose
    private int checklistId;
    @SerializedName("checklistName")
    @Expose
    private String checklistName;
    /**
     * appId plus the app, url and image strings; TaskResponse carries only appId.
     */
    @SerializedName("appId")
    @Expose
    private int appId;
    @SerializedName("app")
    @Expose
    private String app;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * startDate and endDate stay raw strings; nothing here parses them.
     */
    @SerializedName("startDate")
    @Expose
    private String startDate;
    @SerializedName("endDate")
    @Expose
    private String endDate;
    /**
     * Read from the key "reminder", the same key that TaskResponse maps.
     */
    @SerializedName("reminder")
    @Expose
    private int reminder;
    @SerializedName("reminderDate")
    @Expose
    private String reminderDate;
    @SerializedName("schedule")
    @Expose
    private String schedule;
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
     * These are plain ints. The keys here are notifyByEmail and notifyByApp, while TaskResponse
     * reads notifyEmail and notifyApp, so one JSON shape does not fill the notify fields of both
     * classes.
     */
    @SerializedName("notifyByEmail")
    @Expose
    private int notifyByEmail;
    @SerializedName("notifyByApp")
    @Expose
    private int notifyByApp;
    @SerializedName("remindBefore")
    @Expose
    private int remindBefore;

    public int getTaskId() {
        return taskId;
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

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    /**
     * The only setter, so categoryColor is the one value that can differ from what was parsed.
     */
    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getSubCategoryColor() {
        return subCategoryColor;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTarget() {
        return target;
    }

    public int getTargetUnit() {
        return targetUnit;
    }

    public int getChecklistId() {
        return checklistId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public int getAppId() {
        return appId;
    }

    public String getApp() {
        return app;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getReminder() {
        return reminder;
    }

    public String getReminderDate() {
        return reminderDate;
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

    public int getRemindMe() {
        return remindMe;
    }

    public int getNotifyByEmail() {
        return notifyByEmail;
    }

    public int getNotifyByApp() {
        return notifyByApp;
    }

    public int getRemindBefore() {
        return remindBefore;
    }

    /**
     * Only taskId, title, category, startDate and schedule appear, and a null string prints as
     * "null".
     */
    @Override
    public String toString() {
        return "NotificationResponse{" +
                "taskId=" + taskId +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", startDate='" + startDate + '\'' +
                ", schedule='" + schedule + '\'' +
                '}';
    }
}
