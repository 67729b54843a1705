/*
 * Reports whether Wi-Fi is on, and checkStatus shows a warning toast when Wi-Fi is off or the
 * network id is -1, meaning no Wi-Fi network is connected.
 */
package com.renbevo.speaking.manager;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiChecker {

	public static boolean isWifiEnabled(Context context, WifiManager wifi) {
		
		wifi.getConnectionInfo();
		return wifi.isWifiEnabled();
	}
	
	public static void checkStatus(Context context, WifiManager wifi) {
		
		if(!wifi.isWifiEnabled() || wifi.getConnectionInfo().getNetworkId() == -1) {
			
			ToastManager.showToast(context, "와이파이에 연결되어 있지 않습니다.\n데이터 사용에 유의하세요", 2000, 80,
					50);
		}
		
	
		
	}
}
