/*
 * Draws a stepped price-history chart inside a RelativeLayout, using an MPAndroidChart LineChart
 * for the curve and child views for two price markers and a red dashed line. init converts the
 * models' epoch-millisecond times to date strings and works out rounded min, mid and max prices.
 * It then builds nine axis ticks from the last date and three equal-height price bands, and turns
 * each day between consecutive records into a chart entry. Dates and prices map to chart x and y
 * through piecewise scales. The reverse lookups sit in mDateMap and mPriceMap, keyed by values
 * rounded to five decimal places, and every marker lookup must round the same way. Markers need
 * pixel positions, so they are built on the first layout or by the delayed update methods, and
 * they move when the chart reports a selected value.
 */
package cn.com.melneria.shopping.common.widget.chartview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.BigDecimalUtil;
import cn.com.melneria.shopping.common.utils.DateUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.widget.view.DashedLine;
import cn.com.melneria.shopping.model.MyModel;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义折线图
 */
public class LineChartCustom extends RelativeLayout implements OnChartValueSelectedListener {

    private Context mContext;
    private LineChart mLineChart;
    private ArrayList<MyModel> mModels;
    /**
     * Price bounds set by initMaxMinMid: max is rounded up and min rounded down, while mid is the
     * midpoint of the unrounded extremes; together with 0 they are the band edges of the Y scale.
     */
    private float min, max, mid;
    /**
     * Overwritten with the tick count, nine, by conbineSrcDates.
     */
    private int xCount = 8;
    private boolean mNeedMaxAndMinDash = true;//是否需要最大值和最小值的虚线
    private View mMoveMarkView;
    private ImageView mMoveMarkViewPoint;
    private TextView mMoveMarkViewDate;
    private TextView mMoveMarkViewPrice;
    private View mViewDefaultMaker;//默认的Marker
    private DashedLine mRedDashLine;//曲线至价格数据当前价格的红色虚线
    /**
     * Dataset 0 of the chart; its axis dependency selects the transformer that turns entry values
     * into pixel positions for the markers and the dashed line.
     */
    private LineDataSet set1;//自定义折线数据格式
    /**
     * Entries from the last initEntryData call; markers start on its last element.
     */
    private ArrayList<Entry> valuesD;//自定义折线数据格式
    private Entry mCurrEntry;//滑动后选中的点
    /**
     * Axis tick dates, ascending by index; the date at index i sits at chart x = i.
     */
    private List<String> srcDates;
    private Date maxDate;//最后一条数据对应的Date
    private long minTime;
    private long maxTime;
    /**
     * Keys are x values rounded to five decimal places, so any lookup must round the same way to
     * hit a key.
     */
    private HashMap<Float, String> mDateMap = new HashMap<>();//记录转换后的天数和原始天数的关系的数组
    private HashMap<Float, Float> mPriceMap = new HashMap<>();//记录转换后的y轴值和原始价格的关系的数组
    /**
     * Band edges 0, min, mid, max appended by conbineYString; getYValueByPrice reads this list and
     * ysBl, so both must be filled before any price is converted.
     */
    private ArrayList<Float> ys = new ArrayList<>();
    private ArrayList<Float> ysBl = new ArrayList<>();
    /**
     * Assigned only when there are two or more records.
     */
    private float firstXValue;//第一个X值，即最早的一天折算后的X值
    /**
     * Bound to the looper of the thread that built the view; the update methods post marker
     * rebuilds to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Touch-down position kept between intercept calls so the drag direction can be measured on
     * later move events.
     */
    private int downX, downY;
    private int mTouchSlop;

    public LineChartCustom(Context context) {
        this(context, null);
    }

    public LineChartCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout must hold the LineChart with id lineChart that initChartView looks
        // up.
        inflate(context, R.layout.activity_linechar_cus, this);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * init overwrites this with its own argument, so a value set here is replaced at the next init
     * call.
     */
    public void setNeedMaxAndMinDash(boolean needMaxAndMinDash) {
        mNeedMaxAndMinDash = needMaxAndMinDash;
    }

