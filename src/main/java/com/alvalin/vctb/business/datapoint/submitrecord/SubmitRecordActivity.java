/*
 * Shows a pull-to-refresh list of submission records for one data point, which arrives as JSON in
 * the intent and is kept across recreation in the saved state. Records load through
 * RecordPresenter once on the first onResume and again on each pull. A tap fills in status fields
 * on the shared dataPoint, then either opens a local record directly or asks DetailPresenter for
 * the remote detail. showDetail copies the returned value onto dataPoint, and checkErrorInfo may
 * show a dialog before WebActivity opens and this screen finishes. The selectedRecord and
 * dataPoint fields carry state from the tap, through the detail callback, to the error check.
 */
package com.alvalin.vctb.business.datapoint.submitrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvalin.tools.base.mvp.PresenterHolder;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.datapoint.record.RecordPresenter;
import com.alvalin.vctb.business.datapoint.record.RecordView;
import com.alvalin.vctb.business.datapoint.submitrecord.detail.DetailPresenter;
import com.alvalin.vctb.business.datapoint.submitrecord.detail.DetailView;
import com.alvalin.vctb.business.datapoint.submitrecord.draft.DraftPresenter;
import com.alvalin.vctb.business.datapoint.submitrecord.draft.DraftView;
import com.alvalin.vctb.business.datapoint.submitrecord.submit.SubmitRecordPresenter;
import com.alvalin.vctb.business.datapoint.submitrecord.submit.SubmitRecordView;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.DataQueryBindDetailRequest;
import com.alvalin.vctb.network.model.datapoint.DataQueryBindDetailResult;
import com.alvalin.vctb.network.model.datapoint.DataQueryDetailRequest;
import com.alvalin.vctb.network.model.datapoint.DataQueryDetailResult;
import com.alvalin.vctb.network.model.datapoint.ErrorDataInfo;
import com.alvalin.vctb.network.model.datapoint.SkuSnapShot;
import com.alvalin.vctb.network.model.datapoint.record.RecordBean;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.utils.StringUtils;
import com.alvalin.vctb.view.swipe.SwipePanel;
import com.alvalin.vctb.view.swipmenu.SwipeMenuLayout;
import com.alvalin.vctb.view.swipmenu.SwipeMenuListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the view for four presenters, so their callbacks all land on this one activity and share
 * its fields.
 */
public class SubmitRecordActivity extends NfcNotHandledActivity implements RecordView, SubmitRecordView, DraftView,DetailView {

    @BindView(R.id.record_recycler_view)
    RecyclerView recordRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter<RecordBean, BaseViewHolder> recordAdapter;
    /**
     * Backing list handed to the adapter at construction; showRecords clears and refills this same
     * list in place rather than replacing it.
     */
    private List<RecordBean> recordList = new ArrayList<>();
    private SwipeMenuListener swipeMenuListener;
    /**
     * Set in onRecordClick and read later by queryDetail and checkErrorInfo, so the detail
     * callbacks depend on a tap having happened first.
     */
    private RecordBean selectedRecord; // the item clicked in the list
    private boolean needsLoad = true;// load records on first onResume()
    /**
     * Stays null when no non-empty JSON is found; row binding, taps and detail queries all call
     * methods on it, so callers must supply it through start.
     */
    private DataPoint dataPoint; // must pass in

