/*
 * Fetches the device's UHF info from the server, reads a frequency band out of its pz text, and
 * stores a band index for the reader. checkFrequency sends the request keyed by device id and tied
 * to the view's lifecycle. The callback extracts the band code, splits it into lower and upper
 * bounds, classifies them as 0, 1 or 2, and saves that value under "uhf_freq". Every rejected step
 * ends in onFrequencyInvalid, and onFrequencySaved is reached only after an index is stored.
 */
package com.alvalin.vctb.business.setting.uhfsetting.frequency;

import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.network.HeaderFactory;
import com.alvalin.vctb.network.model.uhf.UHFInfoResponse;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.StringUtils;
import com.alvalin.vctb.utils.auth.DeviceConfigStore;

public class FrequencyPresenter extends BasePresenter<FrequencyView, FrequencyPresenter> {

    public void checkFrequency() {
        final FrequencyView view = getView(FrequencyPresenter.class);
        final LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        HeaderFactory.fetchUhfInfo(LocaleUtils.getDeviceId(view.getContext()), new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                if (!(data instanceof UHFInfoResponse)) {
                    view.onFrequencyInvalid();
                    return;
                }

                String pz = ((UHFInfoResponse) data).getPz();
                String bandCode = extractBandCode(pz);
                if (TextUtils.isEmpty(bandCode)) {
                    view.onFrequencyInvalid();
                    return;
                }

                float lowerFreq = parseLowerFreq(bandCode);
                float upperFreq = parseUpperFreq(bandCode);

                // Both bounds must be at least 800, so a band such as 433-435 is rejected without
                // saving anything.
                if (lowerFreq < 800 || upperFreq < 800) {
                    view.onFrequencyInvalid();
                    return;
                }

                int frequency;
                // Bounds strictly between 860 and 870, such as 865-868, give 2; a band like
                // 902-928 gives 0; any other band of 800 or more, such as 840-845, gives 1.
                if (lowerFreq > 860 && upperFreq < 870) {
                    frequency = 2;
                } else if (lowerFreq > 900 && lowerFreq < 904 && upperFreq < 930 && upperFreq > 926) {
                    frequency = 0;
                } else {
                    frequency = 1;
                }
                DeviceConfigStore.putInt("uhf_freq", frequency);
                view.onFrequencySaved();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                view.onFrequencyInvalid();
            }
        }, lifecycleProvider);
    }

    // The band code has the form "lower-upper".
    private float parseLowerFreq(String bandCode) {
        return StringUtils.parseFloatOrZero(bandCode.substring(0, bandCode.indexOf("-")));
    }

    private float parseUpperFreq(String bandCode) {
        return StringUtils.parseFloatOrZero(bandCode.substring(bandCode.indexOf("-") + 1));
    }

    // Takes the text from four characters after "UHF" up to ")", then the part between "&" and the next "_".
    private String extractBandCode(String pz) {
        // Null, empty or UHF-less text gives an empty code, which checkFrequency treats as
        // invalid.
        if (TextUtils.isEmpty(pz)) {
            return "";
        }
        int uhfIndex = pz.indexOf("UHF");
        if (uhfIndex < 0) {
            return "";
        }
        // Skipping four characters passes "UHF" and the one character after it, so
        // "UHF(A&902-928_B)" leaves "A&902-928_B" and yields the band code "902-928".
        int endIndex = pz.indexOf(")", uhfIndex + 4);
        pz = pz.substring(uhfIndex + 4, endIndex);
        int ampersandIndex = pz.indexOf("&");
        if (ampersandIndex < 0) {
            return "";
        }
        int underscoreIndex = pz.indexOf("_", ampersandIndex + 1);
        return pz.substring(ampersandIndex + 1, underscoreIndex);
    }
}
