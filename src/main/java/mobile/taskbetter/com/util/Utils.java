package mobile.taskbetter.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.entity.TaskState;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.model.MatrixTaskModel;
import mobile.taskbetter.com.model.MatrixTaskResponse;
import mobile.taskbetter.com.model.StatsCategoryModel;
import mobile.taskbetter.com.model.StatsTaskModel;
import mobile.taskbetter.com.model.TaskResponse;

import retrofit2.Response;

/**
 * Helpers shared by the screens: network state, server error text, date and time formats, the
 * result dialog, the country lists, and the matrix and stats rows built from the server's tasks.
 */
public class Utils {

    private static final String[] COUNTRIES = {"Argentina", "Australia", "Brazil", "Canada", "Chile", "Colombia",
            "France", "Germany", "India", "Italy", "Japan", "Mexico", "Peru", "Spain", "United Kingdom", "United States"};
    private static final String[] COUNTRY_CODES = {"+54", "+61", "+55", "+1", "+56", "+57",
            "+33", "+49", "+91", "+39", "+81", "+52", "+51", "+34", "+44", "+1"};
    private static final String[] TYPES = {"Daily", "Weekly", "Monthly", "One Time", "Yearly"};

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The server's "message" from an error body, else the body's text, else the status line.
     */
    public static String findError(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                String body = response.errorBody().string();
                JsonElement json = new JsonParser().parse(body);
                if (json.isJsonObject() && json.getAsJsonObject().has("message")) {
                    return json.getAsJsonObject().get("message").getAsString();
                }
                if (!body.isEmpty()) {
                    return body;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.code() + " " + response.message();
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * The "HH:mm" written in a task's schedule, as it stands there.
     */
    public static String formatSchedule(String schedule) {
        Matcher matcher = Pattern.compile("\\d{2}:\\d{2}").matcher(schedule == null ? "" : schedule);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * An "HH:mm" time in the device's 12 or 24 hour format.
     */
    public static String formatTime(Context context, String time) {
        try {
            return formatTimeDate(context, new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatTimeDate(Context context, Date date) {
        return formatDate(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm aa", date);
    }

    public static List<String> countryList() {
        return new ArrayList<>(Arrays.asList(COUNTRIES));
    }

    public static List<String> countryCodeList() {
        return new ArrayList<>(Arrays.asList(COUNTRY_CODES));
    }

    /**
     * The position of the country in countryList, or 0 for one not listed.
     */
    public static int indexCountryCode(String countryName) {
        return Math.max(0, Arrays.asList(COUNTRIES).indexOf(countryName));
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Shows the outcome of a save. After a success (result 1), OK closes the screen (mode 0),
     * reopens target on its Dashboard tab (mode 1), or only closes the message (mode 2). After a
     * failure the screen stays as it is.
     */
    public static void showDialog(Context context, String message, int mode, Activity target, int result, boolean flag) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(flag)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (result != 1 || !(context instanceof Activity)) {
                        return;
                    }
                    if (mode == 1) {
                        Intent intent = new Intent(context, target.getClass());
                        intent.putExtra("data", "tab");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    if (mode != 2) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    /**
     * The task's input of a day ("yyyy-MM-dd"), the last one when there are several.
     */
    public static ItemTaskResponse dayInput(TaskResponse task, String day) {
        ItemTaskResponse found = null;
        if (task.getTaskItems() != null) {
            for (ItemTaskResponse item : task.getTaskItems()) {
                if (day.equals(item.getInputDate())) {
                    found = item;
                }
            }
        }
        return found;
    }

    /**
     * A day's state as the dashboard counts it: 1 when the inputs reach the target, tick every
     * checklist item or, for a plain task, exist; 1 too when the day is exempt, 2 when it was
     * marked not done, else 0.
     */
    public static int dayStatus(TaskResponse task, String day) {
        ItemTaskResponse input = dayInput(task, day);
        if (input == null) {
            return 0;
        }
        if (input.getStatus() == 1 || input.getStatus() == 2) {
            return input.getStatus();
        }
        if (task.getTargetId() != 0) {
            int achieved = 0;
            for (ItemTaskResponse item : task.getTaskItems()) {
                if (day.equals(item.getInputDate())) {
                    achieved += item.getAchievement();
                }
            }
            return achieved >= task.getTarget().getUnit() ? 1 : 0;
        }
        if (task.getChecklistId() != 0) {
            return tickedCount(input.getChecklist()) >= task.getChecklistItem().size() ? 1 : 0;
        }
        return 1;
    }

    /**
     * What a target or checklist task has reached on a day, as "3/5", or null when the day has
     * no input.
     */
    public static String dayProgress(TaskResponse task, String day) {
        ItemTaskResponse input = dayInput(task, day);
        if (input == null) {
            return null;
        }
        if (task.getTargetId() != 0) {
            return input.getAchievement() + "/" + task.getTarget().getUnit();
        }
        return tickedCount(input.getChecklist()) + "/" + (task.getChecklistItem() == null ? 0 : task.getChecklistItem().size());
    }

    /**
     * How many checklist item ids a "[3, 7]" text holds.
     */
    public static int tickedCount(String checklist) {
        String ids = checklist == null ? "" : checklist.replace("[", "").replace("]", "").trim();
        return ids.isEmpty() ? 0 : ids.split(",").length;
    }

    /**
     * The UTC midnight of the calendar's local day, the form the material date picker takes.
     */
    public static long utcDay(Calendar local) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * Puts the day of a UTC midnight that the material date picker gives into the local calendar;
     * its time of day stays.
     */
    public static void setLocalDay(Calendar local, long utcDay) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcDay);
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The state icons chosen on the state-icon screen, by state name.
     */
    public static Map<String, String> stateIcons() {
        Map<String, String> icons = new HashMap<>();
        for (TaskState state : TaskState.listAll(TaskState.class)) {
            icons.put(state.getName(), state.getUrl());
        }
        return icons;
    }

    /**
     * Shows a day's state: done, not done, or for a target or checklist task achieved or only
     * partly achieved (progress, as an icon or as the "3/5" text); nothing for a day without input.
     */
    public static void showState(ImageView icon, TextView text, Map<String, String> icons, int status, boolean achievable, String progress) {
        icon.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        String key;
        int fallback;
        if (status == 1) {
            key = achievable ? "achievedCompleted" : "done";
            fallback = achievable ? R.drawable.ic_star : R.drawable.ic_check;
        } else if (status == 2) {
            key = "notDone";
            fallback = R.drawable.ic_baseline_close_24;
        } else if (achievable && progress != null) {
            if ("target".equals(icons.get("achievedNotCompleted"))) {
                icon.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(progress);
                return;
            }
            key = "achievedNotCompleted";
            fallback = R.drawable.ic_star_half;
        } else {
            icon.setImageDrawable(null);
            return;
        }
        String url = icons.get(key);
        if (url != null && url.startsWith("http")) {
            Glide.with(icon.getContext()).load(url).into(icon);
        } else {
            icon.setImageResource(fallback);
        }
    }

    /**
     * One row per task of the categories, with no days yet.
     */
    public static List<MatrixTaskModel> findTasks(List<MatrixTaskResponse> list) {
        List<MatrixTaskModel> tasks = new ArrayList<>();
        for (MatrixTaskResponse category : list) {
            for (TaskResponse task : category.getTasks()) {
                tasks.add(new MatrixTaskModel(task, category.getCategory().getName()));
            }
        }
        return tasks;
    }

    /**
     * The task rows with the days of the fetched window: the date and two days after it (view
     * 0), or one day before to three days after (view 1).
     */
    public static List<MatrixTaskModel> taskList(List<MatrixTaskModel> tasks, Date date, int view) {
        List<String> days = windowDays(date, view);
        List<MatrixTaskModel> rows = new ArrayList<>();
        for (MatrixTaskModel task : tasks) {
            task.setDates(days);
            rows.add(task);
        }
        return rows;
    }

    /**
     * One row per category with its progress and the days of the fetched window.
     */
    public static List<MatrixTaskModel> categoryList(List<MatrixTaskResponse> list, Date date, int view) {
        List<String> days = windowDays(date, view);
        List<MatrixTaskModel> rows = new ArrayList<>();
        for (MatrixTaskResponse category : list) {
            MatrixTaskModel row = new MatrixTaskModel(category.getCategory(), category.getTasks());
            row.setDates(days);
            rows.add(row);
        }
        return rows;
    }

    private static List<String> windowDays(Date date, int view) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.add(Calendar.DAY_OF_YEAR, view == 1 ? -1 : 0);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < (view == 1 ? 5 : 3); i++) {
            days.add(formatDate("yyyy-MM-dd", day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return days;
    }

    public static List<StatsTaskModel> taskListStats(List<MatrixTaskResponse> list) {
        List<StatsTaskModel> tasks = new ArrayList<>();
        for (MatrixTaskResponse category : list) {
            for (TaskResponse task : category.getTasks()) {
                tasks.add(new StatsTaskModel(task.getTitle(), category.getCategory().getName(), TYPES[task.getReminder()], task.getPercentage()));
            }
        }
        return tasks;
    }

    /**
     * "Categories": a pie slice per category; "AmountTasks": the tasks of all of them.
     */
    public static Map<String, Object> categoryListStats(List<MatrixTaskResponse> list) {
        List<StatsCategoryModel> categories = new ArrayList<>();
        int amount = 0;
        for (MatrixTaskResponse category : list) {
            categories.add(new StatsCategoryModel(category.getCategory().getName(), category.getCategory().getColor(),
                    category.getTasks().size(), category.getCategory().getPercentage()));
            amount += category.getTasks().size();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("Categories", categories);
        map.put("AmountTasks", amount);
        return map;
    }
}
