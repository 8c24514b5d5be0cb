/*
 * Holds the server's newest version string and its package URL; SettingPresenter builds one from
 * the version response and passes it to MainActivity.
 */
package com.pellemex.UpdateManager;

/**
 * 服务器上的最新版本：版本号和安装包地址
 */
public class UpdateInfo {

    private String version;
    private String url;

    public UpdateInfo(String version, String url) {
        this.version = version;
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
