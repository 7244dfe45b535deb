/*
 * Shows a toast for the result code passed to a. Codes 0, 1 and 2 each have their own message and
 * any other code has none. OrderCheckActivity.finishWithResult runs in every case.
 */
package com.jalnebex.huilinwj.activity;

class OrderCheckPayResultListener implements com.alipay.sdk.h.a_2.a_3
{
    final OrderCheckActivity activity;

    OrderCheckPayResultListener(OrderCheckActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(int resultCode)
    {
        switch (resultCode)
        {
        case 0:
            activity.showLongToast("支付成功");
            break;
        case 1:
            activity.showLongToast("支付结果确认中");
            break;
        case 2:
            activity.showLongToast("支付失败");
            break;
        }
        OrderCheckActivity.finishWithResult();
    }
}
