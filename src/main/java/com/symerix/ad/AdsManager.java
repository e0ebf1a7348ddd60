/*
 * Decides whether ads may be shown: once the current time is past the fixed start date they always
 * may, and before it they may only at hours outside 9 through 19.
 */
package com.symerix.ad;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdsManager {

	/** 广告开始投放的时间 */
	private static String beginDate = "2013-04-29";

	/**
	 * 检查是否允许投放广告
	 */
	public static boolean checkCanPush() {
		// Stays true if parsing throws, so a failure allows ads.
		boolean b = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date beginDate1 = sdf.parse(beginDate);
			Date curentData = new Date();
			b = curentData.after(beginDate1);
			if (!b) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				// 早上到下午8点前禁止打开广告
				if (hour > 8 && hour < 20) {
					b = false;
				} else {
					b = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

}
