/*
 * Shows one month as a grid of week-day headings, leading blanks and day numbers, and marks the
 * days the server reports as having tasks. The month field holds the first day of the shown month
 * and is the only state the buttons change. Each change calls showMonth, which draws the grid at
 * once without marks and then asks the server for the task days between the first and last day of
 * the month. When the reply arrives the grid is drawn again with the marked days; an error leaves
 * the unmarked grid and shows a toast.
 */
package mobile.taskbetter.com.dashboard.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.model.StatusDayResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A month view; the days on which the user has tasks are marked with a dot.
 */
public class CalendarActivity extends AppCompatActivity {

    private final Calendar month = Calendar.getInstance();
    private TextView tvMonth;
    private GridView gvDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.calendar);
        }
        tvMonth = findViewById(R.id.tv_month);
        gvDays = findViewById(R.id.gv_days);
        Button btnPrevious = findViewById(R.id.btn_previous);
        Button btnNext = findViewById(R.id.btn_next);
        // Moving to the 1st before any month arithmetic matters: showMonth takes it as the start
        // of the range, and showDays counts blanks from its week day and walks forward from it.
        month.set(Calendar.DAY_OF_MONTH, 1);
        btnPrevious.setOnClickListener(v -> {
            month.add(Calendar.MONTH, -1);
            showMonth();
        });
        btnNext.setOnClickListener(v -> {
            month.add(Calendar.MONTH, 1);
            showMonth();
        });
        showMonth();
    }

    private void showMonth() {
        tvMonth.setText(Utils.formatDate("MMMM yyyy", month.getTime()));
        // A clone, so setting the last day doesn't move the shared month; for a month of 30 days
        // the request runs from the 1st to the 30th.
        Calendar end = (Calendar) month.clone();
        end.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Draws the grid without marks right away, so the new month shows while the request is
        // under way.
        showDays(new HashSet<>());
        TaskApplication.getInstance().getEndPoints().getTaskDays(Utils.formatDate("yyyy-MM-dd", month.getTime()),
                Utils.formatDate("yyyy-MM-dd", end.getTime())).enqueue(new Callback<List<StatusDayResponse>>() {
            @Override
            public void onResponse(Call<List<StatusDayResponse>> call, Response<List<StatusDayResponse>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Set<String> taskDays = new HashSet<>();
                    for (StatusDayResponse day : response.body()) {
                        // Boolean.TRUE.equals treats a missing (null) hasTasks as no tasks.
                        if (Boolean.TRUE.equals(day.getHasTasks())) {
                            // Dates are kept as the server's strings and later matched against
                            // yyyy-MM-dd text, so a day is marked only if the server uses that
                            // same format.
                            taskDays.add(day.getDate());
                        }
                    }
                    showDays(taskDays);
                } else {
                    Toast.makeText(CalendarActivity.this, Utils.findError(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StatusDayResponse>> call, Throwable t) {
                Toast.makeText(CalendarActivity.this, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Week-day headings, blanks up to the first day, then each day's number, with a dot when it
     * has tasks.
     */
    private void showDays(Set<String> taskDays) {
        List<String> cells = new ArrayList<>();
        Calendar day = (Calendar) month.clone();
        // Setting DAY_OF_WEEK from Sunday through Saturday on a clone yields one date for each
        // week day, formatted as its short name, giving seven headings.
        for (int i = 0; i < 7; i++) {
            day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + i);
            cells.add(Utils.formatDate("EEE", day.getTime()));
        }
        day = (Calendar) month.clone();
        // One blank per week day before the 1st: DAY_OF_WEEK counts from Sunday as 1, so a month
        // beginning on a Wednesday (4) gets three blanks.
        for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add("");
        }
        // Walks one day at a time until the copy rolls into the next month, so exactly the days of
        // this month are added.
        while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
            String number = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
            cells.add(taskDays.contains(Utils.formatDate("yyyy-MM-dd", day.getTime())) ? number + " •" : number);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        gvDays.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cells));
    }

    /**
     * Closes the screen on the up arrow; returning null means no parent screen is started.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }
}
