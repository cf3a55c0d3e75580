/*
 * Builds HelpAdminListAdapter in a bare Robolectric activity with three rows: two letter circles
 * at even and odd positions, and one avatar. It checks texts, circle colours, which of circle and
 * image is visible, the avatar loaded from StubServer, and the phone-tap callback.
 */
package com.valbetor.flatupkeeps.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valbetor.flatupkeeps.activity.HelpAdminListAdapter.DataObjectHolder;
import com.valbetor.flatupkeeps.vo.ThreeTextObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelpAdminListAdapterTest {

    @Test
    public void rowsShowLettersOrAvatarsAndReportPhoneTaps() throws Exception {
        // Started inside this test because the avatar row fetches its image from the server;
        // finally stops it, so the port is free for AssignFlatActivityTest.
        HttpServer server = StubServer.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            List<Integer> tapped = new ArrayList<>();
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new LinearLayoutManager(host));
            list.setAdapter(new HelpAdminListAdapter(new ArrayList<>(List.of(
                    new ThreeTextObject("Plumber", "", "Rs 200", "null"),
                    new ThreeTextObject("electrician", "", "Rs 300", "H"),
                    new ThreeTextObject("Guard", "", "Rs 100", "u1"))), tapped::add));
            host.setContentView(list);
            // Idling runs the pending layout so the RecyclerView binds its holders; before that,
            // findViewHolderForAdapterPosition returns null.
            shadowOf(getMainLooper()).idle();

            DataObjectHolder even = (DataObjectHolder) list.findViewHolderForAdapterPosition(0);
            DataObjectHolder odd = (DataObjectHolder) list.findViewHolderForAdapterPosition(1);
            DataObjectHolder avatar = (DataObjectHolder) list.findViewHolderForAdapterPosition(2);
            // Letter circles show the first character of text1 with its case kept: P from Plumber,
            // e from electrician.
            assertEquals("Plumber Rs 200 P e", even.text1.getText() + " " + even.text3.getText() + " "
                    + even.circle.getText() + " " + odd.circle.getText());
            // Even and odd positions get different circle colours, compared here as ARGB ints.
            assertEquals(0xFF90CAF9, ((GradientDrawable) even.circle.getBackground()).getColor().getDefaultColor());
            assertEquals(0xFFFF80AB, ((GradientDrawable) odd.circle.getBackground()).getColor().getDefaultColor());
            // Letter rows hide the image and avatar rows hide the circle, so only one of the two
            // shows.
            assertEquals(View.INVISIBLE, even.cirImage.getVisibility());
            assertEquals(View.INVISIBLE, avatar.circle.getVisibility());
            // The avatar drawable is set only after the image reply arrives, so this polls with
            // the shared waitFor.
            AssignFlatActivityTest.waitFor(() -> avatar.cirImage.getDrawable() != null);

            odd.phoneCall.performClick();
            // The callback receives the tapped row's adapter position, 1 for the second row.
            assertEquals(List.of(1), tapped);
        } finally {
            server.stop(0);
        }
    }
}
