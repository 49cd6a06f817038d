package com.evvotec.jimu.views.danmuku;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.utils.JimuUtils;

/**
 * Builds the bubble of one bullet for {@link DanmuContainerView}: the sender's avatar and
 * "name : text", the name in yellow and the text in the bullet's colour. Anonymous bullets show
 * the anonymous avatar and 匿名.
 */
public class DanmuAdapter {
    private final Context context;

    public DanmuAdapter(Context context) {
        this.context = context;
    }

    public View getView(Danmu danmu, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_danmu_layout, parent, false);
        ImageView avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
        TextView textView = (TextView) view.findViewById(R.id.tvUserNameAndDanmuText);
        String name;
        if (danmu.getAnonymous() == 1) {
            avatarView.setImageResource(R.drawable.barrage_anonymous);
            name = "匿名";
        } else {
            ImageLoader.getInstance().loadCircleImage(context, avatarView, JimuUtils.getCoverUrl(danmu.getSender()));
            name = danmu.getSender().getNickname();
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(danmu.getBullet())) {
            String userName = name + " : ";
            text.append(userName).append(danmu.getBullet().trim());
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.danmu_dar_yellow)), 0,
                    userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.parseColor(danmu.getColor())), userName.length(),
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        return view;
    }
}
