/*
 * Binds comment rows with user name, text, time and a star rating, with no click handling. Views
 * are looked up on every bind, whether the listitem_comment view is fresh or recycled.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.rensanex.mouth.model.CommentInfo;
import cn.com.rensanex.mozu.R;

/**
 * 评论列表 ListViewAdapter
 */
public class CommentAdapter extends BaseListAdapter<CommentInfo> {

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_comment, null);
		}
		CommentInfo info = mList.get(position);
		((TextView) convertView.findViewById(R.id.userName)).setText(TextUtils.isEmpty(info.getUser_name()) ? "匿名用户" : info.getUser_name());
		((TextView) convertView.findViewById(R.id.content)).setText(info.getContent());
		((TextView) convertView.findViewById(R.id.addtime)).setText(info.getAdd_time());
		((RatingBar) convertView.findViewById(R.id.ratingBar)).setRating(info.getComment_rank());
		return convertView;
	}
}
