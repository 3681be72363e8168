// Stand-in for MaterialCalendarView 2.x (com.github.prolificinteractive:material-calendarview, not served here):
// a plain month grid with arrows, only the members the app calls. A tapped day becomes the selection and is
// reported to the OnDateSelectedListener.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.TextStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    private final ImageView leftArrow;
    private final ImageView rightArrow;
    private final TextView title;
    private final LinearLayout grid;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener listener;
    /**
     * The week always starts on Sunday here until state().edit() changes it, unlike the library,
     * which by default takes the first day of the week from the device locale.
     */
    private DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
    private YearMonth month = YearMonth.now();
    private CalendarDay selected;
    /**
     * Selection circles default to gray in this stub, unlike the library, which defaults to the
     * theme's accent color.
     */
    private int selectionColor = Color.GRAY;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go to LinearLayout, but none of the calendar's own XML attributes are read,
     * unlike the library.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        // The arrows use platform media icons here, not the library's own arrow drawables.
        leftArrow = arrow(context, android.R.drawable.ic_media_previous, -1);
        rightArrow = arrow(context, android.R.drawable.ic_media_next, 1);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(leftArrow);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(rightArrow);
        addView(header);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    private ImageView arrow(Context context, int icon, int step) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        view.setOnClickListener(v -> {
            month = month.plusMonths(step);
            render();
        });
        return view;
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private DayOfWeek first = firstDayOfWeek;

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            first = day;
            return this;
        }

        public void commit() {
            firstDayOfWeek = first;
            render();
        }
    }

    public State state() {
        return new State();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public Drawable getLeftArrow() {
        return leftArrow.getDrawable();
    }

    public Drawable getRightArrow() {
        return rightArrow.getDrawable();
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        render();
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void setSelectedDate(CalendarDay day) {
        selected = day;
        render();
    }

    public void setCurrentDate(CalendarDay day) {
        month = YearMonth.of(day.getYear(), day.getMonth());
        render();
    }

    /** Taps the given day as a user would. */
    public void onDayClicked(CalendarDay day) {
        selected = day;
        render();
        if (listener != null) {
            listener.onDateSelected(this, day, true);
        }
    }

    private void render() {
        if (grid == null) {
            return;
        }
        title.setText(month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + month.getYear());
        grid.removeAllViews();
        LinearLayout names = new LinearLayout(getContext());
        for (int i = 0; i < 7; i++) {
            names.addView(cell(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault())));
        }
        grid.addView(names);
        LocalDate first = month.atDay(1);
        int offset = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        LocalDate day = first.minusDays(offset);
        while (!day.isAfter(month.atEndOfMonth())) {
            LinearLayout week = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                CalendarDay calendarDay = CalendarDay.from(day);
                SpannableString text = new SpannableString(String.valueOf(day.getDayOfMonth()));
                DayViewFacade facade = new DayViewFacade();
                for (DayViewDecorator decorator : decorators) {
                    if (decorator.shouldDecorate(calendarDay)) {
                        decorator.decorate(facade);
                    }
                }
                for (Object span : facade.spans) {
                    text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                TextView cell = cell(text);
                cell.setAlpha(YearMonth.from(day).equals(month) ? 1f : 0.4f);
                if (calendarDay.equals(selected)) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(selectionColor);
                    cell.setBackground(circle);
                }
                cell.setOnClickListener(v -> onDayClicked(calendarDay));
                week.addView(cell);
            }
            grid.addView(week);
        }
    }

    private TextView cell(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        view.setPadding(0, 12, 0, 12);
        return view;
    }
}
