package com.norrinix.loader.entity;

import java.util.List;

public class DeviceObj {
    public List<DeviceIdObj> device_id;
    public int os_type;
    public String os_version;
    public int os_api_level;
    public String brand;
    public String model;
    public String channel;
    public int device_type;
    public String language;
    public int screen_width;
    public int screen_height;
    public int screen_density;
    public int screen_orientation;
    public boolean jailbreaked;
    public String webv_ua;
}
