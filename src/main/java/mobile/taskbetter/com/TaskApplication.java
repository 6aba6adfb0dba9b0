package mobile.taskbetter.com;

import android.os.Handler;
import android.os.Looper;

import com.orm.SugarApp;

import mobile.taskbetter.com.networkcalling.EndPoints;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Sets up Sugar ORM (through SugarApp) and the one Retrofit client of the app, whose base URL is
 * the base_url string. Callbacks run on the main thread, since every one of them touches views.
 */
public class TaskApplication extends SugarApp {

    private static TaskApplication instance;
    private EndPoints endPoints;

    public static TaskApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        endPoints = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(EndPoints.class);
    }

    public EndPoints getEndPoints() {
        return endPoints;
    }
}
