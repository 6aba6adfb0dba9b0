/*
 * Shows a bottom-anchored dialog with one task's details for a chosen day, and lets the user mark,
 * annotate, edit or delete that task. A caller builds it through newInstance, which stores the
 * context, task, calendar day, day label and listener. onViewCreated then binds the views, finds
 * the task's entry for that day, and starts separate server fetches for category, app, target and
 * checklist. Their results fill fields that the click handlers read later. Mark buttons send a
 * status through inputTask, the notes Save button sends a new description, and the delete icon
 * asks for confirmation before the delete call; each success is reported to the
 * TaskDetailDialogListener. Target and checklist tasks hand off to TaskAchievementDialog or
 * TaskChecklistDialog, passing the same listener and calendar.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.home.provider.UpdateTaskActivity;
import mobile.taskbetter.com.model.AppResponse;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.ChecklistResponse;
import mobile.taskbetter.com.model.ItemTaskResponse;
import mobile.taskbetter.com.model.TargetResponse;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the task being shown and the related records fetched for it. Click handlers only work with
 * what has arrived by the time they run, so a tap made before a fetch returns sees null for that
 * record.
 */
public class TaskDetailDialog extends DialogFragment {
    /**
     * Achievement value sent with each inputTask call. The exempt button, and the achievement
     * button for target tasks, reset it to 0 and then copy the value from the day's entry. Done
     * and not-done taps leave it as is, so they send 0 unless an earlier tap set it.
     */
    int achievementTask = 0;
    /**
     * The task's entry for the calendar day, found once by getTaskItem when the view is built, or
     * null if the day has none. Its id selects the entry to update, and its note mirrors the
     * comments editor.
     */
    private ItemTaskResponse taskItem;

    /**
     * Empty public constructor, which DialogFragment needs so the framework can recreate the
     * fragment; the task data arrives through the setters that newInstance calls.
     */
    public TaskDetailDialog() {

    }


