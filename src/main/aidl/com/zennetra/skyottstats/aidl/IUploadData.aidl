package com.zennetra.skyottstats.aidl;

interface IUploadData {
    void saveData(String type, String data);
}
