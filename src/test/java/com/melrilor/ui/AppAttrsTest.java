package com.melrilor.ui;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;

import com.android.smbrowser52.R;
import com.melrilor.ui.view.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A layout's attributes reach the view that reads them by index (AppAttrs.Styleable). */
@RunWith(RobolectricTestRunner.class)
public class AppAttrsTest {

    @Test
    public void roundProgressBarReadsItsLayoutAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundColor, "#ff112233")
                .addAttribute(R.attr.roundProgressColor, "#ff445566")
                .addAttribute(R.attr.textColor, "#ff778899")
                .addAttribute(R.attr.roundWidth, "7px")
                .addAttribute(R.attr.max, "250")
                .addAttribute(R.attr.text, "42")
                .build();
        RoundProgressBar bar = new RoundProgressBar(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(0xff112233, bar.getCricleColor());
        assertEquals(0xff445566, bar.getCricleProgressColor());
        assertEquals(0xff778899, bar.getTextColor());
        assertEquals(7f, bar.getRoundWidth(), 0f);
        assertEquals(250, bar.getMax());
        assertEquals("42", bar.getText());
    }
}
