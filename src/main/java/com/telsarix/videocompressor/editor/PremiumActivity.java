/*
 * Subscription screen: three plan cards, with plan2 marked on open, keep the current choice in
 * selectedPlan, and submit passes the matching product name and id string to Billing. Each card
 * click first calls applyDefaultColor to reset all three cards and then marks only the tapped one,
 * so one card at a time looks selected. A video plays in a loop behind the plans and is started
 * from onResume. The cancel icon, the free button and back each finish the activity and then ask
 * AdsManager for an interstitial.
 */
package com.telsarix.videocompressor.editor;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.telsarix.videocompressor.editor.SharedPreferences.SharedPrefs;
import com.telsarix.videocompressor.editor.ads.AdsManager;
import com.telsarix.videocompressor.editor.billing.Billing;

public class PremiumActivity extends AppCompatActivity implements Billing.CallBack {

    private static SharedPrefs prefs;
    ImageView cancel, plan1Tick, plan2Tick, plan3Tick, plan1TickRound, plan2TickRound, plan3TickRound,
            ivThumb1, ivThumb2, ivThumb3;
    VideoView videoView;
    LinearLayout plan1, plan2, plan3, submit;
    Button btnFree, btn1Month, btn6Month, btn1Year;

    /**
     * Starts as "plan2" so the choice matches the card highlighted in onCreate. Only the three
     * card listeners change it, and the submit switch reads it.
     */
    String selectedPlan = "plan2";
    Billing billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        prefs = new SharedPrefs(this);

        videoView = findViewById(R.id.videoView);

        // The activity is passed as both context and Billing.CallBack, which is why it implements
        // purchasedSuccess. It is built before the listeners, so a submit click always finds it
        // set.
        billing = new Billing(this, this, false);

        submit = findViewById(R.id.submit);
        btnFree = findViewById(R.id.btnFree);


        plan1 = findViewById(R.id.plan1);
        plan2 = findViewById(R.id.plan2);
        plan3 = findViewById(R.id.plan3);
        plan1Tick = findViewById(R.id.plan1Tick);
        plan2Tick = findViewById(R.id.plan2Tick);
        plan3Tick = findViewById(R.id.plan3Tick);
        plan1TickRound = findViewById(R.id.plan1TickRound);
        plan2TickRound = findViewById(R.id.plan2TickRound);
        plan3TickRound = findViewById(R.id.plan3TickRound);
        ivThumb1 = findViewById(R.id.ivThumb1);
        ivThumb2 = findViewById(R.id.ivThumb2);
        ivThumb3 = findViewById(R.id.ivThumb3);
        cancel = findViewById(R.id.cancel);


        // Marks plan2 the same way its click listener does, so the screen opens in step with
        // selectedPlan.
        plan2.setBackground(getResources().getDrawable(R.drawable.premium_plan_bg_active));
        plan2Tick.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
        plan2TickRound.setImageDrawable(getResources().getDrawable(R.drawable.premium_round_bg_active));
        ivThumb2.setVisibility(View.VISIBLE);


        plan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all three cards first is what keeps one card selected; without it the
                // card chosen before would stay highlighted.
                applyDefaultColor();

                plan1Tick.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
                plan1.setBackground(getResources().getDrawable(R.drawable.premium_plan_bg_active));
                plan1TickRound.setImageDrawable(getResources().getDrawable(R.drawable.premium_round_bg_active));
                ivThumb1.setVisibility(View.VISIBLE);

                selectedPlan = "plan1";
            }
        });

        plan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDefaultColor();

                plan2Tick.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
                plan2.setBackground(getResources().getDrawable(R.drawable.premium_plan_bg_active));
                plan2TickRound.setImageDrawable(getResources().getDrawable(R.drawable.premium_round_bg_active));
                ivThumb2.setVisibility(View.VISIBLE);

                selectedPlan = "plan2";
            }
        });

        plan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDefaultColor();

                plan3Tick.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
                plan3.setBackground(getResources().getDrawable(R.drawable.premium_plan_bg_active));
                plan3TickRound.setImageDrawable(getResources().getDrawable(R.drawable.premium_round_bg_active));
                ivThumb3.setVisibility(View.VISIBLE);

                selectedPlan = "plan3";
            }
        });


        // Closes the screen without starting any purchase, then requests an interstitial; the free
        // button below does exactly the same.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AdsManager.getInstance(PremiumActivity.this).showInterstitial();
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Maps card to product: plan1 asks for "oneYear" with one_year_id, plan2 for
                // "sixMonth" with six_month_id, and plan3 for "oneMonth" with one_month_id. Any
                // other value matches no case, and nothing is requested.
                switch (selectedPlan) {
                    case "plan1":
                        billing.applyForSubscription(PremiumActivity.this, "oneYear", getString(R.string.one_year_id));
                        break;
                    case "plan2":
                        billing.applyForSubscription(PremiumActivity.this, "sixMonth", getString(R.string.six_month_id));
                        break;
                    case "plan3":
                        billing.applyForSubscription(PremiumActivity.this, "oneMonth", getString(R.string.one_month_id));
                        break;
                }

            }
        });

        btnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AdsManager.getInstance(PremiumActivity.this).showInterstitial();
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog and the
        // completion listener is not called for it.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The isPlaying check keeps a resume while the video runs from resetting the path and
        // restarting it from the start.
        if (!videoView.isPlaying()) {
            playVideo();
        }
    }

    /**
     * super.onBackPressed finishes the activity, and then an interstitial is requested, just as
     * with the cancel and free buttons.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdsManager.getInstance(this).showInterstitial();
    }


    /**
     * Points the view at an android.resource URI under this package. It starts the video once
     * prepared and again each time it completes, so it loops while the screen is shown.
     */
    public void playVideo() {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath("android.resource://" + getPackageName() + "/2131755008");
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
    }

    /**
     * Puts every card into its unselected look: inactive background, plain round badge, no tick,
     * and thumbnail set to GONE so it takes no space. The card listeners call it before marking
     * one card.
     */
    public void applyDefaultColor() {
        plan1.setBackground(getResources().getDrawable(R.drawable.premium_plan_bg_inactive));
        plan2.setBackground(getResources().getDrawable(R.drawable.premium_plan_bg_inactive));
        plan3.setBackground(getResources().getDrawable(R.drawable.premium_plan_bg_inactive));
        plan1TickRound.setImageDrawable(getResources().getDrawable(R.drawable.premium_round_bg));
        plan2TickRound.setImageDrawable(getResources().getDrawable(R.drawable.premium_round_bg));
        plan3TickRound.setImageDrawable(getResources().getDrawable(R.drawable.premium_round_bg));
        plan1Tick.setImageDrawable(null);
        plan2Tick.setImageDrawable(null);
        plan3Tick.setImageDrawable(null);


        ivThumb1.setVisibility(View.GONE);
        ivThumb2.setVisibility(View.GONE);
        ivThumb3.setVisibility(View.GONE);

    }

    @Override
    public void purchasedSuccess() {
    }

}
