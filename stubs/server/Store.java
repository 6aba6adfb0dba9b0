// Stand-in for the app's backend (stubs/server/): the in-memory data of the one user the server
// serves, seeded with the built-in categories and the icon catalogue, and the rules that work out
// when a task falls due and whether a day completed it.
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    public static final int USER_ID = 1;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static class User {
        public int id = USER_ID;
        public String email = "user@taskbetter.example";
        public String firstName = "Alex";
        public String lastName = "Morgan";
        public int mobile = 5550100;
        public String country = "Canada";
        public int gender = 0;
        public String dateBirth = "1990-04-12";
        public String createdAt;
        public String lastLogin;
        public transient String password = "";
        public transient Map<String, Object> survey;
    }

    public static class Role {
        public int id;
        public String name;

        Role(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Category {
        public int id;
        public int userId;
        public int parentId;
        public String name;
        public String color;
        public String iconName = "no_icon";
        public String shared = "";
        public String admin = "";
        public String send = "";
        public String accept = "";
        public String deletedAt;
    }

    public static class Target {
        public int id;
        public String name;
        public int unit;
    }

    public static class Checklist {
        public int id;
        public String name;
    }

    public static class ChecklistItem {
        public int id;
        public String name;
        transient int checklistId;
    }

    public static class App {
        public int id;
        public String name;
        public String uri;
        public String image;
    }

    public static class Input {
        public int id;
        public String inputDate;
        public int status;
        public int achievement;
        public String checklist = "";
        public String note = "";
        transient int taskId;
    }

    public static class Task {
        public int id;
        public String title;
        public String description = "";
        public String icon = "no_icon";
        public int subCategoryId;
        public int reminder;
        public String reminderDate;
        public String startDate;
        public String endDate;
        public String schedule = "00:00";
        public String weekDays;
        public int remindMe;
        public int notifyEmail;
        public int notifyApp;
        public int remindBefore;
        public int targetId;
        public int checklistId;
        public int appId;
        public String createdAt;
        public String updatedAt;
    }

    public static class NoteFolder {
        public int id;
        public int userId = USER_ID;
        public int parentId;
        public String name;
        public String createdAt;
        public String updatedAt;
    }

    public static class Note {
        public int id;
        public int categoryNoteId;
        public int type;
        public String title;
        public String content;
        public String url;
        public String createdAt;
        public String updatedAt;
    }

    public static class Icon {
        public String name;
        public String url;

        Icon(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    public final User user = new User();
    public Role role = new Role(1, "Free");
    public final Map<Integer, Category> categories = new LinkedHashMap<>();
    public final Map<Integer, Task> tasks = new LinkedHashMap<>();
    public final Map<Integer, Target> targets = new LinkedHashMap<>();
    public final Map<Integer, Checklist> checklists = new LinkedHashMap<>();
    public final Map<Integer, ChecklistItem> checklistItems = new LinkedHashMap<>();
    public final Map<Integer, App> apps = new LinkedHashMap<>();
    public final Map<Integer, Input> inputs = new LinkedHashMap<>();
    public final Map<Integer, NoteFolder> noteFolders = new LinkedHashMap<>();
    public final Map<Integer, Note> notes = new LinkedHashMap<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final List<Icon> iconGroups = new ArrayList<>();
    public final List<Icon> icons = new ArrayList<>();
    private int nextId = 1;

    public Store(String baseUrl) {
        user.createdAt = now();
        user.lastLogin = user.createdAt;
        Category none = category(0, 0, "No Category", "#9E9E9E");
        category(0, none.id, "General Tasks", "#9E9E9E");
        Category personal = category(0, 0, "Personal", "#FFFFFF");
        category(0, personal.id, "Errands", "#FFFFFF");
        String[][] catalogue = {{"Sports", "run", "bike", "swim"}, {"Home", "house", "plant", "clean"}, {"Work", "desk", "mail", "phone"}};
        for (String[] group : catalogue) {
            iconGroups.add(new Icon(group[0], baseUrl + "images/" + group[1] + ".png"));
            for (int i = 1; i < group.length; i++) {
                icons.add(new Icon(group[0], baseUrl + "images/" + group[i] + ".png"));
            }
        }
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    synchronized int id() {
        return nextId++;
    }

    public synchronized Category category(int userId, int parentId, String name, String color) {
        Category category = new Category();
        category.id = id();
        category.userId = userId;
        category.parentId = parentId;
        category.name = name;
        category.color = color;
        categories.put(category.id, category);
        return category;
    }

    synchronized Target target(String name, int unit) {
        Target target = new Target();
        target.id = id();
        target.name = name;
        target.unit = unit;
        targets.put(target.id, target);
        return target;
    }

    synchronized Checklist checklist(String name, List<String> itemNames) {
        Checklist checklist = new Checklist();
        checklist.id = id();
        checklist.name = name;
        checklists.put(checklist.id, checklist);
        for (String itemName : itemNames) {
            ChecklistItem item = new ChecklistItem();
            item.id = id();
            item.name = itemName;
            item.checklistId = checklist.id;
            checklistItems.put(item.id, item);
        }
        return checklist;
    }

    /**
     * The category a task's sub category belongs to, or the sub category itself when it is a top
     * category.
     */
    Category topCategory(Task task) {
        Category sub = categories.get(task.subCategoryId);
        if (sub == null) {
            return null;
        }
        return sub.parentId == 0 ? sub : categories.get(sub.parentId);
    }

    List<Input> inputsOf(Task task) {
        List<Input> list = new ArrayList<>();
        for (Input input : inputs.values()) {
            if (input.taskId == task.id) {
                list.add(input);
            }
        }
        return list;
    }

    List<ChecklistItem> itemsOf(int checklistId) {
        List<ChecklistItem> list = new ArrayList<>();
        for (ChecklistItem item : checklistItems.values()) {
            if (item.checklistId == checklistId) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Whether the task falls due on the day: every day of its range (daily), the chosen week days
     * (weekly, Sunday is 0), the day of the month or of the year of reminderDate (monthly,
     * yearly), or reminderDate itself (one time).
     */
    static boolean occurs(Task task, LocalDate day) {
        LocalDate date = parse(task.reminderDate);
        if (task.reminder == 3) {
            return day.equals(date);
        }
        LocalDate start = parse(task.startDate);
        LocalDate end = parse(task.endDate);
        if (start == null || end == null || day.isBefore(start) || day.isAfter(end)) {
            return false;
        }
        switch (task.reminder) {
            case 1:
                return weekDays(task).contains(day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : day.getDayOfWeek().getValue());
            case 2:
                return date != null && day.getDayOfMonth() == date.getDayOfMonth();
            case 4:
                return date != null && day.getDayOfMonth() == date.getDayOfMonth() && day.getMonth() == date.getMonth();
            default:
                return true;
        }
    }

    static List<Integer> weekDays(Task task) {
        List<Integer> days = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d").matcher(task.weekDays == null ? "" : task.weekDays);
        while (matcher.find()) {
            days.add(Integer.parseInt(matcher.group()));
        }
        return days;
    }

    /**
     * Whether the task's active period meets the days from start to end.
     */
    static boolean activeIn(Task task, LocalDate start, LocalDate end) {
        if (task.reminder == 3) {
            LocalDate date = parse(task.reminderDate);
            return date != null && !date.isBefore(start) && !date.isAfter(end);
        }
        LocalDate taskStart = parse(task.startDate);
        LocalDate taskEnd = parse(task.endDate);
        return taskStart != null && taskEnd != null && !taskStart.isAfter(end) && !taskEnd.isBefore(start);
    }

    Input lastInput(Task task, LocalDate day) {
        Input last = null;
        for (Input input : inputsOf(task)) {
            if (day.toString().equals(input.inputDate)) {
                last = input;
            }
        }
        return last;
    }

    /**
     * The day's state as the app counts it: 1 when the day's inputs reach the target, tick every
     * checklist item or, for a plain task, exist; the exempt (1) or not done (2) status of the
     * day's last input; else 0.
     */
    int dayStatus(Task task, LocalDate day) {
        Input last = lastInput(task, day);
        if (last == null) {
            return 0;
        }
        if (last.status == 1 || last.status == 2) {
            return last.status;
        }
        if (task.targetId != 0) {
            int achieved = 0;
            for (Input input : inputsOf(task)) {
                achieved += day.toString().equals(input.inputDate) ? input.achievement : 0;
            }
            return achieved >= targets.get(task.targetId).unit ? 1 : 0;
        }
        if (task.checklistId != 0) {
            String ids = last.checklist.replace("[", "").replace("]", "").trim();
            return (ids.isEmpty() ? 0 : ids.split(",").length) >= itemsOf(task.checklistId).size() ? 1 : 0;
        }
        return 1;
    }

    /**
     * The exempt (1) or not-done (2) status of the day's last input, which the app shows over
     * what it works out from the inputs; else 0.
     */
    int dayOverride(Task task, LocalDate day) {
        Input last = lastInput(task, day);
        return last != null && (last.status == 1 || last.status == 2) ? last.status : 0;
    }

    /**
     * The completed share, in percent, of the days from start to end on which the tasks fall due.
     */
    double percentage(List<Task> list, LocalDate start, LocalDate end) {
        int due = 0;
        int completed = 0;
        for (Task task : list) {
            for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                if (occurs(task, day)) {
                    due++;
                    completed += dayStatus(task, day) == 1 ? 1 : 0;
                }
            }
        }
        return due == 0 ? 0 : 100.0 * completed / due;
    }

    /**
     * The next day, from today on, on which the task falls due, as days from today; -1 when it
     * never does again.
     */
    int nextDue(Task task, LocalDate today) {
        LocalDate last = task.reminder == 3 ? parse(task.reminderDate) : parse(task.endDate);
        if (last == null) {
            return -1;
        }
        for (int i = 0; !today.plusDays(i).isAfter(last); i++) {
            if (occurs(task, today.plusDays(i))) {
                return i;
            }
        }
        return -1;
    }

    static LocalDate parse(String date) {
        try {
            return date == null || date.isEmpty() ? null : LocalDate.parse(date.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Removes a category with its sub categories and their tasks.
     */
    synchronized void deleteCategory(int id) {
        for (Category child : new ArrayList<>(categories.values())) {
            if (child.parentId == id) {
                deleteCategory(child.id);
            }
        }
        for (Task task : new ArrayList<>(tasks.values())) {
            if (task.subCategoryId == id) {
                deleteTask(task.id);
            }
        }
        categories.remove(id);
    }

    synchronized void deleteTask(int id) {
        tasks.remove(id);
        inputs.values().removeIf(input -> input.taskId == id);
    }

    synchronized void deleteFolder(int id) {
        for (NoteFolder child : new ArrayList<>(noteFolders.values())) {
            if (child.parentId == id) {
                deleteFolder(child.id);
            }
        }
        notes.values().removeIf(note -> note.categoryNoteId == id);
        noteFolders.remove(id);
    }
}
