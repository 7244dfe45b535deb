package com.jalnebex.huilinwj.activity;

/**
 * Base of the screens that host one of the main tabs' fragments outside MainActivity (the cart
 * screen hosts ShoppingCartFragment from its layout). It is a BaseSupportActivity because the tab
 * fragments cast their host to one.
 */
public class BaseTabActivity extends BaseSupportActivity {
}
