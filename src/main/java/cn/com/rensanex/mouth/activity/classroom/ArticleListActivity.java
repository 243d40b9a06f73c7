/*
 * Shows the article titles and plain-text previews of one category, whose name and id arrive as
 * intent extras, and opens the tapped article. onCreate checks the extras, initView binds the list
 * to listItems through a SimpleAdapter, and loadData fetches the category's news over HTTP. On
 * success the same JSON data array is parsed twice: once into Article objects kept in articleList,
 * and once into the title and preview maps shown in the list. Because both come from the same
 * array in the same order, a row's position picks the matching Article when onItemClick opens the
 * detail screen.
 */
package cn.com.rensanex.mouth.activity.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.model.Article;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章列表界面
 *
 */
public class ArticleListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    // 布局文件中控件
    @ViewInject(R.id.base_title)
    private TextView base_title;
    @ViewInject(R.id.article_title_list)
    private ListView titlesLv;
    @ViewInject(R.id.left_button)
    private Button left_button;

    private String catTitle;
    private String catId;

    /**
     * Backs the SimpleAdapter directly, so rows are refreshed by clearing and refilling this list
     * and then notifying the adapter; each map holds a "tit" and a "con" entry.
     */
    private List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
    private SimpleAdapter simpleAdapter;
    /**
     * Stays empty until a request succeeds, so its indices line up with listItems only after
     * onSuccess has filled both from the same array.
     */
    private List<Article> articleList = new ArrayList<Article>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        Intent intent = getIntent();
        // These keys match the extras put by ContentsFragemnt.onItemClick; an empty name or id
        // closes the screen without building views or sending a request.
        catTitle = intent.getExtras().getString("cat_name");
        catId = intent.getExtras().getString("cat_id");
        if (catTitle.equals("") || catId.equals("")) {
            finish();
        } else {
            initView();
            loadData();
        }
    }

    private void initView() {
        // 布局文件中控件实例化
        base_title = (TextView) findViewById(R.id.base_title);
        titlesLv = (ListView) findViewById(R.id.article_title_list);

        base_title.setText(catTitle);
        // Binds the "tit" and "con" entries of each row map to the title and content text views of
        // the row layout, in that order.
        simpleAdapter = new SimpleAdapter(this, listItems,
                R.layout.listitem_classroomnewsest, new String[] { "tit", "con" },
                new int[] { R.id.listitem_article_newsest_title, R.id.listitem_article_newsest_content });
        titlesLv.setAdapter(simpleAdapter);
        titlesLv.setOnItemClickListener(this);
    }

    private void loadData() {
        showProgress("正在加载");
        // 从服务器请求
        HttpUtils httpUtils = new HttpUtils();
        // Sends an asynchronous GET with the category id appended to the query string; onFailure
        // only hides the progress indicator, so the list stays empty.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/app/news.php?cat_id=" + this.catId, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println(result);
                dismissProgress();
                if (result != null) {
                    Bean bean = JSON.parseObject(result.toString(), Bean.class);
                    // Replaces the whole list read by onItemClick rather than clearing it, so a
                    // later load cannot leave stale articles behind.
                    articleList = JSON.parseArray(bean.getData(), Article.class);
                }
                if (result != null) {
                    Bean bean = JSON.parseObject(result.toString(), Bean.class);
                    JSONArray jsonArray = JSON.parseArray(bean.getData());
                    // Clearing first keeps rows from piling up if the data is loaded again.
                    listItems.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("tit",jsonObject.getString("news_title"));
                        // This strips tags, then all whitespace, then escaped comments, and only
                        // then turns &nbsp; into spaces, so those spaces survive. For example
                        // "<p>a b</p>&nbsp;c" becomes "ab c".
                        item.put("con", jsonObject.getString("news_content").replaceAll("<[^>]+>", "")
                                .replaceAll("\\s*|\t|\r|\n", "")
                                .replaceAll("&lt;!--.*?--&gt;", "").replaceAll("&nbsp;", " "));
                        listItems.add(item);
                    }
                    // The ListView redraws the changed listItems only after this notice, since the
                    // adapter holds that list itself.
                    simpleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ArticleActivity.class);
        // Passes the Article at the same position as the tapped row; putExtra accepts it only as a
        // Serializable or Parcelable.
        intent.putExtra("article", articleList.get(position));
        intent.putExtra("title", "专题栏目");
        startActivity(intent);
        
    }

}
