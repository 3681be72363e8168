package com.meldaro.components.spinnerdatetimepicker;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wheel picker takes only a minutes step that divides 60. */
@RunWith(RobolectricTestRunner.class)
public class SpinnerPickerViewTest {
    @Test
    public void minutesStepMustDivideSixty() {
        SpinnerPickerView picker = new SpinnerPickerView(RuntimeEnvironment.getApplication());
        picker.setMinutesStep(15);
        assertThrows(IllegalArgumentException.class, () -> picker.setMinutesStep(7));
        assertThrows(IllegalArgumentException.class, () -> picker.setMinutesStep(0));
    }
}
