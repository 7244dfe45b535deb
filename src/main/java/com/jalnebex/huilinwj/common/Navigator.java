/*
 * Static helpers that build explicit intents for the login, product, product list, red packet and
 * balance points screens, and start them from the caller's context.
 */
package com.jalnebex.huilinwj.common;

import android.content.Context;
import android.content.Intent;

import com.jalnebex.huilinwj.activity.BalancePointsActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.activity.ProductListActivity;
import com.jalnebex.huilinwj.activity.RedPacketActivity;
import com.jalnebex.huilinwj.shop.Goods;

/**
 * Opens the common screens with the extras each one reads in onCreate.
 */
public class Navigator {

    public static void openLogin(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity; Android refuses such
        // starts from other contexts.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * ProductActivity reads the goods from the "product" extra.
     */
    public static void openProduct(Context context, Goods goods) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("product", goods);
        context.startActivity(intent);
    }

    /**
     * ProductListActivity reads the category from the "category_id" extra.
     */
    public static void openProductList(Context context, int categoryId) {
        Intent intent = new Intent(context, ProductListActivity.class);
        // categoryId goes in as an int extra, so the receiving screen must read it as an int.
        intent.putExtra("category_id", categoryId);
        context.startActivity(intent);
    }

    public static void openRedPacket(Context context) {
        context.startActivity(new Intent(context, RedPacketActivity.class));
    }

    public static void openBalancePoints(Context context) {
        context.startActivity(new Intent(context, BalancePointsActivity.class));
    }
}
