package com.dorrotor.myschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTestBase {

    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void opensOnRoosterWithEachTabsData() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity main = openMain("jan", "welkom01");
        assertEquals("Jan", main.getSupportActionBar().getTitle());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView rooster = (RecyclerView) main.findViewById(R.id.rv_rooster);
        System.out.println("ROOSTER " + texts(rooster, R.id.rooster_title));
        RecyclerView cijfers = (RecyclerView) main.findViewById(R.id.rv_cijfers);
        System.out.println("CIJFERS " + texts(cijfers, R.id.cijfers_cijfer));
    }
}
