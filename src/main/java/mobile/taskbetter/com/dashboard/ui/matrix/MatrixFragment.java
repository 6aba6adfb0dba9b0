/*
 * Shows a screen of tasks for a short window of days around a chosen date, loaded from the server
 * and listed in one RecyclerView, either grouped (one row per category) or flat (one row per
 * task). onCreateView wires the widgets and both adapters. onStart builds the horizontal calendar,
 * and onResume and each date pick call matrixTask, which fetches the window and hands the reply to
 * listMTD. listMTD fills categoryList or taskList depending on the "grouped" checkbox, then sorts
 * it by the matching spinner before it reaches an adapter. selectDate is shared by all of these,
 * and the month spinner changes it in place.
 */
package mobile.taskbetter.com.dashboard.ui.matrix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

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
import mobile.taskbetter.com.entity.Role;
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

/**
 * Two adapters over the same RecyclerView: the one built with type 1 is attached while "grouped"
 * is checked and receives categoryList, and the one built with type 0 is attached otherwise and
 * receives taskList.
 */
public class MatrixFragment extends Fragment {
    SearchView edit_search;
    /**
     * spn_month picks the month of selectDate, spn_filter_category orders the grouped list, and
     * spn_filter_task orders the flat list; only one of the last two is visible at a time.
     */
    Spinner spn_month, spn_filter_category, spn_filter_task;
    /**
     * Built in renderCalendar from onStart, so it stays null until the fragment has started; the
     * month spinner listener dereferences it.
     */
    private HorizontalCalendar horizontalCalendar = null;
    /**
     * The day the data window is centred on; it also goes to the server as the reference date and
     * to MatrixTaskActivity as epoch millis.
     */
    private Calendar selectDate;
    /**
     * Bounds of the scrollable calendar, five years either side of the moment the view was
     * created.
     */
    private Calendar startDate, endDate;
    private RecyclerView rvEvent;
    /**
     * Kept so renderCalendar can find R.id.calendarView after onCreateView has returned.
     */
    private View view;
    /**
     * listMTD replaces these lists with new ones, so the adapters only see each new list through
     * updateList, never through the constructor reference.
     */
    private List<MatrixTaskModel> categoryList;
    private List<MatrixTaskModel> taskList;
    private MatrixCategoryAdapter matrixCategoryAdapter;
    private MatrixCategoryAdapter matrixTaskAdapter;
    /**
     * Set from getActivity() and later cast to FragmentActivity to reach the support
     * FragmentManager for the dialogs.
     */
    private Context mContext;
    private FloatingActionButton fab;
    /**
     * Non-null only between a successful load and the ad being dismissed or failing to show.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Its state decides the layout, the visible sort spinner, which list search filters and which
     * list a reply fills.
     */
    CheckBox grouped;

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Wiring only: no data is requested here, because the first load comes from onResume, which
     * runs after onStart has built the calendar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_matrix, container, false);
        this.view = view;
        rvEvent = view.findViewById(R.id.rv_event);
        edit_search = view.findViewById(R.id.edit_search);
        spn_month = view.findViewById(R.id.spnr_month);
        spn_filter_category = view.findViewById(R.id.spn_filter_category);
        spn_filter_task = view.findViewById(R.id.spn_filter_task);
        grouped = view.findViewById(R.id.grouped);
        fab = view.findViewById(R.id.fab);
        mContext = getActivity();
        startDate = Calendar.getInstance();
        // A ten-year range centred on now keeps the calendar scrollable well past any likely
        // selection.
        startDate.add(Calendar.YEAR, -5);
        endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 5);

        // Hour, minute and second are zeroed, but milliseconds are not, so the value is not an
        // exact midnight.
        selectDate = Calendar.getInstance();
        selectDate.set(Calendar.HOUR_OF_DAY, 0);
        selectDate.set(Calendar.MINUTE, 0);
        selectDate.set(Calendar.SECOND, 0);
        categoryList = new ArrayList<>();

        // Ads depend on the first stored Role only; with no stored role, or a first role not named
        // "Free", no ad request is made.
        boolean showAds = false;
        List<Role> roleList = Role.listAll(Role.class);
        if (!roleList.isEmpty()) {
            Role role = roleList.get(0);
            if (role.getName().equals("Free")) {
                showAds = true;
            }
        }

        if (showAds) {
            showFullScreenAd();
        }


        /* Start Matrix Category Adapter */
        matrixCategoryAdapter = new MatrixCategoryAdapter(getContext(), 0, categoryList, new MatrixClicklistner() {
            // Used for flat-list rows: a child position picks one of the task's dates, and the
            // task is fetched for that day before a dialog opens.
            @Override
            public void onItemClick(BaseModel baseModel, int position, int childPosition, String actionTag) {
                // Without a connection the task is not fetched, and a toast is shown instead.
                if (Utils.isNetworkConnected(getContext())) {
                    try {
                        MatrixTaskModel task = (MatrixTaskModel) baseModel;
                        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // getDates() strings must be "yyyy-MM-dd"; a value that fails to parse is
                        // only logged, so the tap then does nothing.
                        Date date = sdfSource.parse(task.getDates().get(childPosition));
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        viewTaskById(task.getTaskId(), cal,actionTag);
                    } catch (ParseException e) {
                        Log.e("ErrorParse", e.getMessage());
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void itemDelete(BaseModel baseModel, int parentPosition) {
            }
        });
        /* End Matrix Category Adapter */

        taskList = new ArrayList<>();


        /* Start Matrix Task Adapter */
        matrixTaskAdapter = new MatrixCategoryAdapter(getActivity(), 1, taskList, new MatrixClicklistner() {
            // Used for grouped rows: a tap opens MatrixTaskActivity for that category with no
            // network check.
            @Override
            public void onItemClick(BaseModel baseModel, int parentPosition, int childPosition, String actionTag) {
                MatrixTaskModel task = (MatrixTaskModel) baseModel;
                Intent intent = new Intent(getActivity(), MatrixTaskActivity.class);
                intent.putExtra("categoryId", task.getParentId());
                intent.putExtra("categoryName", task.getTitle());
                // The date is passed as epoch millis, so the receiver has to rebuild a Calendar or
                // Date from a long.
                intent.putExtra("date", selectDate.getTime().getTime());
                startActivity(intent);
            }

            @Override
            public void itemDelete(BaseModel baseModel, int parentPosition) {
            }
        });
        /* End Matrix Task Adapter */


        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity());
        // Same starting setup as the checked branch of the grouped listener below, so the first
        // layout matches a ticked checkbox.
        rvEvent.setLayoutManager(rvLayoutManager);
        rvEvent.setItemAnimator(new DefaultItemAnimator());
        rvEvent.setAdapter(matrixTaskAdapter);


        // Opens ContentProviderActivity with zero ids, empty names and colours, and "no_icon", so
        // no parent, child or task comes preselected.
        fab.setOnClickListener(v -> {

            if (Utils.isNetworkConnected(getActivity())) {
                Intent intent = new Intent(getActivity(), ContentProviderActivity.class);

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

            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }

        });

        // Position i in this list stands for Calendar.MONTH value i (January is 0), which the
        // month listener relies on.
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
        // These labels are matched case-insensitively in orderCategory, so renaming one here
        // without changing the check there stops that sort from running.
        List<String> options = new ArrayList<>();
        options.add("Sort by performance");
        options.add("A to Z");

        // Each label maps to a branch in orderTask; a label with no branch leaves the list in its
        // current order.
        List<String> taskOptions = new ArrayList<>();
        taskOptions.add("Sort by performance");
        taskOptions.add("Recently updated");
        taskOptions.add("A to Z");
        taskOptions.add("Category");
        taskOptions.add("Time");

        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_item ,
                monthList);

        itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_month.setAdapter(itemsAdapter);
        spn_month.setPadding(0, 0, 0, 0);

        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_black, options);

        optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_filter_category.setAdapter(optionsAdapter);
        spn_filter_category.setPadding(0, 0, 0, 0);

        ArrayAdapter<String> taskOptionsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_black, taskOptions);

        taskOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_filter_task.setAdapter(taskOptionsAdapter);
        spn_filter_task.setPadding(0, 0, 0, 0);

        spn_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // calendar is the same object as selectDate, so the changes below move the
                // fragment's selected day directly.
                Calendar calendar = selectDate;
                // Switching months first moves to day 1 so the day can't roll over: with the 31st
                // selected, choosing a 30-day month gives the 1st of that month, not the 1st of
                // the next.
                if (calendar.get(Calendar.MONTH) != spn_month.getSelectedItemPosition()) {
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                }
                // Re-selecting the month the date is already in leaves the day unchanged.
                calendar.set(Calendar.MONTH, spn_month.getSelectedItemPosition());
                // horizontalCalendar must already exist; it is created in onStart, before the
                // spinner's selection callback is normally delivered.
                horizontalCalendar.selectDate(calendar, true);
                horizontalCalendar.positionOfDate(calendar);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts the spinner on the current month; this selection also triggers the listener
        // above.
        spn_month.setSelection(selectDate.get(Calendar.MONTH));


        spn_filter_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-sorts categoryList on every selection, including the one made when the
                // adapter is first set.
                orderCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spn_filter_task.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-sorts taskList on every selection, including the first one.
                orderTask();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Matches the grouped layout chosen above; the checkbox listener switches these only when
        // its state changes.
        spn_filter_category.setVisibility(View.VISIBLE);
        spn_filter_task.setVisibility(View.GONE);

        grouped.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Read before reloading so the window size matches what renderCalendar uses:
                // landscape gives typeView 1, anything else gives 0.
                int orientation = getActivity().getResources().getConfiguration().orientation;
                int typeView = 0;
                // Checked shows the grouped list with the category sort spinner, and unchecked
                // shows the flat list with the task sort spinner; each branch swaps in a fresh
                // layout manager and animator.
                if (isChecked) {
                    spn_filter_category.setVisibility(View.VISIBLE);
                    spn_filter_task.setVisibility(View.GONE);
                    LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity());
                    rvEvent.setLayoutManager(rvLayoutManager);
                    rvEvent.setItemAnimator(new DefaultItemAnimator());
                    rvEvent.setAdapter(matrixTaskAdapter);
                } else {
                    spn_filter_category.setVisibility(View.GONE);
                    spn_filter_task.setVisibility(View.VISIBLE);
                    LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getContext());
                    rvEvent.setLayoutManager(rvLayoutManager);
                    rvEvent.setItemAnimator(new DefaultItemAnimator());
                    rvEvent.setAdapter(matrixCategoryAdapter);
                }
                if(orientation == Configuration.ORIENTATION_LANDSCAPE)
                    typeView = 1;
                else
                    typeView = 0;
                // Reloads from the server because only the list that matches the current grouping
                // is filled by listMTD.
                matrixTask(typeView);
            }
        });


        // Submit and each keystroke filter the list that matches the current grouping; returning
        // false leaves the SearchView's default handling in place.
        edit_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(grouped.isChecked()) {
                    filterCategory(query);
                }
                else {
                    filterTask(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(grouped.isChecked())
                {
                    filterCategory(newText);
                }
                else
                {
                    filterTask(newText);
                }
                return false;
            }
        });

        // Filtering with "" matches every title, which restores the full list; the month spinner
        // hidden when search opened is shown again.
        edit_search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                spn_month.setVisibility(View.VISIBLE);
                if(grouped.isChecked())
                {
                    filterCategory("");
                }
                else
                {
                    filterTask("");
                }
                return false;
            }
        });

        edit_search.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only in portrait is the month spinner hidden while searching.
                if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                spn_month.setVisibility(View.GONE);
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Loads one interstitial and shows it as soon as it arrives; nothing retries after a failed
     * load.
     */
    private void showFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The reference must be stored before showInterstitial, which reads the
                        // field rather than the callback argument.
                        mInterstitialAd = interstitialAd;
                        showInterstitial();
                        // The content callback is attached after show() is called; both dismissal
                        // and failure clear the reference so the same ad can't be shown twice.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves no ad and shows nothing.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Does nothing until an ad has loaded, after it has been dismissed or failed, or once the
     * user has left this screen.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && isAdded()) {
            mInterstitialAd.show(getActivity());
        }
    }
    /**
     * Sorts categoryList in place by the selected option and pushes it to the adapter attached
     * while grouped; without a connection it shows a toast and leaves the order unchanged.
     */
    private void orderCategory() {
        // equalsIgnoreCase lets "Sort By Performance" match the label "Sort by performance".
        if (spn_filter_category.getSelectedItem().toString().equalsIgnoreCase("Sort By Performance")) {
            if (Utils.isNetworkConnected(getContext())) {

                // Descending progress: rows with progress 80, 30 and 55 come out as 80, 55, 30,
                // and equal values keep their relative order because Collections.sort is stable.
                Collections.sort(categoryList, new Comparator<MatrixTaskModel>() {
                    @Override
                    public int compare(MatrixTaskModel lhs, MatrixTaskModel rhs) {
                        // highest progress first
                        return lhs.getProgress() > rhs.getProgress() ? -1 : (lhs.getProgress() < rhs.getProgress() ? 1 : 0);
                    }
                });

                matrixTaskAdapter.updateList(categoryList);

            } else {
                Toast.makeText(getContext(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        } else if (spn_filter_category.getSelectedItem().toString().equalsIgnoreCase("A to Z")) {
            if (Utils.isNetworkConnected(getContext())) {
                Collections.sort(categoryList, new Comparator<MatrixTaskModel>() {
                    @Override
                    public int compare(MatrixTaskModel lhs, MatrixTaskModel rhs) {
                        // Plain String.compareTo is case-sensitive, so uppercase titles sort
                        // before lowercase ones ("Zed" before "apple").
                        return lhs.getTitle().compareTo(rhs.getTitle());
                    }
                });
                matrixTaskAdapter.updateList(categoryList);
            } else {
                Toast.makeText(getContext(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same pattern as orderCategory but for taskList and the flat-list adapter, with no network
     * check.
     */
    private void orderTask()
    {
        if(spn_filter_task.getSelectedItem().toString().equalsIgnoreCase("Sort By Performance"))
        {
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel lhs, MatrixTaskModel rhs) {
                    // highest progress first
                    return lhs.getProgress() > rhs.getProgress() ? -1 : (lhs.getProgress() < rhs.getProgress() ? 1 : 0);
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        }
        else if(spn_filter_task.getSelectedItem().toString().equalsIgnoreCase("Recently updated"))
        {
            // Arguments are swapped so larger getUpdatedAt values come first.
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel lhs, MatrixTaskModel rhs) {
                    // Descending order, so the most recently updated task comes first.
                    return rhs.getUpdatedAt().compareTo(lhs.getUpdatedAt());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        }
        else if(spn_filter_task.getSelectedItem().toString().equalsIgnoreCase("A to Z"))
        {
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel lhs, MatrixTaskModel rhs) {
                    return lhs.getTitle().compareTo(rhs.getTitle());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        }
        else if(spn_filter_task.getSelectedItem().toString().equalsIgnoreCase("Category"))
        {
            // Groups tasks by comparing their category values; tasks in the same category keep
            // their previous relative order.
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel lhs, MatrixTaskModel rhs) {
                    return lhs.getCategory().compareTo(rhs.getCategory());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        }
        else if(spn_filter_task.getSelectedItem().toString().equalsIgnoreCase("Time"))
        {
            Collections.sort(taskList, new Comparator<MatrixTaskModel>() {
                @Override
                public int compare(MatrixTaskModel lhs, MatrixTaskModel rhs) {
                    // Orders by getTime() ascending, using whatever natural ordering that value
                    // has.
                    return lhs.getTime().compareTo(rhs.getTime());
                }
            });
            matrixCategoryAdapter.updateList(taskList);
        }
    }

    /**
     * Builds a new list of categories whose title contains text, ignoring case; categoryList
     * itself is not changed, so clearing the query restores it.
     */
    void filterCategory(String text) {
        List<MatrixTaskModel> temp = new ArrayList();
        for (MatrixTaskModel d : categoryList) {
            // An empty text matches every title, since any string contains "".
            if (d.getTitle().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        matrixTaskAdapter.updateList(temp);
    }

    /**
     * Same substring filter over taskList, shown in the flat-list adapter; the matches keep the
     * order from the last sort.
     */
    void filterTask(String text) {
        List<MatrixTaskModel> temp = new ArrayList();
        for (MatrixTaskModel d : taskList) {
            if (d.getTitle().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        matrixCategoryAdapter.updateList(temp);
    }

    /*
     * Task detail input dialog
     * */
    private void viewTaskById(int id, Calendar selectedDate,String actionTag) {
        // Fetches one task, then opens either the input dialog or the note dialog for the tapped
        // day.
        try {
            TaskApplication.getInstance().getEndPoints().getTaskById(id).enqueue(new Callback<TaskResponse>() {
                @Override
                public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                    try {
                        if (response.isSuccessful()) {

                            // "Input" opens TaskDetailDialog for the day; any other tag opens
                            // TaskNoteDialog only if the task already has an entry on that day.
                            if(actionTag.equals("Input")) {
                                FragmentManager fm = (((FragmentActivity) mContext).getSupportFragmentManager());

                                TaskDetailDialog taskDetailDialog = TaskDetailDialog.newInstance(mContext, response.body(), selectedDate, "", new TaskDetailDialog.TaskDetailDialogListener() {
                                    @Override
                                    public void onInputTaskComplete(ItemTaskResponse success, String message) {
                                        if (!message.isEmpty()) {
                                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                        }
                                        // Calls onResume to reload the matrix window so the new
                                        // input shows up.
                                        onResume();//refresh when input completed
                                    }

                                    @Override
                                    public void onInputTaskError(String error) {
                                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                taskDetailDialog.show(fm, "taskDetailDialog");
                            }
                            else
                            {
                                // A successful reply without a body, or with no task items, opens
                                // nothing.
                                if (response.body() != null) {

                                    if (!response.body().getTaskItems().isEmpty()) {
                                        FragmentManager fm = (((FragmentActivity) mContext).getSupportFragmentManager());
                                        TaskResponse taskResponse = response.body();
                                        ItemTaskResponse taskItemResponse = null;
                                        for (ItemTaskResponse item : response.body().getTaskItems()) {
                                            // Matches the item whose input date equals the tapped
                                            // day formatted "yyyy-MM-dd"; the first match wins.
                                            if (item.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", selectedDate.getTime()))) {
                                                taskItemResponse = item;
                                                break;
                                            }
                                        }
                                        // With no entry for that day there is nothing to annotate,
                                        // so no dialog is shown.
                                        if (taskItemResponse != null) {
                                            TaskNoteDialog taskNoteDialog = TaskNoteDialog.newInstance(taskResponse.getId(), taskItemResponse.getId(), taskItemResponse.getStatus(), taskItemResponse.getNote(), selectedDate, taskResponse, new TaskDetailDialog.TaskDetailDialogListener() {
                                                @Override
                                                public void onInputTaskComplete(ItemTaskResponse success, String message) {
                                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                                    onResume();//refresh when input completed
                                                }

                                                @Override
                                                public void onInputTaskError(String error) {
                                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            taskNoteDialog.show(fm, "taskNoteDialog");
                                        }
                                    }
                                }
                            }

                        } else {
                            // A non-success HTTP status shows the text from Utils.findError.
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        // Any exception thrown while handling the reply becomes a generic toast,
                        // so a failure in a dialog does not reach the main thread as an uncaught
                        // crash.
                        ex.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.somthing_happening_worn), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<TaskResponse> call, Throwable t) {
                    // Network failures are only logged, so the tap gives no visible feedback.
                    Log.e("ErrorTaskById", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    // Loading Data In Adapter
    private void matrixTask(int typeView) {

        // Requests the window of days around selectDate and clears both lists first, so stale rows
        // vanish while the request is in flight.
        try {


            // Copies of selectDate, so moving the window bounds never changes the selected day;
            // these locals hide the calendar range fields of the same names.
            Calendar startDate = Calendar.getInstance();
            startDate.setTimeInMillis(selectDate.getTime().getTime());
            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(selectDate.getTime().getTime());


            // Portrait covers 3 days and landscape 5: with the 10th selected, portrait asks for
            // the 10th to the 12th, and landscape asks for the 9th to the 13th.
            if(typeView!=1) {
                // portrait: selected date to selected date + 2
                endDate.add(Calendar.DATE, 2);

            }
            else
            {
                // landscape: selected date - 1 to selected date + 3
                startDate.add(Calendar.DATE, -1);
                endDate.add(Calendar.DATE, 3);
            }

            // Both lists are cleared whatever the grouping, so the list that isn't refilled stays
            // empty until the next load under the other grouping.
            taskList.clear();
            matrixTaskAdapter.updateList(taskList);
            categoryList.clear();
            matrixCategoryAdapter.updateList(categoryList);

            // Sends start and end of the window, then the selected day itself, all as
            // "yyyy-MM-dd", with 0 as the last argument.
            TaskApplication.getInstance().getEndPoints().getTasks(Utils.formatDate("yyyy-MM-dd", startDate.getTime()),  //Filter Date
                    Utils.formatDate("yyyy-MM-dd", endDate.getTime()),
                    Utils.formatDate("yyyy-MM-dd", selectDate.getTime()),
                    0).enqueue(new Callback<List<MatrixTaskResponse>>() {
                @Override
                public void onResponse(Call<List<MatrixTaskResponse>> call, Response<List<MatrixTaskResponse>> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Only a reply with a body reaches listMTD. Any other successful reply
                            // shows the text from Utils.findError instead.
                            if (response.body() != null) {
                                listMTD(response.body(),typeView);

                            } else {
                                Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("ErrorMatrixTask", ex.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<List<MatrixTaskResponse>> call, Throwable t) {

                    // Transport failures show a generic toast; the lists stay empty from the clear
                    // above.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.onFailure), Toast.LENGTH_SHORT).show();

                }
            });

        } catch (Exception ex) {
            Log.e("ErrorMatrixTask", ex.getMessage());
        }
    }

    // set the response in the list matching the current grouping
    public void listMTD(List<MatrixTaskResponse> matrixTaskResponse,int typeView) {
        // An empty reply leaves both lists as cleared by matrixTask.
        if (!matrixTaskResponse.isEmpty()) {
            if(grouped.isChecked()) {
                // The grouping is read when the reply arrives, not when it was requested; the new
                // list then goes through the selected sort before reaching the adapter.
                categoryList = Utils.categoryList(matrixTaskResponse, selectDate.getTime(),typeView);
                orderCategory();
            }
            else {
                // Utils.findTasks first pulls tasks out of the reply, and Utils.taskList then lays
                // them out for the selected day and window size.
                taskList = Utils.taskList(Utils.findTasks(matrixTaskResponse), selectDate.getTime(), typeView);
                orderTask();
            }

        }
    }

    /**
     * Only logs the new orientation; the window size and calendar width are recomputed in onStart
     * and onResume.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
            Log.e("Configuration",String.valueOf(newConfig.orientation));
    }

    /**
     * Rebuilds the calendar each time the fragment starts, with 7 visible days in landscape and 5
     * in portrait; any other orientation builds none.
     */
    @Override
    public void onStart() {
        super.onStart();
        int orientation = getActivity().getResources().getConfiguration().orientation;

        Log.e("VIN",String.valueOf(orientation));
        try {
            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                renderCalendar(7);
            }
            else if(orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                renderCalendar(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the matrix each time the fragment resumes; the dialog callbacks also call this
     * directly to refresh after an input.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Landscape maps to typeView 1 (five-day window) and anything else to 0 (three-day
        // window), the same rule used by the checkbox listener.
        int orientation = getResources().getConfiguration().orientation;
        int typeView = 0;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            typeView = 1;
        else
            typeView = 0;
        matrixTask(typeView);
    }

    /**
     * Creates a new HorizontalCalendar over R.id.calendarView, limited to the ten-year range,
     * starting on selectDate.
     */
    private void renderCalendar(int datesNumberOnScreen) {

        horizontalCalendar = new HorizontalCalendar.Builder(view, R.id.calendarView)
                .range(startDate, endDate)
                .defaultSelectedDate(selectDate)
                .datesNumberOnScreen(datesNumberOnScreen)
                .build();

        // A picked date becomes selectDate and triggers a reload; without a connection the pick is
        // ignored, and selectDate keeps its old value.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                if (Utils.isNetworkConnected(getActivity())) {

                    // The calendar's Calendar object replaces selectDate, so later month changes
                    // modify that object in place.
                    selectDate = date;
                    int typeView = 0;
                    // The window type follows the calendar width: 7 visible days means landscape,
                    // typeView 1, and 5 means typeView 0.
                    if(datesNumberOnScreen==7)
                        typeView = 1;
                    else
                        typeView = 0;
                    matrixTask(typeView);
                }
            }

        });
    }

}
