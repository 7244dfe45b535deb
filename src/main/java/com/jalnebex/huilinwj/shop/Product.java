/*
 * Product model whose loadDetail downloads the image at detailUrl through ApiClient with the
 * product image type and reports the result to the caller's FileLoadListener.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.common.ApiClient;

/**
 * 商品
 */
public class Product {
    // 商品id
    public int productId;

    // 商品名
    public String name;

    // 详情图片链接
    public String detailUrl;

    // 略缩图
    public String thumbnail;

    public Product(int productId, String name, String thumbnail, String detailUrl) {
        this.productId = productId;
        this.name = name;
        this.thumbnail = thumbnail;
        this.detailUrl = detailUrl;
    }

    /**
     * 加载详情页面并回调
     * @param listener 加载回调接口
     */
    public void loadDetail(Context context, ApiClient.FileLoadListener listener) {
        ApiClient apiClient = new ApiClient(context, listener, ApiClient.ImageType.product);
        // detailUrl is used as a complete URL, unlike Advertisement, which prefixes a fixed
        // directory to its file name.
        apiClient.downloadImage(detailUrl);
    }
}
