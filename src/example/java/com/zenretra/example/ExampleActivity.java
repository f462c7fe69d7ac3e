/*
 * Demo host that asks for ads only after the SDK's config has arrived. onCreate installs a
 * vertical root, registers the static init callback and starts init with the "configUrl" extra.
 * Only a successful init calls loadAds, which requests a popup through QaAdNative and adds a
 * banner to the root. Every callback is printed to standard output, where ExampleRun's console
 * shows it.
 */
package com.zenretra.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.ad.core.AdVisibilityCallback;
import com.zenretra.adapter.QaAdNative;
import com.zenretra.api.core.inter.QaIntersPopAd;
import com.zenretra.banner.view.BannerListener;
import com.zenretra.banner.view.BannerAdView;

/**
 * An app's use of the SDK: init against the config URL given as the "configUrl" extra, then a
 * popup through QaAdNative and a banner, printing each callback.
 */
public class ExampleActivity extends Activity {
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        // init reads this static field when the config answer arrives, so it is assigned before
        // init starts.
        AdSdkConfig.initCallback = new AdVisibilityCallback() {
            @Override
            public void onSuccess() {
                print("init onSuccess");
                loadAds();
            }

            @Override
            public void onFailure() {
                print("init onFailure");
            }
        };
        AdSdkConfig.init(this, getIntent().getStringExtra("configUrl"));
    }

    /**
     * Runs only after a successful init, so AdSdkConfig.adConfigMap is already filled. The popup
     * and the banner both pass "demo" and are requested back to back.
     */
    private void loadAds() {
        new QaAdNative(this).loadIntersPopAd("demo", new QaAdNative.LoadListener<QaIntersPopAd>() {
            @Override
            public void onAdLoaded(QaIntersPopAd ad) {
                print("popup onAdLoaded");
                ad.setInteractionListener(new QaIntersPopAd.AdInteractionListener() {
                    @Override
                    public void onAdExposed() {
                        print("popup onAdExposed");
                    }

                    @Override
                    public void onAdClicked() {
                        print("popup onAdClicked");
                    }

                    @Override
                    public void onAdClosed() {
                        print("popup onAdClosed");
                    }
                });
                // The interaction listener is attached before render(), so it is in place for the
                // popup's events.
                ad.render();
            }

            @Override
            public void onAdError(String errorMessage) {
                print("popup onAdError " + errorMessage);
            }
        });
        // The banner is put into root right away rather than on onAdReady, so it sits in the
        // layout while it loads.
        root.addView(new BannerAdView(this, "demo", true, new BannerListener() {
            @Override
            public void onAdReady() {
                print("banner onAdReady");
            }

            @Override
            public void onAdError(String errorMessage) {
                print("banner onAdError " + errorMessage);
            }

            @Override
            public void onAdClick() {
                print("banner onAdClick");
            }

            @Override
            public void onAdClose() {
                print("banner onAdClose");
            }
        }));
    }

    /**
     * The "[example]" prefix keeps these lines apart from the rest of the run's console output.
     */
    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
