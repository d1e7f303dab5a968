/*
 * Shows the data point models of one project, picked from a spinner of projects handed over by the
 * caller, and opens a tapped model either for entry or for its submit records. The project list
 * and selected index come from the intent, or from the saved state after recreation. The spinner,
 * the loader and openDataPoint all read that shared index. ModelPermissionPresenter's results fill
 * the list through showModels, and a tap asks DetailPresenter for a detail that comes back through
 * showDetail. openDataPoint then builds a DataPoint from the list entry and the detail JSON and
 * picks the next screen by its permission.
 */
package com.alvalin.vctb.business.datapoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.tools.base.mvp.PresenterHolder;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.datapoint.detail.DetailPresenter;
import com.alvalin.vctb.business.datapoint.detail.DetailView;
import com.alvalin.vctb.business.datapoint.modelpermission.ModelPermissionPresenter;
import com.alvalin.vctb.business.datapoint.modelpermission.ModelPermissionView;
import com.alvalin.vctb.business.datapoint.submitrecord.SubmitRecordActivity;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.datapoint.detail.DCPDetailResponse;
import com.alvalin.vctb.network.model.project.ProjectResponse;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.swipe.SwipePanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.angmarch.views.NiceSpinner;

public class SelectDataPointActivity extends NfcNotHandledActivity implements ModelPermissionView, DetailView {

