/*
 * Writes tasks, categories, inputs, targets and checklists straight into a server Store, so a test
 * can start from known data without going through the app. dailyTask builds the task that
 * oneOffTask reuses. target and checklist link what the store creates to the given task by setting
 * its id field.
 */
package server;

import java.time.LocalDate;
import java.util.Arrays;

/**
 * Stores rows on the server stand-in directly, as tests need them.
 */
public class Seed {

    /**
     * Puts the user on the Premium plan; the stand-in itself has no way to do it.
     */
    public static void premium(Store store) {
        store.role = new Store.Role(2, "Premium");
    }

    public static Store.Category category(Store store, int parentId, String name, String color) {
        return store.category(Store.USER_ID, parentId, name, color);
    }

    /**
     * A daily task of the sub category from today to a week later, at 09:30.
     */
    public static Store.Task dailyTask(Store store, int subCategoryId, String title) {
        Store.Task task = new Store.Task();
        task.id = store.id();
        task.title = title;
        task.subCategoryId = subCategoryId;
        // Reminder 0 is the daily kind; oneOffTask turns it into 3, the value the app stores for a
        // task made for today.
        task.reminder = 0;
        task.startDate = LocalDate.now().toString();
        task.endDate = LocalDate.now().plusDays(7).toString();
        // The reminder date starts equal to the start date, and createdAt and updatedAt share one
        // timestamp.
        task.reminderDate = task.startDate;
        task.schedule = "09:30";
        task.createdAt = Store.now();
        task.updatedAt = task.createdAt;
        store.tasks.put(task.id, task);
        return task;
    }

    public static Store.Task oneOffTask(Store store, int subCategoryId, String title, LocalDate day) {
        // Starts from a stored daily task, so the task is already in store.tasks and the changes
        // that follow act on that same object.
        Store.Task task = dailyTask(store, subCategoryId, title);
        task.reminder = 3;
        task.reminderDate = day.toString();
        task.startDate = task.reminderDate;
        task.endDate = task.reminderDate;
        return task;
    }

    public static Store.Input input(Store store, Store.Task task, LocalDate day, int status, int achievement, String checklist) {
        Store.Input input = new Store.Input();
        input.id = store.id();
        input.taskId = task.id;
        input.inputDate = day.toString();
        input.status = status;
        input.achievement = achievement;
        input.checklist = checklist;
        store.inputs.put(input.id, input);
        return input;
    }

    /**
     * Only the task's targetId is set and the task is not put again, so this links the target only
     * for a task object that store.tasks already holds, such as one from dailyTask.
     */
    public static Store.Target target(Store store, Store.Task task, String name, int unit) {
        Store.Target target = store.target(name, unit);
        task.targetId = target.id;
        return target;
    }

    public static Store.Checklist checklist(Store store, Store.Task task, String... items) {
        Store.Checklist checklist = store.checklist(task.title, Arrays.asList(items));
        task.checklistId = checklist.id;
        return checklist;
    }
}
