// Stand-in for com.xw.repo.BubbleSeekBar (not served): a plain SeekBar with the library's progress
// listener; only the members the app calls. setProgress reports onProgressChanged only.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(progress, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Here getProgressOnFinally follows getProgressOnActionUp at once on release; the
                // library calls it only after the thumb's settling animation ends.
                listener.getProgressOnActionUp(getProgress(), getProgress());
                listener.getProgressOnFinally(getProgress(), getProgress());
            }
        });
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
