/*
 * Turns x-axis positions of a chart into text by cycling through the given labels, leaving the
 * first and last positions blank.
 */
package cn.com.melneria.shopping.common.widget.chartview;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class CustomXValueFormatter implements IAxisValueFormatter {
    private List<String> labels;
    private int maxValue;

    public CustomXValueFormatter(List<String> labels, int maxValue) {
        this.labels = labels;
        this.maxValue = maxValue;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The value is truncated and then wrapped, so with 7 labels 9.4 shows labels[2]. An empty
        // list makes the modulo throw ArithmeticException.
        return value == 0 || value == maxValue ? "" : labels.get((int) value % labels.size());
    }

    @Override
    public int getDecimalDigits() {
        return labels.size();
    }
}
