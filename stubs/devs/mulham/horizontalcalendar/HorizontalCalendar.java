// Working replacement for HorizontalCalendar: a strip of the range's dates, a few on screen at a
// time; a tapped date becomes the selected one and is passed to the listener.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

public class HorizontalCalendar {

    private final HorizontalCalendarView calendarView;
    private final Calendar startDate;
    private final int days;
    private final int datesNumberOnScreen;
    private int selectedPosition;
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        calendarView = builder.rootView.findViewById(builder.viewId);
        startDate = day(builder.startDate);
        days = positionIn(builder.endDate) + 1;
        datesNumberOnScreen = builder.datesNumberOnScreen;
        selectedPosition = Math.max(0, positionOfDate(builder.defaultSelectedDate));
        calendarView.setAdapter(new DateAdapter());
        center(selectedPosition);
    }

    private static Calendar day(Calendar date) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    private int positionIn(Calendar date) {
        return (int) Math.round((day(date).getTimeInMillis() - startDate.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private Calendar dateAt(int position) {
        Calendar date = (Calendar) startDate.clone();
        date.add(Calendar.DAY_OF_YEAR, position);
        return date;
    }

    private void center(int position) {
        ((LinearLayoutManager) calendarView.getLayoutManager()).scrollToPositionWithOffset(Math.max(0, position - datesNumberOnScreen / 2), 0);
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * The date's position in the strip, or -1 outside the range.
     */
    public int positionOfDate(Calendar date) {
        int position = positionIn(date);
        return position < 0 || position >= days ? -1 : position;
    }

    /**
     * Selects and centres the date; with immediate, the listener is told at once.
     */
    public void selectDate(Calendar date, boolean immediate) {
        int position = positionOfDate(date);
        if (position < 0) {
            return;
        }
        select(position);
        center(position);
        // Without immediate, this stub never tells the listener, while the library tells it once
        // the smooth scroll to the date has ended.
        if (immediate && calendarListener != null) {
            calendarListener.onDateSelected(dateAt(position), position);
        }
    }

    private void select(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        calendarView.getAdapter().notifyItemChanged(previous);
        calendarView.getAdapter().notifyItemChanged(position);
    }

    private class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() / datesNumberOnScreen
                    : parent.getResources().getDisplayMetrics().widthPixels / datesNumberOnScreen, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            cell.setText(new SimpleDateFormat("EEE\ndd MMM", Locale.ENGLISH).format(dateAt(position).getTime()));
            boolean selected = position == selectedPosition;
            cell.setBackgroundColor(selected ? Color.rgb(0xE4, 0x84, 0x4F) : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            // In this stub a tap selects the date and tells the listener at once, without
            // scrolling, unlike the library, which scrolls the tapped date to the centre and
            // selects it there.
            cell.setOnClickListener((View v) -> {
                int clicked = holder.getAdapterPosition();
                select(clicked);
                if (calendarListener != null) {
                    calendarListener.onDateSelected(dateAt(clicked), clicked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return days;
        }
    }

    public static class Builder {

        private final View rootView;
        private final int viewId;
        private Calendar startDate;
        private Calendar endDate;
        private Calendar defaultSelectedDate = Calendar.getInstance();
        private int datesNumberOnScreen = 5;

        public Builder(View rootView, int viewId) {
            this.rootView = rootView;
            this.viewId = viewId;
        }

        public Builder(Activity activity, int viewId) {
            this(activity.getWindow().getDecorView(), viewId);
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder defaultSelectedDate(Calendar date) {
            this.defaultSelectedDate = date;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            this.datesNumberOnScreen = count;
            return this;
        }

        public HorizontalCalendar build() {
            if (startDate == null || endDate == null) {
                throw new IllegalStateException("The calendar's range is not set");
            }
            return new HorizontalCalendar(this);
        }
    }
}
