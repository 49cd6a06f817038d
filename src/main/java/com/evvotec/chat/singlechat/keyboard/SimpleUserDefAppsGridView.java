/*
 * Shows the album and camera tiles of the input bar's "+" panel in a grid and turns a tap into an
 * EventBus event for a subscriber to act on.
 */
package com.evvotec.chat.singlechat.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvotec.chat.R;
import com.norveto.dev.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The "+" panel of the chat input bar: album and camera. A tap posts BaseEvent(4097, position,
 * name), the name being "相册" (album) or "拍照" (camera).
 */
public class SimpleUserDefAppsGridView extends RelativeLayout {
    /**
     * ICONS and NAMES are parallel arrays: one index gives one tile's icon and label, so both must
     * keep the same length and order. Index 0 is the album and index 1 is the camera.
     */
    private static final int[] ICONS = {R.drawable.chat_app_album, R.drawable.chat_app_camera};
    private static final int[] NAMES = {R.string.chat_app_album, R.string.chat_app_camera};

    public SimpleUserDefAppsGridView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_apps, this);
        GridView gridView = (GridView) findViewById(R.id.gv_apps);
        gridView.setAdapter(new AppsAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is read from the string resource, so it follows the app's current
                // language.
                EventBus.getDefault().post(new BaseEvent(4097, position, getContext().getString(NAMES[position])));
            }
        });
    }

    private class AppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The tile count comes from NAMES alone.
            return NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the label's string resource id, not its text.
            return NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its icon and label are bound again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(NAMES[position]);
            return convertView;
        }
    }
}
