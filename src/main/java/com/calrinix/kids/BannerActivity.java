/*
 * Shows an AdMob banner in a layout passed to loadBanner: it builds an AdView, adds it hidden,
 * shows it once an ad arrives, and requests again after each failure. prepareContent destroys any
 * earlier banner. onCreate saves the activity as the context for the AdView, so it must run before
 * loadBanner.
 */
package com.calrinix.kids;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.tallatec.naxaj.BaseLoadActivity;

public class BannerActivity extends BaseLoadActivity {

    //add cтроки для рекламы
    Context context;
    AdView adView;
    LinearLayout view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //код для рекламы
        this.context = this; // сохраняем информацию о контексте
    }

    @Override
    public void prepareContent() {
        //код для рекламы
        if (adView != null) adView.destroy();
    }

    @Override
    public void showContent() {

    }

    ///код для рекламы

    @Override
    public void loadBanner(LinearLayout view) {

        // Built from the context saved in onCreate, which is null until onCreate has run.
        adView= new AdView(this.context);
        adView.setAdUnitId(getString(R.string.key_admob)); // ключ админмоба
        // Определяем размер баннера
        AdSize adSize = AdSize.SMART_BANNER;
        adView.setAdSize(adSize);

        adView.setBackgroundColor(Color.BLACK);
        AdRequest adRequest = new AdRequest.Builder().build();

        view.addView(adView);
        // Kept GONE so the empty banner takes no space in the layout until onAdLoaded makes it
        // visible.
        adView.setVisibility(View.GONE);

        adView.loadAd(adRequest); // загрузка и показ рекламы
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }


            // Every failure builds a fresh request and loads again at once, with no delay or retry
            // limit.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // повторная загрузка рекламы при ошибке
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
    }
}
