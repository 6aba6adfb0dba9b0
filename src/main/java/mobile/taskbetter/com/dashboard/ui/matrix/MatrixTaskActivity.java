/*
 * Shows one category's tasks as rows over a short run of days around a selected date, and lets the
 * user move that date, search, sort and open a task. In onCreate, getIntentData sets categoryId
 * and selectDate. onStart then builds the horizontal calendar on selectDate, and onResume loads
 * rows through matrixTask, which clears taskList, calls the category endpoint and passes the reply
 * to listMTD. The month spinner, calendar taps and dialog callbacks reload by changing selectDate
 * or calling onResume. Tapping a cell fetches the full task and opens a detail or note dialog.
 */
package mobile.taskbetter.com.dashboard.ui.matrix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskDetailDialog;
import mobile.taskbetter.com.dashboard.ui.dialogs.TaskNoteDialog;
import mobile.taskbetter.com.dashboard.ui.home.provider.ContentProviderActivity;
import mobile.taskbetter.com.listner.MatrixClicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.model.MatrixTaskModel;
import mobile.taskbetter.com.model.MatrixTaskResponse;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatrixTaskActivity extends AppCompatActivity {
    private MatrixCategoryAdapter matrixCategoryAdapter;
    /**
     * Full set of rows for the current date window. listMTD replaces it and matrixTask clears it.
     * Search results are built from it without changing it, and sorting reorders it in place.
     */
    private List<MatrixTaskModel> taskList;
    /*Calendar Widget*/
    private HorizontalCalendar horizontalCalendar = null;
    private TextView categoryName;
    private Context mContext;
    /**
     * Read from the extras, and stays 0 when the activity is opened without them.
     */
    private int categoryId = 0;
    /**
     * startDate and endDate bound the calendar to five years either side of today. selectDate is
     * the centre of the loaded window: the calendar's listener replaces it, and the month spinner
     * changes it in place.
     */
    private Calendar startDate, endDate, selectDate;
    private Spinner spn_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrix_task_details);
        getSupportActionBar().hide();
        mContext = this;

        categoryName = findViewById(R.id.toolbar_title);
        ImageButton btnBack = findViewById(R.id.btn_back);
        spn_month = findViewById(R.id.spnr_month);

        SearchView edt_Search = findViewById(R.id.edit_search);
        RecyclerView rv_event = findViewById(R.id.rv_event);
        FloatingActionButton fab_Filter = findViewById(R.id.fab);

        FloatingActionButton fab_task = findViewById(R.id.fab_task);

        btnBack.setOnClickListener(v -> onBackPressed());

        // Position i in this list is month i in Calendar.MONTH numbering, where January is 0. The
        // spinner listener and getIntentData depend on that match.
        List<String> monthList = new ArrayList<>();
        monthList.add("January");
        monthList.add("February");
        monthList.add("March");
        monthList.add("April");
        monthList.add("May");
        monthList.add("June");
        monthList.add("July");
        monthList.add("August");
        monthList.add("September");
        monthList.add("October");
        monthList.add("November");
        monthList.add("December");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, monthList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_month.setAdapter(dataAdapter);
        spn_month.setPadding(0, 0, 0, 0);
        spn_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // calendar is the same object as selectDate, not a copy, so the changes below move
                // selectDate itself.
                Calendar calendar = selectDate;
                // Setting day 1 before changing the month stops the lenient Calendar from rolling
                // over. From January 31, choosing February (position 1) would give February 31,
                // which normalises into early March; with this step it becomes February 1. When
                // the month is unchanged, the day is kept.
                if (calendar.get(Calendar.MONTH) != spn_month.getSelectedItemPosition())
                    calendar.set(Calendar.DAY_OF_MONTH, 1);

                calendar.set(Calendar.MONTH, spn_month.getSelectedItemPosition());
                // The year is left unchanged, so the spinner only moves within the selected year.
                // This relies on horizontalCalendar, which renderCalendar builds in onStart.
                horizontalCalendar.selectDate(calendar, true);
                horizontalCalendar.positionOfDate(calendar);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edt_Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterTask(query);
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, so the results follow the typed text without a
                // submit.
                filterTask(newText);
                return false;
            }
        });
        edt_Search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Shows the spinner again, since opening search can hide it. An empty query
                // matches every title, so all rows come back.
                spn_month.setVisibility(View.VISIBLE);
                filterTask("");
                return false;
            }
        });
        edt_Search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is hidden while search is open only in portrait; in landscape both
                // stay visible.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    spn_month.setVisibility(View.GONE);
                }
            }
        });

        // Today minus and plus five years gives the scrollable range that renderCalendar passes to
        // the widget.
        startDate = Calendar.getInstance(); //actual date
        startDate.add(Calendar.YEAR, -5);

        endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 5);
        taskList = new ArrayList<>();

        // statuspos indexes the row's date list, so the tapped cell's date becomes the Calendar
        // sent to viewTaskById along with the cell type. When offline, a tap only shows a toast.
        matrixCategoryAdapter = new MatrixCategoryAdapter(mContext, 0, taskList, new MatrixClicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position, int statuspos, String type) {
                if (Utils.isNetworkConnected(mContext)) {
                    try {
                        MatrixTaskModel model = (MatrixTaskModel) baseModel;
                        // The date must be in yyyy-MM-dd form; a ParseException is logged and no
                        // request is made.
                        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(model.getDates().get(statuspos));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        viewTaskById(model.getTaskId(), calendar, type);
                    } catch (ParseException e) {
                        Log.e("ErrorParse", e.getMessage());
                    }
                } else
                    Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {

            }
        });
        rv_event.setLayoutManager(new LinearLayoutManager(mContext));
        rv_event.setItemAnimator(new DefaultItemAnimator());
        rv_event.setAdapter(matrixCategoryAdapter);

        fab_Filter.setOnClickListener(v -> showFilterDialog());

        fab_task.setOnClickListener(v -> {
            if (Utils.isNetworkConnected(mContext)) {
                // Opens the task creation screen with no parent, child or task preset: ids 0,
                // empty names, colours and text, and the no_icon image.
                Intent intent = new Intent(mContext, ContentProviderActivity.class);
                intent.putExtra("parentId", 0);
                intent.putExtra("parentName", "");
                intent.putExtra("parentColor", "");
                intent.putExtra("childId", 0);
                intent.putExtra("childName", "");
                intent.putExtra("childColor", "");
                intent.putExtra("taskName", "");
                intent.putExtra("taskDescription", "");
                intent.putExtra("taskImage", "no_icon");
                startActivity(intent);
            } else
                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
        });
        // Called last so that selectDate is set before onStart builds the calendar and onResume
        // loads rows.
        getIntentData();
    }

    /**
     * Dialog anchored to the bottom of the screen, whose radio buttons choose the sort order.
     * Picking any option sorts the rows and closes the dialog.
     */
    private void showFilterDialog() {
        final Dialog dialog = new Dialog(MatrixTaskActivity.this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_filter);
        RadioGroup rdo_Group = dialog.findViewById(R.id.groupradio);
        rdo_Group.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            // The button's visible label is the key that orderTask matches, so changing the labels
            // in the layout changes which sort runs.
            orderTask(radioButton.getText().toString().trim());
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Sorts taskList in place by the option label, compared without regard to case, then pushes it
     * to the adapter. A label that matches none of the five branches leaves the order unchanged.
     * Because the full taskList is shown afterwards, sorting also drops any search filter in
     * effect.
     */
    private void orderTask(String filterType) {
        if (filterType.equalsIgnoreCase("Sort By Performance")) {
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel task1, MatrixTaskModel task2) {
                    // Highest progress first
                    return Double.compare(task2.getProgress(), task1.getProgress());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        } else if (filterType.equalsIgnoreCase("Recently updated")) {
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel task1, MatrixTaskModel task2) {
                    // Most recently updated first.
                    return task2.getUpdatedAt().compareTo(task1.getUpdatedAt());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        } else if (filterType.equalsIgnoreCase("A to Z")) {
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel task1, MatrixTaskModel task2) {
                    // String.compareTo is case-sensitive, so titles starting with a capital sort
                    // before lower-case ones, e.g. Zebra before apple.
                    return task1.getTitle().compareTo(task2.getTitle());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        } else if (filterType.equalsIgnoreCase("Category")) {
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel task1, MatrixTaskModel task2) {
                    // Uses the natural compareTo of the category value, ascending; the Time branch
                    // does the same with the time value.
                    return task1.getCategory().compareTo(task2.getCategory());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        } else if (filterType.equalsIgnoreCase("Time")) {
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel task1, MatrixTaskModel task2) {
                    return task1.getTime().compareTo(task2.getTime());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        }
    }


    /**
     * Builds a new list of the rows whose title contains the text, ignoring case, and shows it
     * without touching taskList. An empty text matches every row, because every title contains the
     * empty string.
     */
    void filterTask(String text) {
        List<MatrixTaskModel> temp = new ArrayList<>();
        for (MatrixTaskModel model : taskList) {
            //or use .equal(text) with you want equal match
            if (model.getTitle().toLowerCase().contains(text.toLowerCase())) {
                temp.add(model);
            }
        }
        //update recyclerview
        matrixCategoryAdapter.updateList(temp);
    }

    /**
     * Reads categoryId, date and name from the launching intent. Bundle.getInt and getLong return
     * 0 for missing keys, so if the extras exist but lack a date, selectDate lands on the epoch
     * rather than today.
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        // Without extras the screen opens on today.
        selectDate = Calendar.getInstance();
        if (extras != null) {
            categoryId = extras.getInt("categoryId");
            selectDate.setTimeInMillis(extras.getLong("date"));
            // Setting the spinner to selectDate's month lets its listener move the calendar to
            // that month. When offline, the spinner stays on its first entry and only a toast is
            // shown.
            if (Utils.isNetworkConnected(mContext))
                spn_month.setSelection(selectDate.get(Calendar.MONTH));
            else
                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            // Shown as Tasks/ followed by the name; a missing name gives Tasks/null through string
            // concatenation.
            categoryName.setText("Tasks/" + extras.getString("categoryName"));
        }
    }

    /**
     * Up navigation just finishes this activity, and returning null means no parent activity is
     * started.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        this.finish();
        return null;
    }

    /**
     * Fetches the full task by id and opens a dialog for the tapped cell. The selectDate parameter
     * holds the tapped cell's date and hides the field of the same name inside this method.
     */
    private void viewTaskById(int taskId, Calendar selectDate, String type) {
        try {
            TaskApplication.getInstance().getEndPoints().getTaskById(taskId).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Input cells open TaskDetailDialog for the task and date. Any other
                            // type opens the note dialog for the item recorded on that date.
                            if (type.equals("Input")) {
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                Log.e("SelectDate", Utils.formatDate("yyyy-MM-dd", selectDate.getTime()));
                                TaskDetailDialog.newInstance(mContext, response.body(), selectDate, "", new TaskDetailDialog.TaskDetailDialogListener() {
                                    @Override
                                    public void onInputTaskComplete(ItemTaskResponse body, String message) {
                                        if (!message.isEmpty())
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        // Calls the lifecycle method directly to reload the matrix
                                        // after the input is saved. The message is toasted only
                                        // when it is non-empty.
                                        onResume();
                                    }

                                    @Override
                                    public void onInputTaskError(String errorMsg) {
                                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }).show(fragmentManager, "taskDetailDialog");
                            } else {
                                // Needs a body with at least one item; otherwise nothing opens and
                                // no message is shown.
                                if (response.body() != null && !response.body().getTaskItems().isEmpty()) {
                                    // mContext is this activity, so the cast gives the same
                                    // fragment manager as getSupportFragmentManager.
                                    FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                                    TaskResponse taskResponse = response.body();
                                    ItemTaskResponse itemTaskResponse = null;
                                    for (ItemTaskResponse res : response.body().getTaskItems()) {
                                        // Items are matched by comparing each item's input date
                                        // string with the tapped date in yyyy-MM-dd form. The
                                        // first match wins, and with no match no dialog opens.
                                        if (res.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", selectDate.getTime()))) {
                                            itemTaskResponse = res;
                                            break;
                                        }
                                    }
                                    if (itemTaskResponse != null) {
                                        TaskNoteDialog.newInstance(taskResponse.getId(), itemTaskResponse.getId(), itemTaskResponse.getStatus(), itemTaskResponse.getNote(),
                                                selectDate, taskResponse, new TaskDetailDialog.TaskDetailDialogListener() {
                                                    @Override
                                                    public void onInputTaskComplete(ItemTaskResponse body, String message) {
                                                        // Unlike the input path, the message is toasted even
                                                        // when empty, and then the rows reload.
                                                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                                        onResume();
                                                    }

                                                    @Override
                                                    public void onInputTaskError(String errorMsg) {
                                                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                                                    }
                                                }).show(fragmentManager, "taskNoteDialog");
                                    }
                                }
                            }
                        } else
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        // Any exception while handling the reply or building a dialog ends here
                        // and is shown as a generic message.
                        ex.printStackTrace();
                        Toast.makeText(mContext, getString(R.string.somthing_happening_worn), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    // Network failures are only logged, and the user sees no message.
                    Log.e("ErrorTaskById", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Loads the rows for the window around selectDate. orientation is a flag, 0 for portrait and 1
     * for landscape, not a Configuration constant.
     */
    private void matrixTask(int categoryId, int orientation) {
        try {
            //Date range around the selected date, wider in landscape
            Calendar fromDate = Calendar.getInstance();
            // Both ends of the window are copies of selectDate, so the additions below never move
            // the selected date.
            fromDate.setTimeInMillis(selectDate.getTime().getTime());
            Calendar toDate = Calendar.getInstance();
            toDate.setTimeInMillis(selectDate.getTime().getTime());
            // Portrait covers the selected day and the next two, e.g. the 10th to the 12th.
            // Landscape starts one day before and ends three after, e.g. the 9th to the 13th.
            if (orientation == 0) {
                toDate.add(Calendar.DAY_OF_YEAR, 2);
            } else {
                fromDate.add(Calendar.DAY_OF_YEAR, -1);
                toDate.add(Calendar.DAY_OF_YEAR, 3);
            }
            // Rows are cleared before the request, so the previous window's rows are not shown
            // while loading or after a failed or empty reply.
            taskList.clear();
            matrixCategoryAdapter.updateList(taskList);
            TaskApplication.getInstance().getEndPoints().getTasksByCategory(categoryId, Utils.formatDate("yyyy-MM-dd", fromDate.getTime()),
                    Utils.formatDate("yyyy-MM-dd", toDate.getTime()), Utils.formatDate("yyyy-MM-dd", selectDate.getTime()), 0).enqueue(new Callback<List<MatrixTaskResponse>>() {
                @Override
                public void onResponse(Call<List<MatrixTaskResponse>> call, Response<List<MatrixTaskResponse>> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Rows are only built for a reply with a body. Any other successful
                            // reply is shown as an error.
                            if (response.body() != null)
                                listMTD(response.body(), orientation);
                            else
                                Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        // Errors while building rows are only logged, which leaves the list empty.
                        Log.e("ErrorMatrixTask", ex.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<List<MatrixTaskResponse>> call, Throwable t) {
                    Toast.makeText(mContext, getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("ErrorMatrixTask", e.getMessage());
        }
    }

    /**
     * Replaces taskList with the rows that Utils builds from the reply for selectDate and the
     * orientation flag. An empty reply keeps the list that matrixTask already cleared, so no rows
     * show.
     */
    public void listMTD(List<MatrixTaskResponse> list, int orientation) {
        if (!list.isEmpty()) {
            taskList = Utils.taskList(Utils.findTasks(list), selectDate.getTime(), orientation);
            matrixCategoryAdapter.updateList(taskList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        int orientation = getResources().getConfiguration().orientation;
        Log.e("MAR", String.valueOf(orientation));

        try {
            // Landscape shows seven dates and portrait five; any other orientation value leaves
            // the calendar unbuilt. The calendar is rebuilt on every start, so it always opens on
            // the current selectDate.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                renderCalendar(7);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                renderCalendar(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int orientation = getResources().getConfiguration().orientation;
        // Reloads on every resume, including the direct calls from dialog callbacks. Landscape
        // maps to flag 1 and everything else to 0.
        matrixTask(categoryId, (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0);
    }

    /**
     * Builds the calendar in the calendarView slot over the range startDate to endDate, opened on
     * selectDate, and wires date taps to reload the rows.
     */
    private void renderCalendar(int datesOnScreen) {
        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .defaultSelectedDate(selectDate)
                .datesNumberOnScreen(datesOnScreen)
                .build();
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                // When offline, taps are ignored without a message and selectDate keeps its old
                // value.
                if (Utils.isNetworkConnected(mContext)) {
                    // selectDate takes the widget's own Calendar object, so later month-spinner
                    // changes act on that object.
                    selectDate = date;
                    // Seven dates on screen means landscape, so this maps to flag 1, matching
                    // onResume.
                    matrixTask(categoryId, datesOnScreen == 7 ? 1 : 0);
                }
            }
        });
    }
}
