// Stand-in for the app's backend (stubs/server/): an HTTP/1.1 server on this machine that answers
// every EndPoints call from the data in Store, working each figure out from what the app sent.
// Run alone with: mvn -q compile exec:java -Dexec.mainClass=server.TaskServer
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TaskServer {

    public static final int PORT = 8091;

    private final HttpServer http;
    private final Store store;
    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();

    /** The answer to a request: a status and a JSON (or other) body. */
    private static class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    /** What a handler gets: the path's parts, the query and the JSON body. */
    private static class Request {
        final Matcher path;
        final Map<String, String> query;
        final byte[] raw;
        final String contentType;

        Request(Matcher path, Map<String, String> query, byte[] raw, String contentType) {
            this.path = path;
            this.query = query;
            this.raw = raw;
            this.contentType = contentType;
        }

        int id(int group) {
            return Integer.parseInt(path.group(group));
        }

        JsonObject body() {
            JsonElement json = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    private interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    public TaskServer(int port) throws IOException {
        store = new Store("http://localhost:" + port + "/");
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        addRoutes();
    }

    public static void main(String[] args) throws IOException {
        new TaskServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
        System.out.println("TaskBetter server stand-in on http://localhost:" + (args.length > 0 ? args[0] : PORT) + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (NotFound e) {
            reply = error(404, e.getMessage());
        } catch (Refused e) {
            reply = error(422, e.getMessage());
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e);
        }
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceFirst("^/", "");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                synchronized (store) {
                    return route.handler.handle(new Request(matcher, query, raw, exchange.getRequestHeaders().getFirst("Content-Type")));
                }
            }
        }
        throw new NotFound("No such endpoint: " + exchange.getRequestMethod() + " /" + path);
    }

    private Reply json(Object body) {
        return new Reply(200, (body instanceof JsonElement ? body.toString() : gson.toJson(body)).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private Reply noContent() {
        return new Reply(204, new byte[0], null);
    }

    private Reply error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Reply(code, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static String text(JsonObject body, String key, String fallback) {
        JsonElement value = body.get(key);
        return value == null || value instanceof JsonNull ? fallback : value.getAsString();
    }

    private static int number(JsonObject body, String key, int fallback) {
        JsonElement value = body.get(key);
        return value == null || value instanceof JsonNull || value.getAsString().isEmpty() ? fallback : value.getAsInt();
    }

    /**
     * The trimmed text of a key that may not be empty.
     */
    private static String required(JsonObject body, String key, String fallback, String what) {
        String value = text(body, key, fallback).trim();
        if (value.isEmpty()) {
            throw new Refused("The " + what + " needs a name");
        }
        return value;
    }

    private static <T> T found(T value, String what) {
        if (value == null) {
            throw new NotFound(what + " not found");
        }
        return value;
    }

    private static LocalDate date(Request request, String key) {
        return found(Store.parse(request.query.get(key)), "The date " + key);
    }

    // ---------------------------------------------------------------------------------------
    // JSON of the stored rows

    private JsonObject userJson() {
        return gson.toJsonTree(store.user).getAsJsonObject();
    }

    private JsonObject categoryJson(Store.Category category, double percentage) {
        JsonObject json = gson.toJsonTree(category).getAsJsonObject();
        json.addProperty("percentage", percentage);
        return json;
    }

    /**
     * A task with its target, checklist, inputs, the given day's exempt or not-done status and
     * the completed share of the days from start to end.
     */
    private JsonObject taskJson(Store.Task task, LocalDate day, LocalDate start, LocalDate end) {
        JsonObject json = gson.toJsonTree(task).getAsJsonObject();
        json.addProperty("status", day == null ? 0 : store.dayOverride(task, day));
        json.addProperty("percentage", start == null ? 0 : store.percentage(List.of(task), start, end));
        if (task.targetId != 0) {
            json.add("target", gson.toJsonTree(store.targets.get(task.targetId)));
        }
        if (task.checklistId != 0) {
            json.add("checklist", gson.toJsonTree(store.checklists.get(task.checklistId)));
            json.add("checklistItem", gson.toJsonTree(store.itemsOf(task.checklistId)));
        }
        json.add("taskItems", gson.toJsonTree(store.inputsOf(task)));
        return json;
    }

    private List<Store.Task> userTasks(int sort) {
        List<Store.Task> list = new ArrayList<>();
        for (Store.Task task : store.tasks.values()) {
            if (sort == 0 || (sort == 1) == (task.reminder == 3)) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * The tasks active from start to end grouped by their category, each task and category with
     * the completed share of this month up to the selected day.
     */
    private JsonArray matrix(List<Store.Task> candidates, LocalDate start, LocalDate end, LocalDate selected) {
        Map<Store.Category, List<Store.Task>> groups = new LinkedHashMap<>();
        for (Store.Task task : candidates) {
            Store.Category category = store.topCategory(task);
            if (category != null && Store.activeIn(task, start, end)) {
                groups.computeIfAbsent(category, c -> new ArrayList<>()).add(task);
            }
        }
        LocalDate monthStart = selected.withDayOfMonth(1);
        JsonArray array = new JsonArray();
        for (Map.Entry<Store.Category, List<Store.Task>> group : groups.entrySet()) {
            JsonObject element = new JsonObject();
            element.add("category", categoryJson(group.getKey(), store.percentage(group.getValue(), monthStart, selected)));
            JsonArray tasks = new JsonArray();
            for (Store.Task task : group.getValue()) {
                tasks.add(taskJson(task, null, monthStart, selected));
            }
            element.add("tasks", tasks);
            array.add(element);
        }
        return array;
    }

    private List<Store.Task> tasksOfCategory(int categoryId) {
        List<Store.Task> list = new ArrayList<>();
        for (Store.Task task : store.tasks.values()) {
            Store.Category sub = store.categories.get(task.subCategoryId);
            if (sub != null && (sub.id == categoryId || sub.parentId == categoryId)) {
                list.add(task);
            }
        }
        return list;
    }

    private List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        while (matcher.find()) {
            ids.add(Integer.parseInt(matcher.group()));
        }
        return ids;
    }

    private static List<String> names(String text) {
        List<String> names = new ArrayList<>();
        for (String name : (text == null ? "" : text.replace("[", "").replace("]", "")).split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    // ---------------------------------------------------------------------------------------
    // Tasks

    private int targetOf(String name, int unit) {
        if (name == null || name.isEmpty() || unit <= 0) {
            return 0;
        }
        return store.target(name, unit).id;
    }

    private int checklistOf(String name, String items) {
        List<String> names = names(items);
        if (names.isEmpty()) {
            return 0;
        }
        return store.checklist(name, names).id;
    }

    /**
     * The linked app, or 0 when neither an app nor a URL was given.
     */
    private int appOf(String name, String image, String uri) {
        boolean hasImage = image != null && !image.isEmpty() && !image.equals("no_app");
        boolean hasUri = uri != null && !uri.isEmpty() && !uri.equals("default_uri");
        if (!hasImage && !hasUri) {
            return 0;
        }
        Store.App app = new Store.App();
        app.id = store.id();
        app.name = name == null || name.equals("no_app") ? "" : name;
        app.image = hasImage ? image : "";
        app.uri = hasUri ? uri : "";
        store.apps.put(app.id, app);
        return app.id;
    }

    /**
     * The sub category a task is filed in: the given one, else the category's first sub
     * category, else the built-in "General Tasks".
     */
    private int subCategoryOf(int categoryId, int subCategoryId) {
        if (store.categories.containsKey(subCategoryId)) {
            return subCategoryId;
        }
        Store.Category general = null;
        for (Store.Category category : store.categories.values()) {
            if (category.parentId != 0 && category.parentId == categoryId) {
                return category.id;
            }
            if (general == null && category.userId == 0 && category.parentId != 0) {
                general = category;
            }
        }
        return general.id;
    }

    private void scheduleOf(Store.Task task, JsonObject body) {
        task.reminder = number(body, "reminder", task.reminder);
        if (task.reminder < 0 || task.reminder > 4) {
            throw new Refused("Unknown repeat kind " + task.reminder);
        }
        task.reminderDate = text(body, "reminderDate", task.reminderDate);
        task.startDate = text(body, "startDate", task.reminder == 3 ? task.reminderDate : task.startDate);
        task.endDate = text(body, "endDate", task.reminder == 3 ? task.reminderDate : task.endDate);
        task.remindMe = number(body, "remindMe", task.remindMe);
        task.notifyEmail = number(body, "notifyEmail", task.notifyEmail);
        task.notifyApp = number(body, "notifyApp", task.notifyApp);
        task.remindBefore = number(body, "remindBefore", task.remindBefore);
        if (Store.parse(task.startDate) != null && Store.parse(task.endDate) != null
                && Store.parse(task.endDate).isBefore(Store.parse(task.startDate))) {
            throw new Refused("The end date is before the start date");
        }
    }

    private Reply createTask(Request request) {
        JsonObject body = request.body();
        Store.Task task = new Store.Task();
        task.title = required(body, "title", "", "task");
        task.id = store.id();
        task.description = text(body, "description", "");
        task.icon = text(body, "icon", "no_icon");
        task.subCategoryId = subCategoryOf(number(body, "categoryId", 0), number(body, "subCategoryId", 0));
        scheduleOf(task, body);
        JsonElement times = body.get("times");
        if (times != null && times.isJsonArray() && times.getAsJsonArray().size() > 0) {
            task.schedule = times.getAsJsonArray().get(0).getAsString();
        }
        JsonElement weekDays = body.get("weekDays");
        task.weekDays = weekDays == null || weekDays instanceof JsonNull ? null : weekDays.toString();
        task.targetId = targetOf(text(body, "targetName", ""), number(body, "targetUnit", 0));
        task.checklistId = task.targetId != 0 ? 0 : checklistOf(text(body, "checklistName", task.title), text(body, "checklistItem", ""));
        task.appId = appOf(text(body, "appName", ""), text(body, "appImage", ""), text(body, "appUri", ""));
        return added(task);
    }

    private Reply added(Store.Task task) {
        task.createdAt = Store.now();
        task.updatedAt = task.createdAt;
        store.tasks.put(task.id, task);
        return json(taskJson(task, LocalDate.now(), null, null));
    }

    private Reply editTask(Request request) {
        Store.Task task = found(store.tasks.get(request.id(1)), "Task");
        JsonObject body = request.body();
        task.title = required(body, "title", task.title, "task");
        task.description = text(body, "description", task.description);
        task.icon = text(body, "icon", task.icon);
        if (body.has("subCategoryId")) {
            task.subCategoryId = subCategoryOf(number(body, "categoryId", 0), number(body, "subCategoryId", 0));
        }
        if (body.has("reminder")) {
            scheduleOf(task, body);
            task.schedule = text(body, "schedule", task.schedule);
            task.weekDays = text(body, "weekDays", null);
        }
        if (request.query.containsKey("appName")) {
            task.appId = number(body, "appId", task.appId) < 0 ? 0 : task.appId;
            Store.App app = store.apps.get(task.appId);
            if (app == null) {
                task.appId = appOf(request.query.get("appName"), request.query.get("appImage"), request.query.get("appUri"));
            } else {
                app.name = request.query.get("appName").equals("no_app") ? "" : request.query.get("appName");
                app.image = request.query.get("appImage").equals("no_app") ? "" : request.query.get("appImage");
                app.uri = request.query.get("appUri").equals("default_uri") ? "" : request.query.get("appUri");
            }
        }
        task.updatedAt = Store.now();
        return noContent();
    }

    /**
     * Continues a task that was just closed as a new one from tomorrow to its old end date, with
     * the new target or checklist.
     */
    private Reply splitTask(Request request) {
        Store.Task old = found(store.tasks.get(request.id(1)), "Task");
        JsonObject body = request.body();
        Store.Task task = gson.fromJson(gson.toJson(old), Store.Task.class);
        task.id = store.id();
        task.startDate = LocalDate.now().plusDays(1).toString();
        task.endDate = text(body, "endDate", old.endDate);
        if (old.targetId != 0) {
            task.targetId = targetOf(text(body, "targetName", ""), number(body, "targetUnit", 0));
        } else {
            Store.Checklist checklist = store.checklists.get(old.checklistId);
            task.checklistId = checklistOf(checklist == null ? task.title : checklist.name, text(body, "checklistItem", ""));
        }
        return added(task);
    }

    private Reply inputTask(Request request) {
        Store.Task task = found(store.tasks.get(request.id(1)), "Task");
        JsonObject body = request.body();
        Store.Input input = store.inputs.get(request.id(2));
        if (input == null || input.taskId != task.id) {
            input = new Store.Input();
            input.id = store.id();
            input.taskId = task.id;
            store.inputs.put(input.id, input);
        }
        input.status = number(body, "status", 0);
        if (input.status < 0 || input.status > 4) {
            throw new Refused("Unknown input status " + input.status);
        }
        input.inputDate = found(Store.parse(text(body, "inputDate", null)), "The input date").toString();
        input.achievement = number(body, "achievement", 0);
        input.checklist = text(body, "checklist", "");
        input.note = text(body, "note", "");
        return json(input);
    }

    private Reply upcoming(Request request) {
        LocalDate today = LocalDate.now();
        JsonArray todayList = new JsonArray();
        JsonArray tomorrowList = new JsonArray();
        JsonArray threeSevenList = new JsonArray();
        JsonArray afterWeekList = new JsonArray();
        for (Store.Task task : store.tasks.values()) {
            if (Store.occurs(task, today)) {
                todayList.add(taskJson(task, today, null, null));
            }
            if (Store.occurs(task, today.plusDays(1))) {
                tomorrowList.add(taskJson(task, today.plusDays(1), null, null));
            }
            int next = store.nextDue(task, today.plusDays(2));
            if (!Store.occurs(task, today) && !Store.occurs(task, today.plusDays(1)) && next >= 0) {
                (next < 5 ? threeSevenList : afterWeekList).add(taskJson(task, today.plusDays(2 + next), null, null));
            }
        }
        JsonObject body = new JsonObject();
        body.add("today", todayList);
        body.add("tomorrow", tomorrowList);
        body.add("threeSeven", threeSevenList);
        body.add("afterWeek", afterWeekList);
        return json(body);
    }

    /**
     * The tasks whose reminder is on, each listed under the day it next falls due.
     */
    private Reply reminders(Request request) {
        LocalDate today = LocalDate.now();
        JsonArray[] groups = {new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray()};
        for (Store.Task task : store.tasks.values()) {
            int next = store.nextDue(task, today);
            if (task.remindMe != 0 || next < 0) {
                continue;
            }
            Store.Category sub = store.categories.get(task.subCategoryId);
            Store.Category category = store.topCategory(task);
            Store.Target target = store.targets.get(task.targetId);
            Store.Checklist checklist = store.checklists.get(task.checklistId);
            Store.App app = store.apps.get(task.appId);
            JsonObject json = new JsonObject();
            json.addProperty("taskId", task.id);
            json.addProperty("title", task.title);
            json.addProperty("description", task.description);
            json.addProperty("icon", task.icon);
            json.addProperty("categoryId", category.id);
            json.addProperty("category", category.name);
            json.addProperty("categoryColor", category.color);
            json.addProperty("categoryIcon", category.iconName);
            json.addProperty("subCategoryId", sub.id);
            json.addProperty("subCategory", sub.name);
            json.addProperty("subCategoryColor", sub.color);
            json.addProperty("targetId", task.targetId);
            json.addProperty("target", target == null ? "" : target.name);
            json.addProperty("targetUnit", target == null ? 0 : target.unit);
            json.addProperty("checklistId", task.checklistId);
            json.addProperty("checklistName", checklist == null ? "" : checklist.name);
            json.addProperty("appId", task.appId);
            json.addProperty("app", app == null ? "" : app.name);
            json.addProperty("url", app == null ? "" : app.uri);
            json.addProperty("image", app == null ? "" : app.image);
            json.addProperty("startDate", task.startDate);
            json.addProperty("endDate", task.endDate);
            json.addProperty("reminder", task.reminder);
            json.addProperty("reminderDate", task.reminderDate);
            json.addProperty("schedule", task.schedule);
            json.addProperty("weekDays", task.weekDays);
            json.addProperty("status", store.dayOverride(task, today.plusDays(next)));
            json.addProperty("remindMe", task.remindMe);
            json.addProperty("notifyByEmail", task.notifyEmail);
            json.addProperty("notifyByApp", task.notifyApp);
            json.addProperty("remindBefore", task.remindBefore);
            groups[next == 0 ? 0 : next == 1 ? 1 : next < 7 ? 2 : 3].add(json);
        }
        JsonObject body = new JsonObject();
        body.add("today", groups[0]);
        body.add("tomorrow", groups[1]);
        body.add("threeSeven", groups[2]);
        body.add("afterWeek", groups[3]);
        return json(body);
    }

    private Reply taskDays(Request request) {
        JsonArray days = new JsonArray();
        for (LocalDate day = date(request, "start"); !day.isAfter(date(request, "end")); day = day.plusDays(1)) {
            boolean hasTasks = false;
            for (Store.Task task : store.tasks.values()) {
                hasTasks |= Store.occurs(task, day);
            }
            JsonObject json = new JsonObject();
            json.addProperty("date", day.toString());
            json.addProperty("hasTasks", hasTasks);
            days.add(json);
        }
        return json(days);
    }

    // ---------------------------------------------------------------------------------------
    // Statistics

    /**
     * The counts of the summary and, for today, this week and this month, the tasks active in
     * the period by category with the completed share of the period up to today.
     */
    private Reply summary(Request request) {
        List<Store.Task> list = userTasks(Integer.parseInt(request.query.getOrDefault("sort", "0")));
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate monthStart = today.withDayOfMonth(1);
        int due = 0;
        int completed = 0;
        int week = 0;
        int month = 0;
        for (Store.Task task : list) {
            due += Store.occurs(task, today) ? 1 : 0;
            completed += Store.occurs(task, today) && store.dayStatus(task, today) == 1 ? 1 : 0;
            week += Store.activeIn(task, monday, monday.plusDays(6)) ? 1 : 0;
            month += Store.activeIn(task, monthStart, monthStart.plusMonths(1).minusDays(1)) ? 1 : 0;
        }
        JsonObject body = new JsonObject();
        body.addProperty("tasks", list.size());
        body.addProperty("monthTasks", month);
        body.addProperty("weekTasks", week);
        body.addProperty("tasksCompletedToday", String.valueOf(completed));
        body.addProperty("tasksCompletedTodayPercentage", due == 0 ? 0 : 100 * completed / due);
        body.add("today", period(list, today, today, today));
        body.add("week", period(list, monday, monday.plusDays(6), today));
        body.add("month", period(list, monthStart, monthStart.plusMonths(1).minusDays(1), today));
        return json(body);
    }

    private JsonArray period(List<Store.Task> list, LocalDate start, LocalDate end, LocalDate today) {
        JsonArray array = matrix(list, start, end, today);
        LocalDate last = end.isBefore(today) ? end : today;
        for (JsonElement element : array) {
            JsonObject group = element.getAsJsonObject();
            List<Store.Task> tasks = new ArrayList<>();
            for (JsonElement task : group.getAsJsonArray("tasks")) {
                Store.Task stored = store.tasks.get(task.getAsJsonObject().get("id").getAsInt());
                tasks.add(stored);
                task.getAsJsonObject().addProperty("percentage", store.percentage(List.of(stored), start, last));
            }
            group.getAsJsonObject("category").addProperty("percentage", store.percentage(tasks, start, last));
        }
        return array;
    }

    /**
     * The completed share of each of the last 7 days, 4 weeks and 6 months, for the tasks of the
     * chosen kind, categories and tasks.
     */
    private Reply performance(Request request) {
        List<Integer> categoryIds = ids(request.query.get("categoryIds"));
        List<Integer> taskIds = ids(request.query.get("taskIds"));
        List<Store.Task> list = new ArrayList<>();
        for (Store.Task task : userTasks(Integer.parseInt(request.query.getOrDefault("sort", "0")))) {
            Store.Category category = store.topCategory(task);
            if ((categoryIds.isEmpty() || (category != null && categoryIds.contains(category.id)))
                    && (taskIds.isEmpty() || taskIds.contains(task.id))) {
                list.add(task);
            }
        }
        LocalDate today = LocalDate.now();
        JsonArray daily = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            daily.add(bar(store.percentage(list, today.minusDays(i), today.minusDays(i)), today.minusDays(i), "EEE dd"));
        }
        JsonArray weekly = new JsonArray();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        for (int i = 3; i >= 0; i--) {
            LocalDate start = monday.minusWeeks(i);
            LocalDate end = i == 0 ? today : start.plusDays(6);
            weekly.add(bar(store.percentage(list, start, end), start, "'Week of' MMM dd"));
        }
        JsonArray monthly = new JsonArray();
        for (int i = 5; i >= 0; i--) {
            LocalDate start = today.withDayOfMonth(1).minusMonths(i);
            LocalDate end = i == 0 ? today : start.plusMonths(1).minusDays(1);
            monthly.add(bar(store.percentage(list, start, end), start, "MMM yyyy"));
        }
        JsonObject body = new JsonObject();
        body.add("dailyPerformance", daily);
        body.add("weeklyPerformance", weekly);
        body.add("monthlyPerformance", monthly);
        return json(body);
    }

    private JsonObject bar(double percentage, LocalDate day, String label) {
        JsonObject json = new JsonObject();
        json.addProperty("percentage", Math.round(percentage * 10) / 10.0);
        json.addProperty("label", day.format(DateTimeFormatter.ofPattern(label, Locale.ENGLISH)));
        return json;
    }

    private Reply performanceTasks(Request request) {
        List<Integer> categoryIds = ids(request.query.get("categoryIds"));
        JsonArray array = new JsonArray();
        for (Store.Task task : store.tasks.values()) {
            Store.Category category = store.topCategory(task);
            if (categoryIds.isEmpty() || (category != null && categoryIds.contains(category.id))) {
                array.add(taskJson(task, null, null, null));
            }
        }
        return json(array);
    }

    private double monthPercentage() {
        LocalDate today = LocalDate.now();
        return store.percentage(new ArrayList<>(store.tasks.values()), today.withDayOfMonth(1), today);
    }

    // ---------------------------------------------------------------------------------------
    // Categories

    private Reply categories(boolean systemOnly) {
        JsonArray array = new JsonArray();
        for (Store.Category category : store.categories.values()) {
            if (!systemOnly || category.userId == 0) {
                array.add(gson.toJsonTree(category));
            }
        }
        return json(array);
    }

    private Reply createCategory(Request request) {
        JsonObject body = request.body();
        String name = required(body, "name", "", "category");
        int parentId = number(body, "parentId", 0);
        if (parentId != 0) {
            found(store.categories.get(parentId), "Category");
        }
        Store.Category category = store.category(Store.USER_ID, parentId, name, text(body, "color", "#e4844f"));
        category.iconName = text(body, "iconName", "no_icon");
        return json(category);
    }

    private Reply editCategory(Request request) {
        Store.Category category = found(store.categories.get(request.id(1)), "Category");
        if (category.userId == 0) {
            throw new Refused("A built-in category cannot be changed");
        }
        JsonObject body = request.body();
        category.name = required(body, "name", category.name, "category");
        category.color = text(body, "color", category.color);
        category.iconName = text(body, "iconName", category.iconName);
        category.shared = text(body, "shared", category.shared);
        category.admin = text(body, "admin", category.admin);
        category.send = text(body, "send", category.send);
        category.accept = text(body, "accept", category.accept);
        return noContent();
    }

    private Reply deleteCategory(Request request) {
        Store.Category category = found(store.categories.get(request.id(1)), "Category");
        if (category.userId == 0) {
            throw new Refused("A built-in category cannot be deleted");
        }
        store.deleteCategory(category.id);
        return noContent();
    }

    private Reply subCategories(Request request) {
        int id = found(store.categories.get(request.id(1)), "Category").id;
        JsonArray array = new JsonArray();
        for (Store.Category category : store.categories.values()) {
            if (category.parentId == id) {
                array.add(gson.toJsonTree(category));
            }
        }
        return json(array);
    }

    private Reply images() {
        JsonObject body = new JsonObject();
        body.add("categories", gson.toJsonTree(store.iconGroups));
        body.add("items", gson.toJsonTree(store.icons));
        return json(body);
    }

    /**
     * Keeps the image of the "GetURL" part of a multipart upload and answers where it is served.
     */
    private Reply upload(Request request) {
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(request.contentType == null ? "" : request.contentType);
        if (!boundary.find()) {
            throw new Refused("An image is needed");
        }
        String raw = new String(request.raw, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher disposition = Pattern.compile("name=\"GetURL\"; filename=\"([^\"]*)\"").matcher(part);
            if (headerEnd > 0 && disposition.find()) {
                String name = store.id() + "-" + disposition.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                store.uploads.put(name, part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                JsonObject body = new JsonObject();
                body.addProperty("url", "http://localhost:" + http.getAddress().getPort() + "/uploads/" + name);
                return json(body);
            }
        }
        throw new Refused("An image is needed");
    }

    /**
     * A plain square of a colour taken from the icon's name.
     */
    private Reply image(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
        graphics.fillRect(0, 0, 48, 48);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, out.toByteArray(), "image/png");
    }

    // ---------------------------------------------------------------------------------------
    // Notes

    private JsonObject folderData(int parentId) {
        List<Store.NoteFolder> folders = new ArrayList<>();
        for (Store.NoteFolder folder : store.noteFolders.values()) {
            if (folder.parentId == parentId) {
                folders.add(folder);
            }
        }
        List<Store.Note> list = new ArrayList<>();
        for (Store.Note note : store.notes.values()) {
            if (note.categoryNoteId == parentId) {
                list.add(note);
            }
        }
        JsonObject body = new JsonObject();
        body.add(parentId == 0 ? "categories" : "subcategories", gson.toJsonTree(folders));
        body.add(parentId == 0 ? "subcategories" : "categories", new JsonArray());
        body.add("notes", gson.toJsonTree(list));
        return body;
    }

    private Reply createFolder(Request request) {
        JsonObject body = request.body();
        Store.NoteFolder folder = new Store.NoteFolder();
        folder.name = required(body, "name", "", "folder");
        folder.parentId = number(body, "parentId", 0);
        if (folder.parentId != 0) {
            found(store.noteFolders.get(folder.parentId), "Folder");
        }
        folder.id = store.id();
        folder.createdAt = Store.now();
        folder.updatedAt = folder.createdAt;
        store.noteFolders.put(folder.id, folder);
        return json(folder);
    }

    private Reply createNote(Request request) {
        JsonObject body = request.body();
        Store.Note note = new Store.Note();
        note.categoryNoteId = found(store.noteFolders.get(number(body, "categoryNoteId", 0)), "Folder").id;
        note.title = required(body, "title", "", "note");
        note.type = number(body, "type", 0);
        note.content = text(body, "content", "");
        note.url = text(body, "url", null);
        note.id = store.id();
        note.createdAt = Store.now();
        store.notes.put(note.id, note);
        touch(note.categoryNoteId);
        return json(note);
    }

    private Reply editNote(Request request) {
        Store.Note note = found(store.notes.get(request.id(1)), "Note");
        JsonObject body = request.body();
        note.categoryNoteId = found(store.noteFolders.get(number(body, "categoryNoteId", note.categoryNoteId)), "Folder").id;
        note.title = text(body, "title", note.title);
        note.updatedAt = Store.now();
        touch(note.categoryNoteId);
        return noContent();
    }

    private void touch(int folderId) {
        store.noteFolders.get(folderId).updatedAt = Store.now();
    }

    // ---------------------------------------------------------------------------------------

    private void addRoutes() {
        String id = "(\\d+)";
        routes.add(new Route("GET", "users/me", r -> {
            JsonObject body = new JsonObject();
            body.add("user", userJson());
            body.add("role", gson.toJsonTree(store.role));
            return json(body);
        }));
        routes.add(new Route("PUT", "users/" + id, r -> {
            if (r.id(1) != Store.USER_ID) {
                throw new NotFound("User not found");
            }
            JsonObject body = r.body();
            Store.User user = store.user;
            user.email = text(body, "email", user.email);
            user.firstName = text(body, "firstName", user.firstName);
            user.lastName = text(body, "lastName", user.lastName);
            user.gender = number(body, "gender", user.gender);
            user.country = text(body, "country", user.country);
            user.mobile = number(body, "mobile", user.mobile);
            user.dateBirth = text(body, "dateBirth", user.dateBirth);
            return json(userJson());
        }));
        routes.add(new Route("PUT", "users/me/password", r -> {
            String password = text(r.body(), "password", "");
            if (password.isEmpty()) {
                throw new Refused("The password is empty");
            }
            store.user.password = password;
            return noContent();
        }));
        routes.add(new Route("POST", "users/me/survey", r -> {
            store.user.survey = gson.fromJson(r.body(), Map.class);
            return noContent();
        }));
        routes.add(new Route("DELETE", "users/me/data", r -> {
            for (Store.Category category : new ArrayList<>(store.categories.values())) {
                if (category.userId == Store.USER_ID && store.categories.containsKey(category.id)) {
                    store.deleteCategory(category.id);
                }
            }
            for (Store.Task task : new ArrayList<>(store.tasks.values())) {
                store.deleteTask(task.id);
            }
            store.noteFolders.clear();
            store.notes.clear();
            return noContent();
        }));
        routes.add(new Route("POST", "campaign", r -> json(new JsonObject())));

        routes.add(new Route("GET", "tasks/upcoming", this::upcoming));
        routes.add(new Route("GET", "tasks/count", r -> json(store.tasks.size())));
        routes.add(new Route("GET", "tasks/month-percentage", r -> json(monthPercentage())));
        routes.add(new Route("GET", "tasks/matrix", r -> json(matrix(new ArrayList<>(store.tasks.values()), date(r, "start"), date(r, "end"), date(r, "selected")))));
        routes.add(new Route("GET", "tasks/days", this::taskDays));
        routes.add(new Route("GET", "tasks/reminders", this::reminders));
        routes.add(new Route("GET", "tasks/" + id, r -> json(taskJson(found(store.tasks.get(r.id(1)), "Task"), LocalDate.now(), null, null))));
        routes.add(new Route("POST", "tasks", this::createTask));
        routes.add(new Route("PATCH", "tasks/" + id, this::editTask));
        routes.add(new Route("PUT", "tasks/" + id, this::editTask));
        routes.add(new Route("POST", "tasks/" + id + "/split", this::splitTask));
        routes.add(new Route("DELETE", "tasks/" + id, r -> {
            store.deleteTask(found(store.tasks.get(r.id(1)), "Task").id);
            return noContent();
        }));
        routes.add(new Route("POST", "tasks/" + id + "/inputs/" + id, this::inputTask));

        routes.add(new Route("GET", "apps/" + id, r -> json(found(store.apps.get(r.id(1)), "App"))));
        routes.add(new Route("GET", "targets/" + id, r -> json(found(store.targets.get(r.id(1)), "Target"))));
        routes.add(new Route("GET", "checklists/" + id, r -> json(found(store.checklists.get(r.id(1)), "Checklist"))));
        routes.add(new Route("GET", "checklists/" + id + "/items", r -> json(store.itemsOf(found(store.checklists.get(r.id(1)), "Checklist").id))));

        routes.add(new Route("GET", "categories", r -> categories(false)));
        routes.add(new Route("GET", "categories/system", r -> categories(true)));
        routes.add(new Route("GET", "categories/images", r -> images()));
        routes.add(new Route("POST", "categories/images", this::upload));
        routes.add(new Route("GET", "categories/" + id, r -> json(found(store.categories.get(r.id(1)), "Category"))));
        routes.add(new Route("GET", "categories/" + id + "/subcategories", this::subCategories));
        routes.add(new Route("GET", "categories/" + id + "/tasks", r -> json(matrix(tasksOfCategory(found(store.categories.get(r.id(1)), "Category").id),
                date(r, "start"), date(r, "end"), date(r, "selected")))));
        routes.add(new Route("POST", "categories", this::createCategory));
        routes.add(new Route("PUT", "categories/" + id, this::editCategory));
        routes.add(new Route("DELETE", "categories/" + id, this::deleteCategory));

        routes.add(new Route("GET", "stats/summary", this::summary));
        routes.add(new Route("GET", "stats/performance", this::performance));
        routes.add(new Route("GET", "stats/tasks", this::performanceTasks));

        routes.add(new Route("GET", "notes/categories", r -> json(folderData(0))));
        routes.add(new Route("GET", "notes/categories/" + id, r -> json(folderData(found(store.noteFolders.get(r.id(1)), "Folder").id))));
        routes.add(new Route("POST", "notes/categories", this::createFolder));
        routes.add(new Route("DELETE", "notes/categories/" + id, r -> {
            store.deleteFolder(found(store.noteFolders.get(r.id(1)), "Folder").id);
            return noContent();
        }));
        routes.add(new Route("POST", "notes", this::createNote));
        routes.add(new Route("PUT", "notes/" + id, this::editNote));
        routes.add(new Route("DELETE", "notes/" + id, r -> {
            store.notes.remove(found(store.notes.get(r.id(1)), "Note").id);
            return noContent();
        }));

        routes.add(new Route("GET", "images/([a-z]+)\\.png", r -> image(r.path.group(1))));
        routes.add(new Route("GET", "uploads/([^/]+)", r -> new Reply(200, found(store.uploads.get(r.path.group(1)), "Image"), "image/png")));
    }
}
