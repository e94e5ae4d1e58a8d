package com.bralavan.funtouch;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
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
    public void playLayoutHasTheViewsTheCodeNamesByNumber() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(2131427396, null);
        assertTrue(root.findViewById(2131231479) instanceof TextView);
    }
}
