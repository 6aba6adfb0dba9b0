/*
 * Inflates the shared list layout, titles it with select_app and attaches the adapter handed over
 * by the caller in a vertical layout. The dialog itself reacts to no taps.
 */
package mobile.taskbetter.com.dashboard.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.dashboard.ui.home.provider.InstallAppAdapter;

/**
 * Lists the installed apps of the host's adapter; the host handles a pick and closes the dialog.
 */
public class AppDialog extends DialogFragment {

    private InstallAppAdapter adapter;

    /**
     * The fragment framework needs a public no-argument constructor to re-create a dialog; a
     * dialog made this way holds no adapter.
     */
    public AppDialog() {
    }

    public AppDialog(InstallAppAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        ((TextView) view.findViewById(R.id.tv_list_title)).setText(R.string.select_app);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        return view;
    }
}
