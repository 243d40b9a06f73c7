/*
 * Hosts the classroom home screen: a title bar and three text tabs that swap child fragments into
 * one content container. onCreateView inflates the layout, lets xUtils fill the @ViewInject
 * fields, then initView wires the tab clicks and shows the first tab. Each tab click first greys
 * all three labels through ResetTextColor, then setSelect puts the chosen fragment into the
 * container, creating it once and reusing the cached instance afterwards, and colours its label
 * green. A separate annotated handler opens the search result screen for a tapped history entry.
 */
package cn.com.rensanex.mouth.activity.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.activity.search.SearchResultActivity;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

/**
 * 维修课堂主页
 */
public class ClassRoomFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab fragments created lazily in setSelect and kept in these fields, so switching back to a
     * tab reuses the same instance.
     */
    private Fragment zhuantiFragment,tuijianFragment,newestFragment;

    @ViewInject(R.id.base_title)
    private TextView base_title;

    @ViewInject(R.id.article_cat_zhuanti_tv)
    private TextView zhuantiTv;
    
    @ViewInject(R.id.article_cat_tuijian_tv)
    private TextView tuijianTv;
    
    @ViewInject(R.id.article_cat_newest_tv)
    private TextView newestTv;

    @ViewInject(R.id.left_button)
    private Button left_button;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom, container,
                false);
        // Must run before initView, since the @ViewInject fields stay null until xUtils fills them
        // from this view.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    /**
     * 初始化view 注入事件
     */
    private void initView() {
        left_button.setVisibility(View.GONE);
        base_title.setText("维修课堂");
        zhuantiTv.setOnClickListener(this);
        tuijianTv.setOnClickListener(this);
        newestTv.setOnClickListener(this);
        // Opens on the first tab; no reset runs here, so the other labels keep the colours set in
        // the layout.
        setSelect(0);
    }

    /**
     * 选择fragment
     * 
     * @param i
     */
    private void setSelect(int i) {
        // Uses the child manager because the tab content lives inside this fragment's own layout
        // rather than the activity's.
        FragmentManager fManager = getChildFragmentManager();
        // 开启事物
        FragmentTransaction transaction = fManager.beginTransaction();
        switch (i) {
        case 0:
            if (zhuantiFragment == null) {
                // 如果为空 新建一个
                zhuantiFragment = new ContentsFragemnt();
            }
            // 替换内容
            transaction.replace(R.id.fragment_content, zhuantiFragment);
            zhuantiTv.setTextColor(mContext.getResources().getColor(R.color.green));
            break;
        case 1:
            if (tuijianFragment == null) {
                tuijianFragment = new ColumnFragemnt();
            }
            transaction.replace(R.id.fragment_content, tuijianFragment);
            tuijianTv.setTextColor(mContext.getResources().getColor(R.color.green));
            break;
        case 2:
            if (newestFragment == null) {
                newestFragment = new NewestFragemnt();
            }
            transaction.replace(R.id.fragment_content, newestFragment);
            newestTv.setTextColor(mContext.getResources().getColor(R.color.green));
            break;
        // Any other index commits an empty transaction and colours no label.
        default:
            break;

        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Greying all labels before setSelect runs is what leaves only the chosen tab green;
        // reversing the order would grey the new tab too.
        ResetTextColor();
        switch (v.getId()) {
        case R.id.article_cat_zhuanti_tv:
            setSelect(0);
            break;

        case R.id.article_cat_tuijian_tv:
            setSelect(1);
            break;

        case R.id.article_cat_newest_tv:
            setSelect(2);
            break;
        default:
            break;
        }

    }

    /**
     * 点击完毕后重置字体颜色
     */
    private void ResetTextColor() {
        zhuantiTv.setTextColor(mContext.getResources().getColor(R.color.gray));
        tuijianTv.setTextColor(mContext.getResources().getColor(R.color.gray));
        newestTv.setTextColor(mContext.getResources().getColor(R.color.gray));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registered through the xUtils event annotation, which ViewUtils.inject wires up, rather than
     * through a listener set in code.
     */
    @OnItemClick(R.id.search_historical_lv)
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 启动查询资料界面
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        // Queries the history again on each tap and uses the name of the entry at the tapped
        // position as the search keyword, so the rows must follow the order of that query.
        intent.putExtra("keyword", dbUtils.queryHistorical().get(position)
                .getName());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
