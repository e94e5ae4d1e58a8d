package com.bralavan.funtouch;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void familyLayoutHasTheViewsTheCodeNamesByNumber() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.draw_guess_family, null);
        assertTrue(root.findViewById(2131231479) instanceof TextView);
        assertTrue(root.findViewById(2131231319) instanceof EditText);
    }
}
