/*
 * Shows a paged list of DakaBean entries fetched by a POST request, filtered by a city and user id
 * read from ACache at creation and later replaced by EventBus events. Every load goes through
 * getTeacherInfoData, which packs start, end, user_id, city and keyWord into a JSON body, sends
 * it, and in its callbacks either appends the page, replaces the list, or shows a no-data or
 * no-network layout. Three flags, mIsRefesh, mIsLoadMore and mIsQieHuan, record why a load
 * started; they pick which progress indicator shows and whether the adapter is cleared before new
 * rows go in. t_count is the next offset and grows by 10 after each non-empty page.
 */
package com.midalor.dakamen.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.midalor.dakamen.R;
import com.midalor.dakamen.adapter.DakaListAdapter;
import com.midalor.dakamen.bean.ChangeCityEventType;
import com.midalor.dakamen.bean.DakaBean;
import com.midalor.dakamen.bean.DakaListBean;
import com.midalor.dakamen.bean.QiehuanShenfenEventType;
import com.midalor.dakamen.custom.XListView;
import com.midalor.dakamen.ui.DropPopupWindow;
import com.midalor.dakamen.ui.SearchDetailsActivity;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Acts as its own click listener; onClick dispatches on the id of the search bar, the retry text
 * or the city label.
 */
public class DakaFragment extends Fragment implements View.OnClickListener {

    /**
     * 上下拉刷新ListView
     */
    private XListView pullListView;

