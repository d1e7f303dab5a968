package com.alvalin.vctb.business.javascript.action;

import com.alvalin.vctb.network.model.datapoint.DataPoint;

/**
 * Gives plugins the data point the page is showing.
 */
public interface DataPointAction extends Action {

    DataPoint getDataPoint();
}
