/*
 * MPAndroidChart shows this view over a highlighted entry. refreshContent writes the entry's
 * attached data object and its y value, as a percentage, into the layout's tvContent view.
 */
package mobile.taskbetter.com.util;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

import mobile.taskbetter.com.R;

/**
 * The marker of a tapped performance bar: the bar's label and its percentage.
 */
public class CustomMarkerView extends MarkerView {

    private TextView tvContent;
    /**
     * The pattern keeps at most one decimal, so 42.0 shows as 42 and 66.67 as 66.7.
     */
    private DecimalFormat format = new DecimalFormat("##0.#");

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(e.getData() + ": " + format.format(e.getY()) + "%");
        // The text is set first, so the base MarkerView measures and lays out the new content.
        super.refreshContent(e, highlight);
    }
}
