package com.obratix.android.model;

/**
 * A captcha the server issued: an image token or a challenge for the sliding check.
 */
public class CaptchResultModel extends JsonParcelable {
    public String captcha_type = "";
    public String image_token = "";
    public String captcha_code = "";
    public String challenge = "";
    public String validate = "";
    public String seccode = "";
    public String gt_user_id = "";
    public String captcha_json = "";
}
