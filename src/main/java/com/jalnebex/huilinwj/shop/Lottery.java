/*
 * Holds the data of one lottery page, parsed from a server JSON reply, and sends the requests that
 * fetch that page and perform a draw. loadLotteryPage and drawLottery post JSON bodies through
 * ApiClient, and their callbacks get the reply. The caller hands that reply to parse, which fills
 * a Lottery, builds its nested Goods and WinRecord lists and turns relative image paths into
 * absolute ones. The download methods then fetch images by those stored paths, so they should run
 * after parse. Session credentials come from the app-wide settings when present.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lottery {
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	
	public int type;
	public int increaseFrequency;
	public String dialImg;
	public String pointerImg;
	public String dialBackgroundImg;
	public String backgroundImg;
	public String ruleBackgroundImg;
	public long startTime;
	public long endTime;
	public long deadline;
	public int waitTime;
	public String rule;
	public boolean signedIn;
	public ArrayList<WinRecord> records;
	public int userFrequency;
	public int count;
	public int toNextTime;
	public ArrayList<Goods> goods;
	
	public Lottery(){
	}
	
	/**
	 * The session goes in only when settings exist, so a page load is still sent without login,
	 * and the id is always sent. If building the body throws JSONException, the callback's onError
	 * gets a message and no request is made.
	 */
	public static void loadLotteryPage(Context context, int id, ApiCallback callback){
		JSONObject jsonData;
		try {
			jsonData = new JSONObject();
			
			if(HuiLinApp.getInstance().settings != null){
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jsonData.put("session", session);
			}
			
			jsonData.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
			return;
		}
		new ApiClient(context, "http://www.shop.example/ecmobile/?url=//lottery/index_page", callback).sendJsonRequest(jsonData);
	}
	
	/**
	 * Unlike loadLotteryPage, a draw needs a session. Without settings it makes no request and
	 * hands onSuccess, not onError, a locally built reply whose status has succeed 0 and
	 * error_code 100. Callers therefore have to check the status even on the success path.
	 */
	public static void drawLottery (Context context, int id, ApiCallback callback){
		JSONObject jsonData;
		try {
			jsonData = new JSONObject();
			
			if(HuiLinApp.getInstance().settings != null){
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jsonData.put("session", session);
				
				jsonData.put("id", id);
			}else{
				JSONObject responseData = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(responseData, null);
				return;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
			return;
		}
		new ApiClient(context, "http://www.shop.example/ecmobile/?url=//lottery/act_lottery", callback).sendJsonRequest(jsonData);
	}
	
	/**
	 * Each of the five download methods builds a new ApiClient for the act image type and passes
	 * one stored path, so it relies on parse having filled and resolved that field.
	 */
	public void downloadDialImage(Context context, FileLoadListener callback){
		new ApiClient(context, callback, ImageType.act).downloadImage(dialImg);
	}
	
	public void downloadPointerImage(Context context, FileLoadListener callback){
		new ApiClient(context, callback, ImageType.act).downloadImage(pointerImg);
	}
	
	public void downloadDialBackground(Context context, FileLoadListener callback){
		new ApiClient(context, callback, ImageType.act).downloadImage(dialBackgroundImg);
	}
	
	public void downloadBackground(Context context, FileLoadListener callback){
		new ApiClient(context, callback, ImageType.act).downloadImage(backgroundImg);
	}
	
	public void downloadRuleBackground(Context context, FileLoadListener callback){
		new ApiClient(context, callback, ImageType.act).downloadImage(ruleBackgroundImg);
	}
	
	/**
	 * Linear search by goods id that returns the first matching position. It returns 0 when
	 * nothing matches, so 0 does not tell a match in the first slot from a miss. For ids [5, 9,
	 * 3], goodsId 9 gives 1 and goodsId 7 gives 0. goods must already be set, as parse does.
	 */
	public int indexOfGoods(int goodsId){
		int result = 0;
		for(int i=0; i<goods.size(); ++i){
			Goods g = goods.get(i);
			if(g.goodsId == goodsId){
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Reads lottery_info, is_signin, records, user_lottery_result and goods from the same
	 * top-level object. A missing or mistyped key throws JSONException, which is caught. The
	 * object is still returned, with fields read before that point filled and the rest left at
	 * defaults. In that case the image path prefixing below is also skipped.
	 */
	public static Lottery parse(JSONObject jo){
		Lottery l = new Lottery();
		try {
			JSONObject jsonLottery = jo.getJSONObject("lottery_info");
			l.type = jsonLottery.getInt("type");
			l.increaseFrequency = jsonLottery.getInt("increase_frequency");
			l.dialImg = jsonLottery.getString("dial_img");
			l.pointerImg = jsonLottery.getString("pointer_img");
			l.dialBackgroundImg = jsonLottery.getString("dial_background_img");
			l.backgroundImg = jsonLottery.getString("background_img");
			l.ruleBackgroundImg = jsonLottery.getString("rule_background_img");
			l.startTime = jsonLottery.getLong("start_time");
			l.endTime = jsonLottery.getLong("end_time");
			l.deadline = jsonLottery.getLong("deadline");
			l.waitTime = jsonLottery.getInt("wait_time");
			l.rule = jsonLottery.getString("rule");
			// Any nonzero is_signin counts as signed in.
			l.signedIn = (jo.getInt("is_signin")==0?false:true);
			l.records = WinRecord.parseList(jo.getJSONArray("records"));
			JSONObject jsonURL = jo.getJSONObject("user_lottery_result");
			l.userFrequency = jsonURL.getInt("user_frequency");
			l.toNextTime = jsonURL.getInt("to_next_time");
			l.goods = Goods.parseList(jo.getJSONArray("goods"));
			
			if(!TextUtils.isEmpty(l.dialImg) && !l.dialImg.startsWith("http://")){
				l.dialImg = "http://www.shop.example/" + l.dialImg;
			}
			if(!TextUtils.isEmpty(l.pointerImg) && !l.pointerImg.startsWith("http://")){
				l.pointerImg = "http://www.shop.example/" + l.pointerImg;
			}
			if(!TextUtils.isEmpty(l.dialBackgroundImg) && !l.dialBackgroundImg.startsWith("http://")){
				l.dialBackgroundImg = "http://www.shop.example/" + l.dialBackgroundImg;
			}
			if(!TextUtils.isEmpty(l.backgroundImg) && !l.backgroundImg.startsWith("http://")){
				l.backgroundImg = "http://www.shop.example/" + l.backgroundImg;
			}
			if(!TextUtils.isEmpty(l.ruleBackgroundImg) && !l.ruleBackgroundImg.startsWith("http://")){
				l.ruleBackgroundImg = "http://www.shop.example/" + l.ruleBackgroundImg;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * One goods entry from the lottery reply, with its image path made absolute by the same prefix
	 * rule as the lottery images.
	 */
	public static class Goods{
		public int goodsId;
		public String goodsName;
		public String image;
		
		public Goods(int goodsId, String goodsName, String image){
			this.goodsId = goodsId;
			this.goodsName = goodsName;
			this.image = image;
		}
		
		/**
		 * Entries that are not objects, or that parse returns as null, are skipped. The list can
		 * then be shorter than the array, and later entries move up, which changes the positions
		 * indexOfGoods reports.
		 */
		public static ArrayList<Goods> parseList(JSONArray ja){
			ArrayList<Goods> goods = new ArrayList<Goods>();
			for(int i=0; i<ja.length(); ++i){
				try {
					JSONObject jo = ja.getJSONObject(i);
					Goods g = parse(jo);
					if(g != null){
						goods.add(g);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return goods;
		}
		
		/**
		 * Returns null, not a partly filled object, when goods_id, goods_name or goods_img is
		 * missing or of the wrong type.
		 */
		public static Goods parse(JSONObject jo){
			Goods g = null;
			try {
				int goodsId = jo.getInt("goods_id");
				String goodsName = jo.getString("goods_name");
				String image = jo.getString("goods_img");
				if(!TextUtils.isEmpty(image) && !image.startsWith("http://")){
					image = "http://www.shop.example/" + image;
				}
				g = new Goods(goodsId, goodsName, image);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return g;
		}
	}
	
	public static class WinRecord{
		public String mobile;
		public String goodsName;
		
		public WinRecord(String mobile, String goodsName){
			this.mobile = mobile;
			this.goodsName = goodsName;
		}
		
		/**
		 * Uses the same skipping rule as Goods.parseList: bad entries are dropped and the rest
		 * keep their order.
		 */
		public static ArrayList<WinRecord> parseList(JSONArray ja){
			ArrayList<WinRecord> records = new ArrayList<Lottery.WinRecord>();
			for(int i=0; i<ja.length(); ++i){
				try {
					JSONObject jo = ja.getJSONObject(i);
					WinRecord r = parse(jo);
					if(r != null){
						records.add(r);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return records;
		}
		
		/**
		 * Returns null if either mobile or goods_name cannot be read as a string.
		 */
		public static WinRecord parse(JSONObject jo){
			WinRecord r = null;
			try {
				String mobile = jo.getString("mobile");
				String goodsName = jo.getString("goods_name");
				r = new WinRecord(mobile, goodsName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return r;
		}
	}
}
