/*
 * Test screen built entirely in code: a vertical, centred LinearLayout filling the parent holds a
 * green text label, a LoaderImageView given the fetchImageUrl resource and an ad banner, in that
 * order. The ad request is sent before setContentView, and onDestroy destroys the banner to
 * release it.
 */
package com.lanvevo.android.askaquestion.intents;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.intents.utility.LoaderImageView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class TestWidget extends Activity {

    private TextView text;
    private AdView adview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        text = new TextView(this);
        text.setText("Jordan is great");
        text.setBackgroundColor(getResources().getColor(R.color.green));

        Log.d("QuestionView", "Requesting for Ad");
        adview = new AdView(this, AdSize.BANNER, getResources().getString(R.string.MY_AD_UNIT_ID));
        LoaderImageView image = new LoaderImageView(getApplicationContext(), getString(R.string.fetchImageUrl), 8L);

        ll.addView(text);
        ll.addView(image);
        ll.addView(adview);

        adview.loadAd(new AdRequest());
        // The layout becomes the content only after all three children are added and the ad load
        // has begun.
        setContentView(ll);
    }

    @Override
    protected void onDestroy(){
      super.onDestroy();
        if (adview != null) {
            adview.destroy();
        }
    }
}
