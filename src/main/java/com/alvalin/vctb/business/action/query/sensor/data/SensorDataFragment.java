/*
 * Shows one channel of a sensor record (temperature, humidity or acceleration) as summary text, a
 * time graph and a verify button. newInstance stores the record as JSON in the arguments, together
 * with the channel index and stop flag. onCreateView parses them, binds the views, fills in the
 * text and graph, and hooks up the button. The index chooses both the plot method and the verify
 * method, and any value other than 1 or 2 is treated as temperature. Graph x values are sample
 * times in milliseconds, and verification shows a loading dialog that the SDK callback dismisses.
 */
package com.alvalin.vctb.business.action.query.sensor.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.view.RxView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.sensor.biz.temperature.Accelerate;
import com.alvalin.sensor.biz.temperature.SensorData;
import com.alvalin.sensor.biz.verify.VerifyBean;
import com.alvalin.tools.base.mvp.MvpActivity;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.sensor.data.formatter.MilligramLabelFormatter;
import com.alvalin.vctb.business.action.query.sensor.data.formatter.PercentLabelFormatter;
import com.alvalin.vctb.business.action.query.sensor.data.formatter.TemperatureLabelFormatter;
import com.alvalin.vctb.view.dialog.loading.LoadingDialog;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SensorDataFragment extends Fragment {

  @BindView(R.id.value1) TextView value1TextView;
  @BindView(R.id.value2) TextView value2TextView;
  @BindView(R.id.value3) TextView value3TextView;
  @BindView(R.id.graph) GraphView graphView;
  @BindView(R.id.data_verify_button) Button dataVerifyButton;
  @BindView(R.id.data_status_text_view) TextView dataStatusTextView;
  Unbinder unbinder;
  /**
   * Host activity, cast from the context in onAttach; used for toasts, label formatters and the
   * loading dialog.
   */
  protected Activity activity;
  /**
   * Reused across plot calls. Temperature and humidity draw only this series, while acceleration
   * uses all three series for x, y and z.
   */
  private LineGraphSeries<DataPoint> primarySeries;
  private LineGraphSeries<DataPoint> secondarySeries;
  private LineGraphSeries<DataPoint> tertiarySeries;
  /**
   * Used for the tooltip text and also handed to every label formatter.
   */
  private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
  /**
   * Keeps up to two decimals and drops trailing zeros: 23.456 becomes 23.46 and 50.0 becomes 50.
   */
  private DecimalFormat valueFormat = new DecimalFormat("#.##");

  private SensorData sensorData;
  /**
   * 0 is temperature, 1 is humidity and 2 is acceleration; other values fall back to temperature
   * in both switches.
   */
  private int index;
  private boolean stopped;
  /**
   * Set by showLoading before a verification and cleared by dismissLoading from its callback.
   */
  private LoadingDialog progressDialog;

  /**
   * The record is written into the arguments as JSON rather than kept in a field, so it can be
   * rebuilt when the fragment is recreated.
   */
  public static SensorDataFragment newInstance(SensorData sensorData, int index, boolean stopped) {
    SensorDataFragment fragment = new SensorDataFragment();

    Bundle bundle = new Bundle();
    bundle.putString(SensorData.class.getName(), JsonUtils.toJson(sensorData));
    bundle.putInt("index", index);
    bundle.putBoolean("stopped", stopped);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must be an MvpActivity; any other context makes this cast throw.
    activity = (MvpActivity) context;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sensor_data, container, false);

    Bundle bundle = getArguments();
    // Without arguments, or with an empty JSON string, sensorData stays null and bindData returns
    // early, leaving the views as inflated. index is then 0.
    if (bundle != null) {
      String sensorDataStr = bundle.getString(SensorData.class.getName());
      if (!TextUtils.isEmpty(sensorDataStr)) {
        sensorData = JsonUtils.fromJson(sensorDataStr, SensorData.class);
      }
      index = bundle.getInt("index");
      stopped = bundle.getBoolean("stopped");
    }

    // Views must be bound before bindData and setupVerifyButton write to the bound fields; the
    // unbinder is kept for onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    bindData();
    setupVerifyButton();

    return view;
  }

  private void bindData() {
    if (sensorData == null) {
      return;
    }

    int size;
    // UID and VID fill the first two rows, and the third row shows the sample count of the chosen
    // channel.
    value1TextView.setText(sensorData.getUid());
    value2TextView.setText(sensorData.getVid());
    // Reads the channel's count and draws its graph; for example, index 2 shows the acceleration
    // count and the three-axis plot.
    switch (index) {
      case 1:
        String humiditySignature = sensorData.getHumiditySignature();
        size = sensorData.getHumilitySize();
        plotHumidity(sensorData);
        break;
      case 2:
        String accSignature = sensorData.getAccelerateSignature();
        size = sensorData.getAccelerateSize();
        plotAcceleration(sensorData);
        break;
      case 0:
      default:
        String tempSignature = sensorData.getTempSignature();
        size = sensorData.getTemperatureSize();
        plotTemperature(sensorData);
        break;
    }
    value3TextView.setText(String.valueOf(size));

    // The status line follows the stop flag passed in by the activity, not anything read from the
    // record here.
    int statusStrId = stopped ? R.string.sensor_chip_stop_working : R.string.sensor_chip_working;
    String status = getString(statusStrId);
    dataStatusTextView.setText(status);
  }

  private void setupVerifyButton() {
    // throttleFirst passes the first click in each one-second window and drops the rest, so quick
    // repeated taps start only one verification.
    RxView.clicks(dataVerifyButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) {
            onVerifyClick();
          }
        });
  }

  private void onVerifyClick() {
    // Uses the same index mapping as bindData, so the button checks the channel shown on screen.
    switch (index) {
      case 1:
        verifyHumidity();
        break;
      case 2:
        verifyAcceleration();
        break;
      case 0:
      default:
        verifyTemperature();
        break;
    }
  }

  /**
   * Sample i is placed at the start time plus i intervals in minutes, scaled by the time factor.
   * The start time is the config time plus the start delay in minutes, all in seconds. With config
   * time 1000, delay 2, interval 5 and factor 1.0, sample 3 lands at 1000 + 120 + 900 = 2020 s,
   * stored as 2020000 ms.
   */
  private void plotTemperature(SensorData sensorData) {
    if (primarySeries == null) {
      primarySeries = new LineGraphSeries<>();
    }

    List<Float> tempData = sensorData.getTempData();
    int tempStartTime = sensorData.getConfigTime() + sensorData.getTempStartDelay() * 60;
    int tempInterval = sensorData.getTempInterval();
    int size = tempData.size();
    DataPoint[] dataPoints = new DataPoint[size];
    double timeFactor = sensorData.getTimeFactor();

    for (int i = 0; i < size; i++) {
      long seconds = tempStartTime + (long) (i * tempInterval * 60 * timeFactor);
      // DataPoint keeps the Date's millisecond value as x, which the tooltip formatters turn back
      // into a Date.
      Date timeStamp = new Date(seconds * 1000);
      float temp = tempData.get(i);
      dataPoints[i] = new DataPoint(timeStamp, temp);
    }

    // Detaches the reused series from this graph before its data is replaced; removeAllSeries and
    // addSeries below attach it again.
    primarySeries.clearReference(graphView);
    primarySeries.resetData(dataPoints);
    primarySeries.setDrawBackground(true);
    primarySeries.setAnimated(true);
    primarySeries.setDrawDataPoints(true);
    primarySeries.setTitle(getString(R.string.graph_title_temp));
    primarySeries.setOnDataPointTapListener(this::showTemperatureTooltip);

    graphView.removeAllSeries();
    graphView.addSeries(primarySeries);
    graphView.getLegendRenderer().setVisible(true);
    graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
    graphView.getLegendRenderer().setTextSize(18f);
    graphView.getLegendRenderer().setBackgroundColor(16777215);
    graphView.getGridLabelRenderer().setLabelFormatter(new TemperatureLabelFormatter(activity, timeFormat));
    graphView.getGridLabelRenderer().setNumHorizontalLabels(4);
    graphView.getGridLabelRenderer().setTextSize(15f);
    // Pins the x range to the first and last sample times, so at least one sample is needed. The
    // activity builds this page only when the channel count is above zero.
    graphView.getViewport().setXAxisBoundsManual(true);
    graphView.getViewport().setMinX(dataPoints[0].getX());
    graphView.getViewport().setMaxX(dataPoints[size - 1].getX());
    // Lets the user zoom within the graph.
    graphView.getViewport().setScalable(true);
  }

  /**
   * Tapping a point shows its time and value as a toast.
   */
  private void showTemperatureTooltip(Series series, DataPointInterface dataPoint) {
    String toastMsg = formatTemperature(dataPoint);
    ToastUtils.show(activity, toastMsg);
  }

  /**
   * Uses the same timing rule as temperature, with the humidity start delay and interval; integer
   * readings become float y values.
   */
  private void plotHumidity(SensorData sensorData) {
    if (primarySeries == null) {
      primarySeries = new LineGraphSeries<>();
    }

    List<Integer> humidityData = sensorData.getHumidityData();
    int humidityStartTime = sensorData.getConfigTime() + sensorData.getHumidityStartDelay() * 60;
    int humidityInterval = sensorData.getHumidityInterval();
    int size = humidityData.size();
    DataPoint[] dataPoints = new DataPoint[size];
    double timeFactor = sensorData.getTimeFactor();

    for (int i = 0; i < size; i++) {
      long seconds = humidityStartTime + (long) (i * humidityInterval * 60 * timeFactor);
      Date timeStamp = new Date(seconds * 1000);
      float humidity = humidityData.get(i);
      dataPoints[i] = new DataPoint(timeStamp, humidity);
    }

    primarySeries.clearReference(graphView);
    primarySeries.resetData(dataPoints);
    primarySeries.setDrawBackground(true);
    primarySeries.setAnimated(true);
    primarySeries.setDrawDataPoints(true);
    primarySeries.setTitle(getString(R.string.graph_title_humility));
    primarySeries.setOnDataPointTapListener(this::showHumidityTooltip);

    graphView.removeAllSeries();
    graphView.addSeries(primarySeries);
    graphView.getLegendRenderer().setVisible(true);
    graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
    graphView.getLegendRenderer().setTextSize(18f);
    graphView.getLegendRenderer().setBackgroundColor(16777215);
    // Only the series title, tap text and label formatter differ from the temperature graph.
    graphView.getGridLabelRenderer().setLabelFormatter(new PercentLabelFormatter(activity, timeFormat));
    graphView.getGridLabelRenderer().setNumHorizontalLabels(4);
    graphView.getGridLabelRenderer().setTextSize(15f);
    graphView.getViewport().setXAxisBoundsManual(true);
    graphView.getViewport().setMinX(dataPoints[0].getX());
    graphView.getViewport().setMaxX(dataPoints[size - 1].getX());
    graphView.getViewport().setScalable(true);
  }

  private void showHumidityTooltip(Series series, DataPointInterface dataPoint) {
    String toastMsg = formatHumidity(dataPoint);
    ToastUtils.show(activity, toastMsg);
  }

  /**
   * Unlike the other channels, each acceleration sample carries its own time in milliseconds, and
   * only its distance from the config time is scaled. With config time 1000 s, a sample at 1060000
   * ms and factor 0.5, the offset is 60000 * 0.5 = 30000, so the sample is drawn at 1030000 ms.
   */
  private void plotAcceleration(SensorData sensorData) {
    double timeFactor = sensorData.getTimeFactor();
    // The config time in milliseconds, used as the base that sample times are scaled from.
    long configTimeMillis = sensorData.getConfigTime() * 1000L;
    List<Accelerate> accelerates = sensorData.getAccelerates();
    int size = accelerates.size();
    DataPoint[] xDataPoints = new DataPoint[size];
    DataPoint[] yDataPoints = new DataPoint[size];
    DataPoint[] zDataPoints = new DataPoint[size];
    for (int i = 0; i < size; i++) {
      Accelerate accelerate = accelerates.get(i);

      // The cast truncates the scaled offset toward zero.
      long offset = (long) ((accelerate.getTime() - configTimeMillis) * timeFactor);
      long timestamp = configTimeMillis + offset;
      Date date = new Date(timestamp);

      // All three axes share one time per sample, so the three lines line up point for point.
      xDataPoints[i] = new DataPoint(date, accelerate.getX());
      yDataPoints[i] = new DataPoint(date, accelerate.getY());
      zDataPoints[i] = new DataPoint(date, accelerate.getZ());
    }

    if (primarySeries == null) {
      primarySeries = new LineGraphSeries<>();
    }
    if (secondarySeries == null) {
      secondarySeries = new LineGraphSeries<>();
    }
    if (tertiarySeries == null) {
      tertiarySeries = new LineGraphSeries<>();
    }

    primarySeries.clearReference(graphView);
    // A failure in resetData is printed, and the method still goes on to style and attach the
    // series.
    try {
      primarySeries.resetData(xDataPoints);
    } catch (Exception e) {
      e.printStackTrace();
    }
    primarySeries.setDrawBackground(false);
    primarySeries.setAnimated(true);
    primarySeries.setDrawDataPoints(true);
    // Red, green and blue mark x, y and z, and the legend shows the three titles.
    primarySeries.setColor(Color.RED);
    primarySeries.setTitle(getString(R.string.graph_title_accelerate_x));
    primarySeries.setOnDataPointTapListener(this::showAccelerateXTooltip);

    secondarySeries.clearReference(graphView);
    try {
      secondarySeries.resetData(yDataPoints);
    } catch (Exception e) {
      e.printStackTrace();
    }
    secondarySeries.setDrawBackground(false);
    secondarySeries.setAnimated(true);
    secondarySeries.setDrawDataPoints(true);
    secondarySeries.setColor(Color.GREEN);
    secondarySeries.setTitle(getString(R.string.graph_title_accelerate_y));
    secondarySeries.setOnDataPointTapListener(this::showAccelerateYTooltip);

    tertiarySeries.clearReference(graphView);
    try {
      tertiarySeries.resetData(zDataPoints);
    } catch (Exception e) {
      e.printStackTrace();
    }
    tertiarySeries.setDrawBackground(false);
    tertiarySeries.setAnimated(true);
    tertiarySeries.setDrawDataPoints(true);
    tertiarySeries.setColor(Color.BLUE);
    tertiarySeries.setTitle(getString(R.string.graph_title_accelerate_z));
    tertiarySeries.setOnDataPointTapListener(this::showAccelerateZTooltip);

    // Clears whatever was drawn before and attaches the three axes in x, y, z order.
    graphView.removeAllSeries();
    graphView.addSeries(primarySeries);
    graphView.addSeries(secondarySeries);
    graphView.addSeries(tertiarySeries);
    graphView.getLegendRenderer().setVisible(true);
    graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
    graphView.getLegendRenderer().setTextSize(18f);
    graphView.getLegendRenderer().setBackgroundColor(16777215);
    graphView.getGridLabelRenderer().setLabelFormatter(new MilligramLabelFormatter(activity, timeFormat));
    graphView.getGridLabelRenderer().setNumHorizontalLabels(4);
    graphView.getGridLabelRenderer().setTextSize(15f);
    graphView.getViewport().setXAxisBoundsManual(true);
    // The x range comes from the x series alone; because all axes share times, it covers all three
    // lines.
    graphView.getViewport().setMinX(xDataPoints[0].getX());
    graphView.getViewport().setMaxX(xDataPoints[size - 1].getX());
    graphView.getViewport().setScalable(true);
  }

  /**
   * All three axis taps produce the same text, which holds only the time and the value.
   */
  private void showAccelerateXTooltip(Series series, DataPointInterface dataPoint) {
    String toastMsg = formatAcceleration(dataPoint);
    ToastUtils.show(activity, toastMsg);
  }

  private void showAccelerateYTooltip(Series series, DataPointInterface dataPoint) {
    String toastMsg = formatAcceleration(dataPoint);
    ToastUtils.show(activity, toastMsg);
  }

  private void showAccelerateZTooltip(Series series, DataPointInterface dataPoint) {
    String toastMsg = formatAcceleration(dataPoint);
    ToastUtils.show(activity, toastMsg);
  }

  private String formatTemperature(DataPointInterface dataPoint) {
    // Turns x back into a Date; a y of 23.456 shows as temperature:23.46°c after the time.
    Date date = new Date((long) dataPoint.getX());

    return timeFormat.format(date) + " temperature:" + valueFormat.format(dataPoint.getY()) + "°c";
  }

  private String formatHumidity(DataPointInterface dataPoint) {
    // Same layout as the temperature text, with a percent unit.
    Date date = new Date((long) dataPoint.getX());
    return timeFormat.format(date) + " humility:" + valueFormat.format(dataPoint.getY()) + "%";
  }

  private String formatAcceleration(DataPointInterface dataPoint) {
    // Same layout again, with an mg unit.
    Date date = new Date((long) dataPoint.getX());
    return timeFormat.format(date) + " acceleration:" + valueFormat.format(dataPoint.getY()) + "mg";
  }

  private void verifyTemperature() {
    // With no record or no temperature signature, this returns silently: no dialog and no message.
    // Otherwise it packs the readings with the signature, group size, UID, VID, salt number and
    // config, shows the dialog and lets the SDK check them.
    if (sensorData == null) {
      return;
    }

    String signature = sensorData.getTempSignature();
    if (TextUtils.isEmpty(signature)) {
      return;
    }

    showLoading(getString(R.string.data_verifying));
    VerifyBean verifyBean = new VerifyBean();
    verifyBean.setData(sensorData.getTempData());
    verifyBean.setSignature(signature);
    verifyBean.setGroupSize(sensorData.getTempGroupSize());
    verifyBean.setUid(sensorData.getUid());
    verifyBean.setVid(sensorData.getVid());
    verifyBean.setSaltNo(sensorData.getSaltNo());
    verifyBean.setConfig(sensorData.getConfig());
    AlvaLinSensorSDK.verifySensorData(verifyBean, (errorCode, status, message) -> onTemperatureVerified(errorCode, status, message));
  }

  private void onTemperatureVerified(int errorCode, boolean status, String info) {
    dismissLoading();
    String toastMsg;
    // Success needs both errorCode 1 and a true status; any other combination shows the SDK
    // message, or check fail when that message is null.
    if (errorCode == 1 && status) {
      toastMsg = "check success";
    } else {
      toastMsg = info != null ? info : "check fail";
    }

    ToastUtils.show(activity, toastMsg);
  }

  private void verifyHumidity() {
    // Same flow as verifyTemperature, using the humidity readings, signature and group size.
    if (sensorData == null) {
      return;
    }

    String signature = sensorData.getHumiditySignature();
    if (TextUtils.isEmpty(signature)) {
      return;
    }

    showLoading(getString(R.string.data_verifying));
    VerifyBean verifyBean = new VerifyBean();
    verifyBean.setData(sensorData.getHumidityData());
    verifyBean.setSignature(signature);
    verifyBean.setGroupSize(sensorData.getHumidityGroupSize());
    verifyBean.setUid(sensorData.getUid());
    verifyBean.setVid(sensorData.getVid());
    verifyBean.setSaltNo(sensorData.getSaltNo());
    verifyBean.setConfig(sensorData.getConfig());
    AlvaLinSensorSDK.verifySensorData(verifyBean, (errorCode, status, message) -> onHumidityVerified(errorCode, status, message));
  }

  private void onHumidityVerified(int errorCode, boolean status, String info) {
    dismissLoading();
    String toastMsg;
    // Same outcome rule as onTemperatureVerified.
    if (errorCode == 1 && status) {
      toastMsg = "Check success";
    } else {
      toastMsg = info != null ? info : "check fail";
    }

    ToastUtils.show(activity, toastMsg);
  }

  private void verifyAcceleration() {
    // Same flow again, but the data sent is the list of Accelerate objects rather than a list of
    // numbers.
    if (sensorData == null) {
      return;
    }

    String signature = sensorData.getAccelerateSignature();
    if (TextUtils.isEmpty(signature)) {
      return;
    }

    showLoading(getString(R.string.data_verifying));
    VerifyBean verifyBean = new VerifyBean();
    verifyBean.setData(sensorData.getAccelerates());
    verifyBean.setSignature(signature);
    verifyBean.setGroupSize(sensorData.getAccGroupSize());
    verifyBean.setUid(sensorData.getUid());
    verifyBean.setVid(sensorData.getVid());
    verifyBean.setSaltNo(sensorData.getSaltNo());
    verifyBean.setConfig(sensorData.getConfig());
    AlvaLinSensorSDK.verifySensorData(verifyBean, (errorCode, status, message) -> onAccelerateVerified(errorCode, status, message));
  }

  private void onAccelerateVerified(int errorCode, boolean status, String info) {
    dismissLoading();

    String toastMsg;
    // Same outcome rule as the other two callbacks.
    if (errorCode == 1 && status) {
      toastMsg = "check success";
    } else {
      toastMsg = info != null ? info : "check fail";
    }

    ToastUtils.show(activity, toastMsg);
  }

  protected void showLoading(@Nullable String message) {
    // Replaces any earlier dialog reference, so dismissLoading only ever closes the latest dialog.
    progressDialog = LoadingDialog.create(activity, message);
  }

  protected void dismissLoading() {
    // Skipped while the activity is finishing, which leaves the reference set; after dismissal the
    // reference is nulled, so a second call does nothing.
    if (progressDialog != null && !activity.isFinishing()) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields; unbinding twice throws.
    unbinder.unbind();
  }

}