    /**
     * Each call replaces the data, the bands and the selection of an earlier call, so the chart
     * can be refilled with another product's history.
     */
    public void init(List<MyModel> priceModels, boolean isNeedMaxAndMinDash) {
        mModels = new ArrayList<>();
        ys.clear();
        ysBl.clear();
        mCurrEntry = null;
        mNeedMaxAndMinDash = isNeedMaxAndMinDash;
        // The order matters: initMaxMinMid reads mModels, initChartView needs min, mid and max and
        // fills srcDates, ys and ysBl, and initEntryData needs all of those.
        initData(priceModels);
        initMaxMinMid();
        // Markers are not rebuilt here; onLayout builds them once, and later refills rely on
        // updateMarkView or updateMarkViewByLastPosition.
        initChartView();
        this.setData(initEntryData());
    }

    private void initData(List<MyModel> priceModels) {
        // With null or empty input mModels stays empty, and the times and maxDate keep whatever an
        // earlier call set.
        if (priceModels != null && priceModels.size() > 0) {
            // Times are parsed as epoch milliseconds; a non-numeric time throws
            // NumberFormatException out of init.
            minTime = Long.parseLong(priceModels.get(0).getTime());
            // The last element is taken as the newest record, so the list is expected oldest
            // first.
            maxTime = Long.parseLong(priceModels.get(priceModels.size() - 1).getTime());
            maxDate = new Date(maxTime);
            // A static field on DateUtils, so the value is shared by every user of that class.
            DateUtils.calDay = 60;
            for (int i = 0; i < priceModels.size(); i++) {
                MyModel xyModel = new MyModel();
                xyModel.setPrice(priceModels.get(i).getPrice());
                // Each copy keeps the price string and replaces the time with the date string from
                // convert2YMD, which the DateUtils parsing helpers later take as input.
                xyModel.setTime(DateUtils.convert2YMD(Long.parseLong(priceModels.get(i).getTime())));
                mModels.add(xyModel);
            }
        }
        LogUtils.e("cys", "初始化size:" + mModels.size() + " mSourceModel:" + mModels);
    }

    private void initChartView() {
        //1.折线图配置
        mLineChart = (LineChart) findViewById(R.id.lineChart);
        // Limit lines are cleared first because each init adds a new set; without this, refills
        // would stack them.
        mLineChart.getAxisLeft().removeAllLimitLines();
        mLineChart.getXAxis().removeAllLimitLines();
        mLineChart.getXAxis().setTextColor(getResources().getColor(R.color.color_9398A5));
        //X轴放在底部
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineChart.getXAxis().setTextSize(10f);

        mLineChart.getAxisLeft().setTextColor(getResources().getColor(R.color.color_9398A5));
        mLineChart.getAxisLeft().setTextSize(10f);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getAxisLeft().setDrawZeroLine(false);
        mLineChart.getAxisLeft().setDrawLimitLinesBehindData(true);
        //把Y轴右侧点线去掉
        mLineChart.getAxisRight().setEnabled(false);


        mLineChart.setOnChartValueSelectedListener(this);
        mLineChart.setDrawGridBackground(false);
        mLineChart.getDescription().setEnabled(false);

        //缩放和拖动操作开关
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(false);
        mLineChart.setDrawMarkers(true);

        mLineChart.getXAxis().setDrawGridLines(false);
        mLineChart.getAxisLeft().setDrawAxisLine(false);
        mLineChart.getAxisRight().setDrawAxisLine(false);

        //2.x轴配置
        XAxis xAxis = mLineChart.getXAxis();
        // Must run before the X formatter and the vertical lines below, which both read srcDates.
        conbineSrcDates();
        xAxis.setAxisMinimum(0f);
        // Nine ticks sit at x = 0..8, one per srcDates index; the maximum is fixed here rather
        // than taken from xCount.
        xAxis.setAxisMaximum(8f);
        //使用自定义x轴值转换类
        xAxis.setValueFormatter(new CustomXValueFormatter(conbineXString(), 8));

        //设置Y轴值
        YAxis leftAxis = mLineChart.getAxisLeft();
        //设置Y轴最小值
        leftAxis.setAxisMinimum(0f);
        //设置Y轴最大值
        leftAxis.setAxisMaximum(max);
        //设置Y轴刻值数量（5个）
        leftAxis.setLabelCount(5, true);
        //使用自定义y值转换类
        leftAxis.setValueFormatter(new CustomYValueFormatter(conbineYString(), max));


        //--------------------------------3.设置 图例，即设置 图形标签 ，其实就是 每条线---------------------
        Legend l = mLineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        //不显示图例
        l.setEnabled(false);
        l.setXEntrySpace(0f);
        l.setYEntrySpace(0f);
        l.setFormToTextSpace(0f);


        // Safe only because conbineYString, called just above for the Y formatter, has filled ys
        // and ysBl; with ys empty the loop would not run and every price would map to 0. With max
        // 20 the three band lines land at y 5, 10 and 15.
        drawHorLine(getYValueByPrice(min), getResources().getColor(R.color.color_f0f0f0), "", -1);
        drawHorLine(getYValueByPrice(mid), getResources().getColor(R.color.color_f0f0f0), "", -1);
        drawHorLine(getYValueByPrice(max), getResources().getColor(R.color.color_f0f0f0), "", -1);

        // Price 0 maps to y 0, so this line marks the bottom of the scale.
        drawHorLine(getYValueByPrice(0), getResources().getColor(R.color.color_f0f0f0), "", -1);
        LogUtils.e("cys", "getYValueByPrice(min):" + getYValueByPrice(min) + " getYValueByPrice(mid):" + getYValueByPrice(mid) + " getYValueByPrice(max):" + getYValueByPrice(max));
        //需要画最大最小值的线
        if (mNeedMaxAndMinDash) {
            // A lineWidth of 1 only selects the dashed style in drawHorLine; the drawn width stays
            // 1f.
            drawHorLine(getYValueByPrice(min), getResources().getColor(R.color.color_ff3c3c), "", 1);
            drawHorLine(getYValueByPrice(max), getResources().getColor(R.color.color_ff3c3c), "", 1);
        }

        // One vertical line per tick except the last srcDates entry, each placed by
        // getXValueByDate.
        for (int i = 0; i < srcDates.size() - 1; i++) {
            drawVerLine(getXValueByDate(srcDates.get(i)), getResources().getColor(R.color.color_f0f0f0), "");
        }

    }