    private LinearLayout search_layout;
    /**
     * Set by pull-up before a request; cleared in onSuccess once a page arrives or the end is
     * reached.
     */
    private boolean mIsLoadMore;
    /**
     * Set by pull-down; on a non-empty reply it makes onSuccess clear the adapter before
     * appending, and is then reset.
     */
    private boolean mIsRefesh;
    /**
     * Empty means no city filter; it is URL-encoded each time it is put into a request.
     */
    private String cityStr;
    private DakaListAdapter adapter;
    /**
     * Only the most recent page; the rows on screen live in the adapter, which accumulates pages.
     */
    private List<DakaBean> beans;
    private TextView city;
    private RelativeLayout mNoDataLayout;
    private RelativeLayout mNoNetwordlayout;
    private LinearLayout mProgressBar = null;
    /**
     * Offset of the next page: reset to 0 on refresh or switch and advanced by 10 per non-empty
     * page, giving 0, 10, 20 and so on.
     */
    private int t_count = 0;
    private String userId;
    /**
     * Set by the user and city switch handlers; it shows qiehuan_bar instead of the full-screen
     * spinner and makes the next non-empty page replace the list.
     */
    private boolean mIsQieHuan;
    private ProgressBar qiehuan_bar;
    private TextView refresh;
    /**
     * False until the first successful reply; while false, any failure shows the no-network layout
     * and disables pulling.
     */
    private boolean isFrist;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tab_daka, container,
                false);
        // Paired with unregister in onDestroyView; the onEventMainThread handlers receive events only
        // while registered.
        EventBus.getDefault().register(DakaFragment.this);
        ACache mCache = ACache.get(getActivity());
        userId = mCache.getAsString("userId");
        cityStr = mCache.getAsString("city");
        // A missing cache entry becomes the empty string, which the label check treats as no city
        // and which URLEncoder.encode can accept, since it throws on null.
        if (cityStr == null || "".equals(cityStr))
            cityStr = "";

        pullListView = (XListView) view.findViewById(R.id.listview);
        mProgressBar = (LinearLayout) view.findViewById(R.id.spinner);
        qiehuan_bar = (ProgressBar) view.findViewById(R.id.qiehuan_bar);
        // 1顶部搜索
        search_layout = (LinearLayout) view.findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        // 2中间部分
        mNoNetwordlayout = (RelativeLayout) view
                .findViewById(R.id.nonetwork_layout);
        mNoDataLayout = (RelativeLayout) view.findViewById(R.id.no_city_layout);
        refresh = (TextView) view.findViewById(R.id.nonetwork_refresh);
        refresh.setOnClickListener(this);
        city = (TextView) view.findViewById(R.id.city);
        if ("".equals(cityStr)) {
            city.setText("全部");
        } else {
            city.setText(cityStr);
        }
        city.setOnClickListener(this);
        // 3底部
        adapter = new DakaListAdapter(getActivity());
        pullListView.setAdapter(adapter);
        // Pulling stays disabled until the first successful reply enables both directions in
        // onSuccess.
        pullListView.setPullLoadEnable(false);
        pullListView.setPullRefreshEnable(false);
        pullListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0; mIsRefesh makes onSuccess clear the old rows
                // before adding the first page.
                mIsRefesh = true;
                t_count = 0;
                getTeacherInfoData(String.valueOf(t_count));
            }

            @Override
            public void onLoadMore() {
                // Loads from the current t_count; after two full pages t_count is 20, so the
                // request asks for start=20.
                mIsLoadMore = true;
                getTeacherInfoData(String.valueOf(t_count));
            }
        });
        // The first load sets no flag, so getTeacherInfoData shows the full-screen spinner.
        getTeacherInfoData("0");
        return view;
    }

    /**
     * 获得数据
     */
    public void getTeacherInfoData(String count) {
        // Both error layouts are hidden first, so a retry from the no-network view clears it
        // before the reply arrives.
        mNoNetwordlayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);

        if (mIsQieHuan) {
            qiehuan_bar.setVisibility(View.VISIBLE);
        }
        // Only a load with none of the three flags shows the full-screen mProgressBar; a switch
        // shows the smaller qiehuan_bar instead.
        if (!mIsLoadMore && !mIsRefesh && !mIsQieHuan) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        RequestParams params = new RequestParams();
        ApiParams.Builder builder = new ApiParams.Builder();
        builder.put("start", count);
        builder.put("end", "10");
        builder.put("user_id", userId);
        try {
            // UTF-8 is a required charset on every Java platform, so this catch is not expected to
            // run; if it did, city would be left out of the request.
            builder.put("city", URLEncoder.encode(cityStr, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        builder.put("keyWord", "");
        ApiParams apiParams = builder.build();
        // The parameters are serialized with fastjson and sent as the raw request body rather than
        // as form fields.
        String jsonString = JSON.toJSONString(apiParams);
        try {
            // StringEntity(String) encodes with ISO-8859-1 by default, which is why the city is
            // percent-encoded above, so that non-Latin names survive.
            params.setBodyEntity(new StringEntity(jsonString));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A new HttpUtils per call; its callbacks can arrive after the fragment has left its
        // activity, hence the getActivity checks in both.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://www.api-host.example/api/v6/investorList", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() == null) { // the user has left; there is nothing to show
                            return;
                        }
                        // Both indicators and both pull states are stopped, so no spinner keeps
                        // running after an error.
                        mProgressBar.setVisibility(View.GONE);
                        qiehuan_bar.setVisibility(View.GONE);
                        pullListView.stopRefresh();
                        pullListView.stopLoadMore();
                        Toast.makeText(getActivity(), "服务异常，请重试...",
                                Toast.LENGTH_SHORT).show();
                        // Before any success, the no-network layout replaces the empty list and
                        // pulling is turned off, so reloading goes through the nonetwork_refresh
                        // click.
                        if (!isFrist) {
                            mNoNetwordlayout.setVisibility(View.VISIBLE);
                            pullListView.setPullLoadEnable(false);
                            pullListView.setPullRefreshEnable(false);
                        }
                        // A failed switch shows the no-network layout even after earlier
                        // successes; mIsQieHuan stays true, so the next successful load still
                        // clears the old rows first.
                        if (mIsQieHuan) {
                            mNoNetwordlayout.setVisibility(View.VISIBLE);
                            pullListView.setPullLoadEnable(false);
                            pullListView.setPullRefreshEnable(false);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Pulling is re-enabled on every success; later branches turn it off again
                        // for the last page or an empty result.
                        pullListView.setPullLoadEnable(true);
                        pullListView.setPullRefreshEnable(true);
                        pullListView.stopRefresh();
                        pullListView.stopLoadMore();
                        // Marks that at least one load succeeded, which stops later ordinary
                        // failures from showing the no-network layout.
                        isFrist=true;
                        mProgressBar.setVisibility(View.GONE);
                        qiehuan_bar.setVisibility(View.GONE);
                        // The body is parsed with fastjson; a result of "0" is the only success
                        // code handled, and any other shows the server message in a toast.
                        DakaListBean bean = JSON.parseObject(responseInfo.result,
                                DakaListBean.class);
                        String result = bean.getResult();
                        if ("0".equals(result)) {
                            beans = bean.getList();
                            // Refresh and switch clears happen only when the new page has rows; an
                            // empty non-load-more reply is cleared in the else branch instead.
                            if (beans.size() > 0) {
                                if (mIsRefesh) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    mIsRefesh = false;
                                }
                                if (mIsQieHuan) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    mIsQieHuan = false;
                                }
                                // 刷新界面数据
                                adapter.addAll(beans);
                                adapter.notifyDataSetChanged();
                                // The offset advances by the requested page size, not by
                                // beans.size(): from 0 with 10 rows it becomes 10; a short page of
                                // 4 also adds 10, but pull-up is then disabled, so that offset is
                                // not requested by pull-up.
                                t_count = t_count + 10;
                                mIsLoadMore = false;
                                // Exactly 10 rows means another page may exist; fewer means the
                                // end. A last page of exactly 10 allows one more load-more, which
                                // returns an empty list and is handled below.
                                if (beans.size() == 10) {
                                    pullListView.setPullLoadEnable(true);
                                } else { // 加载到底部全显示
                                    pullListView.setPullLoadEnable(false);
                                    // mIsLoadMore is cleared once a page has arrived, so later
                                    // calls show the full-screen spinner again.
                                    mIsLoadMore = false;
                                }
                            } else {
                                // An empty reply to load-more just means the end: existing rows
                                // stay and pull-up is turned off.
                                if (mIsLoadMore) { // 加载到底部数据全显示
                                    pullListView.setPullLoadEnable(false);
                                    mIsLoadMore = false;
                                } else { // 没有查询到匹配内容
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    pullListView.setPullLoadEnable(false);
                                    pullListView.setPullRefreshEnable(false);
                                    pullListView.stopRefresh();
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), bean.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 版本更新
    private void updateVersion() {
        // Forces an update check and turns off the automatic popup, so the listener below decides
        // whether to show the dialog.
        UmengUpdateAgent.forceUpdate(getActivity());
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                switch (updateStatus) {
                    // Only status 0 opens the dialog with the returned info; every other status is
                    // ignored.
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(getActivity(),
                                updateInfo);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                startActivity(new Intent(getActivity(),
                        SearchDetailsActivity.class));
                break;
            case R.id.nonetwork_refresh:
                // Retry reloads from offset 0 with the current flags, which decide which progress
                // indicator shows.
                getTeacherInfoData("0");
                break;
            case R.id.city:
                // The arrow switches to city_up while the picker is open; the ChangeCityEventType
                // handler sets it back to city_down in all three of its branches, including "无".
                Drawable nav_up = getActivity().getResources().getDrawable(
                        R.drawable.city_up);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                city.setCompoundDrawables(null, null, nav_up, null);
                // Opens DropPopupWindow as an activity with a fade-in; the 0 exit argument means
                // the outgoing screen has no animation.
                startActivity(new Intent(getActivity(), DropPopupWindow.class));
                getActivity().overridePendingTransition(R.anim.fade_in, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 切换用户
     */
    public void onEventMainThread(QiehuanShenfenEventType event) {
        // Reloads from offset 0 using the new user id; like a city switch, the page replaces the list.
        userId = event.getUserId();
        mIsQieHuan = true;
        t_count = 0;
        // Clearing mIsLoadMore matters: if it stayed true, an empty reply would take the load-more
        // branch and keep the previous user's rows.
        mIsLoadMore=false;
        getTeacherInfoData(String.valueOf(t_count));
    }

    /**
     * 切换城市之后
     */
    public void onEventMainThread(ChangeCityEventType event) {
        // Called by EventBus on the main thread. "全部" clears the filter and reloads; "无" only
        // resets the arrow and loads nothing; any other value becomes the new city and reloads
        // from offset 0.
        if ("全部".equals(event.getmCity())) { // 全国
            cityStr = "";
            city.setText("全部");
            Drawable nav_down = getActivity().getResources().getDrawable(
                    R.drawable.city_down);
            nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
                    nav_down.getMinimumHeight());
            city.setCompoundDrawables(null, null, nav_down, null);
            // Same reset as a user switch: offset 0, no load-more, and mIsQieHuan so the next page
            // replaces the list.
            mIsQieHuan = true;
            t_count = 0;
            mIsLoadMore=false;
            getTeacherInfoData(String.valueOf(t_count));
        } else if ("无".equals(event.getmCity())) {
            Drawable nav_down = getActivity().getResources().getDrawable(
                    R.drawable.city_down);
            nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
                    nav_down.getMinimumHeight());
            city.setCompoundDrawables(null, null, nav_down, null);
        } else {
            // Stored unencoded; getTeacherInfoData encodes it for each request.
            cityStr = event.getmCity();
            city.setText(cityStr);
            Drawable nav_down = getActivity().getResources().getDrawable(
                    R.drawable.city_down);
            nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
                    nav_down.getMinimumHeight());
            city.setCompoundDrawables(null, null, nav_down, null);
            mIsQieHuan = true;
            t_count = 0;
            mIsLoadMore=false;
            getTeacherInfoData(String.valueOf(t_count));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a recreated view would register the same instance again, which EventBus
        // rejects with an exception.
        EventBus.getDefault().unregister(DakaFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under "daka_list"; onPause ends it under the same name, so each
        // visible period is recorded once.
        MobclickAgent.onPageStart("daka_list");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the interval opened in onResume, using the same page name.
        MobclickAgent.onPageEnd("daka_list");
    }
}
