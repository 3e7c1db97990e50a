/*
 * Gathers device and app identifiers and packs them into request parameters. getIMEI,
 * getDeviceSoftVersion and getAppVersion each read one value from a system service or the package
 * manager. getPostValue and getGetValue join those values into query strings, and only the POST
 * form is Base64-encoded. The phone-state reads happen only when READ_PHONE_STATE is granted, and
 * that check uses the application context rather than the one passed in.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;

public class DeviceUtil {

	/**
	 * 获取手机IMEI码
	 * @param m_context
	 * @return
	 */
	public static String getIMEI(Context m_context) {
		TelephonyManager tm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			// Without READ_PHONE_STATE, or if getDeviceId throws, imei stays null and the Wi-Fi
			// MAC fallback below is used.
			if (ActivityCompat.checkSelfPermission(HomeApplication.getAppcontext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			    imei = tm.getDeviceId();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(imei)) {
			WifiManager wifi = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
			// Whenever the device ID is null or empty, the returned identifier is the MAC address
			// string.
			imei = wifi.getConnectionInfo().getMacAddress();//MAC地址
		}
		return imei;
	}

	/**
	 * 获取手机的版本
	 * @param m_context
	 * @return
	 */
	public static String getDeviceSoftVersion(Context m_context){
		TelephonyManager tm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
		String version = "";
		if (ActivityCompat.checkSelfPermission(HomeApplication.getAppcontext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			version = tm.getDeviceSoftwareVersion();
		}
		// Turns a null software version into an empty string, so callers never append the text
		// 'null'.
		if(TextUtils.isEmpty(version)){
			version = "";
		}
		return version;
	}

	/***
	 * 获取版本名称
	 * @param context
	 * @return
	 */
	public static  String getAppVersion(Context context){
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version= info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, the empty string is returned.
		return version;
	}

	/***
	 * 获取post值
	 * @param context
	 * @return
	 */
	public static String getPostValue(Context context){
		StringBuffer sb = new StringBuffer();
		// _dname and _model are always empty and _network is always '3G', giving for example
		// '_uuid=<id>&_dname=&_version=<sw>&_appversion=1.0&_model=&_network=3G&_systemtype=Android'.
		sb.append("_uuid=").append(getIMEI(context))
				.append("&_dname=").append("").
				append("&_version=").append(getDeviceSoftVersion(context))
				.append("&_appversion=").append(getAppVersion(context))
				.append("&_model=").append("")
				.append("&_network=").append("3G")
				.append("&_systemtype=Android");
		// The whole query string is passed to Base64Util.encode as bytes in the platform default
		// charset, not URL-encoded field by field.
		return Base64Util.encode(sb.toString().getBytes());
	}

	/****
	 * 获取get值
	 * @param context
	 * @return
	 */
	public static String getGetValue(Context context){
		StringBuffer sb = new StringBuffer();
		// This form is left plain and starts with '&'; both _version and _appversion carry the app
		// version name.
		sb.append("&device=").append("android")
				.append("&_version=").append(getAppVersion(context))
				.append("&_appversion=").append(getAppVersion(context))
				.append("&_uuid=").append(getIMEI(context));
		return sb.toString();
	}
}
