package com.norrinix.loader.entity;

public class DeviceIdObj {
    public String device_id;
    public int device_id_type;
    public int hash_type;
}
