/*
 * Receives one located WorkLocation, or null when a locate attempt fails.
 */
package com.alvalin.vctb.utils.location;

import com.alvalin.vctb.network.model.location.WorkLocation;

public interface LocateResultListener {
    void onLocateResult(WorkLocation workLocation);
}
