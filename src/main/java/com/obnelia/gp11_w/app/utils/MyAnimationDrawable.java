/*
 * Reads an animation-list XML resource into (drawable id, duration in ms) pairs and runs onStart.
 * It then shows the frames one after another on the ImageView, posting each next step after the
 * current frame's duration, and runs onComplete after the last frame.
 */
package com.obnelia.gp11_w.app.utils;

import android.content.res.XmlResourceParser;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list resource frame by frame on an ImageView, then runs onComplete.
 */
public class MyAnimationDrawable {
    private static final String NS = "http://schemas.android.com/apk/res/android";

    public static void animateRawManuallyFromXML(int animationListRes, final ImageView imageView,
                                                 Runnable onStart, final Runnable onComplete) {
        final List<int[]> frames = new ArrayList<>();
        XmlResourceParser parser = imageView.getResources().getXml(animationListRes);
        try {
            // Collects every item element in document order; a missing duration attribute reads as
            // 0, so the following frame is posted without delay.
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    frames.add(new int[]{parser.getAttributeResourceValue(NS, "drawable", 0),
                            parser.getAttributeIntValue(NS, "duration", 0)});
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad animation-list resource", e);
        } finally {
            parser.close();
        }
        onStart.run();
        showFrame(frames, 0, imageView, onComplete);
    }

    private static void showFrame(final List<int[]> frames, final int index, final ImageView imageView,
                                  final Runnable onComplete) {
        // Reached only after the last frame's delay, so onComplete runs once the final frame has
        // been on screen for its duration; with an empty list it runs immediately.
        if (index == frames.size()) {
            onComplete.run();
            return;
        }
        imageView.setImageResource(frames.get(index)[0]);
        // Posted through the view: once it leaves the window, the remaining frames stop.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(frames, index + 1, imageView, onComplete);
            }
        }, frames.get(index)[1]);
    }
}
