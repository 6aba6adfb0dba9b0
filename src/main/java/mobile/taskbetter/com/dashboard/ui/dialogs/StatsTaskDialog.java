/*
 * Shows a dialog of checkable tasks that the server returns for a given categories string, with a
 * master checkbox for all rows. onCreateView sets up the list and, when online, getTasks requests
 * the tasks, turns each one into a row, sorts the rows by name and checks those whose id is among
 * the selected ids. Each row toggle and each master toggle sends the full list to the
 * StatsFragment listener's onItemClickTask. The submit icon calls onSubmit and then closes the
 * dialog. Whenever the code sets the master checkbox itself, it first removes cbListener and then
 * puts it back, so the rows are not rewritten.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.stats.StatsFilterTaskAdapter;
import mobile.taskbetter.com.dashboard.ui.stats.StatsFragment;
import mobile.taskbetter.com.model.StatsFilterTask;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatsTaskDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private TextView textView;
    private CheckBox cbTask;
    private ImageView ivClose, ivSubmit;
    private StatsFilterTaskAdapter taskAdapter;
    /**
     * Filled by getTasks on a successful reply, and null before that. cbListener depends on that
     * null to ignore early toggles.
     */
    private List<StatsFilterTask> list;
    private StatsFragment.FilterDialogListener listener;
    /**
     * Task ids that start checked. isSelected reads them for each row, and nothing here changes
     * them.
     */
    private List<Integer> selected;
    /**
     * Passed unchanged to getAllPerformanceTasks to choose which tasks the server returns.
     */
    private String categories;

    public StatsTaskDialog(String category, List<Integer> selected, StatsFragment.FilterDialogListener listener) {
        this.categories = category;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * The framework recreates a shown dialog through this constructor, after a rotation for
     * example. Its listener is gone then, so onCreate closes it again.
     */
    public StatsTaskDialog() {
        this("[]", new ArrayList<>(), null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_stats_task, container, false);

        recyclerView = view.findViewById(R.id.rvCategory);
        ivClose = view.findViewById(R.id.ivClose);
        ivSubmit = view.findViewById(R.id.ivSubmit);
        textView = view.findViewById(R.id.tvTitle);
        cbTask = view.findViewById(R.id.cbTask);

        // The adapter starts with no rows until getTasks hands it the list. It calls back with its
        // list after a row is toggled.
        taskAdapter = new StatsFilterTaskAdapter(new ArrayList<>(), new TaskDialogListener() {
            @Override
            public void onItemClick(List<StatsFilterTask> taskList) {

                boolean status = true;

                // The loop stops at the first unselected task. If every task is selected, or there
                // are none, status stays true and the master box shows checked.
                for (StatsFilterTask task : taskList) {
                    if (!task.isSelected()) {
                        status = false;
                        break;
                    } else {
                        status = true;
                    }
                }
                // Removing cbListener first stops setChecked from fanning the state out to every
                // task. It is put back right after.
                cbTask.setOnCheckedChangeListener(null);
                if (status)
                    cbTask.setChecked(true);
                else
                    cbTask.setChecked(false);
                cbTask.setOnCheckedChangeListener(cbListener);

                // Each row change is reported immediately rather than only on submit.
                listener.onItemClickTask(taskList);
            }
        });
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                view.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(taskAdapter);

        // Closing without submit still leaves earlier row changes reported, since each was
        // forwarded when it happened.
        ivClose.setOnClickListener(v -> dismiss());
        ivSubmit.setOnClickListener(v -> {
            // onSubmit is called before dismiss.
            listener.onSubmit();
            dismiss();
        });

        cbTask.setOnCheckedChangeListener(cbListener);

        // Without a network, only a toast appears. No request is made and list remains null.
        if (Utils.isNetworkConnected(getActivity())) {
            getTasks();
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.check_intenet),
                    Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Sets all tasks to the master checkbox state, redraws the adapter and forwards the list.
     * Before getTasks has assigned list, it changes nothing.
     */
    private CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(isChecked);
            }
            taskAdapter.updateList(list);
            listener.onItemClickTask(list);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The window is widened to full width, and its height wraps the content. This happens in
        // onResume, when getDialog already has a window.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void getTasks() {
        try {
            // Enqueued asynchronously. The rows appear only when onResponse runs, after
            // onCreateView has returned.
            TaskApplication.getInstance().getEndPoints().getAllPerformanceTasks(categories).enqueue(new Callback<List<TaskResponse>>() {
                @Override
                public void onResponse(Call<List<TaskResponse>> call, Response<List<TaskResponse>> response) {
                    // A reply to a dialog that is already closed is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        // Rows are built only for a non-null body with a successful status.
                        if (response.isSuccessful()) {
                            // A fresh list replaces any earlier one on each successful reply.
                            list = new ArrayList<>();
                            // Unlike the category dialog, every returned task becomes a row, with
                            // no filtering.
                            for (TaskResponse taskResponse : response.body()) {

                                list.add(new StatsFilterTask(taskResponse.getId(),
                                        taskResponse.getTitle(), taskResponse.getDescription(), taskResponse.getReminder(),
                                        isSelected(taskResponse.getId())));
                            }
                            // Rows are ordered by getName using String.compareTo, which is
                            // case-sensitive: "Zebra" sorts before "apple".
                            Collections.sort(list, new Comparator<StatsFilterTask>() {
                                @Override
                                public int compare(StatsFilterTask o1, StatsFilterTask o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            });

                            cbTask.setOnCheckedChangeListener(null);
                            // Checked only when every listed task is selected.
                            boolean status = true;
                            for (StatsFilterTask task : list) {
                                if (!task.isSelected()) {
                                    status = false;
                                    break;
                                }
                            }
                            cbTask.setChecked(status);
                            cbTask.setOnCheckedChangeListener(cbListener);
                            // The adapter is updated after the checkbox, so its rows show the same
                            // selection the box reflects.
                            taskAdapter.updateList(list);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_fetch), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        // Reached when the body is null, whatever the status. The message shown
                        // comes from Utils.findError.
                        Toast.makeText(getActivity(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<TaskResponse>> call, Throwable t) {
                    // A failure shows a message only if the dialog is still attached. Otherwise it
                    // is silent.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Checks each selected id in turn. The Integer is unboxed, so comparison is by value. With
     * selected [2, 7], id 7 is selected and id 3 is not.
     */
    public boolean isSelected(int taskId) {
        for (Integer integer : selected) {
            if (integer == taskId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented inline in onCreateView. The task adapter calls it with its current list after a
     * row change.
     */
    public interface TaskDialogListener {
        void onItemClick(List<StatsFilterTask> taskList);
    }
}
