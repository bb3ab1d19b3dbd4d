package com.briletec.tax.ui.problem;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briletec.tax.AppTestSupport;

import org.robolectric.Robolectric;

import java.util.List;

/** Shared by the question and message tests: a hosted tab, list rows. */
public final class ListScreens {

    private ListScreens() {
    }

    /** Shows the tab fragment in a running activity, as the main screen does. */
    public static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lays the screen out (as a frame would) and returns the list's row at that visible index. */
    public static View row(RecyclerView list, int index) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return list.getChildAt(index);
    }

    /** The texts shown by the list's row at that visible index. */
    public static List<String> rowTexts(RecyclerView list, int index) {
        return AppTestSupport.texts(row(list, index));
    }
}