    //添加限制线（水平线）
    private void drawHorLine(float num, int color, String label, float lineWidth) {
        // num is a chart Y value that has already been converted from a price.
        LimitLine ll2 = new LimitLine(num, "");
        //设置限制线宽度
        ll2.setLineWidth(1f);
        //设置限制线颜色
        ll2.setLineColor(color);
        //设置标签位置
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        //设置限制线上文字样式
        ll2.setTextSize(10f);

        // Any value other than -1 makes the line dashed; the lineWidth argument never sets the
        // width.
        if (lineWidth != -1) {
            //设置虚线样式
            ll2.enableDashedLine(10f, 10f, 0f);
        }

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setDrawLimitLinesBehindData(true);
        //添加到图表中

        leftAxis.addLimitLine(ll2);
    }

    /**
     * num is an X value on the 0..8 tick scale.
     */
    private void drawVerLine(float num, int color, String label) {
        LimitLine ll2 = new LimitLine(num, "");
        //设置限制线宽度
        ll2.setLineWidth(1f);
        //设置限制线颜色
        ll2.setLineColor(color);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        //设置限制线上文字样式
        ll2.setTextSize(10f);
        mLineChart.getXAxis().setDrawLimitLinesBehindData(true);
        mLineChart.getXAxis().addLimitLine(ll2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils.e("cys", "LineChartCustom#onLayout");
        // Markers are added only once, because their positions come from the chart's pixel
        // transformer, which needs a laid-out chart. If valuesD is still null at this layout,
        // nothing is added and the next layout tries again.
        if (mMoveMarkView == null) {
            initMarker();
        }
    }

    /**
     * 初始化标记数据
     */
    private void initMarker() {
        //添加自定义marker
        if (valuesD != null && valuesD.size() > 0) {
            // Both markers start on the newest entry.
            Entry entry = valuesD.get(valuesD.size() - 1);
            addDefaultMarker(entry);
            addMoveMarker(entry);
        }
    }

    private void addDefaultMarker(Entry entry) {
        if (entry != null) {
            float xValue = entry.getX();
            float yValue = entry.getY();

            // Converts the entry's chart values to pixel coordinates, which are then used as
            // margins for the child views.
            MPPointD pixels = mLineChart.getTransformer(set1.getAxisDependency())
                    .getPixelForValues(xValue, yValue);

            addDefaultView((float) pixels.x, (float) pixels.y, yValue);
            //添加红色虚线
            drawRedDashLine();
        }
    }

    private void addMoveMarker(Entry entry) {
        if (entry != null) {
            float xValue = entry.getX();
            float yValue = entry.getY();

            MPPointD pixels = mLineChart.getTransformer(set1.getAxisDependency())
                    .getPixelForValues(xValue, yValue);

            addMoveView((float) pixels.x, (float) pixels.y, xValue, yValue);
        }
    }

    /**
     * The fields keep their references after removal; the rebuild methods assign new views to
     * them.
     */
    private void removeAllMarker() {
        if (mMoveMarkView != null) {
            removeView(mMoveMarkView);
        }
        if (mViewDefaultMaker != null) {
            removeView(mViewDefaultMaker);
        }
        if (mRedDashLine != null) {
            removeView(mRedDashLine);
        }
    }

    private void addDefaultView(float x, float y, float valueY) {
        mViewDefaultMaker = inflate(mContext, R.layout.layout_marker_default, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Centres the bubble on x using half of convertDIP2PX(60) and puts it convertDIP2PX(30)
        // above the point; e.g. with x 300 and a result of 180 for 60, leftMargin is 300 - 90 =
        // 210.
        layoutParams.leftMargin = (int) x - DisplayUtils.convertDIP2PX(mContext, 60) / 2;
        layoutParams.topMargin = (int) y - DisplayUtils.convertDIP2PX(mContext, 30);
        mViewDefaultMaker.setLayoutParams(layoutParams);
        addView(mViewDefaultMaker);

        TextView tvContent_default = (TextView) mViewDefaultMaker.findViewById(R.id.tvContent_default);
        // y is rounded to five places so it equals the key that getYValueByPrice stored for this
        // price.
        BigDecimal bdY = new BigDecimal(valueY);
        float numResult = bdY.setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
        Float price = mPriceMap.get(numResult);
        // Shown with two decimals after a fixed leading character; e.g. a price of 12.5 prints as
        // 12.50.
        tvContent_default.setText("\uffe5" + new DecimalFormat("0.00").format(price));
    }

    private void addMoveView(float x, float y, float endXValue, float endYValue) {
        mMoveMarkView = inflate(getContext(), R.layout.layout_marker, null);
        // Added without params, so it gets RelativeLayout's default params, which
        // updateMakerMoveByXy then casts and edits.
        addView(mMoveMarkView);

        mMoveMarkViewPoint = (ImageView) mMoveMarkView.findViewById(R.id.iv_yuan);
        mMoveMarkViewPrice = (TextView) mMoveMarkView.findViewById(R.id.tvContent);
        mMoveMarkViewDate = (TextView) mMoveMarkView.findViewById(R.id.tv_time);
        mMoveMarkViewPrice.setBackgroundResource(R.drawable.icon_history_price_bg_default);
        mMoveMarkViewPrice.setTextColor(mContext.getResources().getColor(R.color.white));
        updateMakerMoveByXy(x, y, endXValue, endYValue);
    }

    public double minPrice() {
        // Returns -1 when the list is empty, because Collections.min throws, or when a price
        // string is not a number; the exception is printed, not rethrown.
        double minPrice = -1;
        ArrayList<Double> list = new ArrayList<>();
        try {
            for (int i = 0; i < mModels.size(); i++) {
                BigDecimal bigDecimal = new BigDecimal(mModels.get(i).getPrice());
                // Rounds half up to cents, e.g. 9.995 becomes 10.00, before passing the value
                // through BigDecimalUtil.round.
                BigDecimal bd = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);//保留2位小数，四舍五入
                double roundedPrice = BigDecimalUtil.round(bd.doubleValue(), 2);//最小价格历史,精确到分
                list.add(roundedPrice);
            }
            minPrice = Collections.min(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minPrice;
    }

    /**
     * Returns 0 when mModels is empty, and throws when a price is not a number.
     */
    private float getMaxInArray() {
        if (mModels.isEmpty()) {
            return 0;
        }
        float max = Float.parseFloat(mModels.get(0).getPrice());
        for (int i = 0; i < mModels.size(); i++) {
            if (max < Float.parseFloat(mModels.get(i).getPrice())) {
                max = Float.parseFloat(mModels.get(i).getPrice());
            }
        }
        return max;
    }

    /**
     * Same scan as getMaxInArray, but for the smallest price; returns 0 when empty and throws on a
     * non-numeric price.
     */
    private float getMinInArray() {
        if (mModels.isEmpty()) {
            return 0;
        }
        float min = Float.parseFloat(mModels.get(0).getPrice());
        for (int i = 0; i < mModels.size(); i++) {
            if (min > Float.parseFloat(mModels.get(i).getPrice())) {
                min = Float.parseFloat(mModels.get(i).getPrice());
            }
        }
        return min;
    }

    /**
     * The midpoint set by initMaxMinMid, not the average; getMidValue computes the average.
     */
    public float getMid() {
        return mid;
    }

    public float getMidValue() {
        // Float mean of all prices, e.g. 10, 12 and 20 give 42 / 3 = 14; with no models it divides
        // 0 by 0 and returns NaN.
        float result = 0.00f;
        float sum = 0.00f;
        int size = mModels.size();
        for (int i = 0; i < mModels.size(); i++) {
            float price = Float.parseFloat(mModels.get(i).getPrice());
            sum += price;
        }
        result = sum / size;// 平均价格

        return result;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    /**
     * Fills valuesD and mDateMap by turning each record's date into an x value and each price into
     * a y value on the band scale.
     */
    private ArrayList<Entry> initEntryData() {
        valuesD = new ArrayList<>();
        // A single record gets one entry, since the pair loop below needs at least two records.
        if (mModels.size() == 1) {
            String stringDate = mModels.get(0).getTime();
            float numByDate = getXValueByDate(stringDate);
            BigDecimal bdX = new BigDecimal(numByDate);
            float numResult = bdX.setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
            float priceEnd = Float.parseFloat(mModels.get(0).getPrice());
            valuesD.add(new Entry(numResult, getYValueByPrice(priceEnd)));
            mDateMap.put(numResult, stringDate);
        }
        // For each pair of records, every date that getDatesBetweenTwoDate returns gets one entry.
        // All of them carry the earlier price except the last, which carries the later one, so the
        // stepped line changes level on the later record's date. E.g. prices 10 then 12 with three
        // returned dates give y values for 10, 10, 12.
        for (int i = 1; i < mModels.size(); i++) {
            List<Date> datesBetweenTwoDate = DateUtils.getDatesBetweenTwoDate(DateUtils.convertStr2Date(mModels.get(i - 1).getTime()), DateUtils.convertStr2Date(mModels.get(i).getTime()));
            float price = Float.parseFloat(mModels.get(i - 1).getPrice());
            float priceEnd = Float.parseFloat(mModels.get(i).getPrice());
            for (int j = 0; j < datesBetweenTwoDate.size(); j++) {
                Date date = datesBetweenTwoDate.get(j);
                String xDate = DateUtils.convert2Str(date);
                float numByDate = getXValueByDate(xDate);
                BigDecimal bdX = new BigDecimal(numByDate);
                // Rounded to five places, the same way onValueSelected rounds, so selection
                // lookups find the mDateMap key.
                float xValue = bdX.setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
                // The first date of the first pair; onValueSelected ignores entries left of it.
                if (i == 1 && j == 0) {
                    firstXValue = xValue;
                }
                mDateMap.put(xValue, xDate);
                LogUtils.e("lineChar", "xDate:" + xDate + " xValue:" + xValue);
                if (j == datesBetweenTwoDate.size() - 1) {
                    Entry e = new Entry(xValue, getYValueByPrice(priceEnd));
                    valuesD.add(e);
                } else {
                    Entry e = new Entry(xValue, getYValueByPrice(price));
                    valuesD.add(e);
                }
            }
        }

        LogUtils.e("cys", "size:" + valuesD.size() + " valuesD:" + valuesD);
        return valuesD;
    }

    private ArrayList<Entry> getRedDashLineData() {
        ArrayList<Entry> values = new ArrayList<>();
        // Spans the dates from the first tick, srcDates[0], to the first record, all at the first
        // record's price.
        List<Date> datesBetweenTwoDate = DateUtils.getDatesBetweenTwoDate(DateUtils.convertStr2Date(srcDates.get(0)), DateUtils.convertStr2Date(mModels.get(0).getTime()));
        for (int j = 0; j < datesBetweenTwoDate.size(); j++) {
            Date date = datesBetweenTwoDate.get(j);
            String stringDate = DateUtils.convert2Str(date);
            float numByDate = getXValueByDate(stringDate);
            BigDecimal bdX = new BigDecimal(numByDate);
            float xValue = bdX.setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
            float price = Float.parseFloat(mModels.get(0).getPrice());
            values.add(new Entry(xValue, getYValueByPrice(price)));
        }
        return values;
    }

    private void conbineSrcDates() {
        // Built in a temporary list so that srcDates stays empty, not half filled, when a date
        // helper throws.
        srcDates = new ArrayList<>();
        List<String> tmpSrcDates = new ArrayList<>();
        try {
            String cuttentDay = DateUtils.convert2Str(maxDate);
            String cuttentDayNext60 = DateUtils.calDayNext60(cuttentDay);
            LogUtils.e("cys", "conbineSrcDates->cuttentDay:" + cuttentDay + " cuttentDayNext60:" + cuttentDayNext60);
            // Build order is the calDayNext60 result for the last date, then the last date, then
            // seven dates, each from calDayBefore60 of the previous one: nine in all.
            tmpSrcDates.add(cuttentDayNext60);
            tmpSrcDates.add(cuttentDay);
            String tmpday = cuttentDay;
            for (int i = 0; i < 7; i++) {
                tmpday = DateUtils.calDayBefore60(tmpday);
                tmpSrcDates.add(tmpday);
            }
            srcDates.addAll(tmpSrcDates);
            xCount = srcDates.size();
            // Reversing puts the last-built date at index 0, so the indexes run opposite to the
            // build order and line up with x = 0..8.
            Collections.reverse(srcDates);
            LogUtils.e("cys", "conbineSrcDates->srcDates:" + srcDates + " xCount:" + xCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One label per tick from getTimeMonthDay; the catch is outside the loop, so a parse error
     * stops the labels at that tick.
     */
    private List<String> conbineXString() {
        List<String> xStrs = new ArrayList<>();
        try {
            for (int i = 0; i < srcDates.size(); i++) {
                String timeMonthDay = DateUtils.getTimeMonthDay(srcDates.get(i));
                xStrs.add(timeMonthDay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xStrs;
    }

    /**
     * 获取数据跟srcDates的对比日期，给每个数据赋值一个固定天数最后比较
     */
    private int getDatePos(String data) {
        int result = -1;
        // Starts at index 1 and returns the first i whose daysBetween(srcDates[i], data) is zero
        // or less, or the last index if none is. With fewer than two ticks it returns -1.
        for (int i = 1; i < srcDates.size(); i++) {
            try {
                int delta = DateUtils.daysBetween(srcDates.get(i), data);
                result = i;
                if (delta <= 0) {
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * x is the tick index plus the day difference over 60, e.g. datePos 3 and daysBetween -30 give
     * 3 - 0.5 = 2.5, so one tick spacing stands for 60 days. On a parse error num stays 0 and the
     * tick index alone is returned.
     */
    private float getXValueByDate(String date) {
        float num = 0;
        int datePos = 0;
        try {
            datePos = getDatePos(date);
            //每个刻度区间为60天
            int deltaDay = DateUtils.daysBetween(srcDates.get(datePos), date);
            num = deltaDay / 60f;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datePos + num;
    }

    /**
     * Day counts between neighbouring ticks, eight for nine ticks; a parse error cuts the list
     * short.
     */
    private ArrayList<Integer> getDateUel() {
        ArrayList<Integer> dates = new ArrayList<>();
        try {
            for (int i = 0; i < srcDates.size() - 1; i++) {
                int uel = DateUtils.daysBetween(srcDates.get(i), srcDates.get(i + 1));
                dates.add(uel);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * Rebuilds the whole list on each call; pos must be between 0 and size - 2, or get throws.
     */
    private int getDateUelByPos(int pos) {
        ArrayList<Integer> dateUel = getDateUel();
        return dateUel.get(pos);
    }

    /**
     * Appends to ys and ysBl, which init clears before each fill. ysBl holds the widths of the
     * three bands.
     */
    private List<String> conbineYString() {
        List<String> YStrs = new ArrayList<>();
        ys.add(0f);
        ys.add(min);
        ys.add(mid);
        ys.add(max);
        // E.g. min 10, mid 15 and max 20 give ys [0, 10, 15, 20] and ysBl [10, 5, 5].
        for (int i = 0; i < ys.size() - 1; i++) {
            ysBl.add(ys.get(i + 1) - ys.get(i));
        }
        YStrs.add("0");
        // Labels are truncated by the int cast, so a mid of 15.5 shows as 15.
        YStrs.add("" + (int) min);
        YStrs.add("" + (int) mid);
        YStrs.add("" + (int) max);
        return YStrs;
    }

    private void initMaxMinMid() {
        max = getMaxInArray();
        min = getMinInArray();
        // mid is taken before the padding and rounding below and is not recomputed afterwards.
        mid = (max + min) / 2;
        LogUtils.e("cys", "min:" + min + " max:" + max + " mid:" + mid + " 等份值:" + max / 4f);
        // When every price is equal, max and min both equal mid and the bands would have zero
        // width, so they are pushed apart by 1, or by 0.1 when mid is 1 or less. E.g. all prices 5
        // give 4 and 6; all 0.5 give 0.4 and 0.6, which become 0 and 1 after rounding.
        if (mid > 1) {
            if (max == mid) {
                max = mid + 1;
            }
            if (min == mid) {
                min = mid - 1;
            }
        } else {
            if (max == mid) {
                max = mid + 0.1f;
            }
            if (min == mid) {
                min = mid - 0.1f;
            }
        }
        // Rounds outwards: 19.2 becomes 20 and 10.8 becomes 10.
        max = (float) Math.ceil(max);
        min = (float) Math.floor(min);
    }


    private float getYValueByPrice(float price) {
        float result = 0;
        // Each band (0 to min, min to mid, mid to max) gets the same height, max over the four
        // entries of ys, however wide its price range is.
        float yUnit = max / ys.size();
        // With ys [0, 10, 15, 20], yUnit is 5. Price 12 passes the first edge (+5), then falls in
        // the second band and adds 5 / 5 * (12 - 10) = 2, giving 7. Any price at or above max
        // fills all three bands, giving 15, three quarters of the axis maximum.
        for (int i = 1; i < ys.size(); i++) {
            //大于等于当前刻度时累加一个单位，否则按比例折算后跳出
            if (!(price < ys.get(i))) {
                result += yUnit;
            } else {
                result += yUnit / ysBl.get(i - 1) * (price - ys.get(i - 1));
                break;
            }
        }
        BigDecimal bdY = new BigDecimal(result);
        float yValue = bdY.setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
        // Reverse lookup for the markers; a later price with the same rounded y replaces the
        // earlier one.
        mPriceMap.put(yValue, price);
        LogUtils.e("lineChar", "price:" + price + " yValue:" + yValue);
        // Returns the unrounded value. Callers round it themselves (to five decimal places) before
        // they look it up.
        return result;
    }

    private void setData(ArrayList<Entry> values) {
        // On a refill the existing dataset 0 is reused, so its styling stays and only the values
        // change; both the data and the chart are told, so ranges are recomputed.
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "");
            set1.enableDashedHighlightLine(10f, 5f, 0f);//选取当前点的水平和垂直虚线样式

            set1.setColor(getResources().getColor(R.color.color_ff3c3c));
            set1.setCircleColor(getResources().getColor(R.color.color_ff3c3c));
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);

            set1.setDrawHighlightIndicators(false);

            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{0, 20}, 10));
            set1.setFormSize(15.f);

            set1.setDrawValues(false);
            set1.setDrawFilled(false);
            set1.setDrawCircles(false);


            //设置为阶梯折线图
            set1.setMode(LineDataSet.Mode.STEPPED);


            if (Utils.getSDKInt() >= 18) {
                set1.setFillColor(Color.YELLOW);
            } else {
                set1.setFillColor(Color.BLACK);
            }


            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            // 创建一个数据集的数据对象
            LineData data = new LineData(dataSets);
            // 设置数据
            mLineChart.setData(data);
        }
    }


    private void drawRedDashLine() {
        try {
            // An empty list makes get(0) throw, and the catch then leaves no line drawn.
            ArrayList<Entry> entries = getRedDashLineData();
            if (entries != null) {
                float xstart = entries.get(0).getX();
                float ystart = entries.get(0).getY();
                float xend = entries.get(entries.size() - 1).getX();
                float yend = entries.get(entries.size() - 1).getY();

                BigDecimal bYS = new BigDecimal(ystart);
                // Y values are rounded to one decimal place before the pixel conversion.
                float rStaryY = bYS.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                BigDecimal bYE = new BigDecimal(yend);
                float rEndY = bYE.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                MPPointD startPoint = mLineChart.getTransformer(set1.getAxisDependency())
                        .getPixelForValues(xstart, rStaryY);
                MPPointD endPoint = mLineChart.getTransformer(set1.getAxisDependency()).getPixelForValues(xend, rEndY);

                // Built with the start and end pixel x; only the top margin is set below, from the
                // start point's y.
                mRedDashLine = new DashedLine(mContext, null, (float) startPoint.x, (float) endPoint.x);
                addView(mRedDashLine);
                // addView without params gives RelativeLayout's default params, which is why this
                // cast holds.
                LayoutParams layoutParams = (LayoutParams) mRedDashLine.getLayoutParams();
                layoutParams.topMargin = (int) (float) startPoint.y;
                mRedDashLine.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                int moveX = (int) ev.getX();

                // E.g. with a slop of 16, a move of 30 across and 10 down asks the parent not to
                // intercept, so a scrolling parent leaves the horizontal drag to the chart; this
                // view itself never intercepts.
                int rY = Math.abs(moveY - downY);
                int rX = Math.abs(moveX - downX);
                //横向滑动时禁止父布局拦截
                if (rX > mTouchSlop && rX > rY){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Kept so updateMarkViewByLastPosition can restore the selection after a rebuild.
        mCurrEntry = e;
        Float xValue = e.getX();
        Float yValue = e.getY();
        // Both values are rounded to five places to match the keys of mDateMap and mPriceMap.
        BigDecimal bdX = new BigDecimal(xValue);
        xValue = bdX.setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
        BigDecimal bdY = new BigDecimal(yValue);
        yValue = bdY.setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
        //如果小于第一个值就不画
        if (xValue >= firstXValue) {
            updateMakerMoveByXy(h.getXPx(), h.getYPx(), xValue, yValue);
        }

    }

    private void updateMakerMoveByXy(float x, float y, float xValue, float yValue) {
        // These casts need the marker layout's children to carry RelativeLayout params.
        LayoutParams layoutParamsMoveYuan = (LayoutParams) mMoveMarkViewPoint.getLayoutParams();
        layoutParamsMoveYuan.topMargin = (int) (y - DisplayUtils.convertDIP2PX(mContext, 3));
        mMoveMarkViewPoint.setLayoutParams(layoutParamsMoveYuan);

        LayoutParams layoutParamsContentMove = (LayoutParams) mMoveMarkViewPrice.getLayoutParams();
        layoutParamsContentMove.topMargin = (int) (y - DisplayUtils.convertDIP2PX(mContext, 30));
        mMoveMarkViewPrice.setLayoutParams(layoutParamsContentMove);

        LayoutParams layoutParamsDefault = (LayoutParams) mMoveMarkView.getLayoutParams();
        // The whole marker is shifted so a convertDIP2PX(80)-wide area is centred on x; the dot
        // and the price bubble get only vertical offsets.
        layoutParamsDefault.leftMargin = (int) x - DisplayUtils.convertDIP2PX(mContext, 80) / 2;
        mMoveMarkView.setLayoutParams(layoutParamsDefault);

        BigDecimal bdY = new BigDecimal(yValue);
        float floatValue = bdY.setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
        // Entry x values were stored already rounded, so they match directly. When no date is
        // found, both texts keep their previous content.
        String stringDate = mDateMap.get(xValue);
        Float price = mPriceMap.get(floatValue);
        if (!TextUtils.isEmpty(stringDate)) {
            mMoveMarkViewDate.setText(stringDate);
            mMoveMarkViewPrice.setText("\uffe5" + new DecimalFormat("0.00").format(price));
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * 延迟重新添加标记
     */
    public void updateMarkView() {
        // Drops every pending post, so rapid calls collapse into one rebuild 300 ms after the last
        // call.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAllMarker();
                initMarker();
            }
        }, 300);
    }

    /**
     * 延迟重新添加标记，保留上次选中的位置
     */
    public void updateMarkViewByLastPosition() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAllMarker();
                if (mCurrEntry != null) {
                    // The default marker and its red line go back to the newest entry; only the
                    // moving marker returns to the last selection.
                    addDefaultMarker(valuesD.get(valuesD.size() - 1));
                    addMoveMarker(mCurrEntry);
                } else {
                    initMarker();
                }
            }
        }, 300);
    }
}
