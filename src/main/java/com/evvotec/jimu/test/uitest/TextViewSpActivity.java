/*
 * Full-screen demo that shows 40 rows whose text size grows with the row position, so sp sizes can
 * be compared. The list content is blank, and each row derives its size and label from its layout
 * position alone.
 */
package com.evvotec.jimu.test.uitest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvotec.jimu.R;

import java.util.ArrayList;
import java.util.List;

public class TextViewSpActivity extends AppCompatActivity {

	RecyclerView recyclerView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The window flags are set before super.onCreate and before the content view is attached.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		recyclerView = new RecyclerView(this);
		setContentView(recyclerView);
		getSupportActionBar().hide();
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		List<String> list = new ArrayList<>();
		// Forty empty entries only set the row count; convert never reads the item.
		for (int i = 0; i < 40; i++) {
			list.add("");
		}
		recyclerView.setAdapter(new TestSpAdapter(R.layout.item_text_sp, list));
	}

	public class TestSpAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

		public TestSpAdapter(int layoutResId, List<String> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {
			TextView tv = helper.getView(R.id.tvApiAction);
			// Padding is half of the horizontal margin dimension, applied on all four sides.
			final int p = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2;
			tv.setPadding(p, p, p, p);
			// Size is twice the position: row 0 is 0 sp, and row 5 is 10 sp with the label
			// "我是10sp".
			int textSize = helper.getLayoutPosition() * 2;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tv.setText("我是" + textSize + "sp");
		}
	}
}
