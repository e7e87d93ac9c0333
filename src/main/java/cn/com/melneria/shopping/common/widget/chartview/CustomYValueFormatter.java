/*
 * Maps y-axis values onto labels by splitting 0 to maxValue into as many equal bands as there are
 * labels, and blanks the ends.
 */
package cn.com.melneria.shopping.common.widget.chartview;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class CustomYValueFormatter implements IAxisValueFormatter {
    private List<String> labels;
    private float maxValue;

    public CustomYValueFormatter(List<String> labels, float maxValue) {
        this.labels = labels;
        this.maxValue = maxValue;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        float unit = maxValue / labels.size();
        // With maxValue 100 and 5 labels, each band is 20 wide. The value 30 gives ceil(1.5) = 2
        // and shows labels[2]. The value 80 gives index 4, which stays blank, as do 0, 100 and
        // index 0.
        int index = (int) Math.ceil(value / unit);
        return value == 0 || value == maxValue ? "" : ((index == 0 || index == 4) ? "" : labels.get(index));
    }

    @Override
    public int getDecimalDigits() {
        return labels.size();
    }
}
