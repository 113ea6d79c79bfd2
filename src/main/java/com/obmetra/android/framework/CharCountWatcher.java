package com.obmetra.android.framework;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.obmetra.a.R;

public class CharCountWatcher implements TextWatcher{

    Activity activity;
    TextView counterView;
    int maxLength;

    public CharCountWatcher(Activity activity, TextView counterView, int maxLength) {
        this.activity = activity;
        this.counterView = counterView;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    //after text change, cut the trimmed text down to maxLength when it is longer
    @Override
    public void afterTextChanged(Editable s) {
        // Length is counted on the trimmed text in code points, so a surrogate pair counts once.
        // With maxLength 10, eleven emoji trigger the cut.
        String compareValue = s.toString().trim();
        int textLength = compareValue.codePointCount(0, compareValue.length());
        if(textLength > maxLength){
            // Replacing the content fires this watcher again. That second pass finds the text
            // within the limit and only updates the counter.
            s.clear();
            s.append(compareValue.substring(0, compareValue.offsetByCodePoints(0, maxLength)));
        }
        // The counter shows the Editable's untrimmed length in code points against maxLength.
        counterView.setText(activity.getString(R.string.char_count_over_max, Character.codePointCount(s, 0, s.length()), maxLength));
    }
}
