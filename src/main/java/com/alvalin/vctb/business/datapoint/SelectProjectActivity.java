/*
 * Lists the projects of the BU picked from a spinner and hands a tapped project on to
 * SelectDataPointActivity. The BU list and selected index come from the intent or the saved state.
 * ProjectPresenter's results fill the shared projects list through showProjects. A tap on a
 * stopped project only shows a toast. Any other tap passes the whole current project list and the
 * tapped position, so the next screen's spinner offers the same projects.
 */
package com.alvalin.vctb.business.datapoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.datapoint.project.ProjectPresenter;
import com.alvalin.vctb.business.datapoint.project.ProjectView;
import com.alvalin.vctb.network.model.bu.BuResponse;
import com.alvalin.vctb.network.model.project.ProjectResponse;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.view.swipe.SwipePanel;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class SelectProjectActivity extends NfcNotHandledActivity implements ProjectView {

    /**
     * 项目列表
     */
    private ArrayList<ProjectResponse.ListBean> projects = new ArrayList<>();
    /**
     * BU列表
     */
    private ArrayList<BuResponse> buList = new ArrayList<>();
    /**
     * Index into buList of the chosen BU; start keeps it in range at first launch, and the spinner
     * changes it later.
     */
    private int selectedIndex;
    /**
     * Adapter
     */
    private BaseQuickAdapter<ProjectResponse.ListBean, BaseViewHolder> adapter;

    @BindView(R.id.business_select_spinner)
    NiceSpinner businessSelectSpinner;
    @BindView(R.id.project_recycler_view)
    RecyclerView projectRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Limits the automatic load to the first resume of this instance, so coming back from the data
     * point screen keeps the shown list.
     */
    private boolean firstResume = true;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Passing true skips the loading dialog during a pull-to-refresh.
            loadProjects(true);
        }
    };

    public static void start(Context context, ArrayList<BuResponse> buList, int index) {
        // Nothing is started for an empty list or an out-of-range index; with two BUs, only 0 and
        // 1 open the screen.
        if (buList.isEmpty()) {
            return;
        }
        if (index < 0 || index >= buList.size()) {
            return;
        }
        Intent intent = new Intent(context, SelectProjectActivity.class);
        // Uses the same "buList" and "buSelect" keys as SelectDataPointActivity, but here they
        // carry BUs, not projects.
        intent.putParcelableArrayListExtra("buList", buList);
        intent.putExtra("buSelect", index);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        presenter = new ProjectPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);
        ButterKnife.bind(this);

        // Must run before initViews, since the spinner is filled from buList and selectedIndex.
        restoreState(savedInstanceState);
        initViews();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 恢复界面
            this.buList = savedInstanceState.getParcelableArrayList("buList");
            this.selectedIndex = savedInstanceState.getInt("buSelect");
        } else {
            // 启动界面
            Intent intent = getIntent();
            this.buList = intent.getParcelableArrayListExtra("buList");
            this.selectedIndex = intent.getIntExtra("buSelect", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("buList", buList);
        outState.putInt("buSelect", selectedIndex);
    }

    private void initViews() {
        setupSpinner();
        setupRecyclerView();
        setupSwipePanel();
    }

    /**
     * 设置BU选择器
     */
    private void setupSpinner() {
        int padding = getResources().getDimensionPixelSize(R.dimen.spinner_padding);
        Drawable borderLight = getDrawable(R.drawable.border_light);
        businessSelectSpinner.attachDataSource(buList);
        businessSelectSpinner.setSelectedIndex(selectedIndex);
        businessSelectSpinner.setBackground(borderLight);
        businessSelectSpinner.setPadding(padding, 0, padding, 0);

        // Choosing a BU stores its index and reloads the projects with the loading dialog.
        businessSelectSpinner.setOnSpinnerItemSelectedListener((parent, view, position, id)
                -> onSpinnerItemSelected(parent, view, position, id));
    }

    private void onSpinnerItemSelected(NiceSpinner parent, View view, int position, long id) {
        this.selectedIndex = position;
        loadProjects(false);
    }

    private void setupSwipePanel() {
        SwipePanel panel = new SwipePanel(this);
        panel.setLeftEdgeSize(DensityUtils.dpToPx(this, 100.0F));
        panel.setLeftDrawable(R.drawable.icon_base_back);
        panel.attachTo(findViewById(R.id.dcp_list_container));
        panel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                // 全滑动结束
                SelectProjectActivity.this.finish();
                panel.close(true);
            }
        });
    }

    /**
     * 设置项目列表
     */
    private void setupRecyclerView() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(refreshListener);
        // 布局管理器
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adapter
        adapter = new BaseQuickAdapter<ProjectResponse.ListBean, BaseViewHolder>(R.layout.item_select_project, projects) {
            @Override
            protected void convert(BaseViewHolder helper, ProjectResponse.ListBean item) {
                String name = item.getName();
                TextView projectNameTextView = helper.getView(R.id.project_name_text_view);
                projectNameTextView.setText(name);
            }
        };
        adapter.setOnItemClickListener((adapter, view, position)
                -> onItemClick(adapter, view, position));
        projectRecyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Stopped projects are blocked here, and SelectDataPointActivity's loader checks again
        // after a spinner change.
        if (projects.get(position).isProjectStop()) {
            ToastUtils.show(this, R.string.project_stop_hint);
            return;
        }
        // Sends the list that backs the adapter, so the next screen gets exactly the projects
        // shown here.
        SelectDataPointActivity.start(this, projects, position);
    }

    private void showEmptyView() {
        View emptyView = this.getLayoutInflater()
                .inflate(R.layout.layout_empty_data, (ViewGroup) projectRecyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            loadProjects(false);
        }
    }

    /**
     * 加载项目列表
     */
    private void loadProjects(boolean isRefresh) {
        BuResponse selectedBu = buList.get(selectedIndex);
        String buId = selectedBu.getId();
        if (!isRefresh) {
            showLoading(getString(R.string.loading_datapoint_list));
        }
        // showProjects, showError and onTokenExpire each close both the loading dialog and the
        // refresh indicator opened here.
        getPresenter(ProjectPresenter.class).loadProjects(buId);
    }

    @Override
    public void showProjects(List<ProjectResponse.ListBean> projects) {
        dismissLoading();
        // 关闭刷新视图
        refreshLayout.setRefreshing(false);
        // 显示项目
        this.projects.clear();
        // Fills in place because the adapter was built over this same list object.
        this.projects.addAll(projects);
        adapter.notifyDataSetChanged();
        // 显示空视图
        showEmptyView();
    }

    @Override
    public void onTokenExpire() {
        // 关闭刷新视图
        refreshLayout.setRefreshing(false);
        dismissLoading();
        // 显示空视图
        showEmptyView();

        // Logout comes only after the indicators are closed and the empty view is set.
        logoutOnTokenExpired();
    }

    @Override
    public void showError(String msg) {
        // The message is not shown; the old list stays, with the empty view only if it has no
        // items.
        dismissLoading();
        // 关闭刷新视图
        refreshLayout.setRefreshing(false);
        // 显示空视图
        showEmptyView();
    }

}
