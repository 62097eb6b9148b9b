/*
 * Holds app settings in memory and copies them from and to a Settings preference store. The
 * constructor loads every stored value through initConfig, with the field defaults repeated as
 * fallbacks; setters change only memory until saveConfig writes all six keys back.
 * doubleClickInterval is neither loaded nor saved, so each new instance starts it at 200.
 */
package com.BelreTro.iNote.Util;

import android.content.Context;

public class INoteConfig {
	/**
	 * Preference keys; SETTING_SHOWTASKBAR stores the isShowLastNote flag.
	 */
	public static String SETTING_SHOWTASKBAR = "TaskBar";
	public static String SETTING_ALPHA = "ALPHA";
	public static String SETTING_ALPHA_INPUT = "ALPHA_INPUT";
	public static String SETTING_SINGLELINE = "SINGLELINE";
	public static String SETTING_FIRSTTIME = "FIRSTTIME";
	public static String SETTING_SHOWTOAST = "SHOWTOAST";
	
	/**
	 * Distinct bit values 1 and 2 suited to a flag mask; nothing in this class reads them.
	 */
	public int SETTING_SHOWTASKBAR_BIT = 1;
	public int SETTING_ALPHA_BIT = 1<<1;
	
	private boolean isShowLastNote = true;
	private boolean isSingleLine = false;
	private boolean isFirstTime = true;
	private boolean isShowToast = true;

	private int alpha = 200;
	private int inputAlpha = 200;
	private int doubleClickInterval = 200;
	
	private Settings setting = null;
	
	public INoteConfig(Context context){
		setting = new Settings(context);
		initConfig();
	}
	
	public void initConfig(){
		setAlpha(setting.getItemInt(SETTING_ALPHA, 200));
		setInputAlpha(setting.getItemInt(SETTING_ALPHA_INPUT, 200));
		setShowLastNote(setting.getItemBoolean(SETTING_SHOWTASKBAR, true));
		setSingleLine(setting.getItemBoolean(SETTING_SINGLELINE, false));
		setShowToast(setting.getItemBoolean(SETTING_SHOWTOAST, true));
		setFirstTime(setting.getItemBoolean(SETTING_FIRSTTIME, true));
	}
	
	public void saveConfig(){
		setting.setConfig(SETTING_ALPHA, getAlpha());
		setting.setConfig(SETTING_ALPHA_INPUT, getInputAlpha());
		setting.setConfig(SETTING_SHOWTASKBAR, isShowLastNote());
		setting.setConfig(SETTING_SINGLELINE, isSingleLine());
		setting.setConfig(SETTING_SHOWTOAST, isShowToast());
		setting.setConfig(SETTING_FIRSTTIME, isFirstTime());
	}
	
	public void setShowLastNote(boolean isShowLastNote) {
		this.isShowLastNote = isShowLastNote;
	}

	public boolean isShowLastNote() {
		return isShowLastNote;
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setSingleLine(boolean isSingleLine) {
		this.isSingleLine = isSingleLine;
	}

	public boolean isSingleLine() {
		return isSingleLine;
	}

	public void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}

	public boolean isFirstTime() {
		return isFirstTime;
	}
	
	public void setInputAlpha(int inputAlpha) {
		this.inputAlpha = inputAlpha;
	}

	public int getInputAlpha() {
		return inputAlpha;
	}

	public void setDoubleClickInterval(int doubleClickInterval) {
		this.doubleClickInterval = doubleClickInterval;
	}

	public int getDoubleClickInterval() {
		return doubleClickInterval;
	}
	
	public void setShowToast(boolean isShowToast) {
		this.isShowToast = isShowToast;
	}

	public boolean isShowToast() {
		return isShowToast;
	}
}
