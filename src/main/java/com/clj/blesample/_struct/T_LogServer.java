/*
 * Settings for the remote UDP log target: whether it is on, and its host and port.
 */
package com.clj.blesample._struct;

// 远程 UDP 日志服务器
public class T_LogServer {
    /**
     * There are no setters or constructor, so a new instance is disabled with a null ip and port
     * 0.
     */
    private boolean enable;
    private String ip;
    private int port;

    public boolean isEnable() {
        return enable;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
