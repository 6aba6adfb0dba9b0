/*
 * Lets the user pick an image for each of three task states (done, not done, achieved-completed)
 * and choose whether the achieved-not-completed state shows an icon or a target. On creation it
 * reads the stored TaskState rows to show the current choices, then fetches the category image
 * catalogue asynchronously and fills a category-name grid and an image grid. Tapping a state row
 * sets flagState, which decides which state field the next image tap writes to. Until the
 * catalogue response arrives, myList is null, so findItems and findCategoryByIcon do nothing
 * useful. Saving replaces all stored TaskState rows with four rows built from the current fields.
 */
package mobile.taskbetter.com.dashboard.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.home.CategoryImageAdapter;
import mobile.taskbetter.com.dashboard.ui.home.CategoryNameAdapter;
import mobile.taskbetter.com.entity.TaskState;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CategoryImageData;
import mobile.taskbetter.com.model.CategoryImageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StateIconActivity extends AppCompatActivity {

    private CategoryImageAdapter imageAdapter;
    private CategoryNameAdapter nameAdapter;
    private RelativeLayout rlDone, rlNotDone, rlAchievedCompleted;
    private ImageButton ibRemoveDone, ibRemoveNotDone, ibRemoveAchievedComplete;
    private ImageView ivDone, ivNotDone, ivAchievedCompleted, ivAchievedNotCompleted;
    /**
     * Name of the category whose images the image grid shows; findItems filters myList by it. It
     * stays empty until the catalogue response or a category tap sets it.
     */
    private String myCategoryImage = "";
    /**
     * URL most recently picked in the image grid, with "no_icon" meaning nothing is picked; it is
     * also passed to the image adapter as the initial selection.
     */
    private String myIcon = "no_icon";
    /**
     * Every image item in the catalogue, each carrying a category name and a URL; null until the
     * first successful response.
     */
    private List<CategoryImageResponse> myList;
    /**
     * Icon URLs per state, with "no_icon" meaning none is chosen; these exact values are what the
     * save button writes.
     */
    private String iconDone = "no_icon";
    private String iconNotDone = "no_icon";
    private String iconAchievedCompleted = "no_icon";
    private LinearLayout llIcon;
    /**
     * 0 is done, 1 is not done and 2 is achieved-completed, matching the arguments given to
     * clickListener. It starts at 0, so image taps before any row tap go to the done state.
     */
    public int flagState = 0;
    /**
     * Saved as "icon" when true and "target" when false.
     */
    public boolean isIcon = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_icon);

        setUpActionBar("Change State Icon");

        RecyclerView rvCategoryImage = findViewById(R.id.rv_category_image);
        RecyclerView rvCategory = findViewById(R.id.rv_category);
        rlDone = findViewById(R.id.rlDone);
        rlNotDone = findViewById(R.id.rlNotDone);
        rlAchievedCompleted = findViewById(R.id.rlAchievedCompleted);
        ivDone = findViewById(R.id.ivDone);
        ivNotDone = findViewById(R.id.ivNotDone);
        ivAchievedCompleted = findViewById(R.id.ivAchievedCompleted);
        ivAchievedNotCompleted = findViewById(R.id.ivAchievedNotCompleted);
        ibRemoveDone = findViewById(R.id.ibRemoveDone);
        ibRemoveNotDone = findViewById(R.id.ibRemoveNotDone);
        ibRemoveAchievedComplete = findViewById(R.id.ibRemoveAchievedComplete);
        final TextView tvAchievedNotCompleted = findViewById(R.id.tvAchievedNotCompleted);
        final ToggleButton tbAchievedNotCompleted = findViewById(R.id.tbAchievedNotCompleted);
        llIcon = findViewById(R.id.llIcon);
        MaterialButton btnSaveChanges = findViewById(R.id.btn_save_changes);

        // These defaults stand unless a stored achievedNotCompleted row overrides them in the loop
        // below.
        tbAchievedNotCompleted.setChecked(true);
        tvAchievedNotCompleted.setVisibility(View.INVISIBLE);
        ivAchievedNotCompleted.setVisibility(View.VISIBLE);

        // Rows whose URL is "no_icon" are skipped, so their views keep the layout's placeholder
        // and their fields keep "no_icon".
        List<TaskState> lst = TaskState.listAll(TaskState.class);
        for (TaskState state : lst) {
            if (!state.getUrl().equals("no_icon")) {
                switch (state.getName()) {
                    case "done":
                        // Clearing the placeholder background keeps it from showing behind the
                        // loaded image; removeListener puts it back.
                        ivDone.setBackgroundResource(0);
                        Glide.with(this.getApplicationContext()).load(state.getUrl()).into(ivDone);
                        iconDone = state.getUrl();
                        break;
                    case "notDone":
                        ivNotDone.setBackgroundResource(0);
                        Glide.with(this.getApplicationContext()).load(state.getUrl()).into(ivNotDone);
                        iconNotDone = state.getUrl();
                        break;
                    case "achievedCompleted":
                        ivAchievedCompleted.setBackgroundResource(0);
                        Glide.with(this.getApplicationContext()).load(state.getUrl()).into(ivAchievedCompleted);
                        iconAchievedCompleted = state.getUrl();
                        break;
                    case "achievedNotCompleted":
                        // Any stored value other than "icon", such as "target", turns the icon
                        // display off.
                        isIcon = state.getUrl().equals("icon");
                        tbAchievedNotCompleted.setChecked(isIcon);
                        if (isIcon) {
                            tvAchievedNotCompleted.setVisibility(View.INVISIBLE);
                            ivAchievedNotCompleted.setVisibility(View.VISIBLE);
                        } else {
                            tvAchievedNotCompleted.setVisibility(View.VISIBLE);
                            ivAchievedNotCompleted.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        }

        btnSaveChanges.setOnClickListener(view -> {

            // Deleting before saving keeps rows from earlier saves from piling up next to the four
            // new ones; swapping the order would also delete the new rows.
            TaskState.deleteAll(TaskState.class);

            TaskState state1 = new TaskState("done", iconDone);
            TaskState state2 = new TaskState("notDone", iconNotDone);
            TaskState state3 = new TaskState("achievedCompleted", iconAchievedCompleted);
            TaskState state4 = new TaskState("achievedNotCompleted", isIcon ? "icon" : "target");

            state1.save();
            state2.save();
            state3.save();
            state4.save();

            Toast.makeText(getApplicationContext(), "Settings updated successfully", Toast.LENGTH_SHORT).show();
            finish();
        });

        tbAchievedNotCompleted.setOnClickListener(view -> {
            // The mode comes from the toggle's displayed text, so it only counts as icon when that
            // text is exactly "Icon"; any other label selects target.
            isIcon = tbAchievedNotCompleted.getText().toString().equals("Icon");
            if (isIcon) {
                tvAchievedNotCompleted.setVisibility(View.INVISIBLE);
                ivAchievedNotCompleted.setVisibility(View.VISIBLE);
            } else {
                tvAchievedNotCompleted.setVisibility(View.VISIBLE);
                ivAchievedNotCompleted.setVisibility(View.INVISIBLE);
            }
        });

        // The flags 0, 1 and 2 must match the cases of flagState used by the image grid's click
        // handler.
        rlDone.setOnClickListener(clickListener(rlDone, 0));
        rlNotDone.setOnClickListener(clickListener(rlNotDone, 1));
        rlAchievedCompleted.setOnClickListener(clickListener(rlAchievedCompleted, 2));

        // Each remove button gets the placeholder drawable to restore and the state number whose
        // field it clears.
        ibRemoveDone.setOnClickListener(removeListener(ivDone, R.drawable.ic_check, 0));
        ibRemoveNotDone.setOnClickListener(removeListener(ivNotDone, R.drawable.ic_baseline_close_24, 1));
        ibRemoveAchievedComplete.setOnClickListener(removeListener(ivAchievedCompleted, R.drawable.ic_star, 2));

        //IMAGE CATAGORIES ADAPTER
        nameAdapter = new CategoryNameAdapter(this, myCategoryImage, new ArrayList<>(), new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                CategoryImageResponse data = (CategoryImageResponse) baseModel;
                myCategoryImage = data.getName();
                nameAdapter.updateSelectedName(myCategoryImage);
                // Changing the category refilters the image grid to that category's images.
                imageAdapter.updateList(findItems());
            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {
            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                return false;
            }
        });

        imageAdapter = new CategoryImageAdapter(this, myIcon, "#e4844f", new ArrayList<>(), new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                CategoryImageResponse data = (CategoryImageResponse) baseModel;
                // The tapped image is assigned to whichever state flagState points at, and it is
                // also stored in myIcon as the grid's selection.
                myIcon = data.getUrl();
                imageAdapter.updateSelectedImage(myIcon);
                switch (flagState) {
                    case 0:
                        ivDone.setBackgroundResource(0);
                        Glide.with(getApplicationContext()).load(data.getUrl()).into(ivDone);
                        iconDone = data.getUrl();
                        break;
                    case 1:
                        ivNotDone.setBackgroundResource(0);
                        Glide.with(getApplicationContext()).load(data.getUrl()).into(ivNotDone);
                        iconNotDone = data.getUrl();
                        break;
                    case 2:
                        ivAchievedCompleted.setBackgroundResource(0);
                        Glide.with(getApplicationContext()).load(data.getUrl()).into(ivAchievedCompleted);
                        iconAchievedCompleted = data.getUrl();
                        break;

                }
            }

            @Override
            public void itemDelete(BaseModel baseModel, int position) {
            }

            @Override
            public boolean onItemEdit(BaseModel baseModel, int position) {
                return false;
            }
        });

        // Three rows that scroll horizontally; the category grid below uses four.
        rvCategoryImage.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.HORIZONTAL, false));
        rvCategoryImage.setAdapter(imageAdapter);

        rvCategory.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.HORIZONTAL, false));
        rvCategory.setAdapter(nameAdapter);

        try {
            // The request runs asynchronously, so the grids stay empty until onResponse. A failure
            // is ignored and leaves them empty.
            TaskApplication.getInstance().getEndPoints().getCategoryImages().enqueue(new Callback<CategoryImageData>() {

                @Override
                public void onResponse(Call<CategoryImageData> call, Response<CategoryImageData> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        nameAdapter.updateList(response.body().getCategories());
                        myList = response.body().getItems();

                        //FIND THE SELECTED IMAGE AND CATEGORY

                        boolean flag = true;
                        // On the usual first load myCategoryImage is still "" (category taps are
                        // impossible while the name grid is empty), so the first category is
                        // chosen. The flag then stays true, and the block below assigns that same
                        // first category again.
                        if (myCategoryImage.isEmpty() || myCategoryImage.equals("no_icon") || myCategoryImage.equals("my_icon")) {
                            myCategoryImage = response.body().getCategories().get(0).getName();
                        } else {
                            for (CategoryImageResponse item : myList) {
                                if (myIcon.equals(item.getUrl())) {
                                    myCategoryImage = item.getName();
                                    flag = false;
                                    break;
                                }
                            }
                        }

                        // flag is still true unless the loop found an item whose URL equals
                        // myIcon, so the first category is the fallback.
                        if (flag) {
                            myCategoryImage = response.body().getCategories().get(0).getName();
                        }

                        nameAdapter.updateSelectedName(myCategoryImage);
                        imageAdapter.updateList(findItems());
                        imageAdapter.updateSelectedImage(myIcon);

                        // When a done icon exists, the grids jump to its category and highlight
                        // it, which matches the default flagState of 0.
                        if (!iconDone.equals("no_icon")) {
                            findCategoryByIcon(iconDone);
                            nameAdapter.updateSelectedName(myCategoryImage);
                            imageAdapter.updateList(findItems());
                            imageAdapter.updateSelectedImage(iconDone);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CategoryImageData> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title and Up arrow are set only when the theme provides a support action bar.
     */
    private void setUpActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Finishing and returning null makes the Up arrow simply close this screen instead of
     * navigating to a parent activity.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }

    /**
     * Returns a handler that resets one state's image to its placeholder and its field to
     * "no_icon".
     */
    private View.OnClickListener removeListener(ImageView icon, int resId, int type) {
        return view -> {
            // Removing the loaded image lets the restored background placeholder show.
            icon.setImageResource(0);
            icon.setBackgroundResource(resId);
            // The grid's highlight is cleared only when the state being reset is the one currently
            // being edited; otherwise it would unhighlight another state's icon.
            if (flagState == type)
                imageAdapter.updateSelectedImage("no_icon");
            switch (type) {
                case 0:
                    iconDone = "no_icon";
                    break;
                case 1:
                    iconNotDone = "no_icon";
                    break;
                case 2:
                    iconAchievedCompleted = "no_icon";
                    break;
            }
        };
    }

    /**
     * Returns a handler that makes the tapped state row the active one, highlights it and points
     * both grids at that state's current icon.
     */
    private View.OnClickListener clickListener(RelativeLayout item, int flag) {
        return view -> {
            flagState = flag;
            rlDone.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            rlNotDone.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            rlAchievedCompleted.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            item.setBackgroundColor(getResources().getColor(R.color.gray_light));

            switch (flag) {
                case 0:
                    imageAdapter.updateSelectedImage(iconDone);
                    // findCategoryByIcon leaves myCategoryImage unchanged when the icon matches
                    // nothing, for example "no_icon", so the grid stays on the current category.
                    findCategoryByIcon(iconDone);
                    nameAdapter.updateSelectedName(myCategoryImage);
                    break;
                case 1:
                    imageAdapter.updateSelectedImage(iconNotDone);
                    findCategoryByIcon(iconNotDone);
                    nameAdapter.updateSelectedName(myCategoryImage);
                    break;
                case 2:
                    imageAdapter.updateSelectedImage(iconAchievedCompleted);
                    findCategoryByIcon(iconAchievedCompleted);
                    nameAdapter.updateSelectedName(myCategoryImage);
                    break;
            }
            imageAdapter.updateList(findItems());
            // The icon picker section is shown on the first row tap and stays visible afterwards.
            if (llIcon.getVisibility() == View.GONE) {
                llIcon.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Filters by exact name equality: with items (A, u1), (B, u2), (A, u3) and myCategoryImage
     * "A", the result is [u1, u3]. An unmatched name yields an empty list.
     */
    private List<CategoryImageResponse> findItems() {
        List<CategoryImageResponse> temp = new ArrayList<>();
        // Categories not loaded yet
        if (myList == null) {
            return temp;
        }
        for (CategoryImageResponse item : myList) {
            if (item.getName().equals(myCategoryImage)) {
                temp.add(item);
            }
        }
        return temp;
    }

    /**
     * Sets myCategoryImage to the category of the item whose URL equals icon. With no break, the
     * last match wins: if u1 appears under A and later under B, the result is B. No match leaves
     * the field as it was.
     */
    private void findCategoryByIcon(String icon) {
        // Categories not loaded yet
        if (myList == null) {
            return;
        }
        for (CategoryImageResponse item : myList) {
            if (item.getUrl().equals(icon)) {
                myCategoryImage = item.getName();
            }
        }
    }
}
