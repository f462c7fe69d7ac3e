/*
 * Loads one rewarded video through a configured ad network and shows it, with an optional backup
 * request that races the primary. The constructor reads the cached config into primaryAd and picks
 * the first non-null backup; load() dispatches on dspType to a per-network loader, which first
 * starts the backup request when the config has one, then its own. Network callbacks set
 * primaryStatus or backupStatus to 1 or 2 and post message 305, and the main-thread handler
 * settles the outcome once. NOFILL items skip that step and call the listener directly. show()
 * then picks the succeeded config and dispatches to the matching network's show path, while
 * tracking URLs are reported at request, response, exposure, click and completion.
 */
package com.zenretra.reward.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.common.net.HttpSender;
import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.common.util.AdViewUtils;
import com.zenretra.sdk.cache.AdCacheManager;
import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.sdk.download.DownloadConfirm;
import com.zenretra.sdk.model.AdConfig;
import com.zenretra.sdk.model.AdConfig2;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoAd;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoListener;
import com.zenretra.hads.net.request.ReportRequest;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RewardVideoLoader {
	private Context context;
	/**
	 * All cached configs from AdCacheManager; only the "<adKey>_rewardVideo" entry is read from
	 * it.
	 */
	private HashMap<String, AdConfig2> adCache;
	/**
	 * Receives every outcome; each call site checks it for null, so a loader built with a null
	 * callback still runs but reports nothing.
	 */
	RewardVideoCallback listener;

	/**
	 * Old-API bd ad for any config that is not backupAd by identity; show() uses the same identity
	 * test to pick between this and bdBackupAd.
	 */
	private RewardVideoAd bdAd;
	private com.baidu.mobads.sdk.api.RewardVideoAd bdNewAd;
	// A backup's own ad objects, where the primary may be of the same network
	private RewardVideoAd bdBackupAd;
	/**
	 * New-API bd ad for the backup, used by show() when the new SDK class is present and the
	 * chosen config is backupAd.
	 */
	private com.baidu.mobads.sdk.api.RewardVideoAd bdNewBackupAd;
	/**
	 * Single slot for the last ks ad loaded, primary or backup; loadKsAd clears it before each
	 * request and fills it with the first ad returned.
	 */
	private KsRewardVideoAd ksAd;
	/**
	 * The gdt fields are chosen by itemType rather than by identity: a SUBAD item goes into
	 * gdtPrimaryAd, and every other item, NOFILL included, goes into gdtBackupAd.
	 */
	private RewardVideoAD gdtPrimaryAd;
	private RewardVideoAD gdtBackupAd;
	/**
	 * One flag for all bd and gdt requests: each load sets it false just before loading, and a
	 * success callback sets it true.
	 */
	boolean videoReady;
	/**
	 * Boxed and null until a tt load reports back; the load callback sets it false and the cache
	 * callback sets it true, and showTt unboxes it.
	 */
	Boolean ttCached;
	/**
	 * The latest tt ad delivered by loadRewardVideoAd, primary or backup; showTt clears it after
	 * showing.
	 */
	TTRewardVideoAd ttAd;
	/**
	 * Set from the cache by loadConfig; when it stays null, load() and show() report failure and
	 * return.
	 */
	AdConfig primaryAd;
	/**
	 * Set by pickBackupAd; loaders compare against it by identity to decide which backup field to
	 * fill.
	 */
	AdConfig backupAd;
	/**
	 * House-ad objects for the primary and backup, kept apart so show() can pick the one matching
	 * the chosen config.
	 */
	private HadsRewardVideoAd hadsAd;
	private HadsRewardVideoAd hadsBackupAd;
	/**
	 * 主 0：未请求 1：成功 2：失败
	 */
	int primaryStatus;
	/**
	 * 备 0：未请求 1：成功 2：失败
	 */
	int backupStatus;

	/**
	 * 广告状态 0：初始或失败 1：准备中 2：可展示
	 */
	protected static volatile int adState = 0;
	/**
	 * 主备结果是否已处理完成
	 */
	boolean finished = false;
	/**
	 * 是否曝光上报
	 */
	boolean exposed = false;

	/**
	 * The listener is stored before loadConfig so it is in place for load(); a missing config only
	 * leaves primaryAd null, which load() reports later.
	 */
	public RewardVideoLoader(Context context, String adKey, RewardVideoCallback listener) {
		this.listener = listener;
		loadConfig(context, adKey);

	}

	/**
	 * Bound to the main looper, so the 305 arbitration runs on the main thread in the order
	 * messages were posted, however the SDK callbacks were threaded.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Worked order: backup succeeds first (primary 0, backup 1) and nothing matches, so
			// the handler waits; primary then fails (2, 1) and the backup is reported loaded with
			// backupAd's pick URLs.
			case 305:
				// After the first decision, later 305 messages are ignored, so a slower second
				// result cannot fire onAdLoaded or onAdFailed again.
				if (finished) {
					return;
				}

				// 主成功
				if (primaryStatus == 1) {
					// Primary success wins at once, even while the backup is still pending, and
					// reports the primary's pick URLs.
					finished = true;
					adState = 2;
					if (primaryAd != null) {
						reportUrls(primaryAd.pickUrls);
					}
					if (listener != null) {
						listener.onAdLoaded();
					}
					return;
				}
				// 主失败备成功
				if (primaryStatus == 2 && backupStatus == 1) {
					finished = true;
					adState = 2;
					if (backupAd != null) {
						reportUrls(backupAd.pickUrls);
					}
					if (listener != null) {
						listener.onAdLoaded();
					}
					return;
				}

				// 主备均失败 (a primary without a backup fails alone)
				if (primaryStatus == 2 && (backupStatus == 2 || backupAd == null)) {
					// adState goes back to 0, so the static isReady() returns false after both
					// requests fail.
					finished = true;
					adState = 0;
					if (listener != null) {
						listener.onAdFailed("Request error 4015");
					}
					return;
				}
				// Reached when the primary is still pending (status 0), whatever the backup did,
				// or when the primary failed and the backup is still pending.
				break;
			}
		};
	};

	/**
	 * The cache key is the ad key plus "_rewardVideo". A missing entry throws on .config and is
	 * caught, returning false with primaryAd unchanged. The constructor ignores the return value.
	 */
	private boolean loadConfig(Context ctx, String adKey) {
		context = ctx;
		// Clearing finished here lets the handler accept results for this configuration.
		finished = false;
		adCache = AdCacheManager.getConfigs(ctx);
		if (adCache != null && adCache.size() > 0) {
			try {
				// The cache entry is a wrapper; its config field holds the AdConfig used for
				// loading and showing.
				primaryAd = adCache.get(adKey + "_rewardVideo").config;
				// Picking the backup here sets backupAd before load(), so show() and the loaders'
				// identity checks can see it.
				if (primaryAd.hasBackup()) {
					pickBackupAd();
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Must follow a constructor that found a config; each network branch sets adState to 1 before
	 * starting, and results arrive later through callbacks.
	 */
	public final void load() {
		if (primaryAd == null) {
			if (listener != null) {
				listener.onAdFailed("Request error 4009");
			}
			return;
		}
		// Any throw from a loader, including a null dspType, is caught and reported as "Request
		// error 4008" rather than escaping to the caller.
		try {
			// hads
			if (primaryAd.dspType.equals("qa_hads")) {
				adState = 1;
				loadHads(primaryAd);
				return;
			}
			// 快手
			if (primaryAd.dspType.equals("qa_ks")) {
				adState = 1;
				loadKs(primaryAd);
				return;
			}
			//// gdt
			if (primaryAd.dspType.equals("qa_gdt")) {
				adState = 1;
				loadGdt(primaryAd);
				return;
			}
			//// bd 新老环境处理
			if (primaryAd.dspType.equals("qa_bd")) {
				adState = 1;
				loadBd(primaryAd);
				return;
			}
			// tt
			if (primaryAd.dspType.equals("qa_tt")) {
				adState = 1;
				initTtAndLoad(primaryAd);
				return;
			}

			// A dspType matching no branch reports failure and leaves adState unchanged.
			if (listener != null) {
				listener.onAdFailed("Request error 4007");
			}
		} catch (Throwable e) {
			if (listener != null) {
				listener.onAdFailed("Request error 4008");
			}
		}

	}

	/**
	 * Unlike load(), this leaves adState alone; an unknown platform counts as a backup failure.
	 */
	private void loadBackup() {
		// hads
		if (backupAd.dspType.equals("qa_hads")) {
			loadHads(backupAd);
			return;
		}
		//// gdt
		if (backupAd.dspType.equals("qa_gdt")) {
			loadGdt(backupAd);
			return;
		}
		// 快手
		if (backupAd.dspType.equals("qa_ks")) {
			loadKs(backupAd);
			return;
		}
		//// bd 新老环境处理
		if (backupAd.dspType.equals("qa_bd")) {
			loadBd(backupAd);
			return;
		}
		// tt
		if (backupAd.dspType.equals("qa_tt")) {
			initTtAndLoad(backupAd);
			return;
		}
		// Marks the backup step failed through onStepDone; the handler then ends with failure only
		// once the primary has also failed.
		onStepDone(backupAd);
	}

	/**
	 * 标记主或备请求失败并通知处理
	 * 
	 * @param ad
	 */
	final void onStepDone(AdConfig ad) {
		// The primary is identified by itemType SUBAD; any other item type marks the backup.
		// Example: a backup config whose request fails sets backupStatus to 2 and posts 305.
		if (ad.itemType == AdConfig.AdItemType.SUBAD.value) {
			primaryStatus = 2;
		} else {
			backupStatus = 2;
		}
		// The decision is posted rather than made inline, so it runs on the main thread after the
		// current callback returns.
		handler.sendEmptyMessage(305);
	}

	/**
	 * 上报
	 * 
	 * @param urls
	 */
	final void reportUrls(ArrayList<String> urls) {
		// The single try wraps the whole loop, so a throw on one URL skips the rest of the list; a
		// null list throws on iteration and is only logged.
		try {
			// 逐个上报地址
			for (String url : urls) {
				// Fire and forget: both callbacks are empty, so delivery failures are neither
				// retried nor reported.
				HttpSender.send(url, 261,
						new ReportRequest(), new ReportCallback() {
							@Override
							public void onFailure(Object error) {

							}

							@Override
							public void onSuccess(Object response) {

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * h聚合
	 * 
	 * @param ad
	 */
	private void loadHads(AdConfig ad) {
		// Reset per load so the type 0 video state reports exposure once for this ad.
		exposed = false;
		// The backup request starts before the primary's own, so both run together and the handler
		// settles whichever result matters.
		if (ad.hasBackup() && pickBackupAd() != null) {
			loadBackup();
		}
		// As for gdt, the backup keeps its own ad object, so both may be house ads.
		HadsRewardVideoAd hads = new HadsRewardVideoAd(context, ad,
				new HadsRewardVideoListener() {

					// A NOFILL item fails straight to the listener and clears adState; a primary
					// or backup item only marks its step, leaving the final verdict to the
					// handler.
					@Override
					public void onAdFailed(String err) {
						// 告警结束
						if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
							adState = 0;
							if (listener != null) {
								listener.onAdFailed(err);
							}
						} else {
							// x控流直接标记
							onStepDone(ad);
						}
					}

					@Override
					public void onVideoError(String pid) {
						if (listener != null) {
							listener.onVideoError(pid);
						}
					}

					@Override
					public void onAdClose() {
						if (listener != null) {
							listener.onAdClose();
						}
					}

					// Completion doubles as the reward here: onReward is fired before
					// onVideoComplete, with no separate verification step.
					@Override
					public void onVideoComplete() {
						reportUrls(ad.completeUrls);
						if (listener != null) {
							listener.onReward();
							listener.onVideoComplete();
						}
					}

					@Override
					public void onAdClick() {
						reportUrls(ad.clickUrls);
						if (listener != null) {
							listener.onAdClick();
						}
					}

					// The response URLs are reported on every load, before the NOFILL or step
					// branch is chosen.
					@Override
					public void onAdLoaded() {
						// 上报回包
						reportUrls(ad.responseUrls);
						if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
							adState = 2;
							if (listener != null) {
								listener.onAdLoaded();
							}
						} else {
							// x控流直接标记
							if (ad.itemType == AdConfig.AdItemType.SUBAD.value) {
								primaryStatus = 1;
							} else {
								backupStatus = 1;
							}
							handler.sendEmptyMessage(305);
						}
					}

					// Only type 0 counts as exposure; the exposed flag keeps repeated type 0
					// states from reporting the expose URLs twice.
					@Override
					public void onVideoState(int type) {
						if (type == 0) {
							if (!exposed) {
								exposed = true;
								// 上报曝光
								reportUrls(ad.exposeUrls);
								if (listener != null) {
									listener.onAdShow();
								}
							}
						}
					}
				});
		// Stored by identity against backupAd, matching the lookup in show(), so primary and
		// backup house ads never overwrite each other.
		if (ad == backupAd) {
			hadsBackupAd = hads;
		} else {
			hadsAd = hads;
		}
		// The request URLs are reported after load() is called, so they are sent even if the load
		// fails later.
		hads.load();
		// 上报请求
		reportUrls(ad.requestUrls);
	}

	/**
	 * tt初始化并加载广告
	 * 
	 * @param ad
	 */
	private void initTtAndLoad(final AdConfig ad) {
		// A throw during init or load setup reaches the listener as failure, without marking the
		// step for the handler.
		try {
			// 初始化
			if (!AdSdkConfig.ttInitialized) {
				// Init runs only while the shared ttInitialized flag is false; the callbacks set
				// it, so a failed init is retried on the next load.
				TTAdConfig config = new TTAdConfig.Builder().appId(ad.appId)
						.useTextureView(false).allowShowNotify(true)
						.supportMultiProcess(false).build();
				// loadTtAd is called right after init returns, not from the success callback, so
				// loading does not wait for init to report back.
				TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
					@Override
					public void success() {
						AdSdkConfig.ttInitialized = true;
					}

					@Override
					public void fail(int code, String msg) {
						AdSdkConfig.ttInitialized = false;
					}
				});

			}

			// 加载
			loadTtAd(ad);
		} catch (Throwable e) {
			if (listener != null) {
				listener.onAdFailed("reward video error 4019");
			}
		}

	}

	/**
	 * tt加载
	 * 
	 * @param ad
	 */
	@SuppressWarnings("deprecation")
	private void loadTtAd(final AdConfig ad) {
		try {
			// Any backup is started first, as in the other loaders.
			if (ad.hasBackup() && pickBackupAd() != null) {
				loadBackup();
			}
			TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(
					context);
			// Screen size in pixels, converted to dp below for the express view size.
			int appWidth = AdViewUtils.getScreenWidth(context);
			int appHeight = AdViewUtils.getScreenHeight(context);
			// If either dimension reads as 0, both fall back to 1080 by 1920 pixels before the dp
			// conversion.
			if (appWidth == 0 || appHeight == 0) {
				appWidth = 1080;
				appHeight = 1920;
			}
			AdSlot adSlot = new AdSlot.Builder().setCodeId(ad.codeId)
					.setExpressViewAcceptedSize(
							AdViewUtils.pxToDp(context, appWidth),
							AdViewUtils.pxToDp(context, appHeight)).build();
			ttAdNative.loadRewardVideoAd(adSlot,
					new TTAdNative.RewardVideoAdListener() {
						@Override
						public void onError(int code, String message) {
							// 告警结束
							if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
								adState = 0;
								if (listener != null) {
									listener.onAdFailed(code + " " + message);
								}
							} else {
								// x控流直接标记
								onStepDone(ad);
							}
						}

						// Readiness counts from caching, not from onRewardVideoAdLoad: only here
						// is ttCached set true and success reported.
						@Override
						public void onRewardVideoCached() {
							ttCached = true;
							// 告警结束
							if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
								adState = 2;
								if (listener != null) {
									listener.onAdLoaded();
								}
							} else {
								// x控流直接标记
								if (ad.itemType == AdConfig.AdItemType.SUBAD.value) {
									primaryStatus = 1;
								} else {
									backupStatus = 1;
								}
								handler.sendEmptyMessage(305);
							}
						}

						// Runs before caching: it reports the response URLs, stores the ad and
						// wires its interaction callbacks; a null ad fails straight away.
						@Override
						public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
							// 上报回包
							reportUrls(ad.responseUrls);
							// Cleared so a show between load and cache is refused by showTt.
							ttCached = false;
							ttAd = rewardVideoAd;
							if (ttAd == null) {
								if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
									if (listener != null) {
										listener.onAdFailed("Request error 4018");
									}
								} else {
									// x控流直接标记
									onStepDone(ad);
								}
								return;
							}
							ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

								@Override
								public void onAdShow() {
									// 上报曝光
									reportUrls(ad.exposeUrls);
									if (listener != null) {
										listener.onAdShow();
									}
								}

								@Override
								public void onAdVideoBarClick() {
									// 点击
									reportUrls(ad.clickUrls);
									if (listener != null) {
										listener.onAdClick();
									}
								}

								@Override
								public void onAdClose() {
									if (listener != null) {
										listener.onAdClose();
									}
								}

								@Override
								public void onVideoComplete() {
									reportUrls(ad.completeUrls);
									if (listener != null) {
										listener.onVideoComplete();
									}
								}

								@Override
								public void onVideoError() {
									// 播放出错
									if (listener != null) {
										listener.onVideoError("onVideoError 4020");
									}
								}

								// The reward is reported on the SDK's verify callback, separately
								// from completion, and only when the SDK verified it.
								public void onRewardVerify(boolean rewardVerify,
										int rewardAmount, String rewardName,
										int errorCode, String errorMsg) {
									// Completion only fires onVideoComplete here; the reward
									// depends solely on the SDK's verify flag.
									if (rewardVerify && listener != null) {
										listener.onReward();
									}
								}

								@Override
								public void onSkippedVideo() {

								}
							});
						}
					});
			// 上报请求
			reportUrls(ad.requestUrls);
		} catch (Throwable e) {
			if (listener != null) {
				listener.onAdFailed("reward video error 4021");
			}
		}
	}

	/**
	 * bd
	 * 
	 * @param ad
	 */
	private void loadBd(AdConfig ad) {
		// Picks the API by whether the new SDK's config class can be loaded, re-checked each time;
		// show() makes the same check.
		if (isBdSdkPresent()) {
			loadBdNew(ad);
		} else {
			loadBdOld(ad);
		}
	}

	/**
	 * Class.forName throws when the class is missing, and that throw is what yields false; a found
	 * class is never null, so the if always passes.
	 */
	private static boolean isBdSdkPresent() {
		boolean present = false;
		try {
			if (Class.forName("com.baidu.mobads.sdk.api.BDAdConfig") != null) {
				present = true;
			}
		} catch (Throwable e) {
			present = false;
		}
		return present;
	}

	/**
	 * 新bd加载
	 * 
	 * @param ad
	 */
	private void loadBdNew(AdConfig ad) {
		if (ad.hasBackup() && pickBackupAd() != null) {
			loadBackup();
		}
		// Init and the device-ID, location, storage and app-list permission settings run on every
		// new-API load, before the ad is built.
		try {
			// initSDK
			new BDAdConfig.Builder().setAppsid(ad.appId).build(context).init();
			// 百度权限设置
			MobadsPermissionSettings.setPermissionReadDeviceID(true);
			MobadsPermissionSettings.setPermissionLocation(true);
			MobadsPermissionSettings.setPermissionStorage(true);
			MobadsPermissionSettings.setPermissionAppList(true);

			// The listener methods below carry no @Override, so a signature change in the SDK
			// interface would not be caught at compile time.
			com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener bdListener = new com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener() {
				public void onAdClose(float playScale) {
					if (listener != null) {
						listener.onAdClose();
					}
				}

				// Load success is ignored here; readiness is reported only once the video has
				// downloaded.
				public void onAdLoaded() {

				}

				public void onAdShow() {
					// 上报曝光
					reportUrls(ad.exposeUrls);
					if (listener != null) {
						listener.onAdShow();
					}
				}

				public void onAdFailed(String err) {
					// 告警结束
					if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
						adState = 0;
						if (listener != null) {
							listener.onAdFailed(err);
						}
					} else {
						// x控流直接标记
						onStepDone(ad);
					}
				}

				public void onAdClick() {
					// 点击
					reportUrls(ad.clickUrls);
					if (listener != null) {
						listener.onAdClick();
					}
				}

				// Success for the new API means the video file is on the device; this is where the
				// response URLs are reported and the step is marked.
				public void onVideoDownloadSuccess() {
					// 上报回包
					reportUrls(ad.responseUrls);
					videoReady = true;
					// 告警结束
					if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
						adState = 2;
						if (listener != null) {
							listener.onAdLoaded();
						}
					} else {
						// x控流直接标记
						if (ad.itemType == AdConfig.AdItemType.SUBAD.value) {
							primaryStatus = 1;
						} else {
							backupStatus = 1;
						}
						handler.sendEmptyMessage(305);
					}
				}

				// As with hads, finishing playback grants the reward; onRewardVerify below does
				// nothing.
				public void playCompletion() {
					reportUrls(ad.completeUrls);
					if (listener != null) {
						listener.onReward();
						listener.onVideoComplete();
					}
				}

				public void onRewardVerify(boolean verified) {

				}

				// Reports failure straight to the listener for any item type, without marking a
				// step, and resets the static adState.
				public void onVideoDownloadFailed() {
					// 告警结束
					adState = 0;
					if (listener != null) {
						listener.onAdFailed("onVideoDownloadFailed");
					}
				}

				public void onAdSkip(float playScale) {

				}
			};

			com.baidu.mobads.sdk.api.RewardVideoAd bd = new com.baidu.mobads.sdk.api.RewardVideoAd(context,
					ad.codeId, bdListener, true);
			// Same identity test as show(), so the backup's ad and the primary's ad are kept in
			// separate fields.
			if (ad == backupAd) {
				bdNewBackupAd = bd;
			} else {
				bdNewAd = bd;
			}
			// Cleared just before load(), so a late success from an earlier bd or gdt request can
			// set it again.
			videoReady = false;
			bd.load();
			// 上报请求
			reportUrls(ad.requestUrls);
		} catch (Throwable e) {
			if (listener != null) {
				listener.onAdFailed("new bd reward load error");
			}
		}
	}

	/**
	 * 老bd加载
	 * 
	 * @param ad
	 */
	@SuppressWarnings("deprecation")
	private void loadBdOld(AdConfig ad) {
		// Old-API path, taken when the new SDK class is missing; its callback flow mirrors
		// loadBdNew.
		if (ad.hasBackup() && pickBackupAd() != null) {
			loadBackup();
		}
		try {
			// initSDK
			AdView.setAppSid(context, ad.appId);

			RewardVideoAd.RewardVideoAdListener bdListener = new RewardVideoAd.RewardVideoAdListener() {
				@Override
				public void onAdClose(float playScale) {
					if (listener != null) {
						listener.onAdClose();
					}
				}

				@Override
				public void onAdShow() {
					// 上报曝光
					reportUrls(ad.exposeUrls);
					if (listener != null) {
						listener.onAdShow();
					}
				}

				@Override
				public void onAdFailed(String err) {
					// 告警结束
					if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
						adState = 0;
						if (listener != null) {
							listener.onAdFailed(err);
						}
					} else {
						// x控流直接标记
						onStepDone(ad);
					}
				}

				@Override
				public void onAdClick() {
					// 点击
					reportUrls(ad.clickUrls);
					if (listener != null) {
						listener.onAdClick();
					}
				}

				// As in the new API, the video download, not the load, decides success and marks
				// the step.
				@Override
				public void onVideoDownloadSuccess() {
					// 上报回包
					reportUrls(ad.responseUrls);
					videoReady = true;
					// 告警结束
					if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
						adState = 2;
						if (listener != null) {
							listener.onAdLoaded();
						}
					} else {
						// x控流直接标记
						if (ad.itemType == AdConfig.AdItemType.SUBAD.value) {
							primaryStatus = 1;
						} else {
							backupStatus = 1;
						}
						handler.sendEmptyMessage(305);
					}
				}

				@Override
				public void playCompletion() {
					reportUrls(ad.completeUrls);
					if (listener != null) {
						listener.onReward();
						listener.onVideoComplete();
					}
				}

				// Like the new API, this fails straight to the listener and resets adState for any
				// item type.
				@Override
				public void onVideoDownloadFailed() {
					// 告警结束
					adState = 0;
					if (listener != null) {
						listener.onAdFailed("onVideoDownloadFailed");
					}
				}

			};

			// Stored with the same identity test that showBdOld's caller uses in show().
			RewardVideoAd bd = new RewardVideoAd(context,
					ad.codeId, bdListener, true);
			if (ad == backupAd) {
				bdBackupAd = bd;
			} else {
				bdAd = bd;
			}
			videoReady = false;
			bd.load();
			// 上报请求
			reportUrls(ad.requestUrls);
		} catch (Throwable e) {
			if (listener != null) {
				listener.onAdFailed("bd reward load error");
			}
		}
	}

	/**
	 * 初始化gdtsdk(反射)
	 * 
	 * @param ad
	 */
	private void initGdtSdk(AdConfig ad) {
		try {
			// The integrated SDK's version string is parsed into a number that chooses the init
			// entry point below.
			int sdkVersion = AdViewUtils.parseVersion(SDKStatus
					.getIntegrationSDKVersion());
			// 按集成的SDK版本选择初始化入口
			if (sdkVersion >= 1080 && sdkVersion < 1310) {
				// For parsed versions from 1080 up to 1309: the manager's private constructor is
				// opened, then getInstance and initWith(context, appId) are called.
				Class<?> managerClass = Class
						.forName("com.qq.e.comm.managers.GDTADManager");
				Constructor<?> constructor = managerClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object instance = constructor.newInstance();
				Object manager = managerClass.getDeclaredMethod("getInstance").invoke(
						instance);
				managerClass.getDeclaredMethod("initWith", Context.class, String.class)
						.invoke(manager, context, ad.appId);
			}

			// For 1310 and above the newer GDTAdSdk.init entry is used; below 1080 no init is made
			// at all.
			if (sdkVersion >= 1310) {
				Class<?> adSdkClass = Class
						.forName("com.qq.e.comm.managers.GDTAdSdk");
				Object instance = adSdkClass.newInstance();
				adSdkClass.getDeclaredMethod("init", Context.class, String.class)
						.invoke(instance, context, ad.appId);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * gdt加载
	 * 
	 * @param ad
	 */
	private void loadGdt(final AdConfig ad) {

		if (ad.hasBackup() && pickBackupAd() != null) {
			loadBackup();
		}
		try {
			// The listener is a dynamic proxy over the interface, resolved by name at runtime,
			// that dispatches on the called method's name.
			@SuppressWarnings("rawtypes")
			Class listenerClass = Class
					.forName("com.qq.e.ads.rewardvideo.RewardVideoADListener");
			@SuppressWarnings("unchecked")
			RewardVideoADListener gdtListener = (RewardVideoADListener) Proxy
					.newProxyInstance(listenerClass.getClassLoader(),
							new Class[] { listenerClass }, new InvocationHandler() {

								// Method names not handled below fall through to return null, so
								// new interface callbacks are ignored.
								@Override
								public Object invoke(Object proxy,
										Method method, Object[] args)
										throws Throwable {
									// 回包
									if (method.getName().equals("onADLoad")) {
										// A load counts as success for gdt: it reports the
										// response URLs, sets videoReady and marks the step or,
										// for NOFILL, tells the listener.
										try {
											reportUrls(ad.responseUrls);
											videoReady = true;
											// 告警结束
											if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
												adState = 2;
												if (listener != null) {
													listener.onAdLoaded();
												}
											} else {
												// x控流直接标记
												if (ad.itemType == AdConfig.AdItemType.SUBAD.value) {
													primaryStatus = 1;
												} else {
													backupStatus = 1;
												}
												handler.sendEmptyMessage(305);
											}
										} catch (Throwable e) {
											if (listener != null) {
												listener.onAdFailed("Request error 4013");
											}
										}
									} else {
										// The reward comes from the SDK's own onReward, separate
										// from onVideoComplete, unlike the hads and bd paths.
										if (method.getName().equals("onReward")) {
											if (listener != null) {
												listener.onReward();
											}
										} else if (method.getName().equals(
												"onADExpose")) {
											reportUrls(ad.exposeUrls);
											if (listener != null) {
												listener.onAdShow();
											}
										} else if (method.getName().equals(
												"onADClick")) {
											reportUrls(ad.clickUrls);
											if (listener != null) {
												listener.onAdClick();
											}
										} else if (method.getName().equals(
												"onVideoComplete")) {
											reportUrls(ad.completeUrls);
											if (listener != null) {
												listener.onVideoComplete();
											}
										} else if (method.getName().equals(
												"onADClose")) {
											if (listener != null) {
												listener.onAdClose();
											}
										} else if (method.getName().equals(
												"onError")) {
											// args[0] is cast to AdError only for NOFILL items,
											// where the code and message are joined with "&&"; a
											// failed cast reports "onError 4014".
											try {
												// 告警结束
												if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
													AdError err = (AdError) args[0];
													adState = 0;
													if (listener != null) {
														listener.onAdFailed(err
																.getErrorCode()
																+ "&&"
																+ err
																		.getErrorMsg());
													}
												} else {
													// x控流直接标记
													onStepDone(ad);
												}
											} catch (Throwable e) {
												if (listener != null) {
													listener.onAdFailed("onError 4014");
												}
											}
										}
									}
									return null;
								}
							});

			// Which field receives the ad depends on itemType, matching how showGdt later picks
			// between them.
			if (ad.itemType == AdConfig.AdItemType.SUBAD.value) {
				initGdtSdk(ad);
				gdtPrimaryAd = new RewardVideoAD(context, ad.codeId, gdtListener,
						false);
				videoReady = false;
				gdtPrimaryAd.loadAD();
			} else {
				// back
				initGdtSdk(ad);
				gdtBackupAd = new RewardVideoAD(context, ad.codeId, gdtListener, false);
				videoReady = false;
				gdtBackupAd.loadAD();
			}
			// 上报请求
			reportUrls(ad.requestUrls);
		} catch (Throwable e) {
			// Of a primary or backup, this is a step failure like any other.
			if (ad.itemType != AdConfig.AdItemType.NOFILL.value) {
				onStepDone(ad);
			} else if (listener != null) {
				listener.onAdFailed("gdt reward load error");
			}
		}
	}

	/**
	 * 加载快手
	 * 
	 * @param ad
	 */
	private void loadKs(final AdConfig ad) {
		if (ad.hasBackup() && pickBackupAd() != null) {
			loadBackup();
		}

		// Init runs on every ks load; a false return or a throw both send the request down the
		// failure branch.
		boolean ksInitialized = false;
		try {
			ksInitialized = KsAdSDK.init(context,
					new SdkConfig.Builder().appId(ad.appId).showNotification(true)
							.build());
		} catch (Throwable e) {
			ksInitialized = false;
		}
		if (ksInitialized) {
			loadKsAd(ad);
		} else {
			// A failed init is handled like a request failure: NOFILL tells the listener, and
			// other items mark their step.
			if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
				adState = 0;
				if (listener != null) {
					listener.onAdFailed("ks sdk init error");
				}
			} else {
				onStepDone(ad);
			}
		}
	}

	/**
	 * kssdk初始化成功
	 */
	private void loadKsAd(final AdConfig ad) {
		try {
			// Cleared so showKs cannot show an ad left over from an earlier request if this one
			// fails.
			ksAd = null;
			// The code id must parse as a long; otherwise the throw is caught and reported as
			// "reward video error" (a NOFILL item) or as a failed step.
			long position = Long.parseLong(ad.codeId);
			// The scene is keyed by the parsed code id; one rewarded video is requested through
			// the SDK's load manager.
			final KsScene ksScene = new KsScene.Builder(position).build();
			KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene,
					new KsLoadManager.RewardVideoAdListener() {

						@Override
						public void onError(int code, String msg) {
							// 告警结束
							if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
								adState = 0;
								if (listener != null) {
									listener.onAdFailed(code + ":" + msg);
								}
							} else {
								// x控流直接标记
								onStepDone(ad);
							}
						}

						@Override
						public void onRequestResult(int adNumber) {

						}

						@Override
						public void onRewardVideoAdLoad(
								List<KsRewardVideoAd> list) {
							// The response URLs are reported whether or not the list holds an ad.
							reportUrls(ad.responseUrls);
							// Only the first ad in the list is kept; a null or empty list counts
							// as a failed load.
							if (list != null && !list.isEmpty()) {
								ksAd = list.get(0);
								// 告警结束
								if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
									adState = 2;
									if (listener != null) {
										listener.onAdLoaded();
									}
								} else {
									// x控流直接标记
									if (ad.itemType == AdConfig.AdItemType.SUBAD.value) {
										primaryStatus = 1;
									} else {
										backupStatus = 1;
									}
									handler.sendEmptyMessage(305);
								}
							} else {
								if (ad.itemType == AdConfig.AdItemType.NOFILL.value) {
									if (listener != null) {
										listener.onAdFailed("Request error 4017");
									}
								} else {
									// x控流直接标记
									onStepDone(ad);
								}
							}
						}
					});
			// 上报请求
			reportUrls(ad.requestUrls);
		} catch (Throwable e) {
			// Of a primary or backup, this is a step failure like any other.
			if (ad.itemType != AdConfig.AdItemType.NOFILL.value) {
				onStepDone(ad);
			} else if (listener != null) {
				listener.onAdFailed("reward video error");
			}
		}
	}

	/**
	 * tt展示
	 * 
	 * @param activity
	 */
	private void showTt(Activity activity) {
		// Needs a tt load to have run first, since ttCached is unboxed; show() catches the throw
		// if it is still null.
		if (ttCached) {
			ttAd.showRewardVideoAd(activity);
			// Clearing the ad means each loaded tt ad is shown at most once.
			ttAd = null;
		} else {
			if (listener != null) {
				listener.onAdFailed("成功加载广告后再进行广告展示！");
			}
		}
	}

	/**
	 * bdnew展示
	 */
	private void showBdNew(com.baidu.mobads.sdk.api.RewardVideoAd bd) {
		// Shows only when the ad exists and the SDK reports it ready; otherwise the listener gets
		// the not-loaded message.
		if (bd != null && bd.isReady()) {
			bd.show();
		} else {
			if (listener != null) {
				listener.onAdFailed("成功加载广告后再进行广告展示！");
			}
		}
	}

	/**
	 * bdold展示
	 */
	private void showBdOld(RewardVideoAd bd) {
		// Same readiness check as showBdNew, for the old API's ad object.
		if (bd != null && bd.isReady()) {
			bd.show();
		} else {
			if (listener != null) {
				listener.onAdFailed("成功加载广告后再进行广告展示！");
			}
		}
	}

	/**
	 * gdt展示
	 * 
	 * @param ad
	 */
	private void showGdt(AdConfig ad) {
		// The gdt object is chosen by the shared status fields, not by the ad passed in; ad only
		// supplies itemType and downloadConfirm.
		if (primaryStatus == 1) {
			if (videoReady && gdtPrimaryAd != null) {
				try {
					// 是否自行处理下载
					if (ad.downloadConfirm == 1) {
						gdtPrimaryAd
								.setDownloadConfirmListener(DownloadConfirm.confirmListener);
					}
				} catch (Throwable e) {
				}
				if (!gdtPrimaryAd.hasShown()) {
					// Shows only while more than a second remains before expiry. Example: expiry
					// at 50,000 ms and a clock at 49,200 ms gives 49,200 < 49,000, false, so the
					// expiry message is sent.
					long delta = 1000;
					// 广告展示检查1s误差
					if (SystemClock.elapsedRealtime() < (gdtPrimaryAd
							.getExpireTimestamp() - delta)) {
						gdtPrimaryAd.showAD();
					} else {
						if (listener != null) {
							listener.onAdFailed("激励视频广告已过期，请再次请求广告后进行广告展示！");
						}
					}

				} else {
					if (listener != null) {
						listener.onAdFailed("此条广告已经展示过，请再次请求广告后进行广告展示！");
					}
				}
			} else {
				if (listener != null) {
					listener.onAdFailed("成功加载广告后再进行广告展示！");
				}
			}
		} else if ((primaryStatus == 2 && backupStatus == 1)
				|| ad.itemType == AdConfig.AdItemType.NOFILL.value) {
			// A NOFILL item also lands here because loadGdt stores every non-SUBAD item in
			// gdtBackupAd.
			if (videoReady && gdtBackupAd != null) {
				try {
					// 是否自行处理下载
					if (ad.downloadConfirm == 1) {
						gdtBackupAd
								.setDownloadConfirmListener(DownloadConfirm.confirmListener);
					}
				} catch (Throwable e) {
				}
				if (!gdtBackupAd.hasShown()) {
					long delta = 1000;
					// 广告展示检查1s误差
					if (SystemClock.elapsedRealtime() < (gdtBackupAd
							.getExpireTimestamp() - delta)) {
						gdtBackupAd.showAD();
					} else {
						if (listener != null) {
							listener.onAdFailed("激励视频广告已过期，请再次请求广告后进行广告展示！");
						}
					}

				} else {
					if (listener != null) {
						listener.onAdFailed("此条广告已经展示过，请再次请求广告后进行广告展示！");
					}
				}
			} else {
				if (listener != null) {
					listener.onAdFailed("成功加载广告后再进行广告展示！");
				}
			}
		} else {
			if (listener != null) {
				listener.onAdFailed("Request error 4016");
			}
		}
	}

	/**
	 * ks展示
	 * 
	 * @param activity
	 * @param ad
	 */
	private void showKs(Activity activity, final AdConfig ad) {
		// isAdEnable is checked at show time, so an ad that is no longer usable is refused with
		// "video is not ready".
		if (ksAd != null && ksAd.isAdEnable()) {
			// Interaction callbacks are attached just before showing, since loadKsAd only stores
			// the ad.
			ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
				// The reward for ks comes from the SDK's verify callback, not from the end of
				// playback.
				public void onRewardVerify() {
					if (listener != null) {
						listener.onReward();
					}
				}

				public void onPageDismiss() {
					if (listener != null) {
						listener.onAdClose();
					}
				}

				public void onVideoPlayError(int code, int extra) {
					if (listener != null) {
						listener.onVideoError(code + ":" + extra);
					}
				}

				public void onVideoPlayEnd() {
					reportUrls(ad.completeUrls);
					if (listener != null) {
						listener.onVideoComplete();
					}
				}

				public void onVideoSkipToEnd(long playDuration) {
				}

				public void onVideoPlayStart() {
					// 上报展示
					reportUrls(ad.exposeUrls);
					if (listener != null) {
						listener.onAdShow();
					}
				}

				public void onRewardStepVerify(int taskType, int currentTaskStatus) {

				}

				public void onAdClicked() {
					// 点击
					reportUrls(ad.clickUrls);
					if (listener != null) {
						listener.onAdClick();
					}
				}
			});
			// Shown with a null video config, so the SDK applies its own defaults.
			ksAd.showRewardVideoAd(activity, null);
		} else {
			if (listener != null) {
				listener.onAdFailed("video is not ready");
			}
		}
	}

	/**
	 * 展示(默认使用主设置)
	 * 
	 * @param activity
	 */
	public final void show(Activity activity) {
		// Needs a successful load first; a NOFILL item is shown directly, while other items need a
		// succeeded step.
		if (primaryAd == null) {
			if (listener != null) {
				listener.onAdFailed("Request error 4022");
			}
			return;
		}
		AdConfig ad = null;
		try {
			// nofill直接主
			if (primaryAd.itemType == AdConfig.AdItemType.NOFILL.value) {
				// NOFILL items never mark status fields, so the primary is used as is and its
				// network's show path checks readiness.
				ad = primaryAd;
			} else {
				// 主成功用主，否则备成功用备
				if (primaryStatus == 1) {
					// Primary success is preferred even if the backup also succeeded.
					ad = primaryAd;
				} else if (backupStatus == 1) {
					ad = backupAd;
				} else {
					// When neither step has succeeded, show returns without calling the listener
					// at all.
					return;
				}
			}
		} catch (Throwable e) {
			if (listener != null) {
				listener.onAdFailed("Request error 4023");
			}
		}
		// Reached with a null ad when the selection above threw, so the listener then gets both
		// "Request error 4023" and "Request error 4012".
		if (ad == null) {
			if (listener != null) {
				listener.onAdFailed("Request error 4012");
			}
			return;
		}
		try {
			// hads
			if (ad.dspType.equals("qa_hads")) {
				// The same identity test as in loadHads picks the backup's or the primary's house
				// ad.
				HadsRewardVideoAd hads = ad == backupAd ? hadsBackupAd : hadsAd;
				if (hads != null && hads.isReady()) {
					hads.show();
				} else {
					if (listener != null) {
						listener.onAdFailed("video is not ready");
					}
				}
				return;
			}
			// ks
			if (ad.dspType.equals("qa_ks")) {
				showKs(activity, ad);
				return;
			}
			// gdt
			if (ad.dspType.equals("qa_gdt")) {
				showGdt(ad);
				return;
			}
			// bd 新老环境处理
			if (ad.dspType.equals("qa_bd")) {
				// Re-checks the SDK class so the ad is taken from the same API family loadBd used.
				if (isBdSdkPresent()) {
					showBdNew(ad == backupAd ? bdNewBackupAd : bdNewAd);
				} else {
					showBdOld(ad == backupAd ? bdBackupAd : bdAd);
				}
				return;
			}
			// tt
			if (ad.dspType.equals("qa_tt")) {
				// showTt uses the shared ttAd whether the chosen config is primary or backup.
				showTt(activity);
				return;
			}
			if (listener != null) {
				listener.onAdFailed("Request error 4010");
			}
		} catch (Throwable e) {
			if (listener != null) {
				listener.onAdFailed("Request error 4011");
			}
		}

	}

	/**
	 * 当前广告是否可展示
	 * 
	 * @return
	 */
	public static boolean isReady() {
		// adState is static, so this reflects the last state any loader set, not necessarily this
		// instance's ad.
		return adState == 2;
	}

	/**
	 * 选择备
	 * 
	 * @return
	 */
	private AdConfig pickBackupAd() {
		// Takes the first non-null entry; a null backupAds list throws, which loadConfig catches.
		for (AdConfig backup : primaryAd.backupAds) {
			if (backup != null) {
				backupAd = backup;
				break;
			}
		}
		// If every entry is null, returns whatever backupAd already held, which may be null.
		return backupAd;
	}

}
