package com.norrinix.loader.entity;

public class TrackResponseObj {
    public int error_code;
    public String error_msg;
}
