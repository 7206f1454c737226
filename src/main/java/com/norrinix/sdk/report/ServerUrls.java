/*
 * Carries the base URLs that ReportConfig.setServerUrls turns into endpoints. Each longer
 * constructor fills one more field and leaves the rest null, and setServerUrls then logs a failure
 * for every null one.
 */
package com.norrinix.sdk.report;

public class ServerUrls {
    String serverUrl;
    String encryptionServerUrl;
    String configServerUrl;
    String abtestServerUrl;
    String appActiveUrl;

    public ServerUrls(String serverUrl, String configServerUrl) {
        this.serverUrl = serverUrl;
        this.configServerUrl = configServerUrl;
    }

    public ServerUrls(String serverUrl, String encryptionServerUrl, String configServerUrl) {
        this.serverUrl = serverUrl;
        this.encryptionServerUrl = encryptionServerUrl;
        this.configServerUrl = configServerUrl;
    }

    public ServerUrls(String serverUrl, String encryptionServerUrl, String configServerUrl, String abtestServerUrl) {
        this.serverUrl = serverUrl;
        this.encryptionServerUrl = encryptionServerUrl;
        this.configServerUrl = configServerUrl;
        this.abtestServerUrl = abtestServerUrl;
    }

    public ServerUrls(String serverUrl, String encryptionServerUrl, String configServerUrl, String abtestServerUrl, String appActiveUrl) {
        this.serverUrl = serverUrl;
        this.encryptionServerUrl = encryptionServerUrl;
        this.configServerUrl = configServerUrl;
        this.abtestServerUrl = abtestServerUrl;
        this.appActiveUrl = appActiveUrl;
    }
    @Override
    public String toString(){
        // appActiveUrl is left out of this text.
        return "serverUrl: "+serverUrl+" encryptionServerUrl: "+encryptionServerUrl+" configServerUrl "+configServerUrl+" abtestServerUrl: "+abtestServerUrl;
    }
}
