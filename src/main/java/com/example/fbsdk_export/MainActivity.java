/*
 * Drives the ad library from a test screen. onCreate prints the device ID, sets default ads,
 * registers a listener that only prints its events, loads and shows the "start_app" placement, and
 * requests config from AdManager. Buttons then call load, show or load-and-show for the
 * "start_app", "play_game" and "back_to_menu" placements, and show or hide a banner. The count
 * field grows with each banner click and goes to showBanner.
 */
package com.example.fbsdk_export;

import app.ads.sync.AdConfig;
import app.ads.sync.AdManager;
import app.ads.sync.AdsListener;
import app.ads.sync.RequestListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.test.sdk.ngach.R;

public class MainActivity extends Activity{
	
	/**
	 * Raised before each showBanner call, so the first click passes 1 and the second passes 2.
	 */
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setupBannerButtons();
		setupPlayGameButtons();
		setupBackToMenuButtons();
		
		System.out.println(getAndroidID(this));
		
		// The string and numeric arguments are passed to the library as given. The defaults and
		// listener are in place before the loadAndShowAds call below.
		AdConfig.setDefaultAds(this, "start_app", "admob","", 1, 1, 100, 100, 51, 1);
		AdConfig.setAdListener(new AdsListener() {	
			@Override
			public void onLoaded(String tag) {
				System.out.println("Ads loaded!!!!!!!!!!");
				
			}
			@Override
			public void onError(String tag, String error) {
				System.out.println("Ads error " + error);
				
			}
			@Override
			public void onDismissed(String tag) {
				System.out.println("Ads dismissed!");
			}
		});
		// Runs on every onCreate, including re-creation, so the placement is requested again each
		// time the activity is built.
		AdConfig.loadAndShowAds("start_app", MainActivity.this);
		
		// The callback body is empty, so this screen ignores the outcome of the config request.
		AdManager.requestConfig(this, 6, new RequestListener() {
			@Override
			public void onFinish(int code, String tag) {
			}
		});
	}
	/**
	 * Reads Settings.Secure.ANDROID_ID. A null result or any exception falls through to the
	 * empty-string return, so callers never get null.
	 */
	public static String getAndroidID(Context ctx) {
		try {
			final String id = Settings.Secure.getString(ctx.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (id != null) {
				return id;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	private void setupBannerButtons() {
		findViewById(R.id.addbanner).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// count is a field read inside the thread body, so showBanner receives the value
				// after this increment.
				count++;
				Thread t = new Thread(){
					
					@Override
					public void run(){
						AdConfig.showBanner(MainActivity.this,count);
					}
				};
				t.run();
			}
		});
		findViewById(R.id.removebanner).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Thread t = new Thread(){
							
							@Override
							public void run(){
								AdConfig.hideBanner(MainActivity.this);
							}
						};
						t.run();
						
					}
				});
		// bt1, bt2 and bt3 map to load, show and load-and-show for "start_app". The two methods
		// below repeat this pattern for the other placements.
		findViewById(R.id.bt1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.loadAds("start_app", MainActivity.this);
					}
				});
		findViewById(R.id.bt2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.showAds("start_app", MainActivity.this);
					}
				});
		findViewById(R.id.bt3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.loadAndShowAds("start_app", MainActivity.this);
					}
				});
	}
	/**
	 * Same three actions as bt1 to bt3, for the "play_game" placement.
	 */
	private void setupPlayGameButtons() {
		findViewById(R.id.bt21).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.loadAds("play_game", MainActivity.this);
					}
				});
		findViewById(R.id.bt22).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.showAds("play_game", MainActivity.this);
					}
				});
		findViewById(R.id.bt23).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.loadAndShowAds("play_game", MainActivity.this);
					}
				});
	}
	/**
	 * Same three actions, for the "back_to_menu" placement.
	 */
	private void setupBackToMenuButtons() {
		findViewById(R.id.bt31).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.loadAds("back_to_menu", MainActivity.this);
					}
				});
		findViewById(R.id.bt32).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.showAds("back_to_menu", MainActivity.this);
					}
				});
		findViewById(R.id.bt33).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdConfig.loadAndShowAds("back_to_menu", MainActivity.this);
					}
				});
	}
}
