/*
 * Shows the home dashboard: a three-column grid of top-level categories, a task total and a
 * percentage, all loaded from the server through the application's endpoints. Each time the
 * fragment resumes, onResume builds a fresh list and adapter. getCategories then starts
 * getPerformance, which chains getPercentage, and also starts the category request, so three calls
 * run in parallel and each fills its own view when it answers. The field responseList backs the
 * grid, and the delete and edit callbacks index into it by position. On starts other than the
 * first, a user whose first stored role is "Free" also gets a full-screen ad.
 */
package mobile.taskbetter.com.dashboard.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.TaskApplication;
import mobile.taskbetter.com.dashboard.ui.home.provider.ContentProviderActivity;
import mobile.taskbetter.com.dashboard.ui.notes.NoteActivity;
import mobile.taskbetter.com.dashboard.ui.notification.NotificationActivity;
import mobile.taskbetter.com.dashboard.ui.setting.HelpActivity;
import mobile.taskbetter.com.dashboard.ui.setting.PayPremiumActivity;
import mobile.taskbetter.com.entity.Role;
import mobile.taskbetter.com.listner.Clicklistner;
import mobile.taskbetter.com.model.BaseModel;
import mobile.taskbetter.com.model.CategoryResponse;
import mobile.taskbetter.com.model.MatrixTaskResponse;
import mobile.taskbetter.com.model.TaskResponse;
import mobile.taskbetter.com.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private RecyclerView rvTask;
    private FloatingActionButton fab, fabHelp, createTask;

    private CategoryAdapter categoryAdapter;
    /**
     * Rebuilt as a new empty list on every onResume and handed to the adapter. getCategories fills
     * it and getRemoveChild shrinks it, so it must stay in step with what the grid shows.
     */
    private List<CategoryResponse> responseList;
    private Context mContext;
    private TextView tvAmount, tvPerformance;

    /**
     * Keeps the last body from getTasks. The same list is also handed to the category adapter.
     */
    private List<MatrixTaskResponse> performanceList;
    private ImageView imgNotification, imgNotes;
    /**
     * Null until a load succeeds, and set back to null once the ad is dismissed, fails to show or
     * fails to load.
     */
    private InterstitialAd mInterstitialAd;

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = view.getContext();
        // The completion listener is empty, so the ad load further down starts without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        binddata(view);
        onClickListner();
        SharedPreferences sharedPref = mContext.getSharedPreferences("login_details", Context.MODE_PRIVATE);
        // A missing key reads as false, so a device without the flag is treated as a returning
        // user and goes to the ad check.
        boolean firstStart = sharedPref.getBoolean("isNewUser", false);
        // When the flag is set it is only cleared, so the ad is skipped for this one start and
        // every later start reaches the role check.
        if (firstStart) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("login_details", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isNewUser", false);
            editor.apply();
        } else {
            // Free users get a full screen ad
            List<Role> roles = Role.listAll(Role.class);
            // Only the first stored role counts. With no roles stored, no ad is loaded.
            if (!roles.isEmpty()) {
                Role role = roles.get(0);
                // The match is exact and case-sensitive against "Free".
                if (role.getName().equals("Free")) {
                    showFullScreenAd();
                }
            }
        }


        return view;
    }

    /**
     * Loads one interstitial asynchronously and shows it as soon as it arrives. A failed load
     * shows nothing and is not retried.
     */
    private void showFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        // The ad is shown first and the content callback is attached right after,
                        // within the same load callback. Its dismiss and fail handlers clear the
                        // field.
                        showInterstitial();
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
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
                        mInterstitialAd = null;
                    }
                })
        ;
    }

    // Show the ad if it's ready.
    private void showInterstitial() {
        // The field is only set inside onAdLoaded, so this shows nothing before a load has
        // succeeded, nor once the user has left this screen.
        if (mInterstitialAd != null && isAdded()) {
            mInterstitialAd.show(getActivity());
        }
    }

    /**
     * Must run before onClickListner and onResume, since both dereference the view fields looked
     * up here.
     */
    private void binddata(View view) {
        rvTask = view.findViewById(R.id.rv_task);
        fab = view.findViewById(R.id.fab);
        fabHelp = view.findViewById(R.id.fab_help);
        createTask = view.findViewById(R.id.create_task);
        imgNotification = view.findViewById(R.id.img_notification);
        imgNotes = view.findViewById(R.id.img_notes);
        tvAmount = view.findViewById(R.id.tv_amount);

        tvPerformance = view.findViewById(R.id.tv_performance);

    }

    /**
     * The add and create buttons need a network connection before they open anything. The help
     * button checks too, while notifications and notes open without a check.
     */
    private void onClickListner() {
        fab.setOnClickListener(view -> {
            if (Utils.isNetworkConnected(this.mContext)) {
                // A null model opens CategoryActivity with no extras, as opposed to the edit path,
                // which passes the tapped row.
                addCategory(null);
            } else {
                Toast.makeText(this.mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });

        fabHelp.setOnClickListener(view -> {
            if (Utils.isNetworkConnected(getActivity())) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            } else {
                Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });

        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NotificationActivity.class));
            }
        });

        imgNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The role is read at tap time, so a role change made after the screen opened
                // takes effect here. With no stored roles the tap does nothing.
                List<Role> roles = Role.listAll(Role.class);

                if (!roles.isEmpty()) {
                    // Free users are sent to the premium screen instead of notes
                    Role role = roles.get(0);
                    if (role.getName().equals("Free")) {
                        startActivity(new Intent(getActivity(), PayPremiumActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), NoteActivity.class));
                    }

                }
            }
        });

        createTask.setOnClickListener(view -> {
            if (Utils.isNetworkConnected(this.mContext)) {

                // The extras carry no category or task. Both ids are 0, the names, colors and
                // description are empty, and the image is "no_icon".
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
            } else {
                Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Runs every time the fragment becomes visible, including on return from any screen started
     * here. The grid is therefore rebuilt and reloaded from the server each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        responseList = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(this.mContext, responseList, new Clicklistner() {
            @Override
            public void onItemClick(BaseModel obj, int position) {
                // The cast holds because the adapter is only ever given CategoryResponse rows from
                // responseList.
                CategoryResponse response = (CategoryResponse) obj;
                Intent intent = new Intent(mContext, SubCategoryActivity.class);
                // The user id, the sharing flags and the display fields are passed along so the
                // subcategory screen receives this category's details.
                intent.putExtra("userId", response.getUserId());
                intent.putExtra("categoryId", response.getId());
                intent.putExtra("categoryName", response.getName());
                intent.putExtra("categoryColor", response.getColor());
                intent.putExtra("categoryIcon", response.getIconName());
                intent.putExtra("categoryShared", response.getShared());
                intent.putExtra("categoryAdmin", response.getAdmin());
                intent.putExtra("categorySend", response.getSend());
                intent.putExtra("categoryAccept", response.getAccept());


                startActivity(intent);
            }

            @Override
            public void itemDelete(BaseModel obj, int position) {
                CategoryResponse response = (CategoryResponse) obj;
                // Only a confirmation dialog opens here. No request is sent until the user
                // confirms.
                deleteCategory(position, response.getId());
            }

            @Override
            public boolean onItemEdit(BaseModel obj, int position) {
                // The row is read from responseList by position rather than taken from obj. This
                // works only while the list and the adapter agree on positions.
                addCategory(responseList.get(position));
                return true;
            }
        });

        // A three-column grid.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);

        rvTask.setLayoutManager(mLayoutManager);
        rvTask.setAdapter(categoryAdapter);
        // Offline, the grid stays empty with the new list and only a toast appears. Neither the
        // performance requests nor the category request are sent, because getPerformance is only
        // called from getCategories.
        if (Utils.isNetworkConnected(mContext)) {
            getCategories();
        } else
            Toast.makeText(mContext, getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();


    }

    /**
     * Formats today's date as yyyy-MM-dd and sends that same string as all three date arguments,
     * with parentId 0. It then starts getPercentage without waiting for this response.
     */
    private void getPerformance() {
        try {
            Calendar calCurrentDate = Calendar.getInstance();
            String fecha_inicial = Utils.formatDate("yyyy-MM-dd", calCurrentDate.getTime());

            int parentId = 0;
            TaskApplication.getInstance().getEndPoints().getTasks(fecha_inicial, fecha_inicial, fecha_inicial, parentId).enqueue(new Callback<List<MatrixTaskResponse>>() {
                @Override
                public void onResponse(Call<List<MatrixTaskResponse>> call, Response<List<MatrixTaskResponse>> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Only a success code with a body updates the view. Anything else
                            // shows the server's error text.
                            if (response.body() != null) {
                                // The adapter gets this data whenever it arrives. That may be
                                // before or after the category list is filled.
                                performanceList = response.body();
                                categoryAdapter.updatePerformanceList(performanceList);
                                // The count adds up the task list sizes of all entries. For
                                // example, entries with 2 and 3 tasks give 5.0, which the "#0"
                                // pattern prints as "5 Tasks this month". Any exception while
                                // processing is caught below and only logged.
                                double count = 0.0;
                                for (MatrixTaskResponse matrixCategory : response.body()) {
                                    count += matrixCategory.getTasks().size();
                                    for (TaskResponse task : matrixCategory.getTasks()) {
                                        Log.e("Tarea", task.getTitle() + " " + task.getPercentage());
                                    }
                                }
                                DecimalFormat numberFormat = new DecimalFormat("#0");
                                tvAmount.setText(numberFormat.format(count) + " Tasks this month");
                            } else {

                                Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception er) {
                        //catch any exception is anthing goes wrong
                        Log.e("ErrorMatrixTask", er.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<List<MatrixTaskResponse>> call, Throwable t) {
                    // A network or parse failure only shows a generic toast. The count label keeps
                    // its previous text.
                    Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });
            // Called right after enqueueing, so the percentage request runs whatever the task
            // request's outcome.
            getPercentage();
        } catch (Exception er) {
            //catch any exception is anthing goes wrong
            Log.e("ErrorMatrixTask", er.getMessage());
        }
    }

    /**
     * Fetches a single number and shows it rounded to a whole percent. DecimalFormat rounds
     * half-even by default, so 42.5 shows "42% this month" and 43.5 shows "44% this month".
     */
    private void getPercentage() {
        TaskApplication.getInstance().getEndPoints().getTasksByMonth().enqueue(new Callback<Double>() {
            @Override
            public void onResponse(Call<Double> callMonth, Response<Double> response) {

                // A success with no body falls through to the error toast, the same as an error
                // code.
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("getCountTasks", String.valueOf(response.body()));
                    DecimalFormat df2 = new DecimalFormat("#0");
                    double count = response.body();
                    tvPerformance.setText(df2.format(count) + "% this month");

                } else {
                    Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Double> callMonth, Throwable t) {
                Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Starts the performance requests before the category request, so the three responses can
     * arrive in any order.
     */
    private void getCategories() {
        getPerformance();
        try {
            TaskApplication.getInstance().getEndPoints().getCategories().enqueue(new Callback<List<CategoryResponse>>() {
                @Override
                public void onResponse(Call<List<CategoryResponse>> call, Response<List<CategoryResponse>> response) {
                    // Retrofit gives a null body for non-2xx responses, so server errors land in
                    // the outer else and are shown through Utils.findError.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // Empties any rows already present so that this response replaces the
                            // list instead of appending to it.
                            if (responseList.size() > 0) {
                                responseList.clear();
                                categoryAdapter.notifyDataSetChanged();
                            }

                            for (CategoryResponse response1 : response.body()) {
                                if (response1 != null) {
                                    // Only top-level categories, meaning parentId 0, that have no
                                    // deletion time are kept. Null entries are skipped.
                                    if (response1.getParentId() == 0 && response1.getDeletedAt() == null) {
                                        // The color becomes "#FFFFFF" when it is shorter than 5
                                        // characters, lacks '#', or is rejected by
                                        // Color.parseColor after trimming. For example, "red" and
                                        // "00FF00" both become white, while "#00FF00" is kept as
                                        // it is.
                                        if (response1.getColor().length() < 5) {
                                            response1.setColor("#FFFFFF");
                                        } else {
                                            if (!response1.getColor().contains("#")) {
                                                response1.setColor("#FFFFFF");
                                            } else {
                                                // One that parseColor rejects, such as
                                                // "#12XY34", becomes "#FFFFFF" too.
                                                try {
                                                    Color.parseColor(response1.getColor().trim());
                                                } catch (IllegalArgumentException e) {
                                                    response1.setColor("#FFFFFF");
                                                }
                                            }
                                        }
                                        response1.setDelete(true);
                                        responseList.add(response1);
                                    }
                                }
                            }
                            // The adapter is given the same list object that was just filled, then
                            // redraws every row.
                            categoryAdapter.updateList(responseList);
                            categoryAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.unable_to_fetch), Toast.LENGTH_SHORT).show();
                        }
                    } else {


                        Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<CategoryResponse>> call, Throwable t) {

                }

            });
        } catch (Exception e) {
            e.getStackTrace();

        }
    }

    /**
     * Called with null from the add button and with the tapped row from the edit callback. Only
     * the edit path fills the extras, with the row's id, display fields and sharing flags.
     */
    private void addCategory(CategoryResponse model) {
        Intent intent = new Intent(mContext, CategoryActivity.class);
        if (model != null) {
            intent.putExtra("id", model.getId());
            intent.putExtra("name", model.getName());
            intent.putExtra("color", model.getColor());
            intent.putExtra("icon", model.getIconName());
            intent.putExtra("shared", model.getShared());
            intent.putExtra("admin", model.getAdmin());
            intent.putExtra("send", model.getSend());
            intent.putExtra("accept", model.getAccept());
        }

        startActivity(intent);
    }

    private void deleteCategory(int position, int categoryId) {
        // Cancelling, tapping No or dismissing the dialog sends nothing. Only Yes reaches
        // getRemoveChild.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("Delete Category").setCancelable(true).setMessage("Are you sure you want to delete this Category?\nRelated subcategories and tasks will be deleted.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        getRemoveChild(position, categoryId);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create();

        // The margin is applied in the show listener, once the dialog's buttons are available. It
        // gives the No button a 16-pixel right margin.
        alertDialog.setOnShowListener(dialog -> {
            Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, 0, 16, 0);
            negativeButton.setLayoutParams(layoutParams);

        });

        alertDialog.show();
    }

    /**
     * Sends the delete request for categoryId. On a success code it removes the row at position
     * from responseList and redraws the whole grid.
     */
    private void getRemoveChild(int position, int categoryId) {
        try {

            TaskApplication.getInstance().getEndPoints().deleteCategory(categoryId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {

                        // The first toast shows the HTTP status message, and a fixed success text
                        // follows it.
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();

                        // Any success code removes the local row. The position must still point
                        // at the same category, so the list must not be rebuilt or reordered
                        // between confirmation and response.
                        responseList.remove(position);
                        categoryAdapter.notifyItemChanged(position);

                        rvTask.clearOnChildAttachStateChangeListeners();
                        categoryAdapter.notifyDataSetChanged();

                        Toast.makeText(mContext, mContext.getString(R.string.Category_deleted_successfully), Toast.LENGTH_SHORT).show();


                    } else {
                        // Status 422 gets its own message. Every other error shows the text that
                        // Utils.findError extracts from the response.
                        if (response.code() == 422) {
                            Toast.makeText(mContext, mContext.getString(R.string.Cannot_be_deleted_Categories), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, Utils.findError(response), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a network failure nothing is removed locally.
                    Toast.makeText(mContext, mContext.getString(R.string.onFailure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

}
