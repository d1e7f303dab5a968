/*
 * Formats graph axis labels: x values are read as epoch milliseconds and printed with the given
 * date format, and y values use the parent class's text with "°C" appended.
 */
package com.alvalin.vctb.business.action.query.sensor.data.formatter;

import android.content.Context;

import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;

import java.text.DateFormat;

public class TemperatureLabelFormatter extends DateAsXAxisLabelFormatter {
    public TemperatureLabelFormatter(Context context, DateFormat dateFormat) {
        super(context, dateFormat);
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        if (isValueX) {
            // The double is truncated to a long, so any fractional milliseconds are dropped before
            // formatting.
            this.mCalendar.setTimeInMillis((long) value);
            return mDateFormat.format(mCalendar.getTimeInMillis());
        } else {
            return super.formatLabel(value, isValueX) + "°C";
        }
    }
}
