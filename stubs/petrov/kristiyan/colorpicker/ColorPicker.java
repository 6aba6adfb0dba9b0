// Working replacement for ColorPicker: a dialog of colour swatches; a tapped swatch is the chosen
// colour, Cancel chooses none.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

public class ColorPicker {

    private static final String[] COLORS = {"#E4844F", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#009688", "#4CAF50", "#CDDC39", "#FFC107", "#795548", "#607D8B"};

    private final Activity activity;
    private OnChooseColorListener listener;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
        for (int i = 0; i < COLORS.length; i++) {
            final int position = i;
            final int color = Color.parseColor(COLORS[i]);
            View swatch = new View(activity);
            swatch.setBackgroundColor(color);
            swatch.setContentDescription(COLORS[i]);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(8, 8, 8, 8);
            swatch.setLayoutParams(params);
            // In this stub a tap closes the dialog and reports the colour at once, while the
            // library only marks the swatch and reports it when OK is pressed.
            swatch.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onChooseColor(position, color);
                }
            });
            grid.addView(swatch);
        }
        dialog.show();
    }

    public interface OnChooseColorListener {

        void onChooseColor(int position, int color);

        void onCancel();
    }
}
