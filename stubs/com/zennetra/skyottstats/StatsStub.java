// Stand-in for the stats app's SAVE_DATA service, which is not part of this project: it keeps
// each record it is handed.
package com.zennetra.skyottstats;

import com.zennetra.skyottstats.aidl.IUploadData;

import java.util.ArrayList;
import java.util.List;

public class StatsStub extends IUploadData.Stub {
    public final List<String> saved = new ArrayList<>();

    @Override
    public void saveData(String type, String data) {
        saved.add(type + " " + data);
    }
}
