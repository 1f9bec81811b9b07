/*
 * Static helpers for an Android shop client: screen and unit conversion, date and duration text,
 * toasts, network and storage checks, bitmap encoding, the app version, phone dialing, and two
 * lookups that turn an order status code into either a status label or an action label on a
 * TextView. The methods share no mutable state; isEmptyString is the common guard that showToast
 * and both order-status methods call before doing anything.
 */
package com.android.tdp.shop.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale") public class CommonUtils {
	
	private static String numberRegex = "[0-9\\.]+";
	
	public static int getScreenWidth(Activity activity){
		
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills the passed object, so widthPixels is the default display's width in
		// physical pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
		
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context , int dp) {
		// applyDimension multiplies dp by the display density and the cast truncates, so 10dp at
		// density 1.5 gives 15, while 3dp at density 1.333 gives 3.999 and then 3.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
    public static String formatDateTime(long dateTime) {
        // dateTime is milliseconds since the epoch, and it is formatted in the device's default
        // time zone and locale; a new formatter is built on every call.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(dateTime));  
    }
    
    public static void showToast (Context ctx, String text) {
    	
    	// Text that isEmptyString rejects, including the literal word null, shows no toast at all.
    	if (!isEmptyString(text)) {
    		
    		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    		
    	}
    	
    }
    
    /**
     * Codes 1, 5 and 6 share one label; any code not listed, such as "20" or " 1", leaves the
     * TextView's existing text unchanged.
     */
    public static void setOrderStatus (TextView statusText, String orderStatus) {
    	
    	if (!isEmptyString(orderStatus)) {
    		
    		if (orderStatus.equals("0")) {
    			
    			statusText.setText("未付款");
    			
    		} else if (orderStatus.equals("1") || orderStatus.equals("5") || orderStatus.equals("6")) {
    			
    			statusText.setText("等待发货");
    			
    		} else if (orderStatus.equals("2")) {
    			
    			statusText.setText("待确认收货");
    			
    		} else if (orderStatus.equals("3")) {
    			
    			statusText.setText("交易完成");
    			
    		} else if (orderStatus.equals("4")) {
    			
    			statusText.setText("交易取消");
    			
    		}
    		else if (orderStatus.equals("7")) {
    			
    			statusText.setText("退货审核中");
    			
    		}
    		else if (orderStatus.equals("8")) {
    			
    			statusText.setText("同意退货");
    			
    		}
    		else if (orderStatus.equals("9")) {
    			
    			statusText.setText("拒绝退货");
    			
    		}
    		else if (orderStatus.equals("10")) {
    			
    			statusText.setText("待商家收货");
    			
    		}
    		else if (orderStatus.equals("11")) {
    			
    			statusText.setText("退货结束");
    			
    		}
    		else if (orderStatus.equals("12")) {
    			
    			statusText.setText("同意退款");
    			
    		}
    		else if (orderStatus.equals("13")) {
    			
    			statusText.setText("拒绝退款");
    			
    		}
    		else if (orderStatus.equals("14")) {
    			
    			statusText.setText("已提交退货审核");
    			
    		}
    		else if (orderStatus.equals("15")) {
    			
    			statusText.setText("退款审核中");
    			
    		}
    		else if (orderStatus.equals("16")) {
    			
    			statusText.setText("商家收货失败");
    			
    		}
    		else if (orderStatus.equals("17")) {
    			
    			statusText.setText("已退款");
    			
    		}
    		else if (orderStatus.equals("18")) {
    			
    			statusText.setText("退款成功");
    			
    		}
    		else if (orderStatus.equals("19")) {
    			
    			statusText.setText("待确认收款");
    			
    		}
    		
    	}
    	
    }
    
    public static boolean isSdCardMounted () {
    	
    	String state = Environment.getExternalStorageState();
    	
    	// Only a read-write mount matches MEDIA_MOUNTED, so a read-only card returns false.
    	return state.equals(Environment.MEDIA_MOUNTED);
    	
    }
    
    public static boolean isNetworkAvailable (Context context) {
    	
    	if (context != null) {
    		
			ConnectivityManager connectivity = (ConnectivityManager) 
					context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			
			// getActiveNetworkInfo returns null when there is no default network, which falls
			// through to false.
			NetworkInfo networkInfo = 
					connectivity.getActiveNetworkInfo();
			
			if (networkInfo != null) {
				
				return networkInfo.isAvailable();
				
			}
    	}

    	return false;
    	
    }
    
    public static boolean isEmptyString (String text) {
    	
    	// The "null" check ignores case, so "NULL" and "Null" count as empty, while a string of
    	// spaces does not.
    	return text == null || "".equals(text) || "null".equals(text.toLowerCase());
    	
    }
    
    public static byte[] compressBitmapToPng (Bitmap bitmap, boolean recycle) {
    	
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	// PNG is lossless, so the quality value of 100 has no effect on the output.
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    	// Recycling only happens after compress() has read the pixels. The caller must not touch
    	// the bitmap afterwards when recycle is true.
    	if (recycle) {
    		bitmap.recycle();
    	}

    	// The bytes are copied out before the close, and closing a ByteArrayOutputStream does not
    	// discard its data.
    	byte[] bytes = outputStream.toByteArray();
    	try {
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
		return bytes;
    	
    }
    
    public static String formatDuration (long duration) {
    	
    	String answer;
    	// A zero or negative duration yields the fixed zero text, and a positive value under one
    	// second gives "0分00秒".
    	if (duration <= 0) {
    		
    		answer = "00分00秒";
    		
    	} else {
    	
		    // duration is in milliseconds and hours are dropped: 3,725,000 ms is 3725 s, giving
		    // seconds 5 and minutes 62 % 60 = 2, so the text is "2分05秒"; minutes are not
		    // zero-padded.
		    long seconds = duration / 1000 % 60; 
		    long minutes = (duration / 1000 / 60 % 60);
		
		    answer = minutes + "分" + String.format("%02d", seconds) + "秒";
		    
    	}
	    return answer;
	    
    }
    
    /** 
     * 获取VersionName
     */  
    public static String getVersionName (Context context) {
    	
    	String versionName = "";
    	try {
    		
    		// Any failure, such as a missing package entry, is printed and the empty string is
    		// returned.
    		versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    		
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		
    	}
    	return versionName; 	
    	
    }
    
    public static void dialPhone (Context context, String linkPhone) {
    	
    	try {
    		// ACTION_CALL starts the call directly rather than opening the dialer, and it requires
    		// the CALL_PHONE permission; any exception, such as a SecurityException, is caught
    		// with no feedback.
    		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + linkPhone));
    		context.startActivity(intent);
    	} catch (Exception e) {}
    	
    }
    
    /**
     * This uses the same status codes as setOrderStatus but sets the label of the action the user
     * can take; unknown codes likewise leave the text unchanged.
     */
    public static void setOrderActionText (TextView orderActionText, String orderStatus) {
    	
    	if (!isEmptyString(orderStatus)) {
    		
    		if (orderStatus.equals("0")) {
    			
    			orderActionText.setText("立即付款");
    			
    		} else if (orderStatus.equals("1") || orderStatus.equals("5") || orderStatus.equals("6")) {
    			
    			orderActionText.setText("申请退款");
    			
    		} else if (orderStatus.equals("2")) {
    			
    			orderActionText.setText("确认收货");
    			
    		} else if (orderStatus.equals("3")) {
    			
    			orderActionText.setText("申请退货");
    			
    		} else if (orderStatus.equals("4")) {
    			
    			orderActionText.setText("交易取消");
    			
    		}
    		else if (orderStatus.equals("7")) {
    			
    			orderActionText.setText("取消退货");
    			
    		}
    		else if (orderStatus.equals("8")) {
    			
    			orderActionText.setText("邮寄商品");
    			
    		}
    		else if (orderStatus.equals("9")) {
    			
    			orderActionText.setText("拒绝退货");
    			
    		}
    		else if (orderStatus.equals("10")) {
    			
    			orderActionText.setText("待商家收货");
    			
    		}
    		else if (orderStatus.equals("11")) {
    			
    			orderActionText.setText("退货结束");
    			
    		}
    		else if (orderStatus.equals("12")) {
    			
    			orderActionText.setText("同意退款");
    			
    		}
    		else if (orderStatus.equals("13")) {
    			
    			orderActionText.setText("拒绝退款");
    			
    		}
    		else if (orderStatus.equals("14")) {
    			
    			orderActionText.setText("已提交退货审核");
    			
    		}
    		else if (orderStatus.equals("15")) {
    			
    			orderActionText.setText("退款审核中");
    			
    		}
    		else if (orderStatus.equals("16")) {
    			
    			orderActionText.setText("商家收货失败");
    			
    		}
    		else if (orderStatus.equals("17")) {
    			
    			orderActionText.setText("已退款");
    			
    		}
    		else if (orderStatus.equals("18")) {
    			
    			orderActionText.setText("退款成功");
    			
    		}
    		else if (orderStatus.equals("19")) {
    			
    			orderActionText.setText("待确认收款");
    			
    		}
    		
    	}
    	
    }
    
	public static boolean isDigits (String str) {  
        
		// matches() must cover the whole string, and the star allows zero digits, so "" returns
		// true while "1.5" and "-1" return false.
		Pattern pattern = Pattern.compile("[0-9]*");  
        Matcher isNum = pattern.matcher(str);  
        
        return isNum.matches();  
        
    }
    
}