    /**
     * 数采点列表
     */
    private List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> dataPoints = new ArrayList<>();
    /**
     * Adapter
     */
    private BaseQuickAdapter<DataPointResponse.ProcessDetailBean.DataModelInfosBean, BaseViewHolder> adapter;

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.business_select_spinner)
    NiceSpinner projectSelectSpinner;
    @BindView(R.id.project_recycler_view)
    RecyclerView projectRecyclerView;
    @BindView(R.id.business_title_text_view)
    TextView businessTitleTextView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Replaced in restoreState by the list from the intent or saved state, so this empty initial
     * list is never the one shown.
     */
    private ArrayList<ProjectResponse.ListBean> projects = new ArrayList<>();
    /**
     * Index into projects of the current project; start keeps the first value in range, and the
     * spinner changes it later.
     */
    private int selectedIndex;
    /**
     * Limits the automatic load to the first resume of this instance, so coming back from the
     * entry or record screen keeps the shown list; a recreated activity is a new instance and
     * loads again.
     */
    private boolean firstResume = true;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh passes true so no loading dialog is shown on top of the swipe
            // indicator.
            loadDataPoints(true);
        }
    };
    public static void start(Context context, ArrayList<ProjectResponse.ListBean> projects, int index) {
        // Nothing is started for an empty list or an out-of-range index, which keeps
        // projects.get(selectedIndex) in loadDataPoints valid; for example, three projects with
        // index 3 return here.
        if (projects.isEmpty()) {
            return;
        }
        if (index < 0 || index >= projects.size()) {
            return;
        }
        Intent intent = new Intent(context, SelectDataPointActivity.class);
        // These keys must match the ones read in restoreState and written in onSaveInstanceState.
        intent.putParcelableArrayListExtra("buList", projects);
        intent.putExtra("buSelect", index);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        // Both presenters go into one holder so getPresenter can later look each up by its class.
        PresenterHolder presenterHolder = new PresenterHolder();
        presenterHolder.addPresenter(new ModelPermissionPresenter());
        presenterHolder.addPresenter(new DetailPresenter());
        presenter = presenterHolder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);
        ButterKnife.bind(this);

        // State must be restored before initViews, because the spinner is filled from projects and
        // selectedIndex.
        restoreState(savedInstanceState);
        initViews();
    }

    private void restoreState(Bundle savedInstanceState) {
        // After recreation the saved bundle wins over the intent, so the last spinner choice
        // survives.
        if (savedInstanceState != null) {
            // 恢复界面
            this.projects = savedInstanceState.getParcelableArrayList("buList");
            this.selectedIndex = savedInstanceState.getInt("buSelect");
        } else {
            // 启动界面
            Intent intent = getIntent();
            this.projects = intent.getParcelableArrayListExtra("buList");
            // A missing extra defaults to the first project.
            this.selectedIndex = intent.getIntExtra("buSelect", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("buList", projects);
        outState.putInt("buSelect", selectedIndex);
    }

    private void initViews() {
        setupAppBar();
        setupSpinner();
        setupRecyclerView();
        setupSwipePanel();
    }

    /**
     * A full swipe from the 100 dp left edge of the list container finishes the activity; the
     * direction argument is not checked.
     */
    private void setupSwipePanel() {
        SwipePanel panel = new SwipePanel(this);
        panel.setLeftEdgeSize(DensityUtils.dpToPx(this, 100.0F));
        panel.setLeftDrawable(R.drawable.icon_base_back);
        panel.attachTo(findViewById(R.id.dcp_list_container));
        panel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                // 全滑动结束
                SelectDataPointActivity.this.finish();
                panel.close(true);
            }
        });
    }

    private void setupAppBar() {
        appBarLayout.setTitleText(this,getString(R.string.select_datapoint_title));
        businessTitleTextView.setText(R.string.datapoint_list_project_title);
    }

    /**
     * 设置项目选择器
     */
    private void setupSpinner() {
        int padding = getResources().getDimensionPixelSize(R.dimen.spinner_padding);
        Drawable borderLight = getDrawable(R.drawable.border_light);
        projectSelectSpinner.attachDataSource(projects);
        // Preselects the project chosen on the previous screen or restored from state.
        projectSelectSpinner.setSelectedIndex(selectedIndex);
        projectSelectSpinner.setBackground(borderLight);
        projectSelectSpinner.setPadding(padding, 0, padding, 0);

        // Choosing a project stores its index and reloads the list with the loading dialog shown.
        projectSelectSpinner.setOnSpinnerItemSelectedListener((parent, view, position, id)
                -> onSpinnerItemSelected(parent, view, position, id));
    }

    private void onSpinnerItemSelected(NiceSpinner parent, View view, int position, long id) {
        this.selectedIndex = position;
        loadDataPoints(false);
    }

    /**
     * 设置列表
     */
    private void setupRecyclerView() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(refreshListener);
        // 布局管理器
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adapter
        adapter = new BaseQuickAdapter<DataPointResponse.ProcessDetailBean.DataModelInfosBean, BaseViewHolder>(R.layout.item_select_project, dataPoints) {
            @Override
            protected void convert(BaseViewHolder helper, DataPointResponse.ProcessDetailBean.DataModelInfosBean item) {
                String dataPointName = item.getModelName();
                TextView projectNameTextView = helper.getView(R.id.project_name_text_view);
                projectNameTextView.setText(dataPointName);
            }
        };
        // item点击事件
        adapter.setOnItemClickListener((adapter, view, position)
                -> onItemClick(adapter, view, position));
        // 设置Adapter
        projectRecyclerView.setAdapter(adapter);

    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes dataPoints directly, the same list the adapter was built over.
        requestDetail(dataPoints.get(position));
    }

    private void showEmptyView() {
        //empty view
        View emptyView = this.getLayoutInflater()
                .inflate(R.layout.layout_empty_data, (ViewGroup) projectRecyclerView.getParent(), false);
        // Called after every load, whether it succeeded or failed; the adapter shows this view
        // only while its list has no items.
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            loadDataPoints(false);
        }
    }

    /**
     * 获取数采点列表
     */
    private void loadDataPoints(boolean isRefresh) {
        ProjectResponse.ListBean project = projects.get(selectedIndex);
        // A stopped project is not loaded: the refresh indicator is cleared so a pull does not
        // keep spinning, a toast is shown, and the old list stays on screen.
        if (project.isProjectStop()) {
            refreshLayout.setRefreshing(false);
            ToastUtils.show(this, R.string.project_stop_hint);
            return;
        }
        String projectId = project.getId();
        if (!isRefresh) {
            showLoading(getString(R.string.loading_datapoint_list));
        }
        // showModels, showModelsError and onTokenExpire each close both the loading dialog and the
        // refresh indicator opened here.
        getPresenter(ModelPermissionPresenter.class).loadModels(projectId);
    }

    @Override
    public void showModels(List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> models) {
        dismissLoading();
        // 关闭刷新视图
        refreshLayout.setRefreshing(false);
        // 显示数采点
        dataPoints.clear();
        // Fills the list in place rather than assigning a new one, because the adapter keeps the
        // list object it was built with.
        dataPoints.addAll(models);
        adapter.notifyDataSetChanged();
        // 显示空视图
        showEmptyView();
    }

    @Override
    public void onTokenExpire() {
        dismissLoading();
        // 关闭刷新视图
        refreshLayout.setRefreshing(false);
        logoutOnTokenExpired();
    }

    /**
     * 获取数采点详情
     */
    private void requestDetail(DataPointResponse.ProcessDetailBean.DataModelInfosBean dataPoint) {
        // The dialog stays up until openDataPoint or showError dismisses it.
        showLoading(getString(R.string.loading_datapoint_list));
        getPresenter(DetailPresenter.class).loadDetail(dataPoint);
    }

    @Override
    public void showDetail(DCPDetailResponse data, DataPointResponse.ProcessDetailBean.DataModelInfosBean dataPoint) {
        openDataPoint(data, dataPoint);
    }

    private void openDataPoint(DCPDetailResponse data,DataPointResponse.ProcessDetailBean.DataModelInfosBean dataPoint) {
        // A null detail ends with a failure toast instead of navigation.
        if (data == null) {
            dismissLoading();
            ToastUtils.show(this, R.string.get_detail_failed);
            return;
        }
        // The template is read as a Gson map so its uuid can be overwritten before it is turned
        // back into JSON.
        LinkedTreeMap<String, Object> modelDetail = (LinkedTreeMap<String, Object>) data.getModelDetail().getModel();
        String modelUuid = dataPoint.getModelUuid();
        // The project id comes from the current spinner selection, not from the list entry.
        String projectId = projects.get(selectedIndex).getId();

        // Both the model map and a non-empty model uuid are required; otherwise only a
        // server-error toast is shown.
        if (modelDetail != null && !TextUtils.isEmpty(modelUuid)) {
            modelDetail.put("uuid", modelUuid);
            DataPoint pointToOpen = new DataPoint();
            pointToOpen.setDatamodelUuid(modelUuid);
            pointToOpen.setProjectId(projectId);
            pointToOpen.setInstanceUuid(dataPoint.getInstanceUuid());
            pointToOpen.setVersion(dataPoint.getVersion());
            pointToOpen.setBizDataId("");
            // The template JSON carries the list entry's uuid as it is, unlike the language JSON,
            // which gets the transformed uuid.
            pointToOpen.setTemplate(JsonUtils.toJson(modelDetail));
            pointToOpen.setTemplateData(null);
            pointToOpen.setTemplateDataStatus(null);
            pointToOpen.setDataPointName(dataPoint.getModelName());
            pointToOpen.setPermission(dataPoint.getPermission());

            // Adding the language JSON can fail without stopping the open; the point then has no
            // language set.
            attachLanguageDetail(data, modelUuid, pointToOpen);

            // The permission copied from the list entry decides the target: the entry screen when
            // hasOperatePermission is true, the submit records otherwise.
            if (pointToOpen.hasOperatePermission()) {
                // 可录入，跳录入
                WebActivity.open(SelectDataPointActivity.this, pointToOpen);
            } else {
                // 不可录入，跳提交记录
                SubmitRecordActivity.start(SelectDataPointActivity.this, pointToOpen);
            }
            // Loading is dismissed only after the next screen has been started.
            dismissLoading();
        } else {
            dismissLoading();
            ToastUtils.show(this, R.string.server_error);
        }
    }

    /**
     * Keeps only the languages named in supportLanguages and tags the map with a transformed uuid;
     * any exception, such as a missing language map, is printed and leaves the point's language
     * unset.
     */
    private void attachLanguageDetail(DCPDetailResponse data, String modelUuid, DataPoint point) {
        try {
            List<String> supportLanguages = data.getSupportLanguages();
            LinkedTreeMap<String, Object> languageDetail = (LinkedTreeMap<String, Object>) data.getLanguageDetail();
            LinkedTreeMap<String, Object> language = (LinkedTreeMap<String, Object>) languageDetail.get("language");

            // Keys are collected first and removed in a second loop, because removing from the map
            // while iterating its keySet would throw ConcurrentModificationException; for example,
            // keys en, fr, zh with support for en and zh removes only fr.
            Set<String> unsupported = new TreeSet<>();
            for (String key : language.keySet()) {
                if (!supportLanguages.contains(key)) {
                    unsupported.add(key);
                }
            }
            for (String key : unsupported) {
                language.remove(key);
            }
            languageDetail.put("uuid", transformUuid(modelUuid));
            point.setLanguage(JsonUtils.toJson(languageDetail));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将uuid倒数第5位替换为8
     */
    @NonNull
    private String transformUuid(String modelUuid) {
        // Null or empty input gives an empty string, and input shorter than five characters comes
        // back unchanged.
        if (TextUtils.isEmpty(modelUuid)) {
            return "";
        }
        int len = modelUuid.length();
        if (len < 5) {
            return modelUuid;
        }
        StringBuilder builder = new StringBuilder(modelUuid);
        // Replaces the single character at index len - 5; for example, "abcdefgh" has length 8, so
        // index 3 becomes 8, giving "abc8efgh".
        return builder.replace(len - 5, len - 4, "8").toString();
    }

    @Override
    public void showModelsError(String msg) {
        // The message is not shown; the previous list stays, and the empty view appears only if
        // that list has no items.
        dismissLoading();
        // 关闭刷新视图
        refreshLayout.setRefreshing(false);
        // 显示空视图
        showEmptyView();
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        // Unlike showModelsError, this leaves the refresh indicator unchanged.
        ToastUtils.show(this, msg);
    }

}