    /**
     * A pull reloads with inBackground set to true, so only the refresh spinner shows and not the
     * loading dialog.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadRecords(true);
        }
    };

    public static void start(Context context, DataPoint dataPoint) {
        // Uses the "dataPoint" key, the same key that loadDataPoint reads and onSaveInstanceState
        // writes.
        Intent intent = new Intent(context, SubmitRecordActivity.class);
        intent.putExtra("dataPoint", JsonUtils.toJson(dataPoint));
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        // The four presenters are grouped in one holder, and later code fetches them by class
        // through getPresenter, as loadRecords and queryDetail do.
        PresenterHolder holder = new PresenterHolder();
        holder.addPresenter(new RecordPresenter());
        holder.addPresenter(new DetailPresenter());
        holder.addPresenter(new DraftPresenter());
        holder.addPresenter(new SubmitRecordPresenter());
        this.presenter = holder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_record);
        // Binding must come before setupSwipePanel and setupRecyclerView, since both use the bound
        // views and the content view.
        ButterKnife.bind(this);
        // The data point must be loaded here, before the first onResume calls loadRecords with it.
        loadDataPoint(savedInstanceState);
        setupSwipePanel();
        setupRecyclerView();
    }

    /**
     * A restored bundle takes priority over the intent, so after recreation the saved copy is
     * used. That copy can carry status fields set by onRecordClick. If a bundle exists but has no
     * string, the intent is not consulted.
     */
    private void loadDataPoint(Bundle savedInstanceState) {
        String dataPointStr = null;
        if (savedInstanceState != null) {
            dataPointStr = savedInstanceState.getString("dataPoint");
        } else {
            Intent intent = getIntent();
            if(intent!=null && intent.hasExtra("dataPoint")){
                dataPointStr = intent.getStringExtra("dataPoint");
            }
        }
        // A missing or empty string leaves dataPoint as it was, which is null on a fresh instance.
        if (!TextUtils.isEmpty(dataPointStr)) {
            dataPoint = JsonUtils.fromJson(dataPointStr, DataPoint.class);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null dataPoint saves nothing, and loadDataPoint then leaves it null on restore.
        if (dataPoint != null) {
            outState.putString("dataPoint", JsonUtils.toJson(dataPoint));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so returning to this screen does not reload it.
        // Later loads come only from the pull-to-refresh listener.
        if (needsLoad) {
            needsLoad = false;
            loadRecords(false);
        }
    }

    private void setupRecyclerView() {
        refreshLayout.setOnRefreshListener(refreshListener);
        recordRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        swipeMenuListener = new SwipeMenuListener() {
            @Override
            public void onSwipe() {
            }
        };
        // Each row binds its texts, then wires its content view to open the record at the layout
        // position captured when the row was bound.
        recordAdapter = new BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.item_summit_record, recordList) {
            @Override
            protected void convert(BaseViewHolder holder, RecordBean item) {
                bindItem(holder, item);
                final int position = holder.getLayoutPosition();
                SwipeMenuLayout contentLayout = holder.getView(R.id.swipe_layout);
                View clickView = holder.getView(R.id.content_layout);
                // click listener
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SubmitRecordActivity.this.onRecordClick(position);
                    }
                });
                item.getSubmitStatus();
                item.getVerificationStatus();
            }
        };

        // Taps on the row itself take the same onRecordClick path as the content view listener.
        recordAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });

        recordRecyclerView.setAdapter(recordAdapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //跳转到详情页面
        onRecordClick(position);
    }

    private void setupSwipePanel() {
        // A full swipe that starts within 100 dp of the left edge finishes the activity, like a
        // back gesture. The dp value is converted to pixels for the current screen density.
        SwipePanel swipePanel = new SwipePanel(this);
        swipePanel.setLeftEdgeSize(DensityUtils.dpToPx(this,100.0F));
        swipePanel.setLeftDrawable(R.drawable.icon_base_back);
        swipePanel.attachTo(findViewById(R.id.record_list_container));
        swipePanel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                // finish this activity
                SubmitRecordActivity.this.finish();
                swipePanel.close(true);
            }
        });
    }


    /**
     * Sets the view shown when the list is empty
     */
    private void showEmptyView() {
        // The view is inflated with the recycler's parent for its layout params but is not
        // attached; the adapter shows it only while the list has no rows. A new view is set after
        // every load or error.
        final View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_data, (ViewGroup) recordRecyclerView.getParent(), false);
        recordAdapter.setEmptyView(emptyView);
    }

    /**
     * Binds the item views
     */
    private void bindItem(BaseViewHolder holder, RecordBean item) {
        // dataPoint must be non-null here. Biz names are matched ignoring case.
        String bizName = dataPoint.getBiz();

        // Title
        int statusStrRes = RecordBean.DataStatus.getResString(item.getSubmitStatus());
        // A resource id of 0 or less means the status has no label, and the title is then left
        // blank. Otherwise the label is formatted into the record_status string.
        holder.setText(R.id.record_title_text_view, statusStrRes > 0 ? getString(R.string.record_status, getString(statusStrRes)) : "");

        // Name
        if(item.isLocal()){
            // Local records always show their own data name, whatever the biz type.
            holder.setText(R.id.data_point_name_text_view, item.getBizDataName());
        }else if(bizName.equalsIgnoreCase("collectionBind")){
            // Both collection biz types show the record's vid shortened by StringUtils. Bind shows
            // the SKU name, and any other biz shows the data name.
            holder.setText(R.id.data_point_name_text_view, StringUtils.shortenAddress(item.getVid()));
        }else if(bizName.equalsIgnoreCase("collectionUnBind")){
            holder.setText(R.id.data_point_name_text_view, StringUtils.shortenAddress(item.getVid()));
        }else if(bizName.equalsIgnoreCase("bind")){
            holder.setText(R.id.data_point_name_text_view, item.getSkuName());
        }else{
            holder.setText(R.id.data_point_name_text_view, item.getBizDataName());
        }

        // The submit time is formatted by StringUtils for display.
        holder.setText(R.id.date_text_view, StringUtils.formatDateTime(item.getSubmitTime()));

        View errorIcon = holder.getView(R.id.error_icon_image_view);
        // The icon appears whenever the record carries a non-empty dataInfo string, which is the
        // same string that checkErrorInfo later parses as an ErrorDataInfo.
        if(!TextUtils.isEmpty(item.getDataInfo())){
            errorIcon.setVisibility(View.VISIBLE);
        }else{
            errorIcon.setVisibility(View.GONE);
        }
    }

    private void onRecordClick(int position) {
        // set up dataPoint object
        selectedRecord = recordList.get(position);
        String bizDataId = selectedRecord.getBizDataId();

        if(selectedRecord.isLocal()){
            // A local record skips the remote query: its stored DataPoint replaces the activity's
            // dataPoint and opens directly.
            dataPoint = selectedRecord.getDataPoint();
            // A local copy is always an enabled draft, whatever the page it was kept from.
            dataPoint.setSoftDataStatus("enable");
            dataPoint.setTemplateDataStatus("draft");
            openWebAndFinish();
            return;
        }

        // Only a final submit status enables the soft data, and any other status disables it. The
        // draft flag then chooses between "draft" and "submitted".
        if (!RecordBean.DataStatus.isFinalStatus(selectedRecord.getSubmitStatus())) {
            dataPoint.setSoftDataStatus("disable");
        } else {
            dataPoint.setSoftDataStatus("enable");
        }
        if (selectedRecord.getDraftStatus()) {
            dataPoint.setTemplateDataStatus("draft");
        } else {
            dataPoint.setTemplateDataStatus("submitted");
        }

        if(dataPoint.getBiz().equalsIgnoreCase("bind")){
            // For bind, modify is true when the record has any non-empty on-chain status value.
            boolean updateBindVersion = !TextUtils.isEmpty(selectedRecord.getnOnChainStatus());
            dataPoint.setModify(updateBindVersion);
        }

        // Also sets the id on dataPoint for the web page; queryDetail itself reads the id from
        // selectedRecord.
        dataPoint.setBizDataId(bizDataId);

        // fetch the record detail from remote
        queryDetail();
    }

    private void loadRecords(boolean inBackground) {
        // The loading dialog is only for the first load; pulls already show the refresh spinner.
        if(!inBackground){
            showLoading(getString(R.string.loading_datapoint_list));
        }
        // Results come back through showRecords, showError or onTokenExpire.
        getPresenter(RecordPresenter.class).loadRecords(dataPoint);
    }

    private void queryDetail() {
        showLoading("");
        String bizDataId=selectedRecord.getBizDataId();
        String dataUuid=selectedRecord.getDataUuid();

        // Bind sends the biz data id without a data uuid, while other biz types send both. Both
        // requests carry the project, data model, instance and submit version from dataPoint.
        if(dataPoint.getBiz().equalsIgnoreCase("bind")){
            DataQueryBindDetailRequest request = new DataQueryBindDetailRequest();
            request.setBindBizDataId(bizDataId);
            request.setProjectId(dataPoint.getProjectId());
            request.setDatamodelUuid(dataPoint.getDatamodelUuid());
            request.setInstanceUuid(dataPoint.getInstanceUuid());
            request.setVersion(dataPoint.getSubmitVersion());
            // The response is handled in showDetail, which tells the two result types apart with
            // instanceof.
            getPresenter(DetailPresenter.class).loadBindDetail(request);
        }else{
            DataQueryDetailRequest request = new DataQueryDetailRequest();
            request.setDataUuid(dataUuid);
            request.setBindBizDataId(bizDataId);
            request.setProjectId(dataPoint.getProjectId());
            request.setDatamodelUuid(dataPoint.getDatamodelUuid());
            request.setInstanceUuid(dataPoint.getInstanceUuid());
            request.setVersion(dataPoint.getSubmitVersion());
            getPresenter(DetailPresenter.class).loadDetail(request);
        }
    }

    @Override
    public void showRecords(List<RecordBean> records) {
        // Both indicators are stopped, since either one may be active depending on how loadRecords
        // was called.
        dismissLoading();
        refreshLayout.setRefreshing(false);
        this.recordList.clear();
        this.recordList.addAll(records);
        recordAdapter.notifyDataSetChanged();
        showEmptyView();
    }

    @Override
    public void showError(String error) {
        dismissLoading();
        refreshLayout.setRefreshing(false);
        // On error the current rows are kept, and only the empty view is reset.
        showEmptyView();
    }

    @Override
    public void onTokenExpire() {
        dismissLoading();
        refreshLayout.setRefreshing(false);
        // Both indicators are cleared before logging out.
        logoutOnTokenExpired();
    }

    @Override
    public void showDetail(Object result) {
        dismissLoading();
        // result is either a DataQueryDetailResult or a DataQueryBindDetailResult

        if(result==null){
            // A null result only dismisses the dialog, so the user stays on the list and nothing
            // opens.
            return;
        }
        Object dataValue=null;
        if(result instanceof DataQueryBindDetailResult){
            //have to modify dataPoint
            DataQueryBindDetailResult bindDetailResult=(DataQueryBindDetailResult)result;
            // Both result types keep it under dataInfo.dataValue. The bind result also
            // copies its sku id and a JSON snapshot onto dataPoint.
            dataValue=bindDetailResult.getDataInfo().getDataValue();

            // The SKU id and the SKU snapshot value, serialized to a JSON string, go onto
            // dataPoint before the vidlist check. They are therefore set even when that check
            // stops the flow.
            dataPoint.setSkuBizDataId(bindDetailResult.getSkuBizDataId());
            SkuSnapShot snapshot=new SkuSnapShot();
            snapshot.setDataValue(JsonUtils.toJson( bindDetailResult.getSkuSnapShot().getDataValue()));
            dataPoint.setSkuSnapShot(snapshot);
        }else{
            DataQueryDetailResult detailResult=(DataQueryDetailResult)result;
            dataValue=detailResult.getDataInfo().getDataValue();
        }

        // A non-zero base.vidlist.type blocks editing here: a toast is shown and no page opens.
        int type=getVidListType(dataValue);
        if(type!=0){
            ToastUtils.show(this,R.string.data_point_records_must_pc_operate);
            return;
        }
        // A null data value leaves any earlier templateData in place.
        if(dataValue!=null) {
            // The data value is stored on dataPoint as a JSON string for the web page.
            dataPoint.setTemplateData(JsonUtils.toJson(dataValue));
        }
        checkErrorInfo();
    }

    private void checkErrorInfo() {
        String errorStr=selectedRecord.getDataInfo();
        if(TextUtils.isEmpty(errorStr)){
            // With no error info, any error vid list left from an earlier selection is cleared
            // before opening.
            dataPoint.setErrorVidList(null);
            openWebAndFinish();
            return;
        }
        ErrorDataInfo errorDataInfo=JsonUtils.fromJson(errorStr,ErrorDataInfo.class);
        // A null parse result is treated the same as having no error info.
        if(errorDataInfo==null){
            dataPoint.setErrorVidList(null);
            openWebAndFinish();
            return;
        }
        int code=errorDataInfo.getCode();
        List vidList=errorDataInfo.getData();
        // The message is chosen from the error code. The page opens only when the dialog runs its
        // action, which passes along the vid list from the error info.
        showDialog(ServerErrorMapper.getDraftErrorMessage(code),()-> setErrorVidList(vidList));
    }

    private void setErrorVidList(List vidList){
        dataPoint.setErrorVidList(vidList);
        openWebAndFinish();
    }

    private void openWebAndFinish() {
        // Finishing right after opening takes this list off the back stack.
        WebActivity.open(this, dataPoint);
        finish();
    }

    @Override
    public void showErrorMessage(String message) {
        ToastUtils.show(this,message);
        // Shows the message as a toast; the list and dataPoint are left unchanged.
        dismissLoading();
    }

    /**
     * Serializes the value and reads base.vidlist.type, so {"base":{"vidlist":{"type":2}}} gives
     * 2. A missing key makes getJSONObject or getInt throw JSONException, and any such failure is
     * caught so the method returns 0.
     */
    private int getVidListType(Object obj){
        int type=0;
        String json= JsonUtils.toJson(obj);
        try {
            JSONObject jsonObject=new JSONObject(json);
            JSONObject baseObject=jsonObject.getJSONObject("base");
            if(baseObject==null){
                return 0;
            }
            JSONObject vidListObject=baseObject.getJSONObject("vidlist");
            if(vidListObject==null){
                return 0;
            }
            type=vidListObject.getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
