/*
 * Shows a stored sensor record as three swipeable pages: temperature, humidity and acceleration.
 * start launches the activity with a record id in the intent. onCreate binds the views and takes
 * the id from saved state or from the intent. The first onResume loads the record through
 * AsyncRunner and parses its JSON into SensorData, then builds the ViewPager adapter and the tab
 * indicator tied to it. Each page is either a data fragment holding the record and its channel
 * index, or a no-data fragment when the channel is unsupported or empty. The tab titles, the
 * adapter positions 0 to 2 and the fragment index values must stay in the same order.
 */
package com.alvalin.vctb.business.action.query.sensor.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.sensor.biz.temperature.SensorData;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.db.dao.SensorRecordDao;
import com.alvalin.vctb.utils.AsyncRunner;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SensorDataActivity extends NfcNotHandledActivity {
  /**
   * Tab titles in page order: position 0 is temperature, 1 is humidity and 2 is acceleration,
   * matching the cases in getItem. Reordering them here without changing getItem puts the wrong
   * title on each page.
   */
  private static final Integer[] queryTitles = {R.string.query_temp_title, R.string.query_humility_title, R.string.query_accelerate_title};
  @BindView(R.id.sensor_data_tab_layout) MagicIndicator sensorDataTabLayout;
  @BindView(R.id.fragment_container) ViewPager viewPager;
  private String sensorDataId;
  private SensorData sensorData;
  /**
   * Stays true until the first onResume starts the load, so returning to the activity later does
   * not reload or rebuild the pages. A recreated instance starts true again and loads once more.
   */
  private boolean loadPending = true;
  /**
   * Both adapters take their page count from this list, so its three entries fix the number of
   * pages at three.
   */
  private List<Integer> tabTitles = Arrays.asList(queryTitles);

  /**
   * Launches the activity for one record; an empty or null id returns without starting anything.
   * The id travels under the SensorData class name key, the same key onSaveInstanceState and
   * restoreSensorDataId use.
   */
  public static void start(Context context, String sensorDataId) {
    if (TextUtils.isEmpty(sensorDataId)) {
      return;
    }

    Intent intent = new Intent(context, SensorDataActivity.class);
    intent.putExtra(SensorData.class.getName(), sensorDataId);
    context.startActivity(intent);
  }

  @Override
  public void initPresenter() {
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sensor_data);
    ButterKnife.bind(this);
    restoreSensorDataId(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps the id across recreation so restoreSensorDataId can read it without relying on the
    // intent.
    outState.putString(SensorData.class.getName(), sensorDataId);
  }

  private void restoreSensorDataId(Bundle savedInstanceState) {
    // Saved state takes precedence over the intent when present; both are read under the same key.
    if (savedInstanceState != null) {
      sensorDataId = savedInstanceState.getString(SensorData.class.getName());
    } else {
      sensorDataId = getIntent().getStringExtra(SensorData.class.getName());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (loadPending) {
      loadPending = false;
      loadSensorData();
    }
  }

  private void loadSensorData() {
    // Shows the loading dialog, then hands sensorDataId to AsyncRunner. AsyncRunner passes the id
    // to map to read and parse the record, and gives the result to onSuccess to build the pages.
    showLoading("");
    AsyncRunner.subscribeAsync(
        new AsyncRunner.Task<String, SensorData>() {
          @Override
          public SensorData map(String recordId) {
            return readSensorData(recordId);
          }

          @Override
          public void onSuccess(SensorData sensorData) {
            applySensorData(sensorData);
          }

          @Override
          public void onError(Throwable error) {
            // On failure the dialog is dismissed after the base handling so it does not stay up;
            // no adapter is set, so the pager stays empty.
            super.onError(error);
            dismissLoading();
          }
        },
        sensorDataId
    );
  }

  private SensorData readSensorData(String recordId) {
    // Looks up the record by id, then parses its stored JSON data string into SensorData.
    return JsonUtils.fromJson(SensorRecordDao.newInstance(this).readById(recordId).getData(), SensorData.class);
  }

  private void applySensorData(SensorData sensorData) {
    // This field must be set before setupPages, because the page factories read it whenever the
    // adapter asks for an item.
    this.sensorData = sensorData;
    setupPages();
    dismissLoading();
  }

  private void setupPages() {
    // The pager gets its adapter first, so setupTabIndicator can bind the indicator to a pager
    // that already has pages.
    setupViewPager();
    setupTabIndicator();
  }

  /**
   * 创建显示View的Tab
   */
  private void setupViewPager() {
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions follow tabTitles; any position outside 0 to 2 returns null.
        switch (position) {
          case 0:
            fragment = createTemperaturePage();
            break;
          case 1:
            fragment = createHumidityPage();
            break;
          case 2:
            fragment = createAccelerationPage();
            break;
        }

        return fragment;
      }

      @Override
      public int getCount() {
        return tabTitles.size();
      }
    });
  }

  /**
   * 创建温度显示View
   */
  private Fragment createTemperaturePage() {
    Fragment fragment;

    // Three outcomes. An unsupported channel gives a no-data page with all flags false. A
    // supported channel with a count of zero or less gives a no-data page with the first two flags
    // true plus the stop flag. Otherwise the result is a data page with index 0 and the stop flag.
    if (!sensorData.isSupportTemperature()) {
      fragment = SensorNoDataFragment.newInstance(false, false, false);
    } else {
      boolean stopped = sensorData.isTemperatureStop();
      if (sensorData.getTemperatureSize() <= 0) {
        fragment = SensorNoDataFragment.newInstance(true, true, stopped);
      } else {
        fragment = SensorDataFragment.newInstance(sensorData, 0, stopped);
      }
    }

    return fragment;
  }

  /**
   * 创建湿度显示View
   */
  private Fragment createHumidityPage() {
    Fragment fragment;

    // Same three-way choice as the temperature page, using the humidity support flag, count and
    // stop flag, with index 1.
    if (!sensorData.isSupportHumility()) {
      fragment = SensorNoDataFragment.newInstance(false, false, false);
    } else {
      boolean stopped = sensorData.isHumidityStop();
      if (sensorData.getHumilitySize() <= 0) {
        fragment = SensorNoDataFragment.newInstance(true, true, stopped);
      } else {
        fragment = SensorDataFragment.newInstance(sensorData, 1, stopped);
      }
    }

    return fragment;
  }

  /**
   * 创建其他显示View
   */
  private Fragment createAccelerationPage() {
    Fragment fragment;
    // Same three-way choice again, using the acceleration support flag, count and stop flag, with
    // index 2.
    if (!sensorData.isSupportAcceleration()) {
      fragment = SensorNoDataFragment.newInstance(false, false, false);
    } else {
      boolean stopped = sensorData.isAccelerateStop();
      if (sensorData.getAccelerateSize() <= 0) {
        fragment = SensorNoDataFragment.newInstance(true, true, stopped);
      } else {
        fragment = SensorDataFragment.newInstance(sensorData, 2, stopped);
      }
    }

    return fragment;
  }

  private void setupTabIndicator() {
    CommonNavigator commonNavigator = new CommonNavigator(this);
    // Adjust mode spreads the three titles across the indicator width instead of letting them
    // scroll.
    commonNavigator.setAdjustMode(true);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return tabTitles.size();
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.color_4a4a4a));
        colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
        colorTransitionPagerTitleView.setText(tabTitles.get(index));
        // Tapping a title moves the pager to that page; index is final, so each listener keeps its
        // own position.
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            viewPager.setCurrentItem(index);
          }
        });
        return colorTransitionPagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The underline spans the title text width, is drawn in black and is four dp tall.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setColors(Color.BLACK);
        indicator.setLineHeight(UIUtil.dip2px(context, 4.0));
        return indicator;
      }
    });
    sensorDataTabLayout.setNavigator(commonNavigator);
    // Links the pager's scroll and selection events to the indicator so the underline follows
    // swipes.
    ViewPagerHelper.bind(sensorDataTabLayout, viewPager);
  }
}