    /**
     * Builds the dialog and stores all five arguments in fields before it is shown. onViewCreated
     * reads task, calendar and day without null checks, so each must be non-null.
     */
    public static TaskDetailDialog newInstance(Context context, TaskResponse task, Calendar calendar, String day, TaskDetailDialogListener listener) {
        TaskDetailDialog f = new TaskDetailDialog();
        f.setContext(context);
        f.setTask(task);
        f.setCalendar(calendar);
        f.setDay(day);
        f.setListener(listener);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_task_dasboard, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Anchors the dialog window to the bottom of the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Keeps only the dim-behind flag
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        // Replaces the context given to newInstance with the host activity; the later casts to
        // Activity and FragmentActivity rely on this.
        context = getActivity();

        TextView tvTaskTitle = view.findViewById(R.id.tv_task_title);
        TextView tvCategory = view.findViewById(R.id.tv_category);
        TextView tvType = view.findViewById(R.id.tv_type);
        TextView tvCreatedOn = view.findViewById(R.id.tv_created_on);
        TextView tvDay = view.findViewById(R.id.tv_day);
        TextView tvTime = view.findViewById(R.id.tv_time);
        ImageView tvInstalapp = view.findViewById(R.id.tv_instalapp);
        ImageButton imgDelete = view.findViewById(R.id.img_delete);
        ImageButton imgUpdate = view.findViewById(R.id.img_update);
        LinearLayout rlUrl = view.findViewById(R.id.rl_url);
        TextView tvUrl = view.findViewById(R.id.tvUrl);


        Button btMarkExempt = view.findViewById(R.id.bt_mark_exempt);
        Button btMarkeDone = view.findViewById(R.id.bt_marke_done);
        Button btMarkeNotDone = view.findViewById(R.id.bt_marke_not_done);
        Button btInputAchievment = view.findViewById(R.id.bt_input_achievment);


        Button btnSave = view.findViewById(R.id.bt_save);
        TextView tvTaskNotes = view.findViewById(R.id.tvTaskNotes);
        EditText etTaskNotes = view.findViewById(R.id.etTaskNotes);
        ImageView ivTaskNotes = view.findViewById(R.id.ivTaskNotes);

        TextView tvCommentsToday = view.findViewById(R.id.tvCommentsToday);
        EditText etCommentsToday = view.findViewById(R.id.etCommentsToday);
        ImageView ivCommentsToday = view.findViewById(R.id.ivCommentsToday);

        // Save and the link row start hidden. Save appears only while notes are being edited, and
        // the link row only when the app fetch returns a non-empty URI.
        btnSave.setVisibility(View.GONE);
        rlUrl.setVisibility(View.GONE);
        // Must run before the handlers and the comments setup below, which read taskItem.
        taskItem = getTaskItem();

        // A task with neither a target nor a checklist is marked done in one tap. A task with
        // either gets the achievement button instead, which opens a separate input dialog.
        if (task.getTargetId() == 0 && task.getChecklistId() == 0) {
            btMarkeDone.setVisibility(View.VISIBLE);
            btInputAchievment.setVisibility(View.GONE);
        } else {
            btMarkeDone.setVisibility(View.GONE);
            btInputAchievment.setVisibility(View.VISIBLE);
        }

        // Tasks further in the future cannot be marked yet
        if (day.equals("- 3-7 Days") || day.equals("- After a week")) {
            btMarkExempt.setVisibility(View.GONE);
            btMarkeDone.setVisibility(View.GONE);
            btMarkeNotDone.setVisibility(View.GONE);
            btInputAchievment.setVisibility(View.GONE);
        }

        // Deletion goes through a confirmation dialog before any request is sent.
        imgDelete.setOnClickListener(v -> {
            deleteAlert(getTask().getId());
        });

        imgUpdate.setOnClickListener(v -> {
            // A record that is not linked to the task, or whose fetch has not returned or has
            // failed, is replaced by a blank placeholder so every extra below can be read. The
            // placeholders stay in the fields afterwards.
            if (myCategory == null) {
                myCategory = new CategoryResponse();
                myCategory.setName("");
                myCategory.setColor("");
            }

            if (mySubCategory == null) {
                mySubCategory = new CategoryResponse();
                mySubCategory.setName("");
                mySubCategory.setColor("");
            }

            if (myTarget == null) {
                myTarget = new TargetResponse();
                myTarget.setName("");
                myTarget.setUnit(0);
            }

            if (myChecklist == null) {
                myChecklist = new ChecklistResponse();
                myChecklist.setName("");
            }

            if (myApp == null) {
                myApp = new AppResponse();
                myApp.setName(null);
                myApp.setUri(null);
                myApp.setImage(null);
            }

            // Passes the task and its linked records as flat extras to the edit screen, then
            // closes this dialog; the edit screen reads them by these key names.
            Intent intent = new Intent(getActivity(), UpdateTaskActivity.class);
            intent.putExtra("parentId", myCategory.getId());
            intent.putExtra("parentName", myCategory.getName());
            intent.putExtra("parentColor", myCategory.getColor());

            intent.putExtra("childId", mySubCategory.getId());
            intent.putExtra("childName", mySubCategory.getName());
            intent.putExtra("childColor", mySubCategory.getColor());

            intent.putExtra("targetId", myTarget.getId());
            intent.putExtra("targetName", myTarget.getName());
            intent.putExtra("targetUnit", myTarget.getUnit());

            intent.putExtra("checklistId", myChecklist.getId());
            intent.putExtra("checklistName", myChecklist.getName());


            intent.putExtra("appId", myApp.getId());
            intent.putExtra("appName", myApp.getName());
            intent.putExtra("appUri", myApp.getUri());
            intent.putExtra("appImage", myApp.getImage());

            intent.putExtra("taskId", task.getId());
            intent.putExtra("taskName", task.getTitle());
            intent.putExtra("taskDescription", task.getDescription());
            intent.putExtra("taskImage", task.getIcon());


            intent.putExtra("startDate", task.getStartDate());
            intent.putExtra("endDate", task.getEndDate());
            intent.putExtra("reminder", task.getReminder());
            intent.putExtra("reminderDate", task.getReminderDate());
            intent.putExtra("schedule", task.getSchedule());
            intent.putExtra("weekDays", task.getWeekDays());

            intent.putExtra("status", task.getStatus());
            intent.putExtra("remindMe", task.getRemindMe());
            intent.putExtra("notifyByEmail", task.getNotifyEmail());
            intent.putExtra("notifyByApp", task.getNotifyApp());
            intent.putExtra("remindBefore", task.getRemindBefore());

            startActivity(intent);
            dismiss();
        });

        tvInstalapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing for a task without an app, or before its app has loaded.
                if (myApp == null) {
                    return;
                }
                Log.i("boton click", "onClick: body appid " + myApp.getImage());
                // The app record's image field holds a package name: it goes to
                // getLaunchIntentForPackage here and to getApplicationIcon when the app loads. If
                // the package has no launchable activity, the intent is null and nothing opens.
                PackageManager pm = getActivity().getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(myApp.getImage());
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            }
        });

        try {
            tvUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Text with an http or https scheme opens as a web page in the Chrome package.
                    // Anything else, such as a bare host name, is sent to a web search as the
                    // query.
                    String url = tvUrl.getText().toString();
                    Intent intent;
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.android.chrome");
                    } else {
                        intent = new Intent(Intent.ACTION_WEB_SEARCH);
                        intent.putExtra(SearchManager.QUERY, url);
                    }
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        ivTaskNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the notes from read mode to edit mode. The editor gets the current text
                // and becomes focusable and enabled, the keyboard is requested, and Save is shown
                // so the edit can be sent.
                btnSave.setVisibility(View.VISIBLE);
                tvTaskNotes.setVisibility(View.GONE);
                etTaskNotes.setVisibility(View.VISIBLE);
                etTaskNotes.setText(tvTaskNotes.getText().toString());
                etTaskNotes.setFocusable(true);
                etTaskNotes.requestFocusFromTouch();
                etTaskNotes.setClickable(true);
                etTaskNotes.setEnabled(true);
                etTaskNotes.requestFocus();
                etTaskNotes.setCursorVisible(true);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etTaskNotes, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        ivCommentsToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same switch for today's comments, but without Save. The edited text is sent only
                // with one of the mark buttons, either through the TextWatcher below or from the
                // editor's text.
                tvCommentsToday.setVisibility(View.GONE);
                etCommentsToday.setVisibility(View.VISIBLE);
                etCommentsToday.setText(tvCommentsToday.getText().toString());
                etCommentsToday.setFocusable(true);
                etCommentsToday.requestFocusFromTouch();
                etCommentsToday.setClickable(true);
                etCommentsToday.setEnabled(true);
                etCommentsToday.requestFocus();
                etCommentsToday.setCursorVisible(true);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etCommentsToday, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Marks the day as exempt, which is status code 1.
        btMarkExempt.setOnClickListener(v -> {
            // Copies the day's achievement so an exempt mark keeps the recorded value. Matching
            // here is plain string equality between the entry's input date and the calendar day as
            // yyyy-MM-dd.
            achievementTask = 0;
            if (getTask().getTaskItems() != null) {
                if (!getTask().getTaskItems().isEmpty()) {
                    for (ItemTaskResponse i : getTask().getTaskItems()) {
                        if (i.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", getCalendar().getTime()))) {
                            achievementTask = i.getAchievement();
                            break;
                        }
                    }


                }
            }
            // Hides the keyboard before sending. The note comes from taskItem when the day has an
            // entry, because the TextWatcher keeps its note in step with the editor; otherwise the
            // trimmed editor text is used.
            InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etCommentsToday.getWindowToken(), 0);
            inputTask(1, taskItem != null ? taskItem.getNote() : etCommentsToday.getText().toString().trim());
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the edited notes as the task's new description; the views switch back only
                // on success.
                InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTaskNotes.getWindowToken(), 0);
                updateNotes(tvTaskNotes, etTaskNotes, btnSave, task.getId(), etTaskNotes.getText().toString());
            }
        });

        // Status code 0 marks the day done; the not-done button below sends 2.
        btMarkeDone.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etCommentsToday.getWindowToken(), 0);
            inputTask(0, taskItem != null ? taskItem.getNote() : etCommentsToday.getText().toString().trim());
        });

        btMarkeNotDone.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etCommentsToday.getWindowToken(), 0);
            inputTask(2, taskItem != null ? taskItem.getNote() : etCommentsToday.getText().toString().trim());
        });

        btInputAchievment.setOnClickListener(v -> {
            // Closes this dialog first. A target takes precedence over a checklist, and if the
            // needed record has not arrived yet, the tap only closes the dialog.
            dismiss();
            if (task.getTargetId() != 0) {
                if (myTarget != null) {
                    // Prefills the achievement dialog with the day's note and achievement, or with
                    // an empty note and 0 when no entry matches.
                    String comment = "";
                    achievementTask = 0;
                    if (getTask().getTaskItems() != null) {
                        if (!getTask().getTaskItems().isEmpty()) {
                            for (ItemTaskResponse i : getTask().getTaskItems()) {
                                if (i.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", getCalendar().getTime()))) {
                                    comment = i.getNote();
                                    achievementTask = i.getAchievement();
                                    break;
                                }
                            }

                        }
                    }

                    inputAchievementShow(task.getId(), taskItem != null ? taskItem.getId() : 0, myTarget.getName(), myTarget.getUnit(), achievementTask, comment);

                }
            } else if (task.getChecklistId() != 0) {
                if (myChecklist != null) {
                    String comment = "";
                    // The day's checklist state is passed on as the entry's checklist string,
                    // which is empty when there is no entry.
                    String checklist = "";
                    if (getTask().getTaskItems() != null) {
                        if (!getTask().getTaskItems().isEmpty()) {
                            for (ItemTaskResponse i : getTask().getTaskItems()) {
                                if (i.getInputDate().equals(Utils.formatDate("yyyy-MM-dd", getCalendar().getTime()))) {
                                    comment = i.getNote();
                                    checklist = i.getChecklist();
                                    break;
                                }
                            }

                        }
                    }

                    inputChecklistShow(task.getId(), taskItem != null ? taskItem.getId() : 0, task.getChecklistId(), myChecklist.getName(), checklist, comment);
                }
            }
        });

        tvTaskTitle.setText(task.getTitle());
        tvDay.setText(getDay());
        // Default label, kept if the task has no subcategory or its fetch fails.
        tvCategory.setText("No Category/General Tasks");

        // Reminder codes 0 and 1 both show Daily. A code outside 0 to 4 leaves the layout's own
        // text.
        switch (task.getReminder()) {
            case 1:
            case 0:
                tvType.setText("Daily");
                break;
            case 3:
                tvType.setText("One Time");
                break;
            case 2:
                tvType.setText("Monthly");
                break;
            case 4:
                tvType.setText("Yearly");
                break;
        }

        // Shows the day from the calendar passed in, formatted as year/month/day.
        tvCreatedOn.setText(Utils.formatDate("yyyy/MM/dd", getCalendar().getTime()));
        tvTime.setText(Utils.formatSchedule(task.getSchedule()));


        // Notes open in read mode, and the editor stays disabled until the edit icon is tapped. An
        // empty description hides the notes text.
        etTaskNotes.setVisibility(View.GONE);
        etTaskNotes.setEnabled(false);
        if (task.getDescription().isEmpty()) {
            tvTaskNotes.setVisibility(View.GONE);
        } else {
            tvTaskNotes.setVisibility(View.VISIBLE);
            tvTaskNotes.setText(task.getDescription());
        }

        etCommentsToday.setVisibility(View.GONE);
        etCommentsToday.setEnabled(false);
        // With no entry for the day, the comments text keeps its layout state.
        if (taskItem != null) {
            if (taskItem.getNote().isEmpty()) {
                tvCommentsToday.setVisibility(View.GONE);
            } else {
                tvCommentsToday.setVisibility(View.VISIBLE);
                tvCommentsToday.setText(taskItem.getNote());
            }

        }

        // Writes each change in the comments editor into taskItem's note, so the mark buttons read
        // the latest text from it. With no entry, nothing is stored and the buttons read the
        // editor instead.
        etCommentsToday.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (taskItem != null) {
                    taskItem.setNote(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Fills the category label in two steps: the subcategory by id, then its parent if it has
        // one. For example, parent Health and subcategory Running give Health/Running, while a
        // subcategory with parent id 0 shows just Running. Both records are kept for the edit
        // screen.
        if (task.getSubCategoryId() != 0) {
            TaskApplication.getInstance().getEndPoints().getCategoryById(task.getSubCategoryId()).enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    if (response.body() != null) {
                        mySubCategory = response.body();
                        tvCategory.setText(mySubCategory.getName());
                        if (mySubCategory.getParentId() != 0) {
                            TaskApplication.getInstance().getEndPoints().getCategoryById(mySubCategory.getParentId()).enqueue(new Callback<CategoryResponse>() {
                                @Override
                                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                                    if (response.body() != null) {
                                        myCategory = response.body();
                                        tvCategory.setText(myCategory.getName() + "/" + mySubCategory.getName());
                                    }
                                }

                                @Override
                                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                                    Log.e("ErrorCategory", String.valueOf(t.getMessage()));
                                }
                            });

                        }
                    }
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    Log.e("ErrorSubCategory", String.valueOf(t.getMessage()));
                }
            });
        }

        // Loads the linked app. Its icon comes from the installed package named by its image
        // field, and the link row appears when its URI is non-empty.
        if (task.getAppId() != 0) {
            TaskApplication.getInstance().getEndPoints().getAppById(task.getAppId()).enqueue(new Callback<AppResponse>() {
                @Override
                public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
                    if (response.body() != null) {
                        myApp = response.body();
                        try {
                            // If no package by that name is installed, getApplicationIcon throws
                            // and the layout's default image stays.
                            PackageManager pm = getContext().getPackageManager();
                            Drawable appIcon = pm.getApplicationIcon(myApp.getImage());
                            tvInstalapp.setImageDrawable(appIcon);
                        } catch (PackageManager.NameNotFoundException e) {
                        }

                        if (!myApp.getUri().isEmpty()) {
                            rlUrl.setVisibility(View.VISIBLE);
                            tvUrl.setText(myApp.getUri());
                        }

                    }
                }

                @Override
                public void onFailure(Call<AppResponse> call, Throwable t) {
                    Log.e("ErrorApp", String.valueOf(t.getMessage()));
                }
            });
        }

        // Target and checklist records are only stored. The achievement button needs them and does
        // nothing for that kind of task until they arrive.
        if (task.getTargetId() != 0) {
            TaskApplication.getInstance().getEndPoints().getTargetById(task.getTargetId()).enqueue(new Callback<TargetResponse>() {
                @Override
                public void onResponse(Call<TargetResponse> call, Response<TargetResponse> response) {
                    if (response.body() != null) {
                        myTarget = response.body();
                    }

                }

                @Override
                public void onFailure(Call<TargetResponse> call, Throwable t) {
                    Log.e("ErrorTarget", String.valueOf(t.getMessage()));
                }
            });

        }

        if (task.getChecklistId() != 0) {
            TaskApplication.getInstance().getEndPoints().getChecklistById(task.getChecklistId()).enqueue(new Callback<ChecklistResponse>() {
                @Override
                public void onResponse(Call<ChecklistResponse> call, Response<ChecklistResponse> response) {
                    if (response.body() != null) {
                        myChecklist = response.body();
                    }

                }

                @Override
                public void onFailure(Call<ChecklistResponse> call, Throwable t) {
                    Log.e("ErrorTarget", String.valueOf(t.getMessage()));
                }
            });

        }

    }

    /**
     * Context used for toasts, casts and fragment managers. newInstance sets it, and onViewCreated
     * then replaces it with the host activity.
     */
    private Context context;
    private TaskResponse task;
    /**
     * Label of the day group the task was opened from; two of its values hide the mark buttons.
     */
    private String day;
    /**
     * Selected day. Entry matching compares against it formatted as yyyy-MM-dd, and inputTask
     * sends its time.
     */
    private Calendar calendar;

    /**
     * Linked records filled by the fetches in onViewCreated. Each stays null until its response
     * arrives, unless the edit button puts in a placeholder.
     */
    private CategoryResponse mySubCategory;
    private CategoryResponse myCategory;
    private AppResponse myApp;
    private TargetResponse myTarget;
    private ChecklistResponse myChecklist;

    /**
     * Returns the stored field rather than the host, so toasts and package lookups use whichever
     * context was set last.
     */
    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public TaskResponse getTask() {
        return task;
    }

    public void setTask(TaskResponse task) {
        this.task = task;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }


    /**
     * Receives completion and error results. newInstance sets it, and onAttach replaces it with
     * the host activity when that activity implements the interface.
     */
    private TaskDetailDialogListener listener;

    public TaskDetailDialogListener getListener() {
        return listener;
    }

    public void setListener(TaskDetailDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Sends newNote as the task description. On success it shows a toast, swaps the editor back to
     * text showing newNote, hides Save, and notifies the listener with a null item and an empty
     * message. A failed or unsuccessful request leaves the editor open.
     */
    private void updateNotes(TextView tvNotes, EditText etNotes, Button btnSave, int id, String newNote) {
        try {
            JsonObject body = JsonRequest.editDescriptionTask(newNote);
            TaskApplication.getInstance().getEndPoints().editTask(id, body).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(context, context.getString(R.string.Task_updated_successfully), Toast.LENGTH_SHORT).show();
                        tvNotes.setVisibility(View.VISIBLE);
                        etNotes.setVisibility(View.GONE);
                        btnSave.setVisibility(View.GONE);
                        tvNotes.setText(newNote);
                        listener.onInputTaskComplete(null, "");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Opens the achievement dialog on the host's fragment manager, with the same calendar and
     * listener so its result reaches the same receiver. This works after this dialog is dismissed,
     * because the manager comes from context.
     */
    private void inputAchievementShow(int taskId, int taskItemId, String targetName, int targetUnit, int achievement, String note) {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        TaskAchievementDialog taskAchievementDialog = TaskAchievementDialog.newInstance(taskId, taskItemId, targetName, targetUnit, achievement, note, getCalendar(), listener);
        taskAchievementDialog.show(fm, "taskAchievementDialog");
    }

    /**
     * Same as above for checklist tasks; json is the entry's stored checklist string.
     */
    private void inputChecklistShow(int taskId, int taskItemId, int checklistId, String name, String json, String note) {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        TaskChecklistDialog taskChecklistDialog = TaskChecklistDialog.newInstance(context, taskId, taskItemId, checklistId, name, json, note, getCalendar(), listener);
        taskChecklistDialog.show(fm, "taskChecklistDialog");
    }

    /**
     * Runs before onViewCreated. If the host implements the listener, the host wins over the
     * listener from newInstance. Otherwise the cast throws, the error is logged, and the earlier
     * listener stays.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (TaskDetailDialogListener) context;
        } catch (ClassCastException e) {
            Log.e("TaskDetailDialog", "onAttach: " + e.getMessage());
        }
    }

    /**
     * Finds the first entry whose input date falls on the calendar day. Each input date is parsed
     * and reformatted before comparing, so a date string with trailing text after the day still
     * matches. If parsing fails, the entry is compared as though dated now. Returns null when the
     * task has no entries or none match.
     */
    public ItemTaskResponse getTaskItem() {
        if (task.getTaskItems() != null) {
            String date = Utils.formatDate("yyyy-MM-dd", getCalendar().getTime());
            for (ItemTaskResponse i : task.getTaskItems()) {
                Date inputDate = new Date();
                try {
                    inputDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(i.getInputDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date.equals(Utils.formatDate("yyyy-MM-dd", inputDate))) return i;
            }
        }
        return null;
    }

    /**
     * Sends a status for the day: completeTask is 1 for exempt, 0 for done and 2 for not done,
     * together with achievementTask, the note and the calendar time. The item id is taskItem's, or
     * 0 when the day has no entry.
     */
    public void inputTask(int completeTask, String note) {
        try {
            JsonObject body = JsonRequest.inputTaskItem(completeTask, achievementTask, "", note, getCalendar().getTime());
            // taskItem is read at send time, so it reflects the entry found when the view was built.
            TaskApplication.getInstance().getEndPoints().inputTask(task.getId(), taskItem != null ? taskItem.getId() : 0, body).enqueue(new Callback<ItemTaskResponse>() {
                @Override
                public void onResponse(Call<ItemTaskResponse> call, Response<ItemTaskResponse> response) {
                    // Any response closes the dialog. On success the listener gets the returned
                    // entry and a message; otherwise it gets the error text from Utils.findError.
                    // A network failure is only logged, and the dialog stays.
                    if (listener != null) {
                        if (response.isSuccessful())
                            listener.onInputTaskComplete(response.body(), context.getString(R.string.Task_updated_successfully));
                        else listener.onInputTaskError(Utils.findError(response));
                    }
                    TaskDetailDialog.this.dismiss();
                }

                @Override
                public void onFailure(Call<ItemTaskResponse> call, Throwable t) {
                    Log.e("ErrorInputTask", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e) {
            Log.e("ErrorInputTask", e.getMessage());
        }
    }


    /**
     * Asks for confirmation. Only the positive button deletes; cancelling or tapping outside does
     * nothing.
     */
    private void deleteAlert(int idTask) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Delete entry")
                .setCancelable(true)
                .setMessage("Are you sure you want to delete this task and its recurring activities?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getRemoveChild(idTask);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create();

        // Adds a 16-pixel right margin to the negative button once the buttons exist, which is
        // only after show.
        alertDialog.setOnShowListener(dialog -> {
            Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLp.setMargins(0, 0, 16, 0);
            negativeButton.setLayoutParams(buttonLp);
        });

        alertDialog.show();
    }

    /**
     * Deletes the task by id. Success notifies the listener with a null item and the deleted
     * message, then closes the dialog. An unsuccessful response shows the error as a toast, and a
     * network failure does nothing.
     */
    private void getRemoveChild(int id) {
        try {
            TaskApplication.getInstance().getEndPoints().deleteTask(id).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        listener.onInputTaskComplete(null, getString(R.string.Task_deleted_successfully));
                        dismiss();
                    } else
                        Toast.makeText(getContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });


        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Receives results from this dialog and from the dialogs it opens. onInputTaskComplete gets
     * the saved entry from inputTask, or null from the notes and delete paths; onInputTaskError
     * gets the text from Utils.findError.
     */
    public interface TaskDetailDialogListener {
        void onInputTaskComplete(ItemTaskResponse itemTask, String message);

        void onInputTaskError(String message);
    }
}
