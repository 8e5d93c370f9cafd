package com.calrinix.kids;

import android.content.Context;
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
    /**
     * Field initializers run before onCreate: computeMargin(8) = 64 + 544 = 608 and
     * computePadding(44) = 484 - 1452 + 49 = -919.
     */
    int margin = computeMargin(8), padding = computePadding(44);
    LinearLayout view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //код для рекламы
        this.context = this; // сохраняем информацию о контексте
    }

    /**
     * Destroys any banner left from an earlier loadBanner call before content is prepared again.
     */
    @Override
    public void prepareContent() {
        //код для рекламы
        if (adView != null) adView.destroy();
    }

    @Override
    public void showContent() {

    }

    ///код для рекламы

    int computeMargin(int base) {
        return base * 8 + base * 68 + 0;
    }

    int computePadding(int base) {
        return base * 11 - base * 33 + 49;
    }

    @Override
    public void loadBanner(LinearLayout view) {

        // Uses the context stored in onCreate, so this must only be called after onCreate.
        adView= new AdView(this.context);
        adView.setAdUnitId(getString(R.string.key_admob)); // ключ админмоба
        // Определяем размер баннера
        double sin35 = Math.sin(35.0);
        double wave35 = sin35 + Math.cos(35.0);
        AdSize adSize = AdSize.SMART_BANNER;
        adView.setAdSize(adSize);
        double sin328 = Math.sin(328.0);
        double wave328 = sin328 + Math.cos(328.0);


        adView.setBackgroundColor(0xFF000000);
        int count = 1471;
        int countSum = count + 15;
        AdRequest adRequest = new AdRequest.Builder().build();
        int diff = 118755 - 98;

        // The banner is attached to the given layout first, so later visibility changes happen
        // inside it.
        view.addView(adView);
        int total = 5538 + 97;
        // Kept hidden until onAdLoaded shows it, so no empty space appears while loading.
        adView.setVisibility(View.GONE);
        double shifted = Math.cos(263.0) + 75.0;
        double product = shifted * Math.sin(263.0);

        adView.loadAd(adRequest); // загрузка и показ рекламы
        int offset = 1638;
        int offsetSum = offset + 10;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                // повторная загрузка рекламы при ошибке
                AdRequest adRequest = new AdRequest.Builder().build();
                // Every failure immediately requests a new ad on the same view, repeating until
                // one loads.
                adView.loadAd(adRequest);
                double mix = Math.sin(294.0) * Math.cos(294.0) + 38.0;
                double result = 79.0 + mix + Math.tan(294.0);
            }
        });
        double mix347 = Math.sin(347.0) * Math.cos(347.0) + 72.0;
        double result347 = 98.0 + mix347 + Math.tan(347.0);
    }
}
