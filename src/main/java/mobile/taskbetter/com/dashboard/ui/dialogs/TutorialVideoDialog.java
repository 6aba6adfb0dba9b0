/*
 * Builds a modal prompt offering a help video and places it near the top of the screen.
 * onCreateDialog inflates the layout into an AlertDialog, loads a logo image into it with Glide,
 * and wires its two controls. The skip text closes the dialog. The video button opens HelpActivity
 * when a network connection is present, or shows a toast when it is not. onCreateView only adjusts
 * where the window sits.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.dashboard.ui.setting.HelpActivity;
import mobile.taskbetter.com.util.Utils;

public class TutorialVideoDialog extends DialogFragment {

    TextView tvSkip;
    Button btGoVideo;
    /**
     * Set in onAttach; attaching to any context that is not an Activity throws instead.
     */
    Activity activity;

    public TutorialVideoDialog() {
        // Required empty public constructor
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createTutorialVideoDialog();

    }

    private AlertDialog createTutorialVideoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_tutorial_video,null);
        builder.setView(rootView);
        tvSkip=rootView.findViewById(R.id.tv_skip_turorial);
        btGoVideo=rootView.findViewById(R.id.bt_go_video);
        ImageView ivLogo= rootView.findViewById(R.id.ivLogo);
        // Glide loads the image asynchronously and fills ivLogo when it arrives, so the dialog can
        // appear before the logo does.
        Glide.with(rootView.getContext()).load("https://cdn.example/images/logo2.png").into(ivLogo);
        // Must run after both views are looked up above, since it sets listeners on each of them.
        buttonEvent();
        return builder.create();

    }



    private void buttonEvent() {

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dismiss();
            }
        });
        btGoVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, a short toast is shown and the dialog stays open. Otherwise
                // HelpActivity starts, and this dialog is not dismissed.
                if (!Utils.isNetworkConnected(getActivity())) {

                    Toast.makeText(getActivity(), getString(R.string.check_intenet), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                startActivity(helpIntent);


            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity=(Activity) context;
        }
        else {
            // The exception message is just the context's toString.
            throw new RuntimeException(context.toString());
        }
    }

    /**
     * Both parameters are ignored, and the fragment gets an empty arguments Bundle.
     */
    public static TutorialVideoDialog newInstance(String param1, String param2) {
        TutorialVideoDialog fragment = new TutorialVideoDialog();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getDialog() is available here because DialogFragment builds the dialog through
        // onCreateDialog before it calls onCreateView.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        // With TOP gravity, y is a pixel offset down from the top edge, so the dialog sits 120 px
        // below it.
        windowParams.y = 120;
        window.setAttributes(windowParams);
        // The AlertDialog from onCreateDialog already holds the layout and its listeners.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
