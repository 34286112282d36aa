/*
 * Requests a native ad from the Facebook network first and falls back to the DU network when that
 * request fails. Each outcome is announced by a broadcast whose action depends on the current
 * mode. Each loaded ad object is pushed onto one of two application-wide stacks, which callers
 * empty with the poll methods. The mode setters pick the placement id, broadcast action and DU
 * slot, so they must run before loadAd. The listeners read the mode flags only when a callback
 * fires.
 */
package com.dorreto.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.dorreto.component.CustomApplication;
import com.dorreto.utils.NetworkUtils;

import java.util.Stack;

public class NativeAdRequester {
	
	private static NativeAdRequester instance = null;
	private Context context;
	private NativeAd nativeAd;
	private DuNativeAd duNativeAd;
	private String tag = "requestAd";
	private boolean loading = false;
	private boolean fillMode = false;
	private boolean bottomMode = false;
	private boolean editMode = false;
	private String adAction = "bannerAd";
	private String placementId = "YOUR_FB_PLACEMENT_ID_BOTTOM";
	private String errorExtra = "requestError";
	
	/**
	 * Both stacks come from the application singleton, so every requester instance shares them;
	 * these initializers run at construction and need CustomApplication to exist already.
	 */
	private Stack<Object> bottomAdCache = CustomApplication.getInstance().getBottomAdCache();
	private Stack<Object> editAdCache = CustomApplication.getInstance().getEditAdCache();
	private int duSlotId = 138858;

	private NativeAdRequester(Context context){
		this.context = context;
	}
	
	/**
	 * Builds a new requester on each call, so mode flags set on one returned object are not seen
	 * by one from a later call; only the ad stacks carry over.
	 */
	public static NativeAdRequester getInstance() {
		instance = new NativeAdRequester(CustomApplication.getInstance());
		return instance;
	}
	
	
	/**
	 * Returns true only when no request was made because there is no network or it is not
	 * connected; false means a Facebook request has started and results arrive later through the
	 * listeners.
	 */
	public boolean loadAd(){
		boolean flag = false;
		loading = false;
		if (NetworkUtils.hasNetwork(context)) {
			if (NetworkUtils.isConnected(context)) {
				loadFacebookAd();
			}else {
				flag = true;
			}
		} else {
			flag = true;
		}
		return flag;
	}
	
	private void loadFacebookAd() {
		nativeAd = new NativeAd(context, placementId);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e(tag,"facebook=error="+adError.getErrorCode());
				Log.e(tag,"facebook=error="+adError.getErrorMessage());
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				loadDuAd();
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				Intent intent = new Intent();
				intent.setAction(adAction);
				context.sendBroadcast(intent);
				// The mode is read when the ad arrives, so a mode change between loadAd and this
				// callback decides which stack gets the ad; with neither mode on, the broadcast
				// still goes out but nothing is cached.
				if (bottomMode) {
					bottomAdCache.add(nativeAd);
				} else if(editMode){
					editAdCache.add(nativeAd);
				}
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				Log.e(tag,"facebook=onAdClicked="+ad.getPlacementId());
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {
				Log.e(tag,"facebook=onLoggingImpression="+ad.getPlacementId());
			}
		});
		nativeAd.loadAd();
	}
	
	/**
	 * duNativeAd is cleared first, so each call builds a new DuNativeAd for the slot chosen by the
	 * last mode setter.
	 */
	private void loadDuAd(){
		duNativeAd = null;
		if (duNativeAd != null) {
			if (duNativeAd.getCacheAd() != null) {
				duNativeAd = duNativeAd.getCacheAd();
				editAdCache.add(duNativeAd);
			}
		} else {
			duNativeAd = new DuNativeAd(context, duSlotId);
			duNativeAd.setMobulaAdListener(new DuAdListener() {
				@Override
				public void onError(DuNativeAd ad, com.duapps.ad.AdError error) {
					if(ad != null){
                    	ad.destory();
                    }
					Intent intent = new Intent();
        			intent.setAction(adAction);
        			// The error extra set to true lets receivers of the same action tell a failure
        			// from a load.
        			intent.putExtra(errorExtra, true);
        			context.sendBroadcast(intent);
				}
				
				@Override
				public void onClick(DuNativeAd ad) {
				}
				
				@Override
				public void onAdLoaded(DuNativeAd ad) {
					Intent intent = new Intent();
					intent.setAction(adAction);
					context.sendBroadcast(intent);
					if (bottomMode) {
						bottomAdCache.add(ad);
					} else if(editMode){
						editAdCache.add(ad);
					}
				}
			});
			// fillMode, which starts false, chooses fill() over load().
			if (fillMode) {
				duNativeAd.fill();
			} else {
				duNativeAd.load();
			}
			
		}
	
	}
	
	/**
	 * Pops the most recently loaded ad, or returns null when the stack is empty; the object may be
	 * a NativeAd or a DuNativeAd, so the caller checks its type.
	 */
	public Object pollEditAd(){
		Object obj = null;
		if(!editAdCache.isEmpty()){
			obj = editAdCache.pop();
		}
		return obj;
	}
	
	public Object pollBottomAd(){
		Object obj = null;
		if(!bottomAdCache.isEmpty()){
			obj = bottomAdCache.pop();
		}
		return obj;
	}
	
	/**
	 * Each setter turns the other mode off and resets placement, action and slot even when passed
	 * false; setBottomMode(false) thus leaves both modes off, and loaded ads are broadcast but not
	 * cached.
	 */
	public void setBottomMode(boolean bottomMode){
		this.bottomMode = bottomMode;
		this.editMode= false;
		placementId = "YOUR_FB_PLACEMENT_ID_BOTTOM";
		adAction="bottomAD";
		duSlotId = 138858;
	}
	public void setEditMode(boolean editMode){
		this.editMode= editMode;
		bottomMode = false;
		placementId = "YOUR_FB_PLACEMENT_ID_EDIT";
		adAction = "EditAd";
		duSlotId = 138862;
	}
	
	public void resetLoading(){
		loading = false;
	}

	/** Nothing reads whether the edit ad was shown; the editor's call is kept. */
	public void setEditAdShown(boolean shown){
	}

	/**
	 * Same return value as loadAd, after switching to the edit placement, action and slot.
	 */
	public boolean loadEditAd(){
		setEditMode(true);
		return loadAd();
	}
}
