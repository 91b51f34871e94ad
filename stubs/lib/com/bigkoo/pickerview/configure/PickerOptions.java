// Stand-in for Android-PickerView (not served): the settings a picker builder collects.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Holds the settings a picker builder fills in, starting from fixed values such as a date-only
 * type showing year, month and day.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    public int layoutRes;
    public CustomListener customListener;

    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[6];

    public int option1;

    public String titleText = "";
    public int titleSize = 18;
    public int titleColor = 0xff000000;
    public int titleBgColor = 0xfff5f5f5;
    public int submitColor = 0xff057dff;
    public int cancelColor = 0xff057dff;
    public int bgColor = 0xffffffff;
    /** Colour of the mask around the picker. */
    public int backgroundId = 0x60000000;
    public int textSizeContent = 18;
    public int textColorCenter = 0xff2a2a2a;
    public int dividerColor = 0xffd5d5d5;
    public float lineSpacingMultiplier = 1.6f;
    public boolean centerLabel = true;
    public boolean cancelable = true;
    public boolean isDialog;
}
