package com.norrinix.loader.entity;

import java.util.List;

public class AdspaceObject {
    public String adspace_id;
    public int adspace_type;//广告位类型(1、原生;2、插屏;3、banner)
    public int adspace_position;
    public boolean allowed_html;
    public int width;
    public int height;
    public int impression_num;
    public List<Integer> interaction_type;
    public List<Integer> asset;
}
