/*
 * Shows a full-width sharing panel pinned to the bottom of the screen for the word passed in the
 * intent under "wordshare". Each platform button builds a OnekeyShare request and shows it. The
 * request uses the word name as text and links that carry the word's lyricId. After the share
 * dialog is shown, the share is reported through JsonShareWord. handleIntent fills wordData from
 * both onCreate and onNewIntent, and shareWord is created on the first share and reused after
 * that.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.JsonShareWord;

/**
 * 分享页面
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    /**
     * The word being shared; showShare reads its wordName and lyricId, and each new intent
     * replaces it.
     */
    private WordInfoData wordData;
    private JsonShareWord shareWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // A null intent or missing extra makes handleIntent call finish, which only schedules the
        // close, so the rest of onCreate still runs.
        handleIntent(intent);
        setContentView(R.layout.share_layout_main);
        ShareSDK.initSDK(this);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Clearing the decor view padding lets the MATCH_PARENT width below reach both screen
        // edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度为铺满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为内容的高
        dialogWindow.setAttributes(lp);

        // All five buttons share this activity as listener, and onClick dispatches on the view id.
        this.findViewById(R.id.btn_sina).setOnClickListener(this);
        this.findViewById(R.id.btn_tencent).setOnClickListener(this);
        this.findViewById(R.id.btn_wechatmoment).setOnClickListener(this);
        this.findViewById(R.id.btn_wechat).setOnClickListener(this);
        this.findViewById(R.id.share_cancel).setOnClickListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Overwrites wordData with the "wordshare" extra, so a new intent without the extra sets it to
     * null before finish is called.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            wordData = (WordInfoData) intent.getSerializableExtra("wordshare");
            if (wordData == null) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each platform button passes its ShareSDK platform NAME constant and always shares with
        // silent set to true; cancel just closes the panel.
        switch (v.getId()) {
        case R.id.share_cancel:
            finish();
            break;
        case R.id.btn_wechat:
            showShare(true, Wechat.NAME);
            break;
        case R.id.btn_sina:
            showShare(true, SinaWeibo.NAME);
            break;
        case R.id.btn_tencent:
            showShare(true, QZone.NAME);
            break;
        case R.id.btn_wechatmoment:
            showShare(true, WechatMoments.NAME);
            break;
        default:
            break;
        }
    }

    private void showShare(boolean silent, String platform) {
        final OnekeyShare oks = new OnekeyShare();
        String text = wordData.wordName;

        // title标题
        oks.setTitle("好词");
        // text是分享文本

        oks.setText(text);
        oks.setSilent(silent);
        // The title link and the content URL both put lyricId in the id query parameter, so
        // lyricId 42 ends in "?id=42".
        oks.setTitleUrl("http://203.0.113.10/LyricInfo.aspx?id=" + wordData.lyricId);
        // imageUrl可以是互联网上的图片路径
        oks.setImageUrl("http://203.0.113.10/ftpfile/icon/icon.jpg");
        oks.setUrl("http://203.0.113.10/LyricInfo.aspx?id=" + wordData.lyricId);
        // comment是我对这条分享的评论
        oks.setComment("好词分享");
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();

        // A null platform skips setPlatform, but every call from onClick passes a name.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 去自定义不同平台的字段内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

        // The report request is sent right after show is called, not from any share-completion
        // callback.
        oks.show(this);
        if (shareWord == null) {
            shareWord = new JsonShareWord();
        }
        shareWord.JsonRequestData(this, wordData.lyricId);
    }

     @SuppressWarnings("unused")
    private void showShare(int id) {
     ShareSDK.initSDK(this);
     OnekeyShare oks = new OnekeyShare();
     // 关闭sso授权
     oks.disableSSOWhenAuthorize();
     // title标题
     oks.setTitle("好词");
     // titleUrl是标题的网络链接
     oks.setTitleUrl("http://203.0.113.10/LyricInfo.aspx?id=" + id);
     // text是分享文本
     oks.setText(wordData.wordName);
     oks.setImageUrl("http://203.0.113.10/ftpfile/icon/icon.jpg");
     oks.setUrl("http://203.0.113.10/LyricInfo.aspx?id=" + id);
     // comment是我对这条分享的评论
     oks.setComment("好词分享");
     // site是分享此内容的网站名称
     oks.setSite("好词");
     // siteUrl是分享此内容的网站地址
     oks.setSiteUrl("http://203.0.113.10/LyricInfo.aspx?id=" + id);

     // 去自定义不同平台的字段内容
     oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

     // 启动分享GUI
     oks.show(this);
     if (shareWord == null) {
         shareWord = new JsonShareWord();
     }
     shareWord.JsonRequestData(this, wordData.lyricId);

     }

}
