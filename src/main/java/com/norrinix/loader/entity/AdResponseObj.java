/*
 * Response tree for an ad request: a top-level error code, message and bid, then a list of AdsBean
 * per ad space, each holding CreativeBean entries whose adm, event_track and interaction_object
 * describe the content, the tracking and the click target. Every class is a data holder. Getters
 * return the stored field reference and setters store the given reference, so lists are shared
 * with whoever set them rather than copied. Unset int fields read as 0 and unset object fields as
 * null, so callers cannot tell an absent number from a zero.
 */
package com.norrinix.loader.entity;

import java.util.List;

public class AdResponseObj {

    /**
     * Stays 0 unless setError_code is called; this class gives no meaning to any code value.
     */
    private int error_code;
    private String error_msg;
    private String bid;
    /**
     * Null until setAds is called; callers have to handle both a missing list and an empty one.
     */
    private List<AdsBean> ads;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getBid() {
        return bid;
    }

    /**
     * Returns the live list, so adding or removing items through it changes this response.
     */
    public List<AdsBean> getAds() {
        return ads;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * Stores the given list itself; later changes the caller makes to it show up here.
     */
    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    /**
     * Ads for one ad space, identified by adspace_id, with its creatives in the creative list.
     */
    public static class AdsBean {

        /**
         * Null until setAdspace_id is called; this class does not check it against any requested
         * ad space.
         */
        private String adspace_id;
        private List<CreativeBean> creative;

        public String getAdspace_id() {
            return adspace_id;
        }

        public List<CreativeBean> getCreative() {
            return creative;
        }

        public void setAdspace_id(String adspace_id) {
            this.adspace_id = adspace_id;
        }

        public void setCreative(List<CreativeBean> creative) {
            this.creative = creative;
        }

        /**
         * One creative returned for an ad space; it carries identifiers, timing and price fields,
         * rendering content in adm, tracking events and the interaction target.
         */
        public static class CreativeBean {

            private int adSpaceType;
            private int adspace_slot_seq;
            private String idFromAdSrc;
            private String adm_type;
            /**
             * adm holds the render content; adm_type is a separate string, and nothing here checks
             * that it agrees with what adm contains.
             */
            private AdmBean adm;
            private String creative_id;
            private String ad_id;
            /**
             * ad_duration and the other int fields default to 0 when their setter is never called,
             * which looks the same as an explicit 0.
             */
            private int ad_duration;
            private String interaction_type;
            private String template_id;
            /**
             * The only public field in this class, and it has no getter or setter, so callers read
             * and write it directly.
             */
            public InteractionBean interaction_object;
            /**
             * Tracking entries for this creative; the list does not enforce one entry per
             * event_type.
             */
            private List<EventTrackBean> event_track;
            private int app_action;
            private int adSrc;
            private int open_type;
            private String package_name;
            private int settleMode;
            /**
             * price and settleMode are plain ints; no unit or currency is fixed here.
             */
            private int price;

            public int getAdSpaceType() {
                return adSpaceType;
            }

            public int getAdSrc() {
                return adSrc;
            }

            public int getAd_duration() {
                return ad_duration;
            }

            public String getAd_id() {
                return ad_id;
            }

            public AdmBean getAdm() {
                return adm;
            }

            public String getAdm_type() {
                return adm_type;
            }

            public int getAdspace_slot_seq() {
                return adspace_slot_seq;
            }

            public int getApp_action() {
                return app_action;
            }

            public String getCreative_id() {
                return creative_id;
            }

            /**
             * Returns the stored list itself, or null if it was never set.
             */
            public List<EventTrackBean> getEvent_track() {
                return event_track;
            }

            public String getIdFromAdSrc() {
                return idFromAdSrc;
            }

            public String getInteraction_type() {
                return interaction_type;
            }

            public int getOpen_type() {
                return open_type;
            }

            public String getPackage_name() {
                return package_name;
            }

            public int getPrice() {
                return price;
            }

            public int getSettleMode() {
                return settleMode;
            }

            public String getTemplate_id() {
                return template_id;
            }

            public void setAdSpaceType(int adSpaceType) {
                this.adSpaceType = adSpaceType;
            }

            public void setAdSrc(int adSrc) {
                this.adSrc = adSrc;
            }

            public void setAd_duration(int ad_duration) {
                this.ad_duration = ad_duration;
            }

            public void setAd_id(String ad_id) {
                this.ad_id = ad_id;
            }

            public void setAdm(AdmBean adm) {
                this.adm = adm;
            }

            public void setAdm_type(String adm_type) {
                this.adm_type = adm_type;
            }

            public void setAdspace_slot_seq(int adspace_slot_seq) {
                this.adspace_slot_seq = adspace_slot_seq;
            }

            public void setApp_action(int app_action) {
                this.app_action = app_action;
            }

            public void setCreative_id(String creative_id) {
                this.creative_id = creative_id;
            }

            public void setEvent_track(List<EventTrackBean> event_track) {
                this.event_track = event_track;
            }

            public void setIdFromAdSrc(String idFromAdSrc) {
                this.idFromAdSrc = idFromAdSrc;
            }

            public void setInteraction_type(String interaction_type) {
                this.interaction_type = interaction_type;
            }

            public void setOpen_type(int open_type) {
                this.open_type = open_type;
            }

            public void setPackage_name(String package_name) {
                this.package_name = package_name;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setSettleMode(int settleMode) {
                this.settleMode = settleMode;
            }

            public void setTemplate_id(String template_id) {
                this.template_id = template_id;
            }

            /**
             * Wraps the creative content; only a nativ section is modelled here.
             */
            public static class AdmBean {

                /**
                 * Null until setNativ is called.
                 */
                private NativBean nativ;

                public NativBean getNativ() {
                    return nativ;
                }

                public void setNativ(NativBean nativ) {
                    this.nativ = nativ;
                }

                /**
                 * Native content: button text, a description, a title wrapped in TitleBean and a
                 * list of images.
                 */
                public static class NativBean {

                    private String buttonTxt;
                    private String desc;
                    private TitleBean title;
                    /**
                     * Image entries in the order they were set; nothing here checks the count or
                     * that each entry has a url.
                     */
                    private List<ImgListBean> imgList;

                    public String getButtonTxt() {
                        return buttonTxt;
                    }

                    public String getDesc() {
                        return desc;
                    }

                    public List<ImgListBean> getImgList() {
                        return imgList;
                    }

                    public TitleBean getTitle() {
                        return title;
                    }

                    public void setButtonTxt(String buttonTxt) {
                        this.buttonTxt = buttonTxt;
                    }

                    public void setDesc(String desc) {
                        this.desc = desc;
                    }

                    public void setImgList(List<ImgListBean> imgList) {
                        this.imgList = imgList;
                    }

                    public void setTitle(TitleBean title) {
                        this.title = title;
                    }

                    /**
                     * Holds the title string as its single text field instead of a bare String.
                     */
                    public static class TitleBean {

                        private String text;

                        public String getText() {
                            return text;
                        }

                        public void setText(String text) {
                            this.text = text;
                        }
                    }

                    /**
                     * One image with its width and height, md5 string, int type and url.
                     */
                    public static class ImgListBean {

                        private int height;
                        /**
                         * Kept as a string; this class does not compute or check any digest.
                         */
                        private String md5;
                        private int type;
                        private String url;
                        private int width;

                        public int getHeight() {
                            return height;
                        }

                        public String getMd5() {
                            return md5;
                        }

                        public int getType() {
                            return type;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public int getWidth() {
                            return width;
                        }

                        public void setHeight(int height) {
                            this.height = height;
                        }

                        public void setMd5(String md5) {
                            this.md5 = md5;
                        }

                        public void setType(int type) {
                            this.type = type;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        public void setWidth(int width) {
                            this.width = width;
                        }
                    }
                }
            }

            /**
             * One tracking entry pairing an event_type with a notify_url, a notify_script and an
             * int notify_type; this class does not check which of them is filled.
             */
            public static class EventTrackBean {

                private String event_type;
                private String notify_script;
                private int notify_type;
                /**
                 * Stored as given; nothing here validates or encodes the url.
                 */
                private String notify_url;

                public String getEvent_type() {
                    return event_type;
                }

                public String getNotify_script() {
                    return notify_script;
                }

                public int getNotify_type() {
                    return notify_type;
                }

                public String getNotify_url() {
                    return notify_url;
                }

                public void setEvent_type(String event_type) {
                    this.event_type = event_type;
                }

                public void setNotify_script(String notify_script) {
                    this.notify_script = notify_script;
                }

                public void setNotify_type(int notify_type) {
                    this.notify_type = notify_type;
                }

                public void setNotify_url(String notify_url) {
                    this.notify_url = notify_url;
                }
            }

            /**
             * Click target data with public fields only: a url with its url_type, down_src and
             * down_url, a deeplink and an intro_url.
             */
            public static class InteractionBean {
                public String url;
                public int url_type;
                public int down_src;
                public String down_url;
                /**
                 * Null unless set; nothing in this class prefers deeplink over url.
                 */
                public String deeplink;
                public String intro_url;
            }
        }
    }
}
