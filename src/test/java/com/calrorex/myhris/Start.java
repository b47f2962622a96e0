package com.calrorex.myhris;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/*
 * The app's start (the README's start command), not a test: runs MyHRIS as Android would start it,
 * under Robolectric, its Android host here. It launches the manifest's launcher activity and prints
 * the screen in front with its texts each time it settles. Each line on standard input is a user's
 * touch on the screen in front: "type <view id> <text>", "tap <view id>" or "back".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        host.launch();
        System.out.println(host.settle(20000));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reading stops at end of input, or once no activity is in front and the app has closed.
        for (String line; (line = in.readLine()) != null && host.top() != null; ) {
            // Splits into at most three parts, so typed text keeps its spaces; "type id" with no
            // text clears the field.
            String[] w = line.trim().split(" ", 3);
            try {
                if (w[0].equals("type")) ((TextView) host.view(w[1])).setText(w.length > 2 ? w[2] : "");
                else if (w[0].equals("tap")) host.view(w[1]).performClick();
                else if (w[0].equals("back")) host.top().onBackPressed();
                System.out.println(host.settle(20000));
            } catch (RuntimeException e) {
                System.out.println("(" + e + ")");
            }
        }
    }
}
