/*
 * AbPullListView calls these when a long enough pull is released or the footer is tapped.
 */
package cn.com.rensanex.mouth.view.pullview;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
