/*
 * Shows the registration agreement notice and offers two ways onward. initView parses an HTML
 * string into styled text and makes part of it a tappable link that opens AgreementDetailActivity.
 * It also gives tvAgain and ivEye a tap callback that opens RegisterActivity. The bound fields are
 * filled by AgreementActivity_ViewBinding, and initView relies on mTvAgreement already being set.
 * The back button closes the screen with a slide-out animation.
 */
package com.evvotec.jimu.ui.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.utils.ViewHelper;

public class AgreementActivity extends JimuBaseActivity {


    @BindView(R.id.ivBack)
    ImageView       mIvBack;
    @BindView(R.id.ivEye)
    ImageView       mIvEye;
    @BindView(R.id.tvAgain)
    TextView        mTvAgain;
    @BindView(R.id.tvAgreement)
    TextView mTvAgreement;

    /**
     * The string carries HTML tags: <u> underlines the word that becomes the link, and the two
     * <br/> tags put a blank line between the two language paragraphs once Html.fromHtml parses
     * it.
     */
    String agreementText = "注册即表明你同意我们的 <u>积目</u> 协议,并且你已经通过读我们的隐私政策。" + "你可能回收到来" + "自积目的短信通知,且随时可以关闭消息推送。 " +
            "<br/><br/>  The registration of you indicate you had readed our Privacy Policy " +
            "and accept our User Agreement. You may have receive the text message from GMU and you" +
            " can refuse the push messages at any time.";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        SpannableString spannable = new SpannableString(Html.fromHtml(agreementText));
        // Offsets count characters of the parsed text, where the tags are gone. Eleven characters
        // come before the space at offset 11, so the span starts at the underlined word at 12. Its
        // end is exclusive at 15, so it takes in the space after that word. Editing the text
        // before it shifts the link.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(activity,AgreementDetailActivity.class));
            }
        }, 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgreement.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link does nothing.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());


        // tvAgain and ivEye share this one callback, so tapping either opens the phone
        // registration screen.
        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                startActivity(new Intent(activity, RegisterActivity.class));
            }
        }, findViewById(R.id.tvAgain), findViewById(R.id.ivEye));
    }

    @OnClick(R.id.ivBack)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                // Called after finish so the closing transition uses these slide animations
                // instead of the default one.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }
}
