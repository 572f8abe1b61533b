/*
 * Builds a fresh dialog on every show(): a DatePicker and a 24-hour TimePicker stacked in a
 * scrolling vertical layout, set to the start moment and bounded by the builder's range. The
 * Builder only collects settings, and the view keeps a reference to it plus its own start moment,
 * which setDate may replace at any time before show(). On the positive button the day and the time
 * are joined into one Calendar, pulled back inside the range and passed to the listener.
 * Confirming never writes back into mDate, so each later show() starts at the same moment again.
 */
package com.soltavan.travel.widget.timePicker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker shown as a dialog with the framework's DatePicker and TimePicker (24-hour),
 * limited to the range of the builder. 确定 reports the picked moment (seconds 0) through
 * OnTimeSelectListener with a null view.
 * Builder options the framework pickers cannot show (wheel type, labels, colours, sizes, the
 * background and the decor view) are only stored.
 */
public class TimePickerView {
    /**
     * Read afresh on every show(), so builder changes made after build() still reach later
     * dialogs, apart from the date.
     */
    private Builder mBuilder;
    /**
     * Starts as the builder's date; null makes show() start at the current time.
     */
    private Calendar mDate;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private Context context;
        private OnTimeSelectListener timeSelectListener;
        /**
         * Copied into mDate once, by the constructor, so setting it on the builder after build()
         * has no effect.
         */
        private Calendar date;
        /**
         * Either bound may be null, which leaves that side open both in the date picker and in the
         * clamping on confirm.
         */
        private Calendar startDate;
        private Calendar endDate;
        private String titleText;
        /**
         * Defaults to true, so a touch outside closes the dialog unless it is turned off.
         */
        private boolean cancelable = true;

        // Stored only: the framework pickers have no place for these.
        private boolean[] type;
        private String labelYear, labelMonth, labelDay, labelHours, labelMins, labelSeconds;
        private boolean isCenterLabel;
        private int textColorCenter;
        private int dividerColor;
        private int contentSize;
        private int submitColor;
        private int cancelColor;
        private int backgroundId;
        private ViewGroup decorView;
        private int titleColor;

        /**
         * The listener may be null; confirming then only closes the dialog.
         */
        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String label_year, String label_month, String label_day,
                                String label_hours, String label_mins, String label_seconds) {
            this.labelYear = label_year;
            this.labelMonth = label_month;
            this.labelDay = label_day;
            this.labelHours = label_hours;
            this.labelMins = label_mins;
            this.labelSeconds = label_seconds;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * The earliest and latest moments that can be picked.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            // The bounds are not checked against each other, and the same Calendar objects are
            // kept, so changing them later moves the range used by the next show().
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * Whether a touch outside the dialog closes it.
         */
        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder builder) {
        mBuilder = builder;
        // Keeps the builder's Calendar reference rather than a copy.
        mDate = builder.date;
    }

    /**
     * The moment the pickers start at when shown.
     */
    public void setDate(Calendar date) {
        mDate = date;
    }

    public void show() {
        Context context = mBuilder.context;
        final DatePicker datePicker = new DatePicker(context);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);

        // setMinDate and setMaxDate take epoch milliseconds, and the picker applies them to whole
        // days.
        if (mBuilder.startDate != null) {
            datePicker.setMinDate(mBuilder.startDate.getTimeInMillis());
        }
        if (mBuilder.endDate != null) {
            datePicker.setMaxDate(mBuilder.endDate.getTimeInMillis());
        }
        // Falls back to now when no date was given to the builder or to setDate.
        Calendar date = mDate != null ? mDate : Calendar.getInstance();
        // Calendar.MONTH is zero-based, as updateDate expects, so 5 March passes month 2
        // unchanged.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // HOUR_OF_DAY gives 0 to 23, which matches the 24-hour view set above.
        timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(date.get(Calendar.MINUTE));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        // The scroll view keeps both pickers reachable when the screen is too short for them
        // stacked.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(mBuilder.titleText);
        builder.setView(scrollView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar picked = Calendar.getInstance();
                // Without clear() the milliseconds of the current time would survive set(), which
                // only sets fields down to the seconds.
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                // The date picker limits the day only; the time is kept inside the range here.
                if (mBuilder.startDate != null && picked.before(mBuilder.startDate)) {
                    // Example: with startDate at 15:00 on the chosen day, picking 14:30 gives
                    // startDate's exact moment, including its seconds and milliseconds.
                    picked.setTimeInMillis(mBuilder.startDate.getTimeInMillis());
                }
                if (mBuilder.endDate != null && picked.after(mBuilder.endDate)) {
                    picked.setTimeInMillis(mBuilder.endDate.getTimeInMillis());
                }
                if (mBuilder.timeSelectListener != null) {
                    mBuilder.timeSelectListener.onTimeSelect(picked.getTime(), null);
                }
            }
        });
        // A null listener means the negative button only dismisses the dialog.
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        // Applies only to touches outside; it is set on the created dialog, not on the
        // AlertDialog.Builder.
        dialog.setCanceledOnTouchOutside(mBuilder.cancelable);
        dialog.show();
    }
}
