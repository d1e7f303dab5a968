package com.alvalin.vctb.business.javascript.plugin;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.ChooseFileAction;
import com.alvalin.vctb.business.javascript.response.FileMode;
import com.alvalin.vctb.business.javascript.response.ImageResponse;
import com.alvalin.vctb.utils.MainThreadRunner;

import java.util.ArrayList;
import java.util.List;

public class DataSourceFileImagePlugin extends Plugin {

    private static final String METHOD = "dataSource.file.image";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceFileImagePlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        Request<String> request = JsonUtils.fromJson(data,
            Request.class);
        MainThreadRunner.runOnMainThread(() -> chooseFile(request));
        return null;
    }

    private void chooseFile(Request request) {
        ChooseFileAction action = (ChooseFileAction) getAction();
        // With no action there is nothing to pick from, so the request is answered at once with
        // code 0 and an empty message and payload.
        if (action == null) {
            response(0, "", request, "");
            return;
        }
        action.onChooseFile("image/*", mode -> {
            // Each callback carries one FileMode, so the list always has exactly one entry, and
            // each callback sends its own success reply.
            List<FileMode> fileModeList = new ArrayList<>();
            fileModeList.add(mode);
            ImageResponse imageResponse = new ImageResponse();
            imageResponse.setImages(fileModeList);
            responseSuccess(request, imageResponse);
        });
    }

}
