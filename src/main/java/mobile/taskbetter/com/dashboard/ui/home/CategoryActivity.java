/*
 * Lets the user create or edit a category with a name, a color and an optional icon, where the
 * icon comes from a server catalog or from a local image. onCreate reads edit extras, sets up two
 * adapters and, for roles other than "Free", fetches the catalog. The first adapter lists icon
 * groups; picking a group refilters the second adapter, which lists that group's icons. Shared
 * state: myIcon holds the chosen icon URL, "no_icon", or the marker "file:" after a local pick,
 * and myCategoryImage holds the selected group name. On save, a "file:" icon is uploaded first and
 * its returned URL is used to create or edit the category; any other icon goes straight to create
 * or edit.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CategoryImageData;
import mobile.taskbetter.com.model.CategoryImageResponse;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.UploadResponse;
import mobile.taskbetter.com.util.JsonRequest;
import mobile.taskbetter.com.util.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import petrov.kristiyan.colorpicker.ColorPicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryActivity extends AppCompatActivity {

    /**
     * Every icon item from the catalog response, across all groups; null until that response
     * arrives, and findItems filters it by group name.
     */
    private List<CategoryImageResponse> myList;
    /**
     * Zero means create mode; a nonzero id from the extras means edit mode and selects both the
     * button label and the edit request.
     */
    private int categoryId = 0;
    private ImageView categoryImage;

    /**
     * myCategoryImage is the selected group name. myColor is a "#RRGGBB" string that
     * Color.parseColor reads and that is sent to the server.
     */
    private String myCategoryImage = "", myColor = "#e4844f";
    /**
     * Either an icon URL, "no_icon" for none, or "file:" while a locally picked image waits to be
     * uploaded.
     */
    private String myIcon = "no_icon";

    private CategoryNameAdapter nameAdapter;
    private CategoryImageAdapter imageAdapter;
    /**
     * Result Intent from the image picker; uploadCategory reads the file path from its data URI.
     */
    private Intent myImage;
    /**
     * These four sharing strings come from the edit extras and are passed unchanged to
     * editCategory; "[]" is the default in create mode.
     */
    private String shared = "[]";
    private String admin = "[]";
    private String send = "[]";
    private String accept = "[]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        setUpActionBar("New Category");

        CardView cvCategory = findViewById(R.id.cv_item);

        categoryImage = findViewById(R.id.iv_category_image);
        TextInputEditText category = findViewById(R.id.edt_category_name);

        LinearLayout llImage = findViewById(R.id.llImage);
        ImageView ivImage = findViewById(R.id.ivImage);

        LinearLayout llIcon = findViewById(R.id.llIcon);
        ImageView ivIcon = findViewById(R.id.ivIcon);

        LinearLayout llRemove= findViewById(R.id.llRemove);
        ImageView ivRemove = findViewById(R.id.ivRemove);

        TextView tvChooseColor = findViewById(R.id.tvColor);
        LinearLayout llIconList = findViewById(R.id.llIconList);

        RecyclerView recyclerViewIcons = findViewById(R.id.rv_category_image);
        RecyclerView recyclerView = findViewById(R.id.rv_category);
        Button btnAddCategory = findViewById(R.id.btn_addcategory);

        // Only the first stored role's name is checked, here and again before the catalog fetch.
        List<Role> roles = Role.listAll(Role.class);

        // The "Free" role hides every image and icon control. An empty role list leaves the
        // controls visible but also skips the catalog fetch below.
        if(!roles.isEmpty() && roles.get(0).getName().equals("Free")) {
            llImage.setVisibility(View.GONE);
            llIcon.setVisibility(View.GONE);
            llRemove.setVisibility(View.GONE);
            llIconList.setVisibility(View.GONE);
        }

        Bundle bundle = getIntent().getExtras();
        category.setHint("Category Name");
        // Extras are present only in edit mode and replace the create-mode defaults for id, color,
        // icon and sharing lists.
        if (bundle != null) {
            categoryId = bundle.getInt("id");
            String name = bundle.getString("name");
            myColor = bundle.getString("color");
            myIcon = bundle.getString("icon");
            shared = bundle.getString("shared");
            admin = bundle.getString("admin");
            send = bundle.getString("send");
            accept = bundle.getString("accept");

            setUpActionBar("Edit Category");


            // For now this holds the icon URL, not a group name; once the catalog loads it is
            // resolved to the group whose item has this URL.
            myCategoryImage = myIcon;

            Glide.with(getApplicationContext()).load(myIcon).into(categoryImage);
            category.setText(name);

        }

        // myColor must parse as a color string here, whether it is the default or comes from the
        // extras.
        tvChooseColor.setBackgroundColor(Color.parseColor(myColor));
        cvCategory.setCardBackgroundColor(Color.parseColor(myColor));

        // Selecting a group records its name, highlights it, and replaces the icon grid with that
        // group's items via findItems.
        nameAdapter = new CategoryNameAdapter(this, myCategoryImage, new ArrayList<>(), new Clicklistner() {
            @Override
            public void onItemClick(BaseModel model, int position) {

                CategoryImageResponse imageResponse = (CategoryImageResponse) model;

                myCategoryImage = imageResponse.getName();

                nameAdapter.updateSelectedName(myCategoryImage);
                imageAdapter.updateList(findItems());

            }

            @Override
            public void itemDelete(BaseModel model, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel model, int position) {
                return false;
            }
        });


        // Selecting an icon makes its URL the category icon and shows it in the preview at once.
        imageAdapter =  new CategoryImageAdapter(this, myIcon, myColor, new ArrayList<>(), new Clicklistner() {
            @Override
            public void onItemClick(BaseModel model, int position) {

                CategoryImageResponse imageResponse = (CategoryImageResponse) model;

                myIcon = imageResponse.getUrl();

                imageAdapter.updateSelectedImage(myIcon);

                Glide.with(getApplicationContext()).load(myIcon).into(categoryImage);
            }

            @Override
            public void itemDelete(BaseModel model, int position) {

            }

            @Override
            public boolean onItemEdit(BaseModel model, int position) {
                return false;
            }
        });


        // Horizontal grids: icons fill 3 rows and group names fill 4 rows, scrolling sideways.
        recyclerViewIcons.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false)
        );

        recyclerViewIcons.setAdapter(imageAdapter);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.HORIZONTAL, false));

        recyclerView.setAdapter(nameAdapter);

        if(!roles.isEmpty() && !roles.get(0).getName().equals("Free")) {
            try {
                Call<CategoryImageData> listCall = TaskApplication.getInstance().getEndPoints().getCategoryImages();
                listCall.enqueue(new Callback<CategoryImageData>() {
                    @Override
                    public void onResponse(Call<CategoryImageData> call, Response<CategoryImageData> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            nameAdapter.updateList(response.body().getCategories());
                            myList = response.body().getItems();


                            // Picks the group to show first. With no real icon, it is the first
                            // group. Otherwise it is the group of the item whose URL equals
                            // myIcon; for example, if myIcon is the URL of an item named "Sports",
                            // the "Sports" group is selected. If no item matches, the first group
                            // is used.
                            if (myCategoryImage.isEmpty() || myCategoryImage.equals("no_icon") || myCategoryImage.equals("my_icon")) {
                                myCategoryImage = response.body().getCategories().get(0).getName();
                            } else {
                                boolean shouldUseFirst = true;
                                for (CategoryImageResponse image : myList) {
                                    if (myIcon.equals(image.getUrl())) {
                                        myCategoryImage = image.getName();
                                        shouldUseFirst = false;
                                        break;
                                    }
                                }
                                if (shouldUseFirst) {
                                    myCategoryImage = response.body().getCategories().get(0).getName();
                                }
                            }


                            // The group must be set before findItems runs, and the icon list must
                            // be filled before the highlight is applied to it.
                            nameAdapter.updateSelectedName(myCategoryImage);
                            imageAdapter.updateList(findItems());
                            imageAdapter.updateSelectedImage(myIcon);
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

        tvChooseColor.setOnClickListener(view -> {

            ColorPicker colorPicker = new ColorPicker(this);

            colorPicker.show();

            colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                @Override
                public void onChooseColor(int position, int color) {

                    // Drops the alpha byte and formats the RGB part as six hex digits; for
                    // example, 0xFF1E88E5 becomes "#1E88E5".
                    myColor = String.format("#%06X", (0xFFFFFF & color));
                    tvChooseColor.setBackgroundColor(color);
                    cvCategory.setCardBackgroundColor(color);

                    // The icon adapter is given the new color so it can redraw with it.
                    imageAdapter.updateColorCode(myColor);

                }

                @Override
                public void onCancel() {

                }
            });

        });

        // Clears the icon: resets myIcon to "no_icon", removes the catalog highlight, and empties
        // the preview.
        ivRemove.setOnClickListener(v -> {
            myIcon = "no_icon";
            imageAdapter.updateSelectedImage("no_icon");
            categoryImage.setImageResource(0);
        });

        // The picked, cropped and compressed image is returned through onActivityResult.
        ivImage.setOnClickListener(view -> {

            ImagePicker.Companion.with(this)
                    .crop()                    //Crop image
                    .compress(1024)            //Final image size will be less than 1 MB
                    .maxResultSize(512,512)    //Final image resolution will be less than 512 x 512
                    .start();

        });

        // Shows the catalog icon list, which the Free role hides.
        ivIcon.setOnClickListener(view -> {
            llIconList.setVisibility(View.VISIBLE);
        });

        btnAddCategory.setText(categoryId == 0 ? R.string.add_subcategoryname : R.string.update_subcategoryname);

        // Save runs only with a network connection; without one, it shows a toast and sends
        // nothing.
        btnAddCategory.setOnClickListener(view -> {

            String categoryName = Objects.requireNonNull(category.getText()).toString();

            if (Utils.isNetworkConnected(this)) {

                // A pending local image has to be uploaded first; uploadCategory then calls create
                // or edit with the returned URL.
                if(myIcon.contains("file:")) {
                    uploadCategory(categoryId, categoryName, myColor);
                }else {
                    if (categoryId == 0) {
                        addParentCategory(categoryName, myColor, myIcon);
                    } else {
                        editCategory(categoryId, categoryName, myColor, myIcon);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }

        });

    }


    /**
     * Up navigation closes this screen instead of starting a parent activity.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * In edit mode this is called twice, and the second call replaces the title.
     */
    private void setUpActionBar(String name) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(name);
        }
    }


    /**
     * Any OK result that carries an Intent is treated as the picked image; requestCode is not
     * examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                // The "file:" marker sends the next save through uploadCategory and deselects
                // every catalog icon.
                myIcon = "file:";

                imageAdapter.updateSelectedImage("file:");

                categoryImage.setImageResource(0);


                Log.e("ImagePickerResult", intent.toString() );
                categoryImage.setImageURI(intent.getData());
                myImage = intent;
            }
        }

    }



    /**
     * Returns a new list of the catalog items whose group name equals myCategoryImage; the list is
     * empty if none match.
     */
    private List<CategoryImageResponse> findItems(){

        List<CategoryImageResponse> imageList = new ArrayList<>();

        for(CategoryImageResponse image : myList) {
            if(image.getName().equals(myCategoryImage)) {
                imageList.add(image);
            }
        }


        return imageList;
    }


    /**
     * Builds the JSON body and sends the create request. On success it shows a toast and closes
     * the screen; on an error response it shows the message from Utils.findError.
     */
    private void addParentCategory(String categoryName, String color, String icon) {

        try {

            JsonObject categoryJsonData = JsonRequest.createCategory(categoryName, color, icon);

            Call<CategoryResponse> responseCall = TaskApplication.getInstance().getEndPoints().createCategory(categoryJsonData);

            responseCall.enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

                    if (response.isSuccessful() && response.body() != null) {

                        Toast.makeText(getApplicationContext(), getString(R.string.Category_created_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Sends the shared, admin, send and accept strings that came with the extras, so an edit keeps
     * the sharing lists unchanged.
     */
    private void editCategory(int id, String categoryName, String color, String icon) {

        try {

            JsonObject categoryJsonData = JsonRequest.editCategory(categoryName, color, icon,  shared,  admin,  send,  accept);

            Call<String> responseCall = TaskApplication.getInstance().getEndPoints().editCategory(id, categoryJsonData);

            responseCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    // The body is a String, so success depends only on the HTTP status.
                    if (response.isSuccessful()) {

                        Toast.makeText(getApplicationContext(), getString(R.string.Category_updated_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Uploads the picked file as multipart form field "GetURL", then creates or edits the category
     * with the URL the server returns, chosen by whether id is zero.
     */
    private void uploadCategory(int id, String categoryName, String color) {

        try {

            // Builds the File from the path of the picker's data URI.
            File file = new File(""+myImage.getData().getPath());

            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = null;

            // The content length is the file's length; for an empty file, body stays null and the
            // upload call is given null.
            if (requestFile.contentLength() != 0) {
                body = MultipartBody.Part.createFormData("GetURL", file.getName(), requestFile);
            }


            Call<UploadResponse> call = TaskApplication.getInstance().getEndPoints().uploadCategoryImage(body);

            call.enqueue(new Callback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {

                        if(id == 0)
                            addParentCategory(categoryName, color, response.body().getUrl());
                        else
                            editCategory(id, categoryName, color, response.body().getUrl());
                    } else
                        Toast.makeText(getApplicationContext(), Utils.findError(response), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<UploadResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }

    }
}
