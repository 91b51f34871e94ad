// Stand-in for Android-PickerView (not served): a date/time picker of up to six wheels (year, month, day, hour, minute, second) within a date range.
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    /** Ids looked up in a custom layout: the LinearLayout "timepicker" and one WheelView per field. */
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MIN = 4, SECOND = 5;

    private final WheelView[] wheels = new WheelView[6];
    /** Selected value per field; month is 1-12. */
    private final int[] values = new int[6];
    private final int[] minValues = new int[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        LinearLayout timePicker = null;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) options.customListener.customLayout(custom);
            if (id("timepicker") != 0) timePicker = custom.findViewById(id("timepicker"));
        } else {
            addTitleBar();
        }
        if (timePicker == null) {
            timePicker = new LinearLayout(options.context);
            contentContainer.addView(timePicker, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < 6; i++) {
            WheelView wheel = id(WHEEL_IDS[i]) == 0 ? null : timePicker.findViewById(id(WHEEL_IDS[i]));
            // A wheel that the custom layout lacks is made and appended here, so a layout may
            // leave out any of the six; the library takes every wheel from its own timepicker
            // layout.
            if (wheel == null) {
                wheel = new WheelView(options.context);
                timePicker.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            wheel.setTextSize(options.textSizeContent);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setDividerColor(options.dividerColor);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.isCenterLabel(options.centerLabel);
            wheel.setLabel(options.labels[i]);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            final int field = i;
            wheel.setOnItemSelectedListener(index -> {
                values[field] = minValues[field] + index;
                if (field == YEAR || field == MONTH) refresh(field + 1);
            });
            wheels[i] = wheel;
        }
        start = options.startDate != null ? options.startDate : date(1900, 0, 1);
        end = options.endDate != null ? options.endDate : date(2100, 11, 31);
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, 0, 0, 0);
        return c;
    }

    private int id(String name) {
        return mPickerOptions.context.getResources().getIdentifier(name, "id", mPickerOptions.context.getPackageName());
    }

    private void setDate(Calendar date) {
        Calendar c = date.before(start) ? start : date.after(end) ? end : date;
        values[YEAR] = c.get(Calendar.YEAR);
        values[MONTH] = c.get(Calendar.MONTH) + 1;
        values[DAY] = c.get(Calendar.DAY_OF_MONTH);
        values[HOUR] = c.get(Calendar.HOUR_OF_DAY);
        values[MIN] = c.get(Calendar.MINUTE);
        values[SECOND] = c.get(Calendar.SECOND);
        refresh(YEAR);
    }

    /** Recomputes the ranges of field and the fields after it, keeping each value inside its range. */
    private void refresh(int field) {
        int startYear = start.get(Calendar.YEAR), endYear = end.get(Calendar.YEAR);
        for (int f = field; f < 6; f++) {
            int min, max;
            switch (f) {
                case YEAR:
                    min = startYear;
                    max = endYear;
                    break;
                case MONTH:
                    min = values[YEAR] == startYear ? start.get(Calendar.MONTH) + 1 : 1;
                    max = values[YEAR] == endYear ? end.get(Calendar.MONTH) + 1 : 12;
                    break;
                case DAY:
                    Calendar c = date(values[YEAR], values[MONTH] - 1, 1);
                    boolean startMonth = values[YEAR] == startYear && values[MONTH] == start.get(Calendar.MONTH) + 1;
                    boolean endMonth = values[YEAR] == endYear && values[MONTH] == end.get(Calendar.MONTH) + 1;
                    min = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
                    max = endMonth ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case HOUR:
                    min = 0;
                    max = 23;
                    break;
                default:
                    min = 0;
                    max = 59;
                    break;
            }
            values[f] = Math.max(min, Math.min(max, values[f]));
            minValues[f] = min;
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) items.add(String.valueOf(v));
            wheels[f].setItems(items);
            wheels[f].setCurrentItem(values[f] - min);
        }
    }

    /** Hands the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        returnData(null);
    }

    @Override
    protected void returnData(View clickView) {
        if (mPickerOptions.timeSelectListener == null) return;
        Calendar c = Calendar.getInstance();
        c.set(values[YEAR], values[MONTH] - 1, values[DAY], values[HOUR], values[MIN], values[SECOND]);
        c.set(Calendar.MILLISECOND, 0);
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), clickView);
    }
}
