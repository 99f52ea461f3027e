package com.allarix.river;

import android.widget.GridView;

import org.junit.Test;

/**
 * The start (README): the stand-in server, then the launcher screen; prints the text it shows.
 * Kept out of the default test run; run it with -Dtest=StartApp.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity activity = start(MainActivity.class, null);
        GridView site = (GridView) activity.findViewById(R.id.site);
        waitFor("home page data", () -> site.getAdapter() != null);
        System.out.println("==== " + activity.getClass().getSimpleName() + " shows ====");
        System.out.println(textOf(activity.getWindow().getDecorView()));
    }
}
