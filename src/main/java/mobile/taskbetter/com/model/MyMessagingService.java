/*
 * Receives Firebase Cloud Messaging pushes and turns data messages into a single system
 * notification. onMessageReceived first makes sure the channel exists, then checks the data map. A
 * taskId key produces a notification whose tap opens SplashscreenActivity with the task id
 * attached, and a deleteCategory key produces one with no extras. Both paths go through
 * showNotification, which clears the app's earlier notifications and posts under one fixed id, so
 * only the latest message stays visible.
 */
package mobile.taskbetter.com.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.SplashscreenActivity;

public class MyMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyMessagingService";
    public MyMessagingService(){ }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.d(TAG, "Data " + remoteMessage.getData());

        // This channel id must match the one given to NotificationCompat.Builder. It is created
        // before any notification is posted to it; creating a channel that already exists again is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("MyNotification", "MyNotification", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Any exception while reading the data or posting is only logged, so such a message ends
        // without a notification.
        try {
            if (remoteMessage.getData().get("taskId") != null) {
                showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("description"), remoteMessage.getData());
            }

            // This is not an else branch. A message carrying both keys posts twice, and the second
            // post, which has no extras, replaces the first because showNotification reuses id 7.
            if(remoteMessage.getData().get("deleteCategory") != null) {
                showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("description"), null);
            }
        }catch (Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }

    }

    @Override
    public void onNewToken(String token) {
        // The token is only logged here; nothing is sent or stored.
        Log.d(TAG, "Refreshed token: " + token);
    }
    public void showNotification(String title,String message, Map<String, String> data){
        Intent intent = new Intent(this, SplashscreenActivity.class);
        // With null data the intent carries no extras, so the opened activity receives no task id.
        if(data != null) {
            intent.putExtra("notification", "SI");
            intent.putExtra("title", title);
            intent.putExtra("taskId", data.get("taskId"));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, and each new one overwrites its extras with the latest values.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MyNotification")
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(message);

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
        mNotificationManager.cancelAll();
        mNotificationManager.notify(7,builder.build());
    }
}
