/*
 * Static builders for request bodies: each creates a new Gson JsonObject, adds keys and hands it
 * to an EndPoints call. Every Date goes through day, so a null date becomes a JSON null. Some
 * builders reuse others: editCategory adds to createCategory, createNote adds to editCategoryNote,
 * and editSubCategory returns exactly what createSubCategory builds. Nothing is kept between
 * calls.
 */
package mobile.taskbetter.com.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Request bodies of the EndPoints calls. Keys follow the server's camelCase names and dates are
 * sent as "yyyy-MM-dd".
 */
public class JsonRequest {

    /**
     * SimpleDateFormat uses the device's default time zone, so the same instant can give a
     * different day on devices in other zones.
     */
    private static String day(Date date) {
        return date == null ? null : Utils.formatDate("yyyy-MM-dd", date);
    }

    /**
     * Body for editUser; mobile is taken as a String here, and null strings are stored as JSON
     * null.
     */
    public static JsonObject editAccountRequest(String email, String firstName, String lastName, int gender, String country, String mobile, int status, Date dateBirth) {
        JsonObject object = new JsonObject();
        object.addProperty("email", email);
        object.addProperty("firstName", firstName);
        object.addProperty("lastName", lastName);
        object.addProperty("gender", gender);
        object.addProperty("country", country);
        object.addProperty("mobile", mobile);
        object.addProperty("status", status);
        object.addProperty("dateBirth", day(dateBirth));
        return object;
    }

    /**
     * Body for inputTask. checklist holds the ticked item ids as "[3, 7]", which Utils.tickedCount
     * counts as 2. Utils.dayStatus adds up achievement over a day's inputs and compares the total
     * with the target unit.
     */
    public static JsonObject inputTaskItem(int status, int achievement, String checklist, String note, Date inputDate) {
        JsonObject object = new JsonObject();
        object.addProperty("status", status);
        object.addProperty("achievement", achievement);
        object.addProperty("checklist", checklist);
        object.addProperty("note", note);
        object.addProperty("inputDate", day(inputDate));
        return object;
    }

    /**
     * Returns an empty object, so the campaign call posts {}.
     */
    public static JsonObject campaign() {
        return new JsonObject();
    }

    /**
     * Starting from createCategory keeps the name, color and iconName keys identical to the create
     * body; the four sharing fields are added as strings.
     */
    public static JsonObject editCategory(String name, String color, String icon, String shared, String admin, String send, String accept) {
        JsonObject object = createCategory(name, color, icon);
        object.addProperty("shared", shared);
        object.addProperty("admin", admin);
        object.addProperty("send", send);
        object.addProperty("accept", accept);
        return object;
    }

    public static JsonObject createCategory(String name, String color, String icon) {
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        object.addProperty("color", color);
        // The key is iconName, not icon.
        object.addProperty("iconName", icon);
        return object;
    }

    /**
     * parentId marks the body as a subcategory; unlike a category, it has no iconName.
     */
    public static JsonObject createSubCategory(int parentId, String name, String color) {
        JsonObject object = new JsonObject();
        object.addProperty("parentId", parentId);
        object.addProperty("name", name);
        object.addProperty("color", color);
        return object;
    }

    /**
     * The body is the same as for creation; only the endpoint called makes it an edit.
     */
    public static JsonObject editSubCategory(int parentId, String name, String color) {
        return createSubCategory(parentId, name, color);
    }

    public static JsonObject createCategoryNote(int parentId, String name) {
        JsonObject object = new JsonObject();
        object.addProperty("parentId", parentId);
        object.addProperty("name", name);
        return object;
    }

    /**
     * Starts from editCategoryNote, so categoryNoteId and title are shared with that body before
     * type, content and url are added.
     */
    public static JsonObject createNote(int categoryNoteId, int type, String title, String content, String url) {
        JsonObject object = editCategoryNote(categoryNoteId, title);
        object.addProperty("type", type);
        object.addProperty("content", content);
        object.addProperty("url", url);
        return object;
    }

    public static JsonObject editCategoryNote(int categoryNoteId, String title) {
        JsonObject object = new JsonObject();
        object.addProperty("categoryNoteId", categoryNoteId);
        object.addProperty("title", title);
        return object;
    }

