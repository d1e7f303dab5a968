/*
 * Lists stored sensor records and opens the data screen for one when it is tapped. onCreate binds
 * the views and builds the list adapter over the shared records list. The first onResume and each
 * pull-to-refresh call loadRecords, which reads records grouped by time through AsyncRunner,
 * copies them into that same list and then notifies the adapter. Since the adapter holds this
 * list, it is changed in place rather than replaced. A tap looks up the record at that position
 * and starts the data activity with its id, unless the record has no data.
 */
package com.alvalin.vctb.business.action.query.sensor.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.alvalin.tools.base.mvp.MvpActivity;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.sensor.data.SensorDataActivity;
import com.alvalin.vctb.db.bean.SensorRecord;
import com.alvalin.vctb.db.dao.SensorRecordDao;
import com.alvalin.vctb.utils.AsyncRunner;
import com.alvalin.vctb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SensorRecordActivity extends MvpActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SensorRecordActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.record_recycler_view)
    RecyclerView recordRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Backing list shared with the adapter; openRecord indexes into it by adapter position, so the
     * two must stay in step.
     */
    private List<SensorRecord> records = new ArrayList<>();

    /**
     * Limits the automatic load to the first resume; later resumes keep the current list until the
     * user pulls to refresh.
     */
    private boolean firstResume = true;

    private BaseQuickAdapter<SensorRecord, BaseViewHolder> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sensor_record);
        ButterKnife.bind(this);

        setupViews();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;

            loadRecords();
        }
    }

    private void setupViews() {
        refreshLayout.setOnRefreshListener(refreshListener);


        recordRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new BaseQuickAdapter<SensorRecord, BaseViewHolder>(R.layout.item_sensor_record, records) {
            @Override
            protected void convert(BaseViewHolder helper, SensorRecord item) {
                bindRecord(helper, item);
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> onRecordClick(adapter, view, position));

        recordRecyclerView.setAdapter(adapter);

        // The adapter shows this view while records is empty, including before the first load
        // completes.
        addEmptyView();
    }

    private void onRecordClick(BaseQuickAdapter adapter, View view, int position) {
        openRecord(position);
    }

    private void addEmptyView() {
        // Inflated against the list's parent with attach false, so it gets that parent's layout
        // params without being added to it here.
        View view = getLayoutInflater().inflate(R.layout.layout_empty_data, (ViewGroup) recordRecyclerView.getParent(), false);
        adapter.setEmptyView(view);
    }

    private void bindRecord(BaseViewHolder helper, SensorRecord item) {
        helper.setText(R.id.uid, item.getUid());
        helper.setText(R.id.time, StringUtils.formatUnixTime(item.getTime()));
    }

    private void openRecord(int position) {
        SensorRecord record = records.get(position);
        // Records without data are skipped, so tapping such a row does nothing.
        if (record.getData() == null) {
            return;
        }

        SensorDataActivity.start(this, record.getId());
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadRecords();
        }
    };

    private void loadRecords() {
        AsyncRunner.subscribeAsync(new AsyncRunner.Task<String, List<SensorRecord>>() {
            @Override
            public List<SensorRecord> map(String argument) {
                // map does the database read, while onSuccess and onError update the views; the
                // String argument is not used, and an empty string is passed in.
                SensorRecordDao dao = SensorRecordDao.newInstance(SensorRecordActivity.this);
                return dao.readGroupByTime();
            }

            @Override
            public void onSuccess(List<SensorRecord> result) {
                // The refresh indicator is stopped on both outcomes, in onSuccess here and in
                // onError below.
                refreshLayout.setRefreshing(false);

                // A null or empty result keeps the previous contents rather than clearing the
                // list.
                if (result != null && !result.isEmpty()) {
                    records.clear();
                    records.addAll(result);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
                // Runs the base task's error handling before stopping the refresh indicator.
                super.onError(error);

                refreshLayout.setRefreshing(false);
            }
        }, "");
    }
}
