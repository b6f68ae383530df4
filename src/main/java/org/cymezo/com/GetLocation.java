/*
 * Fetches a remote ad setting and then a location lookup, and turns both into Cocos2dx
 * preferences. getShow's success callback stores two place lists in _stopLocation and _stopH5,
 * writes showAdType and the ad IDs, and only then starts GetLocationViaIP138Task. That task reads
 * country, province and city in the background and writes showFlash and stopH5 by substring
 * matching against those two lists. The fields are shared through the lazily created singleton, so
 * the task must run after getShow has filled them.
 */
package org.cymezo.com;

import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import leqi.app.twod.edu.utils.AsyncRequest;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocation{
	
	/**
	 * Created on the first getInstance call with no locking, so only the first caller's thread
	 * creates it.
	 */
	public static GetLocation _instance = null;
	
	public static GetLocation getInstance() {
		if (_instance == null) {
			_instance = new GetLocation();
		}
		return _instance;
	}
	
	/**
	 * Both place lists are matched with String.contains, so any text holding a place name counts
	 * as a hit.
	 */
	String _stopLocation;
	String _stopH5;
	int adType;
	
	public void GetAppShowCommand() {
			getShow();
	}
	public void getShow() {
		String _url="http://dm.adserver.example/api/adsetting?package_name=leqi.app.child.edu.qq";
		try {
		AsyncRequest.getInstance().get(_url, null,new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)  {
						super.onFailure(statusCode, headers, throwable, errorResponse);						
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
						 JSONObject _data = response.getJSONObject("data");
						 // Any is_show other than 1 ends the whole process through System.exit(0).
						 if(_data.getInt("is_show")==1){
							 _stopLocation =  _data.getString("planceid_chuilei");
							 _stopH5 =  _data.getString("placeid_kaipin");
							 adType = _data.getInt("ad_type");
							 TecentAd.APPID = _data.getString("appid");
							 TecentAd.BannerPosID =_data.getString("placeid_hengfu");

							 Cocos2dxHelper.setIntegerForKey("showAdType",adType);
							 // When the kaipin placement text holds this marker, the ad type is
							 // forced to 0 and _stopH5 is replaced by a short fixed text, so
							 // stopH5 becomes true only for place names found inside it.
							 if(_stopH5.contains("关闭华为广告V9")){
								 Cocos2dxHelper.setIntegerForKey("showAdType",0);
								 _stopH5 = "中国"; 
							 }
							 Log.e("_stopLocation", _stopLocation);
							 // Started only after both lists are set, because the task calls
							 // contains on them.
							 GetLocationViaIP138();
						 }else{
							 System.exit(0);
						 }
					} catch (Exception e ) {
						e.printStackTrace();
					} 

					}
					
				});
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
	public void GetLocationViaIP138() {
		Log.e("location","GetLocationViaIP138");
		new GetLocationViaIP138Task().execute();


	}
	/**
	 * Returns null on every path; its only effect is the two boolean preferences it writes.
	 */
	public class GetLocationViaIP138Task extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			HttpURLConnection connection = null;
			try {
				String address = "http://api.ip138.com/query/?datatype=jsonp&token=YOUR_IP138_TOKEN";
				URL url = new URL(address);
				// 打开连接
				connection = (HttpURLConnection) url
						.openConnection();
				// 设置是否使用缓存
				connection.setUseCaches(false);
				// Any non-200 status skips parsing, leaving showFlash and stopH5 as they were.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder retJSON = new StringBuilder();

					String tmpString;
					while ((tmpString = reader.readLine()) != null) {

						retJSON.append(tmpString + "\n");
					}
					Log.e("test", retJSON.toString());
					// A body that is not a plain JSON object throws here and is handled by the
					// catch below.
					JSONObject response = new JSONObject(retJSON.toString());
					String dataText = response.getString("data");
					response.getString("ret").contains("ok");
					if (dataText == null)
						return null;
					// data holds [country, province, city]
					JSONArray data = new JSONArray(dataText);
					// An empty array stops here; an array with fewer than 3 entries throws at
					// get(2) and is caught.
					if (data.length() <= 0)
						return null;
					String _city = data.get(2).toString();
					String _province = data.get(1).toString();
					String _country = data.get(0).toString();
	              	// An empty name is replaced by "null" because "abc".contains("") is true, and
	              	// an empty name would otherwise match every list.
	              	if(_country.length() ==0)
	              		_country = "null";
	              	if(_city.length() ==0)
	              		_city= "null";
	              	if(_province.length() ==0)
	              		_province= "null";
					// showFlash is true only when none of the three names occurs in _stopLocation;
					// for example, a list "A,B" with city "B" gives false.
					if ( !_stopLocation.contains(_country)&&
				       !_stopLocation.contains(_province)&&	
				       !_stopLocation.contains(_city)){
						Cocos2dxHelper.setBoolForKey("showFlash", true);
					}else
						Cocos2dxHelper.setBoolForKey("showFlash", false);
				    // The polarity is the reverse of showFlash: stopH5 is true when any of the
				    // three names occurs in _stopH5.
				    if ( !_stopH5.contains(_country)&&
					       !_stopH5.contains(_province)&&	
					       !_stopH5.contains(_city))
						Cocos2dxHelper.setBoolForKey("stopH5", false);
				    else
				    	Cocos2dxHelper.setBoolForKey("stopH5", true);
					
				}

			} catch (Exception e) {
				// Network, JSON and null-field errors all end here, leaving both preferences
				// unchanged.
				Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());

			} finally {
				// closes the socket and the stream the reader was reading
				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer integer) {
		
		}
	}


}
