/*
 * Test screen that lists API action labels in a vertical RecyclerView and forwards taps to
 * AccountPresenter. initData creates the presenter, and initView builds the list and wires the
 * taps. Every row gets a label, but a tap does something only at the first three positions.
 */
package com.evvotec.jimu.test.apitest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norveto.dev.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.jimu.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<AccountPresenter>
		implements AccountView {

	/**
	 * Filled in by MainActivity_ViewBinding from R.id.recyclerView.
	 */
	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The presenter must exist before initView runs, because initView calls presenter.onStop
		// at its end.
		presenter = new AccountPresenter(this, this);
	}

	@Override
	protected void initView() {
		// The list order defines the positions that the click switch below tests.
		List<String> actions = new ArrayList<>();
		actions.add("测试加解密");
		actions.add("用户登录");
		actions.add("用户注册第一步");
		actions.add("用户注册第二步");
		actions.add("用户注册第三步");
		actions.add("用户编辑个人资料");
		actions.add("设置我的位置");
		actions.add("上传封面图");
		actions.add("获取用户信息");
		actions.add("修改账号第一步");
		actions.add("修改账号第二步");
		actions.add("修改账号第三步");
		actions.add("重置密码");
		actions.add("设置目的");
		actions.add("发现");
		actions.add("滑动");
		actions.add("谁喜欢过我");
		actions.add("我的好友");
		actions.add("发送弹幕");
		actions.add("删除弹幕");
		actions.add("我收到的弹幕");
		actions.add("退出登录");
		actions.add("和某个用户开启一个对话");
		actions.add("获取某个用户的chat列表");
		actions.add("删除一个chat");
		actions.add("根据用户获取chat id");
		actions.add("发送忘记密码短信");
		actions.add("验证密码短信");
		actions.add("执行修改密码");
		actions.add("记录app信息");
		ApiActionAdapter adapter = new ApiActionAdapter(R.layout.item_text, actions);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setAdapter(adapter);

		mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View v, int position) {
				// Position 1 calls login with fixed credentials, and positions 0 and 2 call the
				// presenter's stop and start hooks. Any other position does nothing.
				switch (position) {
					case 0:
						presenter.onStop();
						break;
					case 1:
						presenter.login("8600000000000", "<password>");
						break;
					case 2:
						presenter.onStart();
						break;
				}
			}
		});
		presenter.onStop();
	}

	/**
	 * Shows each label string in the row's tvApiAction view.
	 */
	public class ApiActionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

		public ApiActionAdapter(int layoutResId, List<String> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {
			helper.setText(R.id.tvApiAction, item);
		}
	}
}
