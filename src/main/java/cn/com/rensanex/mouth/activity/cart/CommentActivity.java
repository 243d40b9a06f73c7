/*
 * Lists user comments for one product in a pull-to-refresh list, fetched page by page from
 * S_CommentList. productId comes from the launching intent and is handed to EditCommentActivity by
 * the title-bar button. onResume and onRefresh clear the adapter and load page 1, while onLoadMore
 * advances pageIndex and appends the next page.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.CommentAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CommentInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;
import cn.com.rensanex.mouth.view.pullview.AbOnListViewListener;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity implements AbOnListViewListener {
	@ViewInject(R.id.commentListView)
	private AbPullListView mListView;
	@ViewInject(R.id.right_button2)
	public Button right_button;
	private List<CommentInfo> list;
	private CommentAdapter mAdapter;
	String productId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this,R.layout.activity_comment);
		setTitle("用户评论");
		initView();
	}
	
	public void initView() {
		// Read once. If the extra is absent this is null, and it is sent as ID_Value unchanged.
		productId = getIntent().getStringExtra("productId");
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("发表");
		list = new ArrayList<CommentInfo>();
		mAdapter = new CommentAdapter(mContext);
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// This activity receives both pull-to-refresh and load-more callbacks.
		mListView.setAbOnListViewListener(this);

	}

	/**
	 * Clears the adapter and reloads from the first page, as onRefresh does.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		}else {
			pageIndex = 1;
			mAdapter.removeAll();
			comment(pageIndex, pageSize);
		}
	}

	@OnClick(R.id.right_button2)
	public void ClickEditComment(View v){
		Intent intent = new Intent(mContext, EditCommentActivity.class);
		intent.putExtra("productId",productId);		
		startActivity(intent);
	}
	
	int pageIndex = 1;
	/**
	 * Each request asks for up to 20 comments.
	 */
	int pageSize = 20;
	/**
	 * Results are appended, so callers clear the adapter first when they want a fresh list.
	 * Replies without state 1 add nothing and step pageIndex back, so that page is asked for again.
	 */
	public void comment(int pageIndex,int pageSize){
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("ID_Value",productId);		
		map.put("Page",pageIndex);
		map.put("Count",pageSize);
		WebServiceUtils.callWebService(Constant.S_CommentList, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result)
			{	
				Log.i("info", String.valueOf(result));
				if(result!=null){
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if(bean.getState() == 1){
						List<CommentInfo> commentInfo=JSON.parseArray(bean.getData(),CommentInfo.class);
						mAdapter.addAll(commentInfo);
						return;
					}
				}
				// The qualified name writes the field, while the bare pageIndex is this call's
				// parameter. A failed request for page 3 therefore sets the field to 2, and the
				// next load-more asks for page 3 again.
				CommentActivity.this.pageIndex = pageIndex - 1;
			}
		});
	}
	//异步加载
		@Override
		public void onRefresh() {
			pageIndex=1;
			mAdapter.removeAll();
			comment(pageIndex,pageSize);
			// The indicator stops as soon as the request is sent; the rows arrive later through
			// the callback.
			mListView.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			// Advanced before the request, so a failed page is undone by comment's callback.
			pageIndex++;
			comment(pageIndex,pageSize);
			mListView.stopLoadMore();
		}
}
