/*
 * Process-wide application state, reached through a static singleton that onCreate assigns.
 * onCreate loads the user session, shop config, shop list and cart count through static loaders.
 * getCategories and getUserInfo call those loaders when their field is null and then return the
 * field, so they give null unless a loader assigned it. The two timeout checks measure elapsed
 * time since timestamps that other code sets. currentActivity and finishPickActivity let any code
 * end a stored activity with RESULT_OK.
 */
package com.jalnebex.huilinwj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.ShopConfig;
import com.jalnebex.huilinwj.shop.ShopInfo;
import com.jalnebex.huilinwj.shop.ShoppingCart;
import com.jalnebex.huilinwj.shop.UserAccount;

import java.util.ArrayList;

public class HuiLinApp extends Application
{
	
	public static final int REQUEST_CODE_PICK = 1000;
	public static final int REQUEST_CODE_CAPTURE = 2000;

	public static Activity currentActivity;
	
	private static HuiLinApp instance;
	
	public ShopConfig userInfo;
	
	public ArrayList<ArrayList<ShopInfo>> categories;

	public UserAccount settings;

	public String token;

	public int categoryIndex;
	
	public IndexPage.IndexIcon[] menuItems;

	public int cartCount;

	public Drawable defaultIcon;
	
	public long lastActionTime = 0;
	
	public long lastRefreshTime = 0;
	
	/**
	 * 2 * 60 * 1000 = 120000 ms, two minutes, shared by both timeout checks.
	 */
	long timeoutMillis = 2 * 60 * 1000;

	boolean hasCheckedUpdate = false;

	boolean hasCheckedLogin = false;

    @Override
    public void onCreate()
    {
    	super.onCreate();
    	// Assigned before the loaders run, so getInstance returns this object from here on.
    	instance = this;
    	
		Context context = getApplicationContext();

        // Load stored user data
    	UserAccount.loadSession(context);
    	
    	// Load shop config
    	ShopConfig.loadDefaultConfig(context);
    	
    	// Load shop information
    	ShopInfo.loadAllShops(context);
    	
    	// Refresh shopping cart quantity
    	ShoppingCart.refreshCartCount(context);
    }

    public static HuiLinApp getInstance()
    {
        return instance;
    }
    
    public ArrayList<ArrayList<ShopInfo>> getCategories(Context context)
    {
    	// Tries the grouped loader first; if categories is still null, falls back to loading all
    	// shops.
    	if (categories == null)
    		ShopInfo.loadShopGroups(context);

    	// still null? loading default
    	if (categories == null)
    		ShopInfo.loadAllShops(context);
    	
    	return categories;
    }
    
    public ShopConfig getUserInfo(Context context)
    {
    	if (userInfo == null)
    		ShopConfig.loadDefaultConfig(context);
    	
    	return userInfo;
    }
    
    public Drawable getDefaultIcon()
    {
    	if (defaultIcon == null)
    		defaultIcon = getResources().getDrawable(R.drawable.default_icon);
    		
    	return defaultIcon;
    }
    
    public boolean isActionTimeout()
    {
    	// While lastActionTime is still 0, the difference is the whole current epoch time, so this
    	// reports a timeout until the field is set.
    	return System.currentTimeMillis() - lastActionTime >= timeoutMillis;
    }
    
    public boolean isRefreshTimeout()
    {
    	return System.currentTimeMillis() - lastRefreshTime >= timeoutMillis;
    }

	public static void finishPickActivity()
	{
		if (currentActivity != null)
		{
			currentActivity.setResult(Activity.RESULT_OK);
			currentActivity.finish();
			// Cleared after finishing, so a second call does nothing until a new activity is
			// stored.
			currentActivity = null;
		}
	}
}
