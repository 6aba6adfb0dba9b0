/*
 * Offers a two-level pick from the server's categories in a plain list. It first loads the top
 * categories; tapping one loads its sub categories into the same list and records it as parent,
 * and a second tap reports the choice through the callback and closes the dialog. The rows list
 * runs in step with the names adapter, so a tap's position finds the same row in both. Its first
 * entry is always null and stands for the header choice.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.home.provider.ContentProviderActivity;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks a category, then one of its sub categories or the category alone; "No Category" picks
 * neither.
 */
public class CategoryDialog extends DialogFragment {

    /**
     * Receives the choice: (null, null) for no category, (parent, null) for a category alone,
     * (parent, sub category) otherwise.
     */
    private ContentProviderActivity.CallBackSelectItem callback;
    private ArrayAdapter<String> namesAdapter;
    private final List<CategoryResponse> rows = new ArrayList<>();
    /**
     * Null while the top level is shown; set to the tapped category once its sub categories have
     * loaded, which switches what a tap means.
     */
    private CategoryResponse parent;

    public CategoryDialog() {
    }

    public CategoryDialog(ContentProviderActivity.CallBackSelectItem callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        namesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(namesAdapter);
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            CategoryResponse row = rows.get(position);
            // At the top level a real category is not picked at once; its sub categories are
            // loaded first and the dialog stays open.
            if (parent == null && row != null) {
                getSubCategories(row);
                return;
            }
            // At the top level only the null first row reaches here, so No Category reports
            // nothing picked.
            if (parent == null) {
                callback.onItemSelect(null, null);
            } else {
                // At the second level, row is null for the first entry (the category's own name),
                // so that entry picks the category without a sub category.
                callback.onItemSelect(parent, row);
            }
            dismiss();
        });
        getCategories();
        return listView;
    }

    private void show(String first, List<CategoryResponse> categories) {
        // Both lists are cleared and filled together, so index i of rows always matches name i of
        // the adapter.
        rows.clear();
        namesAdapter.clear();
        rows.add(null);
        namesAdapter.add(first);
        for (CategoryResponse category : categories) {
            rows.add(category);
            namesAdapter.add(category.getName());
        }
    }

    private void getCategories() {
        TaskApplication.getInstance().getEndPoints().getCategories().enqueue(new Callback<List<CategoryResponse>>() {
            @Override
            public void onResponse(Call<List<CategoryResponse>> call, Response<List<CategoryResponse>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<CategoryResponse> categories = new ArrayList<>();
                    for (CategoryResponse category : response.body()) {
                        // Keeps only top categories (parent id 0) that are not deleted; an empty
                        // result still leaves the No Category row.
                        if (category.getParentId() == 0 && category.getDeletedAt() == null) {
                            categories.add(category);
                        }
                    }
                    show(getString(R.string.no_category), categories);
                } else {
                    Toast.makeText(getContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CategoryResponse>> call, Throwable t) {
                Toast.makeText(getContext(), getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSubCategories(CategoryResponse category) {
        TaskApplication.getInstance().getEndPoints().getSubCategories(category.getId()).enqueue(new Callback<List<CategoryResponse>>() {
            @Override
            public void onResponse(Call<List<CategoryResponse>> call, Response<List<CategoryResponse>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // parent changes only on success, so after an error the top level and its tap
                    // handling stay as they were.
                    parent = category;
                    show(category.getName(), response.body());
                } else {
                    Toast.makeText(getContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CategoryResponse>> call, Throwable t) {
                Toast.makeText(getContext(), getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
