package com.norrinix.loader.entity;

public class NetworkObject {
    public String ip;
    public boolean is_abroad;
    public int network_type;
    public String real_carrier_id;
}
