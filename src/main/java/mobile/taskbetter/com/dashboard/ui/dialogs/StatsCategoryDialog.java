/*
 * Shows a dialog listing top-level categories as checkable rows, with a master checkbox that
 * selects or clears them all. onCreateView builds the list and, when online, getCategories fetches
 * the categories, keeps those with parent id 0 and no deletion time, sorts them by name and marks
 * those whose id is among the selected ids. Every row click and every master toggle forwards the
 * current list to the StatsFragment listener. The submit icon calls onSubmit and then closes the
 * dialog. The row callback and the loading code both set the master checkbox to match the rows,
 * and they detach cbListener while doing so, so that this sync never writes back into the rows.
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
import mobile.taskbetter.com.dashboard.ui.stats.StatsFilterCategoryAdapter;
import mobile.taskbetter.com.dashboard.ui.stats.StatsFragment;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.StatsFilterCategory;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatsCategoryDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private ImageView ivClose, ivSubmit;
    private TextView textView;
    private CheckBox cbCategory;
    private StatsFilterCategoryAdapter categoryAdapter;
    /**
     * Rows built by getCategories. It stays null until a successful reply arrives, which is why
     * cbListener checks it before touching it.
     */
    private List<StatsFilterCategory> list;
    private StatsFragment.FilterDialogListener listener;
    /**
     * Category ids that start out selected. isSelected reads them once for each row, and nothing
     * in this dialog changes them.
     */
    private List<Integer> selected;

    public StatsCategoryDialog(List<Integer> selected, StatsFragment.FilterDialogListener listener) {
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * The framework recreates a shown dialog through this constructor, after a rotation for
     * example. Its listener is gone then, so onCreate closes it again.
     */
    public StatsCategoryDialog() {
        this(new ArrayList<>(), null);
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
        View view = inflater.inflate(R.layout.dialog_stats_category, container, false);
        recyclerView = view.findViewById(R.id.rvCategory);
        ivClose = view.findViewById(R.id.ivClose);
        ivSubmit = view.findViewById(R.id.ivSubmit);
        textView = view.findViewById(R.id.tvTitle);
        cbCategory = view.findViewById(R.id.cbCategory);

        // The adapter starts empty and is filled through updateList once the categories arrive. It
        // calls back here with its list after a row is toggled.
        categoryAdapter = new StatsFilterCategoryAdapter(new ArrayList<>(), new CategoryDialogListener() {
            @Override
            public void onItemClick(List<StatsFilterCategory> categoryList) {
                // The box is checked only if every row is selected. An empty list leaves status
                // true, so the master box ends up checked.
                boolean status = true;
                for (StatsFilterCategory category : categoryList) {
                    if (!category.isSelected()) {
                        status = false;
                        break;
                    } else {
                        status = true;
                    }
                }
                // setChecked fires the change listener, so cbListener is removed first. Without
                // that, this sync would overwrite every row with the new state and forward the
                // list a second time.
                cbCategory.setOnCheckedChangeListener(null);
                if(status)
                cbCategory.setChecked(true);
                else
                    cbCategory.setChecked(false);
                cbCategory.setOnCheckedChangeListener(cbListener);
                // Every row click is forwarded at once, so selections reach StatsFragment before
                // either submit or close is pressed.
                listener.onItemClickCategory(categoryList);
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
        recyclerView.setAdapter(categoryAdapter);

        // Close only dismisses the dialog. Row changes were already forwarded as they happened, so
        // nothing is rolled back.
        ivClose.setOnClickListener(v -> dismiss());
        ivSubmit.setOnClickListener(v -> {
            // The listener is notified before the dialog closes.
            listener.onSubmit();
            dismiss();
        });

        // This is attached before any data exists. The null check in cbListener turns an early
        // toggle into a no-op.
        cbCategory.setOnCheckedChangeListener(cbListener);

        // When offline, no request is sent, the rows stay empty and list stays null.
        if (Utils.isNetworkConnected(getActivity())) {
            getCategories();
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.check_intenet),
                    Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Toggling the master checkbox sets every item to the same state, redraws the adapter and
     * forwards the whole list. Before getCategories has assigned list, it changes nothing.
     */
    private CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (list == null) {
                return;
            }
            for(int i = 0; i < list.size(); i++)
            {
                list.get(i).setSelected(isChecked);
            }
            categoryAdapter.updateList(list);
            listener.onItemClickCategory(list);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window spans the full screen width, and its height follows the content. The
        // window is reached through getDialog, which is available by the time onResume runs.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void getCategories() {
        try {
            // The call is queued, so onCreateView returns before any rows exist. On Android,
            // Retrofit runs these callbacks later on the main thread.
            TaskApplication.getInstance().getEndPoints().getCategories().enqueue(new Callback<List<CategoryResponse>>() {
                @Override
                public void onResponse(Call<List<CategoryResponse>> call, Response<List<CategoryResponse>> response) {
                    // A reply to a dialog that is already closed is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        // Rows are built only for a non-null body with a successful status.
                        if (response.isSuccessful()) {
                            // Each successful reply replaces list with a new one, so earlier rows
                            // are discarded.
                            list = new ArrayList<>();
                            for (CategoryResponse categoryResponse : response.body()) {
                                if (categoryResponse.getParentId() == 0) {
                                    if (categoryResponse.getDeletedAt() == null) {
                                        // A colour shorter than five characters, or one without a
                                        // '#', is replaced with white. For example, "red" (three
                                        // characters) and "FF0000" both become "#FFFFFF", while
                                        // "#FF0000" is kept.
                                        if (categoryResponse.getColor().length() < 5) {
                                            categoryResponse.setColor("#FFFFFF");
                                        } else if (!categoryResponse.getColor().contains("#")) {
                                            categoryResponse.setColor("#FFFFFF");
                                        } else {
                                            categoryResponse.setColor(categoryResponse.getColor());
                                        }
                                        // The initial selection comes from the ids passed in, so
                                        // reopening with the same ids restores the same checks.
                                        list.add(new StatsFilterCategory(categoryResponse.getId(), categoryResponse.getName(), categoryResponse.getColor(), isSelected(categoryResponse.getId())));
                                    }
                                }
                            }

                            // String.compareTo orders by char value, so uppercase sorts before
                            // lowercase: "Work" comes before "home".
                            Collections.sort(list, new Comparator<StatsFilterCategory>() {
                                @Override
                                public int compare(StatsFilterCategory o1, StatsFilterCategory o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            });


                            boolean status = true;
                            for (StatsFilterCategory category : list) {
                                if (!category.isSelected()) {
                                    status = false;
                                    break;
                                } else {
                                    status = true;
                                }
                            }
                            // Same detach, set and reattach sequence as in the row callback, so
                            // loading the rows does not trigger cbListener.
                            cbCategory.setOnCheckedChangeListener(null);
                            if(status)
                                cbCategory.setChecked(true);
                            else
                                cbCategory.setChecked(false);
                            cbCategory.setOnCheckedChangeListener(cbListener);

                            categoryAdapter.updateList(list);

                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_fetch), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null body lands here even when the status is successful.
                        // Utils.findError turns the response into the message shown.
                        Toast.makeText(getActivity(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<CategoryResponse>> call, Throwable t) {
                    // A failure only shows a message, and only while the dialog is still attached.
                    // list keeps whatever it held.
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
     * Scans the selected ids one by one. The Integer is unboxed, so ids compare by value, not by
     * reference. With selected [4, 9], id 9 returns true and id 5 returns false.
     */
    public boolean isSelected(int categoryId) {
        for (Integer integer : selected) {
            if (integer == categoryId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback the row adapter uses to hand back its list after a row changes.
     */
    public interface CategoryDialogListener {
        void onItemClick(List<StatsFilterCategory> categoryList);
    }
}