    /**
     * The only key is description; no other task field is present.
     */
    public static JsonObject editDescriptionTask(String description) {
        JsonObject object = new JsonObject();
        object.addProperty("description", description);
        return object;
    }

    /**
     * Body for createTask. type is stored under the key reminder, which Utils.taskListStats later
     * uses as an index into its type names, so 0 reads as Daily and 1 as Weekly. Target, checklist
     * and app are given by name, not id.
     */
    public static JsonObject createTask(int type, int categoryId, int subCategoryId, String taskName, String taskDescription, String taskImage,
                                        String targetName, int targetUnit, String checklistName, String checklistItem,
                                        String appName, String appUri, String appImage, Date date, Date startDate, Date endDate,
                                        int remindMe, int notifyEmail, int notifyApp, int remindBefore, JsonArray times, JsonArray weekDays) {
        JsonObject object = new JsonObject();
        object.addProperty("reminder", type);
        object.addProperty("categoryId", categoryId);
        object.addProperty("subCategoryId", subCategoryId);
        object.addProperty("title", taskName);
        object.addProperty("description", taskDescription);
        object.addProperty("icon", taskImage);
        object.addProperty("targetName", targetName);
        object.addProperty("targetUnit", targetUnit);
        object.addProperty("checklistName", checklistName);
        object.addProperty("checklistItem", checklistItem);
        object.addProperty("appName", appName);
        object.addProperty("appUri", appUri);
        object.addProperty("appImage", appImage);
        // The date parameter is sent as reminderDate.
        object.addProperty("reminderDate", day(date));
        object.addProperty("startDate", day(startDate));
        object.addProperty("endDate", day(endDate));
        object.addProperty("remindMe", remindMe);
        object.addProperty("notifyEmail", notifyEmail);
        object.addProperty("notifyApp", notifyApp);
        object.addProperty("remindBefore", remindBefore);
        // add keeps times and weekDays as JSON arrays, and a null array becomes JSON null;
        // editTask instead sends weekDays as a string.
        object.add("times", times);
        object.add("weekDays", weekDays);
        return object;
    }

    /**
     * Body for editTask. Unlike createTask, it refers to an existing target and app by targetId
     * and appId, and sends status together with schedule and weekDays as plain strings.
     */
    public static JsonObject editTask(int reminder, int categoryId, int subCategoryId, int targetId, int appId, String title, String description, String icon,
                                      Date date, Date startDate, Date endDate, String schedule, String weekDays, int status,
                                      int remindMe, int notifyEmail, int notifyApp, int remindBefore) {
        JsonObject object = new JsonObject();
        object.addProperty("reminder", reminder);
        object.addProperty("categoryId", categoryId);
        object.addProperty("subCategoryId", subCategoryId);
        object.addProperty("targetId", targetId);
        object.addProperty("appId", appId);
        object.addProperty("title", title);
        object.addProperty("description", description);
        object.addProperty("icon", icon);
        object.addProperty("reminderDate", day(date));
        object.addProperty("startDate", day(startDate));
        object.addProperty("endDate", day(endDate));
        object.addProperty("schedule", schedule);
        object.addProperty("weekDays", weekDays);
        object.addProperty("status", status);
        object.addProperty("remindMe", remindMe);
        object.addProperty("notifyEmail", notifyEmail);
        object.addProperty("notifyApp", notifyApp);
        object.addProperty("remindBefore", remindBefore);
        return object;
    }

    /**
     * Body for splitTask: the new endDate, plus the target and checklist item to use.
     */
    public static JsonObject splitData(Date endDate, String targetName, int targetUnit, String checklistItem) {
        JsonObject object = new JsonObject();
        object.addProperty("endDate", day(endDate));
        object.addProperty("targetName", targetName);
        object.addProperty("targetUnit", targetUnit);
        object.addProperty("checklistItem", checklistItem);
        return object;
    }

    public static JsonObject changePassword(String password) {
        JsonObject object = new JsonObject();
        object.addProperty("password", password);
        return object;
    }

    /**
     * recommend is sent as a JSON boolean, while rating is sent as a number.
     */
    public static JsonObject survey(int rating, boolean recommend, String improve) {
        JsonObject object = new JsonObject();
        object.addProperty("rating", rating);
        object.addProperty("recommend", recommend);
        object.addProperty("improve", improve);
        return object;
    }
}
