/*
 * Runs the lottery wheel screen. onCreate reads the lottery id, title and top image from the
 * intent, and every onResume reloads the lottery page through Lottery.loadLotteryPage with a
 * callback that holds this activity. The loaded Lottery in luckActivity is then shared by several
 * parts of the screen: the header text, the wheel setup, the winner ticker and the rule text,
 * which read its times, counts, goods and records. A draw starts the wheel locally and requests
 * the result at the same time, and the result dialog offers next steps that depend on the prize
 * type. Handler message 0 drives the ticker; onPause removes it.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.shop.Lottery;
import com.jalnebex.huilinwj.shop.Lottery.WinRecord;
import com.jalnebex.huilinwj.shop.LotteryRecord;
import com.jalnebex.huilinwj.view.LuckTableView;

/**
 * 抽奖页面
 */
public class LuckTableActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout titleBar; //标题栏

    View backButton; //返回按钮
    TextView titleText; //标题文本

    ScrollView scrollView; //滚动视图
    LinearLayout contentLayout; //滚动区域布局
    ImageView banner; //广告横幅
    View ruleButton; //活动规则按钮
    View winningRecordButton; //中奖记录按钮
    TextView topText; //顶部文字
    View luckTableBg; //抽奖图背景
    View luckTableDecorate; //抽奖装饰图
    View luckTableButton; //抽奖按钮
    LuckTableView luckTableView; //抽奖图
    TextView scrollText; //中奖信息滚动条
    TextView actRule; //活动规则

    View actRuleTitle; //活动规则标题

    /**
     * Read from the "id" extra, 0 when absent, and passed to Lottery.loadLotteryPage on every
     * resume.
     */
    int activityId; //抽奖活动ID

    String title; //标题
    String topImg; //顶部图片

    boolean firstResume = true; //是否第一次显示
    /**
     * Set once updateScrollText has measured the ticker. onResume restarts the scroll message only
     * after that, because before it scrollTextHeight is still 0.
     */
    boolean textMeasured = false; //文本是否已经测量

    int spareIndex = 0; //备用下标

    /**
     * What-code 0 is the only message posted to it here. onResume and updateScrollText post it and
     * onPause removes it, so the ticker runs only while the screen is in the foreground.
     */
    Handler handler = new ScrollHandler(this); //消息处理器

    /**
     * Full measured height of all winner lines, kept for the scroll handler; it stays 0 until the
     * first measurement.
     */
    int scrollTextHeight; //滚动条的文本高度

    /**
     * Null until page data arrives. The click paths check for null, while the update, setup and
     * dialog methods expect it to be set already.
     */
    Lottery luckActivity; //抽奖活动

    /**
     * Only the latest timer is held here, and onDestroy cancels it.
     */
    LuckCountdown countdownTimer; //倒计时计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_table);

        Intent intent = getIntent();
        activityId = intent.getIntExtra("id", 0);
        title = intent.getStringExtra("title");
        topImg = intent.getStringExtra("top_img");

        // Views must be bound first, because applyHeader and initViews write into titleText,
        // backButton and titleBar.
        bindViews();
        applyHeader();
        initViews();
    }

    /**
     * 绑定事件
     */
    public void bindViews() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        backButton = findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_txt);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        banner = (ImageView) findViewById(R.id.banner);
        ruleButton = findViewById(R.id.act_rule_btn);
        winningRecordButton = findViewById(R.id.winning_record_btn);

        topText = (TextView) findViewById(R.id.top_text);

        luckTableBg = findViewById(R.id.luck_table_view_bg);
        luckTableDecorate = findViewById(R.id.luck_table_view_decorate);
        luckTableButton = findViewById(R.id.luck_table_btn);
        luckTableView = (LuckTableView) findViewById(R.id.luck_table_view);

        scrollText = (TextView) findViewById(R.id.scroll_text);
        actRule = (TextView) findViewById(R.id.act_rule);

        actRuleTitle = findViewById(R.id.act_rule_title);

        backButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        winningRecordButton.setOnClickListener(this);
        luckTableButton.setOnClickListener(this);
    }

    /**
     * 应用头部
     */
    public void applyHeader() {
        titleText.setText(title);
        backButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(topImg)) {
            // The top image is fetched only when a URL was passed; the image callback receives
            // this activity.
            ApiClient client = new ApiClient(this, new LuckTableImageLoadCallback(this), ApiClient.ImageType.icon);
            client.downloadImage(topImg);
        }
    }

    /**
     * 加载活动信息
     */
    public void loadActivityInfo() {

        // A loading indicator is shown before the request; the data callback holds this activity.
        showLoading("");

        Lottery.loadLotteryPage(this, activityId, new LuckTableDataCallback(this));
    }

    /**
     * 下载活动背景
     */
    public void refreshWinners() {

        // Only starts the background download for the loaded lottery; the result goes to a
        // callback holding this activity.
        luckActivity.downloadBackground(this, new LuckTableBackgroundCallback(this));
    }

    /**
     * 信息更新之后调用
     */
    public void onInfoUpdated() {

        updateTopText();
    }

    /**
     * 更新顶部文本
     */
    public void updateTopText() {

        // Seconds since the epoch, the same unit as startTime and endTime, which the comparisons
        // below rely on.
        long now = System.currentTimeMillis() / 1000; //当前时间

        // The checks run in order, so a lottery that has not started or has ended shows that
        // status even when draws remain.
        if (luckActivity.startTime > now) { //活动未开始

            topText.setText("活动未开始");
        }
        else if (luckActivity.endTime < now) { //活动已结束

            topText.setText("活动已结束");
        }
        else if (luckActivity.userFrequency > 0) { // 若有次数，则提示可以摇奖

            topText.setText("您还有" + luckActivity.userFrequency + "次抽奖机会");
        }
        else if (luckActivity.type == 2 && luckActivity.toNextTime > 0) { //显示下一次增加机会的倒计时

            // Only type 2 counts down to the next draw. toNextTime is in seconds and becomes
            // milliseconds here, so 90 gives a 90000 ms timer that ticks every second.
            countdownTimer = new LuckCountdown(luckActivity.toNextTime * 1000, 1000);
            countdownTimer.start();
        }
        else { //抽奖次数为0

            topText.setText("您还有0次抽奖机会");
        }
    }

    /**
     * 设置抽奖配置
     */
    public void setupLuckTable() {

        // The wheel gets one sector per entry in goods.
        luckTableView.setItemCount(luckActivity.goods.size()); //抽奖数量
        luckTableView.setOnLuckEndListener(new LuckTableActivityListener(this)); //结束监听器

        // Three separate downloads start here: dial background, pointer and dial image, each with
        // its own callback holding this activity.
        luckActivity.downloadDialBackground(this, new LuckTableDialBackgroundCallback(this));

        luckActivity.downloadPointerImage(this, new LuckTableSecondBackgroundCallback(this));

        luckActivity.downloadDialImage(this, new LuckTablePicCallback(this));
    }

    /**
     * 更新滚动条文本
     */
    public void updateScrollText() {

        // When records is null the old ticker text stays, but it is still measured and scrolled
        // below.
        if (luckActivity.records != null) {

            // One line per record joined by newlines, so two records give "A\nB" with no trailing
            // break.
            String text = ""; //文本

            for (int i = 0; i < luckActivity.records.size(); ++i) {

                WinRecord record = luckActivity.records.get(i);

                if (i > 0) {
                    text += "\n";
                }

                text += "恭喜" + record.mobile + " 获得 " + record.goodsName;
            }

            scrollText.setText(text);
        }

        // The ticker is measured off-screen so the handler knows its full text height. Width is
        // capped at 1080 px and height is unlimited, so every line is counted.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST); //宽度最多为1080
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); //高度不限

        scrollText.measure(widthSpec, heightSpec); //测量

        scrollTextHeight = scrollText.getMeasuredHeight(); //文本高度

        textMeasured = true;

        // Starts the ticker scroll; onResume repeats this only once textMeasured is true.
        handler.sendEmptyMessage(0);
    }

    /**
     * 加载规则文本
     */
    public void loadRuleText() {

        luckActivity.downloadRuleBackground(this, new LuckTableOverlayCallback(this));

        // The rule text is shown at once, while its background arrives through the overlay
        // callback.
        actRule.setText(luckActivity.rule);
    }

    /**
     * 显示对话框
     *
     * @param lastRecord 上一次记录信息
     * @param text       横幅文本
     */
    public void showResultDialog(LotteryRecord lastRecord, String text) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View customView = View.inflate(this, R.layout.layout_luck_end_dialog, null); //自定义视图
        builder.setView(customView); //设置自定义视图

        TextView tips = (TextView) customView.findViewById(R.id.tips);
        TextView typeText = (TextView) customView.findViewById(R.id.type_txt);

        tips.setText(text);

        // Each prize type gets its own note and buttons. A type outside 1 to 4 keeps the layout's
        // default note and adds no button.
        switch (lastRecord.type) {
            case 1: //实物奖品
            {
                typeText.setText("请在" + AppUtils.formatChineseDate(luckActivity.deadline) + "之前填写收货地址，逾期视为放弃");

                // Only the address button's listener receives lastRecord; the other listeners get
                // just this activity.
                builder.setPositiveButton("填写收货地址", new PrizeDetailDialogListener(this, lastRecord))
                        .setNegativeButton("稍后填写", new LuckTableDialogIgnoreListener(this));
            }
            break;

            case 2: //红包类型
            {
                typeText.setText("红包已自动加入账户拥有红包，请查收");

                builder.setPositiveButton("马上去购物", new LuckTableExitListener(this))
                        .setNegativeButton("查看红包列表", new LuckTableSettingsDialogListener(this));
            }
            break;

            case 3: //现金
            {
                typeText.setText("现金大奖已自动打入余额，请查收");

                builder.setPositiveButton("马上去购物", new LuckTableFinishListener(this));
            }
            break;

            case 4: //其他类型
            {
                typeText.setVisibility(View.GONE);

                builder.setPositiveButton("确定", new LuckTableDialogNoopListener(this));
            }
            break;
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 滚到活动规则
     */
    public void scrollToActRule() {

        // The target offset is the sum of the heights above the rule title, read from laid-out
        // views, so it is only correct after layout. For example, banner 300, button 80, wheel 900
        // plus margin 40, ticker 120 plus margin 20, and title margin 30 give 1490.
        int bannerHeight = banner.getHeight(); //横幅高度
        int actRuleHeight = ruleButton.getHeight(); //活动规则按钮高度
        // The wheel's top margin comes from its RelativeLayout parent, which must sit inside a
        // LinearLayout for this cast to succeed.
        int luckTableHeight = luckTableView.getHeight() + ((LinearLayout.LayoutParams) ((RelativeLayout) luckTableView.getParent())
                .getLayoutParams()).topMargin; //抽奖图高度
        int infoHeight = scrollText.getHeight() + ((LinearLayout.LayoutParams) scrollText.getLayoutParams()).topMargin; //信息
        int ruleHeight = ((LinearLayout.LayoutParams) actRuleTitle.getLayoutParams()).topMargin + (bannerHeight + actRuleHeight + luckTableHeight + infoHeight); //规则高度

        scrollView.smoothScrollTo(0, ruleHeight); //滚动至目标位置
    }

    /**
     * 打开中奖记录界面
     */
    public void openWinningRecord() {

        // Nothing happens until the page data has loaded.
        if (luckActivity != null) {

            if (luckActivity.signedIn) {
                Intent intent = new Intent(this, WinningRecordActivity.class);
                // The record screen receives luckActivity.count under the "luck_act_id" key.
                intent.putExtra("luck_act_id", luckActivity.count);
                startActivity(intent);
            }
            else { //未登录
                showShortToast("请先登录");
                Navigator.openLogin(this);
            }
        }
    }

    /**
     * 开始抽奖
     */
    public void startDraw() {

        // Ignored until the page data has loaded; the login check comes before the draw-count
        // check.
        if (luckActivity != null) {

            if (!luckActivity.signedIn) { //未登录
                showShortToast("请先登录");
                Navigator.openLogin(this);
            }
            else if (luckActivity.userFrequency <= 0) { //抽奖次数没有了
                showShortToast("您的抽奖次数已经用完");
            }
            else { //已经登录

                // A tap while the wheel is turning sends no second draw request.
                if (!luckTableView.isSpinning()) {

                    // The wheel starts before the draw request, so it turns while the result is
                    // fetched; the draw callback holds this activity.
                    luckTableView.startSpin(); //开始滚动

                    Lottery.drawLottery(this, luckActivity.count, new LuckDrawCallback(this));
                }
            }
        }
    }

    @Override
    public void initViews() {

        // Reads the bottom-bar items stored on the app object. The first item's alternateImage,
        // when present, becomes the title bar background.
        IndexIcon[] icons = getHuiLinApp().menuItems;

        if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
            titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page data reloads on every resume, so counts and records refresh whenever the user
        // returns to this screen.
        loadActivityInfo();

        if (textMeasured) {
            handler.sendEmptyMessage(0); //发送滚动消息
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticker while paused; onResume posts message 0 again.
        handler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        // Cancels the running countdown so its callbacks stop updating views after destroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 响应事件
     *
     * @param view 目标View
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_btn: //返回
                finish();
                break;

            case R.id.act_rule_btn: //活动规则
                scrollToActRule();
                break;

            case R.id.winning_record_btn: //中奖信息
                openWinningRecord();
                break;

            case R.id.luck_table_btn: //抽奖按钮
                startDraw();
                break;
        }
    }

    /**
     * 倒计时
     */
    class LuckCountdown extends CountDownTimer {

        /**
         * Both values are in milliseconds, as CountDownTimer expects.
         */
        public LuckCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {

            if (topText != null) {
                // Shows the remaining whole seconds through AppUtils.formatCountdown; for example,
                // 59500 ms left gives 59.
                topText.setText(AppUtils.formatCountdown(millisUntilFinished / 1000)); //更新显示
            }
            else {
                cancel(); //停止计时器
            }
        }

        @Override
        public void onFinish() {
            //倒计时结束，调整抽奖次数，并更新显示
            luckActivity.userFrequency = luckActivity.increaseFrequency;
            // When the wait ends, the draw count is set to increaseFrequency and the header shows
            // it, without reloading the page.
            topText.setText("您还有" + luckActivity.increaseFrequency + "次抽奖机会");
        }
    }
}
